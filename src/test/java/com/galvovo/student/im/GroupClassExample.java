/*
 * Acts as the live-class SDK's host for the group-class screens and prints what each one shows
 * instead of asserting it. room builds a LiveRoom with a teacher and two students, two study
 * reports and a list of report states. router serves that room plus one lazily made PublishSubject
 * per event key, and host gives a themed AppCompatActivity for dialogs and lists. run uses them in
 * order: study report screen, NoteDialog, ReplacePresenter, ReplaceWindowGenerateUtil,
 * FloatChatMessageAdapter, InteractiveUtils. Along the way it saves screenshots under target/.
 * GroupClassTest reuses the static users, room, router, host, Counter and idle, and asserts what
 * this example only prints.
 */
package com.galvovo.student.im;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.chat.FloatChatMessageAdapter;
import com.baijiayun.groupclassui.dialog.ActiveUserFullAndReplaceDialog;
import com.baijiayun.groupclassui.dialog.FullAndReplaceListener;
import com.baijiayun.groupclassui.dialog.NoteDialog;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.studyreport.StudyReportActivity;
import com.baijiayun.groupclassui.user.ReplacePresenter;
import com.baijiayun.groupclassui.user.ReplaceUserWithStatus;
import com.baijiayun.groupclassui.util.IntentDataHolder;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.groupclassui.util.ReplaceWindowGenerateUtil;
import com.baijiayun.livecore.context.LPConstants.LPUserType;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.models.LPUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The README's group-class example: does the live-class SDK's part as host of the group-class
 * copies. It builds the room stand-in, opens or calls each copy, prints what each shows and
 * writes pictures to target/groupclass-*.png. Run: mvn -B test -Dtest=GroupClassExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupClassExample {

    /**
     * Each student's second field is the same mobile number that keys that student's study report
     * below.
     */
    static final LPUserModel TEACHER = new LPUserModel("u1", "t001", "王老师", LPUserType.Teacher);
    static final LPUserModel LI = new LPUserModel("u2", "13800000001", "李明", LPUserType.Student);
    static final LPUserModel ZHANG = new LPUserModel("u3", "13800000002", "张华", LPUserType.Student);

    /** The room as the SDK hands it over: its title, users, chat and report. */
    static LiveRoom room() {
        LiveRoom room = new LiveRoom();
        room.getRoomInfo().title = "初二数学小班课";
        // LI is the current user, so the presenter's "self" questions (own video, own audio) refer
        // to LI.
        room.currentUser = LI;
        room.getOnlineUserVM().onlineUsers.addAll(Arrays.asList(TEACHER, LI, ZHANG));
        // The list ends in 3, the state GroupClassTest treats as a ready report.
        room.reportStates.addAll(Arrays.asList(1, 2, 3));
        room.studyReports.add(new LPStudyReportModel("13800000001", "李明", "https://report.example/13800000001"));
        room.studyReports.add(new LPStudyReportModel("13800000002", "张华", "https://report.example/13800000002"));
        return room;
    }

    /** The host's router: the room, and one subject a key. */
    static IRouter router(LiveRoom room) {
        // Subjects are created on first request and then kept, so every publisher and subscriber
        // asking for the same key gets the same subject; EnumMap keys them by enum order.
        Map<EventCode, PublishSubject<Object>> codes = new EnumMap<>(EventCode.class);
        Map<EventKey, PublishSubject<Object>> keys = new EnumMap<>(EventKey.class);
        return new IRouter() {
            @Override
            public LiveRoom getLiveRoom() {
                return room;
            }

            @Override
            public PublishSubject<Object> getPublishSubjectByKey(EventCode key) {
                // computeIfAbsent makes the subject once per code; later calls with that code
                // return it.
                return codes.computeIfAbsent(key, k -> PublishSubject.create());
            }

            @Override
            public Subject<Object> getSubjectByKey(EventKey key) {
                // Event keys have their own map, so an EventKey and an EventCode never share a
                // subject.
                return keys.computeIfAbsent(key, k -> PublishSubject.create());
            }
        };
    }

    /** A screen of the SDK, in the group-class theme, that hosts the dialogs and the chat. */
    static AppCompatActivity host() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The group-class theme is set on the host after setup, and the dialogs and chat rows
        // built on this host use it.
        host.setTheme(R.style.BJYGroupClassTheme);
        return host;
    }

    /** A listener that counts the refreshes the presenter asks for: [active users, users]. */
    static class Counter implements FullAndReplaceListener {
        /**
         * Index 0 counts active-user refreshes and index 1 counts user refreshes, so the tests can
         * compare both with one array.
         */
        final int[] counts = new int[2];

        @Override
        public void notifyActiveUserDataChange() {
            counts[0]++;
        }

        @Override
        public void notifyUserDataChange() {
            counts[1]++;
        }
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted UI work and main-thread emissions
        // have finished before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws IOException {
        AppCompatActivity host = host();
        LiveRoom room = room();
        IRouter router = router(room);

        System.out.println("== StudyReportActivity");
        // The report screen takes the room from this holder rather than from the intent, so the
        // room must be put there before the start.
        IntentDataHolder.getInstance().putData("liveroom", room);
        host.startActivity(new Intent(host, StudyReportActivity.class));
        StudyReportActivity report = Screens.waitForStart(StudyReportActivity.class);
        System.out.println("Loading: " + Screens.texts(report.getWindow().getDecorView()));
        picture(report.getWindow().getDecorView(), "report-loading");
        // The loading view comes first; the web view appears only once a report is ready.
        Screens.waitFor(() -> report.findViewById(R.id.webView) != null);
        WebView web = report.findViewById(R.id.webView);
        System.out.println("Report: " + Screens.texts(report.getWindow().getDecorView()) + " " + shadowOf(web).getLastLoadedUrl());
        // The first tap to the right moves from 李明 to 张华; the second one, made on the last
        // student, only raises a toast.
        report.findViewById(R.id.iv_exp_right).performClick();
        System.out.println("Next: " + Screens.texts(report.getWindow().getDecorView()) + " " + shadowOf(web).getLastLoadedUrl());
        report.findViewById(R.id.iv_exp_right).performClick();
        System.out.println("Next again, toast: " + ShadowToast.getTextOfLatestToast());
        // Tapping the bottom bar opens the dialog listing the students.
        report.findViewById(R.id.rl_exp_bottom).performClick();
        idle();
        System.out.println("List dialog: " + Screens.dialogTexts());
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rl_gc_user_list);
        // Tapping the first row goes back to 李明's report.
        list.getChildAt(0).performClick();
        idle();
        System.out.println("Tapped the first: " + Screens.texts(report.getWindow().getDecorView()) + " " + shadowOf(web).getLastLoadedUrl());
        picture(report.getWindow().getDecorView(), "report");

        System.out.println("== NoteDialog");
        NoteDialog note = new NoteDialog();
        note.setMainText("下课后学情报告将发给家长");
        note.setPositiveText("知道了");
        note.setPositiveTextColor(Color.parseColor("#1E88E5"));
        // The listener receives the dialog and the check box state; with the box ticked below, it
        // prints true.
        note.setOnPositiveClickListener((dialog, checked) -> System.out.println("Positive, checked: " + checked));
        note.show(host.getSupportFragmentManager(), "note");
        idle();
        System.out.println("Shows: " + Screens.dialogTexts());
        ((CheckBox) note.requireView().findViewById(R.id.checkbox)).setChecked(true);
        // The picture is taken from the dialog's own window, which is separate from the host's
        // window.
        picture(note.getDialog().getWindow().getDecorView(), "note");
        note.requireView().findViewById(R.id.tvPositive).performClick();
        idle();

        System.out.println("== ReplacePresenter");
        Counter counter = new Counter();
        ReplacePresenter presenter = new ReplacePresenter(counter, router);
        presenter.subscribe();
        idle();
        // With ZHANG removed, the online list is one shorter than before, and a shorter list
        // triggers an active-user refresh.
        room.getOnlineUserVM().onlineUsers.remove(ZHANG);
        room.getOnlineUserVM().loadMoreUser();
        idle();
        System.out.println("A student left: active-user refreshes " + counter.counts[0]);
        LPMediaModel onStage = new LPMediaModel(ZHANG);
        // The model goes into the active list before the add event is sent, because an add
        // refreshes only once the list has actually grown.
        room.getOnlineUserVM().getActiveUserList().add(onStage);
        room.getOnlineUserVM().getPublishSubjectOfActiveUserAdd().onNext(onStage);
        idle();
        System.out.println("A student on stage: active-user refreshes " + counter.counts[0]);
        // This control is for LI, the current user. It is sent together with AttachVideo, after
        // which the printed self-video and user refresh count are read.
        LPMediaModel control = new LPMediaModel(LI);
        control.videoOn = true;
        room.getSpeakQueueVM().getObservableOfMediaControl().onNext(control);
        router.getPublishSubjectByKey(EventCode.AttachVideo).onNext(true);
        idle();
        System.out.println("My video turned on: user refreshes " + counter.counts[1] + ", video " + presenter.isSelfVideoOn()
                + ", audio " + presenter.isSelfAudioOn() + ", assistant " + presenter.getAssistantCustomLabelText());
        // The presenter is ended before the next section so it stops reacting to this room.
        presenter.destroy();

        System.out.println("== ReplaceWindowGenerateUtil");
        // Both calls are for the same user; GroupClassTest checks that only one replace dialog
        // results.
        ReplaceWindowGenerateUtil.generateWindow(host, router, new ReplaceUserWithStatus(ZHANG));
        ReplaceWindowGenerateUtil.generateWindow(host, router, new ReplaceUserWithStatus(ZHANG));
        idle();
        long shown = host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ActiveUserFullAndReplaceDialog && ((DialogFragment) f).getDialog().isShowing()).count();
        System.out.println("Dialogs shown after two calls: " + shown + " " + Screens.dialogTexts());
        ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("ActiveUserFullAndReplaceDialog")).dismiss();
        idle();

        System.out.println("== FloatChatMessageAdapter");
        // The path is relative to the working directory, and the file is written before the
        // message pointing to it is added.
        String image = "target/groupclass-chat-image.png";
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor("#43A047"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        room.messages.add(new LPMessageModel(TEACHER, "同学们好", null));
        room.messages.add(new LPMessageModel(LI, "老师好", null));
        room.messages.add(new LPMessageModel(ZHANG, "老师好", null));
        // A null text with an image path makes this an image message.
        room.messages.add(new LPMessageModel(TEACHER, null, image));
        RecyclerView chat = new RecyclerView(host);
        chat.setLayoutManager(new LinearLayoutManager(host));
        chat.setAdapter(new FloatChatMessageAdapter(host, router));
        host.setContentView(chat);
        idle();
        // The adapter shows only the latest three messages, so the teacher's greeting is left out.
        System.out.println("Shows " + chat.getChildCount() + ": " + Screens.texts(chat));
        picture(host.getWindow().getDecorView(), "chat");
        // A PublishSubject delivers only later events, so the subscription must exist before the
        // tap that emits.
        router.getSubjectByKey(EventKey.DisplayChat).subscribe(o -> System.out.println("Router asked to show the full chat: " + o));
        chat.getChildAt(0).performClick();

        System.out.println("== InteractiveUtils");
        // GroupClassTest expects these four to read 00:05, 00:45, 01:05 and 1:02:05.
        System.out.println("formatTime 5, 45, 65, 3725: " + InteractiveUtils.formatTime(5) + ", " + InteractiveUtils.formatTime(45)
                + ", " + InteractiveUtils.formatTime(65) + ", " + InteractiveUtils.formatTime(3725));
        System.out.println("formatTimeByLong 3725: " + InteractiveUtils.formatTimeByLong(3725)
                + ", formatDuration -65: " + InteractiveUtils.formatDuration(-65));
        System.out.println("Shown name of 13800000001: " + InteractiveUtils.getUserShowName("13800000001"));
        // Only ZHANG's mobile is in the drawing set; the teacher is granted drawing regardless of
        // it.
        room.getSpeakQueueVM().studentsDrawingAuthSet = new HashSet<>(List.of("13800000002"));
        System.out.println("May draw: teacher " + InteractiveUtils.hasDrawingAuth(room, TEACHER) + ", 李明 "
                + InteractiveUtils.hasDrawingAuth(room, LI) + ", 张华 " + InteractiveUtils.hasDrawingAuth(room, ZHANG));
    }

    /**
     * The view must already be laid out, because Bitmap.createBitmap rejects a zero width or
     * height.
     */
    private static void picture(View root, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file goes under target/, relative to the working directory, with the given name as
        // its suffix.
        try (FileOutputStream out = new FileOutputStream("target/groupclass-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/groupclass-" + name + ".png");
    }
}
