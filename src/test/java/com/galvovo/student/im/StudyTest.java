package com.galvovo.student.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.student.im.view.GroupChatActivity;
import com.galvovo.student.im.view.StudentInfoActivity;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import backend.BackendServer;

/** Study methods, summaries and student info, opened from the group chat's menu. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    @Before
    public void setUp() {
        BackendServer.start();
        Screens.pause();
    }

    /** Opens the group chat's menu and picks the item, as a tap on it would. */
    static void pick(GroupChatActivity chat, int itemId) {
        chat.findViewById(R.id.ib_more_right).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(itemId, 0);
    }

    private static boolean shows(android.app.Activity a, String text) {
        return Screens.texts(a.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void studyMethodsShowExpandedGroupsAndASummaryOpensItsText() {
        GroupChatActivity chat = GroupChatTest.logIn("13800000001", GroupChatActivity.class);
        pick(chat, R.id.menu_study_way);
        StudyWayActivity way = Screens.waitForStart(StudyWayActivity.class);
        ExpandableListView list = way.findViewById(R.id.expandable_listview);
        Screens.waitFor(() -> list.getExpandableListAdapter() != null && shows(way, "错题本怎么记"));
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        assertEquals("[错题整理, 错题本怎么记, 查看, 错因分类, 查看, 课前预习, 预习三步法, 查看]", Screens.texts(list).toString());
        Screens.pause();
        list.getChildAt(1).findViewById(R.id.btn_check).performClick();
        StudyWayDetailActivity detail = Screens.waitForStart(StudyWayDetailActivity.class);
        Screens.waitFor(() -> shows(detail, "每周日把本周错题重做一遍，仍错的标红。"));
        assertTrue(shows(detail, "内容详情") && shows(detail, "每道错题写清：原题、错因、正确解法、同类题。"));
    }

    @Test
    public void aGroupWithoutStudyMethodsShowsTheNoDataView() {
        GroupChatTest.logIn("13800000002", SwitchGroupActivity.class);
        StudyWayActivity way = Robolectric.buildActivity(StudyWayActivity.class,
                new Intent().putExtra("groupAccount", "grp20003")).setup().get();
        View noData = way.findViewById(R.id.rl_no_data);
        Screens.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, way.findViewById(R.id.expandable_listview).getVisibility());
    }

    @Test
    public void aSummaryPlaysAndStopsItsVoiceClip() {
        String clip = "https://testapi5.example/media/voice/summary-501-2.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3200, 0));
        GroupChatActivity chat = GroupChatTest.logIn("13800000001", GroupChatActivity.class);
        pick(chat, R.id.menu_summary);
        SummaryListActivity list = Screens.waitForStart(SummaryListActivity.class);
        RecyclerView rcv = list.findViewById(R.id.summary_rcv);
        Screens.waitFor(() -> rcv.getAdapter() != null && rcv.getChildCount() == 2);
        assertEquals("[总结, 第3讲 函数的奇偶性 课后总结, 第2讲 函数的单调性 课后总结]", Screens.texts(list.getWindow().getDecorView()).toString());
        Screens.pause();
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
        assertTrue(AudioPlayer.getInstance().isPlaying() && ((AnimationDrawable) frame.getDrawable()).isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertEquals(R.drawable.voice_msg_playing_3, shadowOf(frame.getDrawable()).getCreatedFromResId());

        Screens.pause();
        voice.findViewById(R.id.rl_voice).performClick();
        assertTrue(AudioPlayer.getInstance().isPlaying());
        Screens.pause();
        voice.findViewById(R.id.rl_voice).performClick();
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertEquals(R.drawable.voice_msg_playing_3, shadowOf(frame.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void studentInfoShowsTheTrusteeshipNoteBasicInfoAndPlan() {
        GroupChatActivity chat = GroupChatTest.logIn("13800000001", GroupChatActivity.class);
        pick(chat, R.id.menu_trusteeship);
        StudentInfoActivity note = Screens.waitForStart(StudentInfoActivity.class);
        TextView info = note.findViewById(R.id.tv_info);
        Screens.waitFor(() -> info.getText().length() > 0);
        assertEquals("托管说明", ((TextView) note.findViewById(R.id.tv_title_middle)).getText().toString());
        assertTrue(info.getText().toString().startsWith("托管时间：周一至周五"));
        pick(chat, R.id.menu_student_plan);
        StudentInfoActivity plan = Screens.waitForStart(StudentInfoActivity.class);
        TextView planInfo = plan.findViewById(R.id.tv_info);
        Screens.waitFor(() -> planInfo.getText().length() > 0);
        assertEquals("整体计划", ((TextView) plan.findViewById(R.id.tv_title_middle)).getText().toString());
        assertTrue(planInfo.getText().toString().startsWith("第一阶段夯实函数基础"));
    }

    @Test
    public void studentInfoTitlesByGroupTypeAndStopsOnAnEmptyAccount() {
        Intent basic = new Intent().putExtra("type", 1).putExtra("groupAccount", "");
        StudentInfoActivity info = Robolectric.buildActivity(StudentInfoActivity.class, basic).setup().get();
        assertEquals("基本情况", ((TextView) info.findViewById(R.id.tv_title_middle)).getText().toString());
        assertEquals("id 为空", ShadowToast.getTextOfLatestToast());
        Intent study = new Intent(RuntimeEnvironment.getApplication(), StudentInfoActivity.class)
                .putExtra("type", 0).putExtra("groupType", true).putExtra("groupAccount", "grp20001");
        StudentInfoActivity note = Robolectric.buildActivity(StudentInfoActivity.class, study).setup().get();
        assertEquals("学习说明", ((TextView) note.findViewById(R.id.tv_title_middle)).getText().toString());
    }
}
