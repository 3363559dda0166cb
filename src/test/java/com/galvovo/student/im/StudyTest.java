/*
 * Drives the study screens reached from the group chat's menu under Robolectric against the local
 * test backend: study methods, summaries with a voice clip, the trusteeship note and overall plan,
 * the daily plan with its lessons and practices, and a lesson's materials. Each test logs in
 * through GroupChatTest.logIn and opens a screen by a menu pick or by building the activity. It
 * then uses Screens.waitFor until backend data has reached the views before asserting on their
 * texts. Taps go through tap, which reads the intent the click asked for, renders it as a short
 * string and stores it in the shared static launched, so answer can open that screen next.
 * Screens.pause comes before each click so the app's click guard sees a fresh tap.
 */
package com.galvovo.student.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;

import com.galvovo.student.im.bean.StudyPlanBean;
import com.galvovo.student.im.view.GroupChatActivity;
import com.galvovo.student.im.view.QuestionBankActivity;
import com.galvovo.student.im.view.ReportActivity;
import com.galvovo.student.im.view.StudentInfoActivity;
import com.galvovo.student.im.view.StudyPlanActivity;
import com.galvovo.student.im.view.StudyPlanClassDetailActivity;
import com.galvovo.student.im.view.StudyWayActivity;
import com.galvovo.student.im.view.StudyWayDetailActivity;
import com.galvovo.student.im.view.SummaryDetailActivity;
import com.galvovo.student.im.view.SummaryListActivity;
import com.galvovo.student.im.view.SwitchGroupActivity;
import com.tencent.qcloud.tuikit.tuichat.component.audio.AudioPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/** The daily plan, study methods, summaries and student info, opened from the group chat's menu. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    /**
     * Runs before each test, so every test starts with BackendServer.start() called and no recent
     * tap on record, whatever the previous test clicked last.
     */
    @Before
    public void setUp() {
        BackendServer.start();
        Screens.pause();
    }

    /** Opens the group chat's menu and picks the item, as a tap on it would. */
    static void pick(GroupChatActivity chat, int itemId) {
        // The more button shows the popup menu, and Robolectric keeps the latest one.
        // performIdentifierAction runs the item's handler as a tap would, so the popup never needs
        // to be drawn.
        chat.findViewById(R.id.ib_more_right).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(itemId, 0);
    }

    /**
     * Unlike textsWithRoom, this also finds texts in views not yet laid out, since Screens.texts
     * skips only views that are not VISIBLE.
     */
    private static boolean shows(android.app.Activity a, String text) {
        return Screens.texts(a.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void studyMethodsShowExpandedGroupsAndASummaryOpensItsText() {
        GroupChatActivity chat = GroupChatTest.logIn("13800000001", GroupChatActivity.class);
        // The more button's parent holds a label with this text that takes room in the chat's
        // title bar. It takes none in the study-methods screen, as the next assert checks.
        assertTrue(Screens.textsWithRoom((View) chat.findViewById(R.id.ib_more_right).getParent()).contains("更多"));
        pick(chat, R.id.menu_study_way);
        StudyWayActivity way = Screens.waitForStart(StudyWayActivity.class);
        assertFalse(Screens.textsWithRoom((View) way.findViewById(R.id.ib_more_right).getParent()).contains("更多"));
        ExpandableListView list = way.findViewById(R.id.expandable_listview);
        // The adapter is set once the request returns. Also waiting for a child's text makes sure
        // rows are drawn before isGroupExpanded and the texts are read.
        Screens.waitFor(() -> list.getExpandableListAdapter() != null && shows(way, "错题本怎么记"));
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        // Each group's header text is followed by its children's titles and button labels, so
        // every group here is open without a tap.
        assertEquals("[错题整理, 错题本怎么记, 查看, 错因分类, 查看, 课前预习, 预习三步法, 查看]", Screens.texts(list).toString());
        Screens.pause();
        // Child view 0 of the list is the first group's header, so child view 1 is that group's
        // first item; its button opens the detail screen.
        list.getChildAt(1).findViewById(R.id.btn_check).performClick();
        StudyWayDetailActivity detail = Screens.waitForStart(StudyWayDetailActivity.class);
        Screens.waitFor(() -> shows(detail, "每周日把本周错题重做一遍，仍错的标红。"));
        assertTrue(shows(detail, "内容详情") && shows(detail, "每道错题写清：原题、错因、正确解法、同类题。"));
    }

    @Test
    public void aGroupWithoutStudyMethodsShowsTheNoDataView() throws Exception {
        GroupChatTest.logIn("13800000002", SwitchGroupActivity.class);
        // Built directly with grp20003, for which the backend gives no study methods, so the
        // no-data view must replace the list.
        StudyWayActivity way = Robolectric.buildActivity(StudyWayActivity.class,
                new Intent().putExtra("groupAccount", "grp20003")).setup().get();
        View noData = way.findViewById(R.id.rl_no_data);
        Screens.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, way.findViewById(R.id.expandable_listview).getVisibility());
        // Offline, the failed request still closes the loading dialog.
        Screens.offline(() -> {
            Robolectric.buildActivity(StudyWayActivity.class, new Intent().putExtra("groupAccount", "grp20003")).setup();
            // getLatestDialog is not null-checked here, so the loading dialog must have been
            // shown; it has to close even though the request fails.
            Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void aSummaryPlaysAndStopsItsVoiceClip() {
        String clip = "https://testapi5.example/media/voice/summary-501-2.wav";
        // Registers a 3200 ms duration for this URL so the shadow MediaPlayer can prepare and play
        // it. That is the length the voice item shows as 3', and the 4 s idle below outlasts it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3200, 0));
        GroupChatActivity chat = GroupChatTest.logIn("13800000001", GroupChatActivity.class);
        pick(chat, R.id.menu_summary);
        SummaryListActivity list = Screens.waitForStart(SummaryListActivity.class);
        RecyclerView rcv = list.findViewById(R.id.summary_rcv);
        // Waits for both summaries to be bound; the title list below expects them in the order the
        // backend returns them.
        Screens.waitFor(() -> rcv.getAdapter() != null && rcv.getChildCount() == 2);
        assertEquals("[总结, 第3讲 函数的奇偶性 课后总结, 第2讲 函数的单调性 课后总结]", Screens.textsWithRoom(list.getWindow().getDecorView()).toString());
        Screens.pause();
        // Row 1 is the second summary. Tapping its title opens SummaryDetailActivity, whose second
        // item is the voice clip.
        rcv.getChildAt(1).findViewById(R.id.tv_title).performClick();
        SummaryDetailActivity detail = Screens.waitForStart(SummaryDetailActivity.class);
        RecyclerView items = detail.findViewById(R.id.summary_rcv);
        Screens.waitFor(() -> items.getAdapter() != null && items.getChildCount() == 2);
        View voice = items.getChildAt(1);
        assertEquals(View.GONE, voice.findViewById(R.id.tv_content).getVisibility());
        assertEquals("3'", ((TextView) voice.findViewById(R.id.tv_voice_time)).getText().toString());
        ImageView frame = voice.findViewById(R.id.iv_voice_frame);

        Screens.pause();
        voice.findViewById(R.id.rl_voice).performClick();
        // Playing starts both the shared AudioPlayer and the item's frame animation.
        assertTrue(AudioPlayer.getInstance().isPlaying() && ((AnimationDrawable) frame.getDrawable()).isRunning());
        // Four seconds of looper time outlast the 3.2 s clip, so playback completes and the frame
        // is set back to the still drawable voice_msg_playing_3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertEquals(R.drawable.voice_msg_playing_3, shadowOf(frame.getDrawable()).getCreatedFromResId());

        Screens.pause();
        voice.findViewById(R.id.rl_voice).performClick();
        assertTrue(AudioPlayer.getInstance().isPlaying());
        // A second tap while playing stops the clip early and resets the frame just as completion
        // does.
        Screens.pause();
        voice.findViewById(R.id.rl_voice).performClick();
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertEquals(R.drawable.voice_msg_playing_3, shadowOf(frame.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void studentInfoShowsTheTrusteeshipNoteAndPlan() {
        GroupChatActivity chat = GroupChatTest.logIn("13800000001", GroupChatActivity.class);
        // Two menu items open the same StudentInfoActivity; the title and the start of the text
        // tell which item was picked.
        pick(chat, R.id.menu_trusteeship);
        StudentInfoActivity note = Screens.waitForStart(StudentInfoActivity.class);
        TextView info = note.findViewById(R.id.tv_info);
        Screens.waitFor(() -> info.getText().length() > 0);
        assertEquals("托管说明", ((TextView) note.findViewById(R.id.tv_title_middle)).getText().toString());
        assertTrue(info.getText().toString().startsWith("托管时间：周一至周五"));
        // The chat activity is still alive under the note, so its menu can be used again;
        // waitForStart skips any other started intents.
        pick(chat, R.id.menu_student_plan);
        StudentInfoActivity plan = Screens.waitForStart(StudentInfoActivity.class);
        TextView planInfo = plan.findViewById(R.id.tv_info);
        Screens.waitFor(() -> planInfo.getText().length() > 0);
        assertEquals("整体计划", ((TextView) plan.findViewById(R.id.tv_title_middle)).getText().toString());
        assertTrue(planInfo.getText().toString().startsWith("第一阶段夯实函数基础"));
    }

    @Test
    public void studentInfoTitlesByGroupTypeAndStopsOnAnEmptyAccount() {
        // With an empty groupAccount and type 1, the screen still sets its title and then shows a
        // toast instead of asking the backend.
        Intent basic = new Intent().putExtra("type", 1).putExtra("groupAccount", "");
        StudentInfoActivity info = Robolectric.buildActivity(StudentInfoActivity.class, basic).setup().get();
        assertEquals("基本情况", ((TextView) info.findViewById(R.id.tv_title_middle)).getText().toString());
        assertEquals("id 为空", ShadowToast.getTextOfLatestToast());
        // With type 0 and groupType true the title differs again, so the title follows type and
        // groupType rather than the account.
        Intent study = new Intent(RuntimeEnvironment.getApplication(), StudentInfoActivity.class)
                .putExtra("type", 0).putExtra("groupType", true).putExtra("groupAccount", "grp20001");
        StudentInfoActivity note = Robolectric.buildActivity(StudentInfoActivity.class, study).setup().get();
        assertEquals("学习说明", ((TextView) note.findViewById(R.id.tv_title_middle)).getText().toString());
    }

    /** Waits until the plan lists that many days, then checks the footer (null: none). */
    private static RecyclerView days(StudyPlanActivity plan, int days, String footer) {
        RecyclerView rcv = plan.findViewById(R.id.rcv);
        // Waits on the adapter's count, not on drawn rows, because rows off screen are not
        // created. With a footer, one extra item follows the days: days(plan, 5, footer) waits for
        // 6 items and reads the footer at position 5.
        Screens.waitFor(() -> rcv.getAdapter().getItemCount() == days + (footer == null ? 0 : 1));
        if (footer != null) {
            assertEquals(List.of(footer), Screens.texts(row(rcv, days)));
        }
        return rcv;
    }

    /** The list's row at that position, scrolled into view. */
    private static View row(RecyclerView rcv, int position) {
        // Scrolling and then idling 500 ms lets the layout manager lay the row out;
        // findViewByPosition returns null for a row still off screen.
        rcv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return rcv.getLayoutManager().findViewByPosition(position);
    }

    /** Taps the first button with that id in the view; returns the screen asked for as "Class extra=value...". */
    private static String tap(View in, int id) {
        // A click that starts nothing leaves nextStarted null, and reading its component then
        // throws, so each call must be a tap that opens a screen.
        Screens.pause();
        in.findViewById(id).performClick();
        Intent i = Screens.nextStarted();
        // Explicit intents read as the class's simple name, e.g.
        // com.galvovo.student.im.view.ReportActivity becomes ReportActivity; implicit ones read as
        // action and data.
        StringBuilder s = new StringBuilder(i.getComponent() == null ? i.getAction() + " " + i.getData()
                : i.getComponent().getClassName().replaceAll(".*\\.", ""));
        // Extras are appended in this fixed key order, not the intent's, so the expected strings
        // in the tests follow it; keys not listed here are left out.
        for (String k : new String[]{"type", "relateId", "practiceId", "userTaskRelateId", "preview", "power", "lessonId", "path", "Uri", "Name"}) {
            if (i.hasExtra(k)) {
                s.append(' ').append(k).append('=').append(i.getExtras().get(k));
            }
        }
        // Kept so answer can launch the screen the last tap asked for.
        launched = i;
        return s.toString();
    }

    /**
     * Static, so its value outlives a test; answer must only follow a tap made in the same test.
     */
    private static Intent launched;

    /** What the end of a pull does: SwipeRefreshLayout calls the screen's refresh listener. */
    private static void pull(StudyPlanActivity plan) throws Exception {
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read and called as a finished pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(plan.findViewById(R.id.swipe_refresh))).onRefresh();
    }

    /** Opens the practice asked for and waits for its questions. */
    private static QuestionBankActivity answer(int questions) {
        // The static question counter is zeroed first, so the wait below counts only the questions
        // this new screen loads.
        QuestionBankActivity.questionCount = 0;
        QuestionBankActivity q = Screens.launch(launched);
        Screens.waitFor(() -> QuestionBankActivity.questionCount == questions);
        return q;
    }

    @Test
    public void theDailyPlanShowsLessonsAndPracticesByStateAndOpensThem() throws Exception {
        GroupChatActivity chat = GroupChatTest.logIn("13800000001", GroupChatActivity.class);
        pick(chat, R.id.menu_study_plan);
        StudyPlanActivity plan = Screens.waitForStart(StudyPlanActivity.class);
        // The first page holds 5 days, followed by the footer shown while more can still load.
        RecyclerView rcv = days(plan, 5, "正在加载更多数据");
        Screens.pause();
        // Day 1's lesson shows the toast "token is null" instead of opening a player. Day 3's
        // enters the playback room with the arguments recorded in PBRoomUI.entered.
        row(rcv, 1).findViewById(R.id.btn_play).performClick();
        assertEquals("token is null", ShadowToast.getTextOfLatestToast());
        Screens.pause();
        row(rcv, 3).findViewById(R.id.btn_play).performClick();
        assertEquals("[21120401, pb-token-3102, -1]", java.util.Arrays.toString(PBRoomUI.entered));
        // Scrolling to the footer loads the next page: 7 days, now followed by the footer saying
        // there is no more data.
        rcv.smoothScrollToPosition(5);
        days(plan, 7, "没有更多数据了");
        View day = row(rcv, 5);
        assertEquals("[12月2日 周三, 看第1讲回放，整理笔记。, 第1讲 集合与函数, 课件, 回放, 函数定义域练习, 答题]", Screens.texts(day).toString());
        // The playback button opens the video player with the recording's path, and the materials
        // button opens the lesson detail by lessonId.
        assertEquals("VideoPlayerActivity path=https://testapi5.example/records/3101.mp4", tap(day, R.id.btn_play));
        assertEquals("StudyPlanClassDetailActivity lessonId=3101", tap(day, R.id.btn_kejian));
        // Coming back reloads from page 1.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(plan);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(plan);
        days(plan, 5, "正在加载更多数据");

        day = row(rcv, 0);
        assertEquals("[12月8日 周二, 完成函数单元测评。, 函数单元测评卷, 预览, 答题, 错题强化练习, 答题]", Screens.texts(day).toString());
        assertEquals("QuestionBankActivity type=1 relateId=501 userTaskRelateId=7001 preview=false power=false", tap(day, R.id.btn_answer));
        QuestionBankActivity paper = answer(5);
        Screens.pause();
        // Submitting asks for confirmation. Its positive button hands the paper in and opens
        // ReportActivity, whose practiceId is kept to check the report link later.
        paper.findViewById(R.id.ib_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        int handedIn = Screens.waitForStart(ReportActivity.class).getIntent().getIntExtra("practiceId", 0);
        assertEquals("QuestionBankActivity type=2 relateId=502 userTaskRelateId=7003 preview=false power=true",
                tap(day.findViewById(R.id.rcv_knowledge_practice), R.id.btn_answer));
        // The second practice is only loaded with its 3 questions, not submitted, so after the
        // pull it should offer to continue.
        answer(3);
        // A pull starts again at page 1, with each practice's state.
        pull(plan);
        // Waits until the refreshed first day shows the report label, which appears only once the
        // handed-in state has come back from the backend.
        Screens.waitFor(() -> Screens.texts(row(rcv, 0)).contains("报告"));
        days(plan, 5, "正在加载更多数据");
        day = row(rcv, 0);
        assertEquals("[12月8日 周二, 完成函数单元测评。, 函数单元测评卷, 预览, 报告, 错题强化练习, 继续答题]", Screens.texts(day).toString());
        // The paper now links to the report with the kept practiceId, and preview reopens it. The
        // unfinished practice continues as type 3, and the test expects practiceId handedIn + 1.
        assertEquals("ReportActivity practiceId=" + handedIn + " power=false", tap(day, R.id.btn_report));
        assertEquals("QuestionBankActivity type=1 relateId=501 userTaskRelateId=7001 preview=true", tap(day, R.id.btn_look));
        assertEquals("QuestionBankActivity type=3 practiceId=" + (handedIn + 1) + " preview=false power=true",
                tap(day.findViewById(R.id.rcv_knowledge_practice), R.id.btn_answer));
    }

    @Test
    public void aLessonsMaterialsShowTheFilledSectionsAndOpenTheirLinks() {
        GroupChatTest.logIn("13800000001", GroupChatActivity.class);
        StudyPlanClassDetailActivity detail = Screens.launch(new Intent(RuntimeEnvironment.getApplication(),
                StudyPlanClassDetailActivity.class).putExtra("lessonId", 3101));
        // Waits until the class-material section is hidden; that is the sign used here that the
        // lesson's data has been applied.
        Screens.waitFor(() -> detail.findViewById(R.id.linear_class_material).getVisibility() == View.GONE);
        // Laying out the file list's first row gives its texts room, so textsWithRoom below
        // includes them.
        row(detail.findViewById(R.id.rcv_class_file), 0);
        // Only sections that take room are listed, each section title followed by its items' names
        // and view buttons.
        assertEquals("[课件, 课前任务, 预习讲义, 查看, 课后任务, 课后作业说明, 查看, 课件, 第1讲课件, 查看]",
                Screens.textsWithRoom(detail.getWindow().getDecorView()).toString());
        // The homework link is an HTML page opened with an ACTION_VIEW intent; the courseware PDF
        // opens PDFActivity with Uri and Name extras.
        assertEquals("android.intent.action.VIEW https://testapi5.example/files/lesson-3101-homework.html",
                tap(detail.findViewById(R.id.rcv_class_after), R.id.btn_look));
        assertEquals("PDFActivity Uri=https://testapi5.example/files/lesson-3101-courseware.pdf Name=第1讲课件",
                tap(detail.findViewById(R.id.rcv_class_file), R.id.btn_look));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPlanShorterThanAPageHasNoFooter() throws Exception {
        GroupChatTest.logIn("13800000002", SwitchGroupActivity.class);
        // grp20002 has 2 plan days, fewer than a page, so the adapter holds no footer item.
        StudyPlanActivity plan = Robolectric.buildActivity(StudyPlanActivity.class, new Intent().putExtra("groupAccount", "grp20002")).setup().get();
        RecyclerView rcv = days(plan, 2, null);
        // A practice item without its task object starts a new practice.
        Constructor<?> make = Class.forName(StudyPlanActivity.class.getName() + "$StudyPlanPracticeRcvAdapter").getDeclaredConstructor(StudyPlanActivity.class, List.class);
        make.setAccessible(true);
        RecyclerView.Adapter<RecyclerView.ViewHolder> practices = (RecyclerView.Adapter<RecyclerView.ViewHolder>) make.newInstance(plan,
                List.of(JSON.parseObject("{name:'错题强化练习',type:3,relateId:502,userTaskRelateId:7003}", StudyPlanBean.PageInfoDTO.RecordsDTO.UserTaskRelateDTO.class)));
        RecyclerView.ViewHolder practice = practices.createViewHolder(rcv, 0);
        practices.bindViewHolder(practice, 0);
        // Even without a task object the answer button starts a practice: type 2, with the item's
        // relateId and userTaskRelateId.
        assertEquals("QuestionBankActivity type=2 relateId=502 userTaskRelateId=7003 preview=false power=true", tap(practice.itemView, R.id.btn_answer));
        // A pull that fails offline leaves no row behind that the list no longer holds.
        Screens.offline(() -> {
            pull(plan);
            Screens.waitFor(() -> rcv.getChildCount() == 0);
        });
    }
}
