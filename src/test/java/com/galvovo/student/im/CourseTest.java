/*
 * Robolectric tests for the course screens: CourseActivity's three tabs, their row states and play
 * buttons, the per-lesson task screen, the PDF viewer and the anytime-learning detail screen.
 * openCourses opens CourseActivity through the chat menu and waits for the recent tab's view. tab
 * waits for any tab's fragment by tag, so every check runs only after that fragment has a view.
 * Rows are found by building each position's view from the adapter and matching its text. Buttons
 * on that built view are then clicked, and the test checks the resulting toast, started intent or
 * entered room.
 */
package com.galvovo.student.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;

import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.galvovo.student.im.bean.CourseListBean.DataDTO.CourseDTO;
import com.galvovo.student.im.view.CourseActivity;
import com.galvovo.student.im.view.CourseLiveItemActivity;
import com.galvovo.student.im.view.GroupChatActivity;
import com.galvovo.student.im.view.PDFActivity;
import com.galvovo.student.im.view.PickLiearningDetailActivity;
import com.galvovo.student.im.view.SwitchGroupActivity;
import com.galvovo.student.im.view.fragment.RecentLiveFragment;
import com.galvovo.student.im.view.videoplayer.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** The course list and everything under it, reached from the group chat's menu. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    /**
     * The course screen under test; openCourses sets it, and it is replaced when a test rebuilds
     * or recreates the screen.
     */
    private CourseActivity courses;

    @Before
    public void setUp() {
        BackendServer.start();
        Screens.pause();
    }

    private void openCourses(android.app.Activity chat) {
        chat.findViewById(R.id.ib_more_right).performClick();
        // Chooses the course item through the menu itself, not by calling its listener.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_course, 0);
        courses = Screens.waitForStart(CourseActivity.class);
        // Waits for the view as well as the fragment, so the recent tab's list exists before a
        // test reads it.
        Screens.waitFor(() -> courses.getSupportFragmentManager().findFragmentByTag("RecentLiveFragment") != null
                && courses.getSupportFragmentManager().findFragmentByTag("RecentLiveFragment").getView() != null);
    }

    /**
     * Waits until the fragment with this tag is attached and has created its view, then returns
     * that view.
     */
    private View tab(String tag) {
        Screens.waitFor(() -> {
            Fragment f = courses.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return courses.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The row of the list that shows this text, as its adapter makes it. */
    private static View row(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        // Unwrapping keeps header and footer views out, so index i is the i-th data row; the
        // old-live list has one footer.
        a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        for (int i = 0; i < a.getCount(); i++) {
            // Builds a fresh view for each position with no view to reuse. The returned row is not
            // the one on screen, but clicks on it run whatever listeners the adapter set.
            View v = a.getView(i, null, list);
            if (Screens.texts(v).contains(text)) {
                return v;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void click(View row, int id) {
        // Calls Screens.pause before each click, as tap does in the chat tests.
        Screens.pause();
        row.findViewById(id).performClick();
    }

    @Test
    public void theCourseListOpensFromTheGroupChatMenuWithItsThreeTabs() {
        openCourses(GroupChatTest.logIn("13800000001", GroupChatActivity.class));
        ListView recent = tab("RecentLiveFragment").findViewById(R.id.rv_recent);
        // Three upcoming lessons and no footer. setList replaces the whole list, so handing it
        // only the third item leaves one row.
        assertEquals(3, recent.getAdapter().getCount());
        assertEquals(0, recent.getFooterViewsCount());
        recentTab().setList(List.of((CourseDTO) recent.getAdapter().getItem(2)));
        assertEquals(1, recent.getAdapter().getCount());

        courses.findViewById(R.id.rb_old_live).performClick();
        View old = tab("oldLiveFragment");
        ListView past = old.findViewById(R.id.rv_recent);
        // Twelve past lessons plus a single footer view.
        assertEquals(12, past.getCount() - past.getFooterViewsCount());
        assertEquals(1, past.getFooterViewsCount());
        old.findViewById(R.id.linear_mark).performClick();
        // linear_mark opens a dialog whose first text is the explanation checked here.
        assertTrue(Screens.dialogTexts().get(0).startsWith("「听课情况」根据听课时长判断"));

        courses.findViewById(R.id.rb_pick_learning).performClick();
        ListView anytime = tab("pickLearningFragment").findViewById(R.id.rv_recent);
        assertEquals(3, anytime.getAdapter().getCount());
        assertTrue(Screens.texts(row(anytime, "函数专题微课")).contains("未学习"));
        // Position 2 hides tv_way. Passing that view back as the view to reuse for position 0 must
        // make tv_way visible again, so the adapter has to set its visibility on every bind.
        View noWay = anytime.getAdapter().getView(2, null, anytime); // 线下学习资料: no lessons, no status
        assertEquals(View.GONE, noWay.findViewById(R.id.tv_way).getVisibility());
        assertEquals(View.VISIBLE, anytime.getAdapter().getView(0, noWay, anytime).findViewById(R.id.tv_way).getVisibility());
        View shown = anytime.getChildAt(0);
        // On the laid-out list, tv_way lines up with the title's left edge.
        assertEquals(shown.findViewById(R.id.tv_way).getLeft(), shown.findViewById(R.id.tv_title).getLeft());
    }

    @Test
    public void aCourseWithoutLessonsShowsTheNoDataView() {
        // This account opens on SwitchGroupActivity with two groups; the first group leads to a
        // chat whose course list has no recent lessons.
        SwitchGroupActivity groups = GroupChatTest.logIn("13800000002", SwitchGroupActivity.class);
        ListView list = groups.findViewById(R.id.lv_groups);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        openCourses(Screens.waitForStart(GroupChatActivity.class));
        View recent = tab("RecentLiveFragment");
        assertEquals(View.VISIBLE, recent.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(View.GONE, recent.findViewById(R.id.rv_recent).getVisibility());
        // fastjson accepts the unquoted keys and single quotes; even this sparse course must show
        // a row and hide rl_no_data.
        recentTab().setList(List.of(JSON.parseObject("{name:'新课',infoType:'none',status:'unStart'}", CourseDTO.class)));
        assertEquals(View.VISIBLE, recent.findViewById(R.id.rv_recent).getVisibility());
        assertEquals(1, ((ListView) recent.findViewById(R.id.rv_recent)).getAdapter().getCount());
        // row throws if no row shows this name, so the call is itself the check.
        row(recent.findViewById(R.id.rv_recent), "新课");
    }

    private RecentLiveFragment recentTab() {
        return (RecentLiveFragment) courses.getSupportFragmentManager().findFragmentByTag("RecentLiveFragment");
    }

    @Test
    public void theTabsComeBackWhenTheScreenIsRecreated() {
        openCourses(GroupChatTest.logIn("13800000001", GroupChatActivity.class));
        // A second CourseActivity is built from the same intent, so this controller can be
        // recreated below.
        ActivityController<CourseActivity> again = Robolectric.buildActivity(CourseActivity.class, courses.getIntent()).setup();
        courses = again.get();
        tab("RecentLiveFragment");
        courses.findViewById(R.id.rb_old_live).performClick();
        tab("oldLiveFragment");
        courses.findViewById(R.id.rb_pick_learning).performClick();
        tab("pickLearningFragment");
        // After recreate, the recent tab is found again by tag and must show its three lessons
        // once its adapter is set.
        courses = again.recreate().get();
        Screens.waitFor(() -> ((ListView) tab("RecentLiveFragment").findViewById(R.id.rv_recent)).getAdapter() != null);
        assertEquals(3, ((ListView) tab("RecentLiveFragment").findViewById(R.id.rv_recent)).getAdapter().getCount());
    }

    @Test
    public void lessonButtonsFollowTheirStatusAndRecordType() {
        openCourses(GroupChatTest.logIn("13800000001", GroupChatActivity.class));
        ListView recent = tab("RecentLiveFragment").findViewById(R.id.rv_recent);
        View unStart = row(recent, "解三角形");
        // A lesson that has not started has its play button disabled.
        assertFalse(unStart.findViewById(R.id.play).isEnabled());
        assertTrue(Screens.texts(unStart).contains("未开始"));
        click(row(recent, "三角函数"), R.id.play);
        // One live lesson enters LiveSDKWithUI with code s5013 and user 10001; the next enters
        // InteractiveClassUI instead.
        assertEquals("s5013 10001", LiveSDKWithUI.entered.code + " " + LiveSDKWithUI.entered.userName);
        click(row(recent, "三角恒等变换"), R.id.play);
        assertEquals("s5014", InteractiveClassUI.entered.code);

        courses.findViewById(R.id.rb_old_live).performClick();
        ListView past = tab("oldLiveFragment").findViewById(R.id.rv_recent);
        View converting = row(past, "幂函数");
        // A recording still being converted cannot be played.
        assertFalse(converting.findViewById(R.id.play).isEnabled());
        assertTrue(Screens.texts(converting).contains("转换中"));
        // Both lessons open VideoPlayerActivity with VideoType 1 and a path that ends in the
        // lessonId plus .mp4. With lessonId 5001 the path must end in 5001.mp4; a missing id
        // defaults to 0.
        for (String lesson : new String[]{"集合与函数", "指数函数"}) {
            click(row(past, lesson), R.id.play);
            Intent play = Screens.nextStarted();
            assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
            assertTrue(play.getStringExtra("path").endsWith(play.getIntExtra("lessonId", 0) + ".mp4"));
            assertEquals(1, play.getIntExtra("VideoType", 0));
        }
        click(row(past, "函数的奇偶性"), R.id.play);
        // A record without a Uri gives only this toast.
        assertEquals("3函数的奇偶性,RecordUri is null", ShadowToast.getTextOfLatestToast());
        click(row(past, "函数的单调性"), R.id.play);
        // This playback lesson enters PBRoomUI with the values bjy5002, tk5002 and -1.
        assertEquals("bjy5002 tk5002 -1", String.join(" ", PBRoomUI.entered));
        click(row(past, "对数函数"), R.id.play);
        // A playback lesson missing its room or token gives this toast and enters no room.
        assertEquals("回放房间号或口令为空，无法进入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coursewareOpensPdfsInTheAppAndOtherLinksOutside() {
        openCourses(GroupChatTest.logIn("13800000001", GroupChatActivity.class));
        courses.findViewById(R.id.rb_old_live).performClick();
        ListView past = tab("oldLiveFragment").findViewById(R.id.rv_recent);
        // A lesson with no courseware hides tv_kejian.
        assertEquals(View.GONE, row(past, "函数的单调性").findViewById(R.id.tv_kejian).getVisibility());
        click(row(past, "集合与函数"), R.id.tv_kejian);
        CourseLiveItemActivity tasks = Screens.waitForStart(CourseLiveItemActivity.class);
        // tv3 turning visible shows that the lesson's tasks have loaded.
        Screens.waitFor(() -> tasks.findViewById(R.id.tv3).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.tv1).getVisibility());
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.tv2).getVisibility());
        assertEquals(View.GONE, tasks.findViewById(R.id.tv4).getVisibility());
        // A task without a file hides its look button.
        assertEquals(View.GONE, row(tasks.findViewById(R.id.list_task2), "预习：集合的表示方法")
                .findViewById(R.id.course_ware_look).getVisibility());
        click(row(tasks.findViewById(R.id.list_task1), "课后练习"), R.id.course_ware_look);
        Intent link = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // A non-PDF link is handed to an outside viewer through ACTION_VIEW.
        assertTrue(link.getData().toString().endsWith("5001-exercise.html"));
        click(row(tasks.findViewById(R.id.list_task3), "第1讲 集合与函数讲义"), R.id.course_ware_look);
        Intent pdf = Screens.nextStarted();
        // A PDF opens in PDFActivity, with the task name passed as Name.
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("第1讲 集合与函数讲义", pdf.getStringExtra("Name"));

        // A lesson with no tasks, launched directly, shows this toast and keeps tv1 hidden.
        CourseLiveItemActivity none = Screens.launch(new Intent(courses, CourseLiveItemActivity.class).putExtra("lessonId", 5002));
        Screens.waitFor(() -> "该课时暂无任务".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, none.findViewById(R.id.tv1).getVisibility());
    }

    @Test
    public void thePdfViewerShowsThePagesOrSaysTheFileCannotBeRead() {
        PDFActivity pdf = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                .putExtra("Uri", "https://testapi5.example/files/5004-handout.pdf").putExtra("Name", "第4讲 指数函数讲义"));
        LinearLayout pages = pdf.findViewById(R.id.ll_pages);
        Screens.waitFor(() -> pages.getChildCount() > 0);
        // The handout is shown as two page views.
        assertEquals(2, pages.getChildCount());
        assertTrue(Screens.texts(pdf.getWindow().getDecorView()).contains("第4讲 指数函数讲义"));

        // An address that cannot be opened ends in the toast checked below.
        Screens.launch(new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class).putExtra("Uri", "https://testapi5.example/files/none.pdf"));
        Screens.waitFor(() -> "文件无法打开".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anytimeItemsOpenTheirPackagesLessons() {
        openCourses(GroupChatTest.logIn("13800000001", GroupChatActivity.class));
        courses.findViewById(R.id.rb_pick_learning).performClick();
        ListView anytime = tab("pickLearningFragment").findViewById(R.id.rv_recent);
        row(anytime, "线下学习资料").findViewById(R.id.tv_look).performClick();
        // This item's tv_look gives only the toast type:0.
        assertEquals("type:0", ShadowToast.getTextOfLatestToast());
        // Tapping the row itself, not tv_look, opens the micro-course's detail screen.
        row(anytime, "函数专题微课").findViewById(R.id.rela_item_view).performClick();
        PickLiearningDetailActivity micro = Screens.waitForStart(PickLiearningDetailActivity.class);
        ListView lessons = micro.findViewById(R.id.lv_lessons);
        Screens.waitFor(() -> lessons.getAdapter() != null);
        assertEquals(2, lessons.getAdapter().getCount());
        View first = row(lessons, "微课1：函数图像");
        click(first, R.id.tv_kejian);
        // Courseware passes lesson id 7101 on, and play then passes a path ending in 7101.mp4.
        assertEquals(7101, Screens.nextStarted().getIntExtra("lessonId", 0));
        click(first, R.id.tv_play);
        assertTrue(Screens.nextStarted().getStringExtra("path").endsWith("7101.mp4"));
        View second = row(lessons, "微课2：函数的零点");
        // The second lesson has no courseware; its play enters PBRoomUI with room bjy7102.
        assertEquals(View.GONE, second.findViewById(R.id.tv_kejian).getVisibility());
        click(second, R.id.tv_play);
        assertEquals("bjy7102", PBRoomUI.entered[0]);

        row(anytime, "数学提高课程包").findViewById(R.id.tv_look).performClick();
        PickLiearningDetailActivity pack = Screens.waitForStart(PickLiearningDetailActivity.class);
        ListView packLessons = pack.findViewById(R.id.lv_lessons);
        Screens.waitFor(() -> packLessons.getAdapter() != null);
        // A course package's lessons are shown with this play label.
        assertTrue(Screens.texts(row(packLessons, "课程包第1讲：导数初步")).contains("观看"));
    }
}
