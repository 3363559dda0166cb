/*
 * Asserts what GroupClassExample only prints, using that class's users, room, router, host,
 * Counter and idle. JUnit makes a new instance for each test, so each test gets a fresh room and
 * router and can change the report states, reports or messages freely. The tests drive the study
 * report screen through its navigation, report states and network failures. They also cover
 * NoteDialog's texts, colours and listeners, ReplacePresenter's refresh counts and self answers,
 * and the one-dialog rule of ReplaceWindowGenerateUtil. The last two cover the float chat's
 * three-message window and auto-hide, and InteractiveUtils' time, mobile and drawing rules.
 */
package com.galvovo.student.im;

import static com.galvovo.student.im.GroupClassExample.LI;
import static com.galvovo.student.im.GroupClassExample.TEACHER;
import static com.galvovo.student.im.GroupClassExample.ZHANG;
import static com.galvovo.student.im.GroupClassExample.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.chat.FloatChatMessageAdapter;
import com.baijiayun.groupclassui.dialog.ActiveUserFullAndReplaceDialog;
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
import com.baijiayun.livecore.viewmodels.OnlineUserVM;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** The group-class copies, hosted as the live-class SDK would (GroupClassExample does the host's part). */
@RunWith(RobolectricTestRunner.class)
public class GroupClassTest {

    /**
     * These fields are rebuilt for each test, and router serves exactly this room.
     */
    private final LiveRoom room = GroupClassExample.room();
    private final IRouter router = GroupClassExample.router(room);

    private StudyReportActivity openReport() {
        return openReport(room);
    }

    /**
     * IntentDataHolder is a shared singleton, so the room is put in again on every open and the
     * screen always reads this test's room.
     */
    private StudyReportActivity openReport(LiveRoom room) {
        IntentDataHolder.getInstance().putData("liveroom", room);
        return Robolectric.buildActivity(StudyReportActivity.class).setup().get();
    }

    /**
     * The view with the given id must be a TextView, or the cast throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theStudyReportShowsEachStudentsPage() {
        StudyReportActivity report = openReport();
        View root = report.getWindow().getDecorView();
        assertEquals("初二数学小班课", text(root, R.id.bjy_group_loading_study_report_room_name));
        // The loading view shows today's date in yyyy-MM-dd form, in the default locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()),
                text(root, R.id.bjy_group_loading_study_report_date));
        Screens.waitFor(() -> report.findViewById(R.id.webView) != null);
        WebView web = report.findViewById(R.id.webView);
        // The first report shown belongs to LI, the first student in the room's report list.
        assertEquals("李明的学情报告", text(root, R.id.tv_exp_title));
        assertEquals("https://report.example/13800000001", shadowOf(web).getLastLoadedUrl());
        // A tap to the left on the first student only raises a toast; the shown student stays LI.
        report.findViewById(R.id.iv_exp_left).performClick();
        assertEquals("已经是第一个学生了哦", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.iv_exp_right).performClick();
        assertEquals("张华", text(root, R.id.tv_exp_name));
        assertEquals("https://report.example/13800000002", shadowOf(web).getLastLoadedUrl());
        report.findViewById(R.id.iv_exp_right).performClick();
        assertEquals("已经是最后一个学生了哦", ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.rl_exp_bottom).performClick();
        idle();
        Dialog list = ShadowDialog.getLatestDialog();
        // The dialog lists the students in the room's report order.
        assertEquals(Arrays.asList("李明", "张华"), Screens.dialogTexts());
        RecyclerView students = list.findViewById(R.id.rl_gc_user_list);
        // 张华 is shown at this point, and his row at index 1 has its state icon visible.
        assertEquals(View.VISIBLE, students.getChildAt(1).findViewById(R.id.iv_gc_item_user_list_state).getVisibility());
        students.getChildAt(0).performClick();
        // Choosing a student closes the dialog and loads that student's page.
        assertFalse(list.isShowing());
        assertEquals("李明的学情报告", text(root, R.id.tv_exp_title));
        assertEquals("https://report.example/13800000001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void eachReportStateShowsItsMessageAndTheRetryStartsOver() {
        room.reportStates.clear();
        // With the single state -1, the screen shows the no-report message and offers the retry.
        room.reportStates.add(-1);
        StudyReportActivity report = openReport();
        TextView status = report.findViewById(R.id.bjy_group_study_report_status_message);
        View retry = report.findViewById(R.id.bjy_group_reload_study_report_text);
        Screens.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("本节课暂无学情报告", status.getText().toString());

        // After a retry with state 4, the screen first shows the generating message and then
        // changes to the failure message.
        room.reportStates.set(0, 4);
        retry.performClick();
        assertEquals("学情报告生成中，请稍候…", status.getText().toString());
        Screens.waitFor(() -> status.getText().toString().equals("学情报告获取失败"));

        // Ready, but with no page: failed too.
        List<LPStudyReportModel> pages = new ArrayList<>(room.studyReports);
        room.studyReports.clear();
        // State 3 counts as ready, but with no pages in the report list the result is still a
        // failure.
        room.reportStates.set(0, 3);
        retry.performClick();
        Screens.waitFor(() -> status.getText().toString().equals("学情报告获取失败"));

        // Once the pages are back, the same retry reaches the web view and starts again from the
        // first student.
        room.studyReports.addAll(pages);
        retry.performClick();
        Screens.waitFor(() -> report.findViewById(R.id.webView) != null);
        assertEquals("李明", text(report.getWindow().getDecorView(), R.id.tv_exp_name));
    }

    @Test
    public void aFailedPollOrReportListShowsTheFailMessageAndTheRetry() {
        // Index 0 makes the task-state poll fail and index 1 makes the report-list request fail.
        // They sit in an array so the test can change them after the anonymous room captured it.
        boolean[] fails = {true, false};
        LiveRoom failing = new LiveRoom() {
            @Override
            public Observable<Integer> getTaskStateSegment(String taskNo) {
                return fails[0] ? Observable.error(new IOException("网络错误")) : super.getTaskStateSegment(taskNo);
            }

            @Override
            public Observable<List<LPStudyReportModel>> getStudyReportList() {
                return fails[1] ? Observable.error(new IOException("网络错误")) : super.getStudyReportList();
            }
        };
        // The failing room is new, so it copies the title the loading view shows.
        failing.getRoomInfo().title = room.getRoomInfo().title;
        // State 3 means the poll would report the report as ready if it did not fail.
        failing.reportStates.add(3);
        StudyReportActivity report = openReport(failing);
        TextView status = report.findViewById(R.id.bjy_group_study_report_status_message);
        View retry = report.findViewById(R.id.bjy_group_reload_study_report_text);
        Screens.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        // A failed poll alone is enough to show the failure message and the retry.
        assertEquals("学情报告获取失败", status.getText().toString());

        // Now the poll succeeds and only the list fails. The generating message shows first, then
        // the failure message once the list request errors.
        fails[0] = false;
        fails[1] = true;
        retry.performClick();
        assertEquals("学情报告生成中，请稍候…", status.getText().toString());
        Screens.waitFor(() -> status.getText().toString().equals("学情报告获取失败"));
    }

    @Test
    public void theNoteDialogShowsWhatIsSetAndReportsItsButtons() {
        AppCompatActivity host = GroupClassExample.host();
        List<String> clicks = new ArrayList<>();
        NoteDialog note = new NoteDialog();
        note.setMainText("确定下台吗？");
        note.setAssistantText("同时关闭摄像头");
        note.setPositiveText("下台");
        note.setMainTextColor(Color.RED);
        note.setPositiveTextColor(Color.GREEN);
        // With the check box and the negative button hidden, the dialog shows just the three texts
        // that were set.
        note.setHideCheckBox(true);
        note.setHideNegativeButton(true);
        note.setOnPositiveClickListener((dialog, checked) -> clicks.add("positive " + checked));
        note.show(host.getSupportFragmentManager(), "note");
        idle();
        View view = note.requireView();
        assertEquals(Arrays.asList("确定下台吗？", "同时关闭摄像头", "下台"), Screens.dialogTexts());
        assertEquals(Color.RED, ((TextView) view.findViewById(R.id.tvMainText)).getCurrentTextColor());
        assertEquals(Color.GREEN, ((TextView) view.findViewById(R.id.tvPositive)).getCurrentTextColor());
        CheckBox box = view.findViewById(R.id.checkbox);
        // The hidden check box has no button drawable, yet a tap still ticks it, which is why the
        // positive listener receives true.
        assertNull(box.getButtonDrawable());
        // setText works on the dialog after it is shown and replaces the positive button's text.
        note.setText("好的");
        assertEquals("好的", text(view, R.id.tvPositive));
        box.performClick();
        view.findViewById(R.id.tvPositive).performClick();
        idle();

        NoteDialog other = new NoteDialog();
        other.setHideAssistantText(true);
        other.setOnNegativeClickListener((dialog, checked) -> clicks.add("negative " + checked));
        other.show(host.getSupportFragmentManager(), "other");
        idle();
        // With nothing set and the assistant text hidden, the dialog shows its default title,
        // cancel and confirm texts.
        assertEquals(Arrays.asList("提示", "取消", "确定"), Screens.dialogTexts());
        other.requireView().findViewById(R.id.tvNegative).performClick();
        idle();
        // The positive click passes the ticked state true; the negative click passes null.
        assertEquals(Arrays.asList("positive true", "negative null"), clicks);
    }

    @Test
    public void theReplacePresenterRefreshesOnTheRoomsEventsAndAnswersFromIt() {
        GroupClassExample.Counter counter = new GroupClassExample.Counter();
        ReplacePresenter presenter = new ReplacePresenter(counter, router);
        presenter.subscribe();
        idle();
        LPMediaModel agreed = new LPMediaModel(ZHANG);
        agreed.applyAgreed = true;
        // This first reply leaves applyAgreed false, so it counts as refused; the agreed reply
        // that follows triggers no refresh.
        room.getSpeakQueueVM().getObservableOfSpeakResponse().onNext(new LPMediaModel(ZHANG));
        room.getSpeakQueueVM().getObservableOfSpeakResponse().onNext(agreed);
        idle();
        // Only the refused reply reloads the users, whose count stayed: one refresh.
        assertArrayEquals(new int[]{1, 0}, counter.counts);

        LPMediaModel published = new LPMediaModel(ZHANG);
        room.getOnlineUserVM().getActiveUserList().add(published);
        // ZHANG is put in the active list before the publish event. Together, his publish and the
        // teacher's add one to each count, going from [1, 0] to [2, 1].
        room.getSpeakQueueVM().getObservableOfMediaPublish().onNext(published);
        room.getSpeakQueueVM().getObservableOfMediaPublish().onNext(new LPMediaModel(TEACHER));
        idle();
        assertArrayEquals(new int[]{2, 1}, counter.counts);

        // This video control targets ZHANG, not the current user, so it leaves the presenter's
        // self video off.
        LPMediaModel control = new LPMediaModel(ZHANG);
        control.videoOn = true;
        room.getSpeakQueueVM().getObservableOfMediaControl().onNext(control);
        router.getPublishSubjectByKey(EventCode.AttachVideo).onNext(true);
        idle();
        // LI is the current user, and this audio control together with AttachAudio turns the
        // presenter's self audio on; the two controls add one user refresh in total.
        control = new LPMediaModel(LI);
        control.audioOn = true;
        room.getSpeakQueueVM().getObservableOfMediaControl().onNext(control);
        router.getPublishSubjectByKey(EventCode.AttachAudio).onNext(true);
        idle();
        assertArrayEquals(new int[]{2, 2}, counter.counts);
        assertTrue(presenter.isSelfAudioOn());
        assertFalse(presenter.isSelfVideoOn());
        // Self video follows the recorder's videoAttached flag, which becomes true only here.
        room.getRecorder().videoAttached = true;
        assertTrue(presenter.isSelfVideoOn());
        // The label reads the room's customizeAssistantLabel and falls back to 助教 until that is
        // set.
        assertEquals("助教", presenter.getAssistantCustomLabelText());
        room.customizeAssistantLabel = "辅导老师";
        assertEquals("辅导老师", presenter.getAssistantCustomLabelText());
        presenter.destroy();

        AppCompatActivity host = GroupClassExample.host();
        // Two calls for the same user leave a single ActiveUserFullAndReplaceDialog among the
        // host's fragments.
        ReplaceWindowGenerateUtil.generateWindow(host, router, new ReplaceUserWithStatus(ZHANG));
        ReplaceWindowGenerateUtil.generateWindow(host, router, new ReplaceUserWithStatus(ZHANG));
        idle();
        int shown = 0;
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            shown += fragment instanceof ActiveUserFullAndReplaceDialog ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void theReplacePresentersCountRules() {
        GroupClassExample.Counter counter = new GroupClassExample.Counter();
        // The presenter is only subscribed here; this test never destroys it.
        new ReplacePresenter(counter, router).subscribe();
        OnlineUserVM users = room.getOnlineUserVM();
        LPUserModel wang = new LPUserModel("u4", "13800000003", "王芳", LPUserType.Student);
        idle();
        // Online users (teacher left out): the first list, and a longer one, refresh nothing;
        // the same count or a shorter list does.
        assertEquals(0, counter.counts[0]);
        // The online list, not counting the teacher, still has 2 students, the same count as
        // before, so this reload refreshes.
        users.loadMoreUser();
        idle();
        assertEquals(1, counter.counts[0]);
        // Adding 王芳 makes 3 students, a longer list, so this reload leaves the count at 1.
        users.onlineUsers.add(wang);
        users.loadMoreUser();
        idle();
        assertEquals(1, counter.counts[0]);
        // Going back to 2 students is a shorter list, so this reload refreshes, bringing the count
        // to 2.
        users.onlineUsers.remove(wang);
        users.loadMoreUser();
        idle();
        assertEquals(2, counter.counts[0]);

        // Active users: an add refreshes once the list grew, a remove once it shrank; teachers never.
        LPMediaModel zhang = new LPMediaModel(ZHANG);
        LPMediaModel teacher = new LPMediaModel(TEACHER);
        // The same add event arrives twice, but the list grew only once, so the count moves from 2
        // to 3.
        users.getActiveUserList().add(zhang);
        users.getPublishSubjectOfActiveUserAdd().onNext(zhang);
        users.getPublishSubjectOfActiveUserAdd().onNext(zhang);
        idle();
        assertEquals(3, counter.counts[0]);
        // Likewise, the two removes after one real removal refresh only once, from 3 to 4.
        users.getActiveUserList().remove(zhang);
        users.getPublishSubjectOfActiveUserRemove().onNext(zhang);
        users.getPublishSubjectOfActiveUserRemove().onNext(zhang);
        idle();
        assertEquals(4, counter.counts[0]);
        // Adding the teacher grows the list, but teachers never refresh, so the count stays at 4.
        users.getActiveUserList().add(teacher);
        users.getPublishSubjectOfActiveUserAdd().onNext(teacher);
        idle();
        assertEquals(4, counter.counts[0]);
    }

    @Test
    public void theFloatChatShowsTheLatestThreeMessagesAndATapOpensTheChat() throws Exception {
        File image = File.createTempFile("chat", ".png");
        // The image is a tiny 8x8 PNG, enough for the image row to have a drawable.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
        room.messages.add(new LPMessageModel(TEACHER, "同学们好", null));
        room.messages.add(new LPMessageModel(LI, "老师好", null));
        room.messages.add(new LPMessageModel(ZHANG, "老师好", null));
        room.messages.add(new LPMessageModel(TEACHER, null, image.getPath()));
        AppCompatActivity host = GroupClassExample.host();
        RecyclerView chat = new RecyclerView(host);
        chat.setLayoutManager(new LinearLayoutManager(host));
        chat.setAdapter(new FloatChatMessageAdapter(host, router));
        host.setContentView(chat);
        idle();
        // Four messages were added, and only the last three show. The image message shows the
        // sender's name and colon with no text.
        assertEquals(Arrays.asList("李明：老师好", "张华：老师好", "王老师："), Screens.texts(chat));
        assertNotNull(((ImageView) chat.getChildAt(2).findViewById(R.id.float_img_msg_iv)).getDrawable());

        // A received message shifts the window: the oldest shown row drops off and the new one
        // appears last.
        room.receiveMessage(new LPMessageModel(LI, "听懂了", null));
        idle();
        assertEquals(Arrays.asList("张华：老师好", "王老师：", "李明：听懂了"), Screens.texts(chat));
        List<Object> opened = new ArrayList<>();
        // The subscription is made before the tap because a PublishSubject does not replay earlier
        // events.
        router.getSubjectByKey(EventKey.DisplayChat).subscribe(opened::add);
        chat.getChildAt(0).performClick();
        // A tap on a row emits true on DisplayChat, asking the router to open the full chat.
        assertEquals(Arrays.asList(true), opened);

        // After five seconds of main-looper time with no new message, the float chat has no rows
        // left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, chat.getChildCount());
    }

    @Test
    public void interactiveUtilsFormatsTimesMasksMobilesAndGrantsDrawing() {
        // Under an hour, times read mm:ss with two digits each; 3725 seconds is 1 hour, 2 minutes
        // and 5 seconds, shown as 1:02:05 with an unpadded hour.
        assertEquals("00:05 00:45 01:05 1:02:05", InteractiveUtils.formatTime(5) + " " + InteractiveUtils.formatTime(45)
                + " " + InteractiveUtils.formatTime(65)
                + " " + InteractiveUtils.formatTime(3725));
        // formatTimeByLong drops the sign of -3725 and pads the hour to 01.
        assertEquals("01:02:05", InteractiveUtils.formatTimeByLong(-3725));
        // formatDuration keeps the sign as a leading "- ": -65 seconds becomes - 01:05.
        assertEquals("- 01:05", InteractiveUtils.formatDuration(-65));

        // An 11-digit mobile keeps its first three and last four digits, with four stars in
        // between; a name such as 张三 is returned as it is.
        assertEquals("135****2345", InteractiveUtils.getUserShowName("13512342345"));
        assertEquals("张三", InteractiveUtils.getUserShowName("张三"));

        // Before any student is in the drawing set, LI may not draw.
        assertFalse(InteractiveUtils.hasDrawingAuth(room, LI));
        room.getSpeakQueueVM().studentsDrawingAuthSet = new HashSet<>(Arrays.asList("13800000002"));
        assertTrue(InteractiveUtils.hasDrawingAuth(room, TEACHER));
        assertTrue(InteractiveUtils.hasDrawingAuth(room, ZHANG));
        assertFalse(InteractiveUtils.hasDrawingAuth(room, LI));
    }
}
