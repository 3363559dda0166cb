/*
 * Robolectric tests for the group's daily notes screen, which setUp opens from the chat menu
 * before waiting for a first page of five days plus a loading footer. The list is a RecyclerView
 * that loads the next page once its footer is scrolled into view. waitForDays and row scroll the
 * list and idle the main looper for 500 ms, so that layout and delayed loads finish before views
 * are read. The tests also set the time-range picker's NumberPicker wheels, reach private members
 * by reflection to start a refresh and to read the last page received, and open the image viewer
 * from a note's picture.
 */
package com.galvovo.student.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.galvovo.student.im.view.GroupChatActivity;
import com.galvovo.student.im.view.GroupDailyMsgActivity;
import com.galvovo.student.im.view.ImageScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DailyNotesTest {
    /**
     * The notes screen opened by setUp, shared by every test in the class.
     */
    private GroupDailyMsgActivity notes;
    /**
     * The list of days; item positions run over the days first and then the footer.
     */
    private RecyclerView rcv;

    @Before
    public void setUp() {
        BackendServer.start();
        Screens.pause();
        GroupChatActivity chat = GroupChatTest.logIn("13800000001", GroupChatActivity.class);
        chat.findViewById(R.id.ib_more_right).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Chooses the daily item by calling the popup menu's click listener directly.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_daily));
        notes = Screens.waitForStart(GroupDailyMsgActivity.class);
        rcv = notes.findViewById(R.id.rcv);
        waitForDays(5, "正在加载更多数据");
    }

    /** Waits until the list shows that many days, then the footer text (null: no footer). */
    private void waitForDays(int days, String footer) {
        // The footer counts as one extra item, so 7 days with a footer means 8 items.
        Screens.waitFor(() -> rcv.getAdapter().getItemCount() == days + (footer == null ? 0 : 1));
        // Scrolling to the last item lays out the footer at position days; findViewByPosition
        // returns null for a position that is not laid out.
        rcv.scrollToPosition(rcv.getAdapter().getItemCount() - 1);
        idle();
        if (footer != null) {
            assertEquals(footer, ((TextView) rcv.getLayoutManager().findViewByPosition(days).findViewById(R.id.tv_foot_view)).getText());
        }
        // Back to the top, so later reads start from the first day.
        rcv.scrollToPosition(0);
        idle();
    }

    private static void idle() {
        // idleFor also moves the paused main looper's clock on by 500 ms, so posts delayed up to
        // that long run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** What the end of a pull does: SwipeRefreshLayout calls the screen's refresh listener. */
    private void pull() throws Exception {
        // mListener is a private field of SwipeRefreshLayout, read by reflection; getDeclaredField
        // throws NoSuchFieldException if the field is not there.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(notes.findViewById(R.id.swipe_refresh))).onRefresh();
    }

    /** The list's row at that position, scrolled into view. */
    private View row(int position) {
        // Scrolls and idles first, because the layout manager can only return a row it has laid
        // out.
        rcv.scrollToPosition(position);
        idle();
        return rcv.getLayoutManager().findViewByPosition(position);
    }

    private String date(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_date)).getText().toString();
    }

    @Test
    public void theNotesPageOnByScrollingAndAPullStartsAgain() throws Exception {
        assertEquals(List.of("2026-12-10", "一次函数", "斜率 k 决定直线的倾斜方向，k>0 时 y 随 x 增大而增大。", "19:30",
                "错题整理", "20:10"), Screens.texts(rcv).subList(0, 6));
        RecyclerView images = row(0).findViewById(R.id.rcv_img);
        // The first day has four images, laid out three to a row.
        assertEquals(4, images.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) images.getLayoutManager()).getSpanCount());
        assertEquals(List.of("2026-12-08", "今天背了 20 个英语单词，听写全对。", "18:45"), Screens.texts(row(1)));
        // A day with no images hides its image list.
        assertEquals(View.GONE, row(1).findViewById(R.id.rcv_img).getVisibility());

        // Scrolling to position 5, the footer, loads the next page: two more days and the end
        // footer.
        rcv.smoothScrollToPosition(5);
        waitForDays(7, "没有更多数据了");
        assertEquals("2026-11-25", date(6));

        // A pull goes back to the first page alone.
        pull();
        waitForDays(5, "正在加载更多数据");
    }

    /** The page the screen received last. */
    private List<?> lastPage() throws ReflectiveOperationException {
        // listNew is private to the screen and is read by reflection.
        Field listNew = GroupDailyMsgActivity.class.getDeclaredField("listNew");
        listNew.setAccessible(true);
        return (List<?>) listNew.get(notes);
    }

    /** Sets the picker's wheels (year, month, day, hour, minute, second) and taps 确定 or 取消. */
    private List<String> pick(boolean ok, int... values) {
        ViewGroup wheels = ShadowDialog.getLatestDialog().findViewById(R.id.wheel_layout);
        // Read before any tap, so the texts come from the dialog as it was first shown.
        List<String> texts = Screens.dialogTexts();
        int w = 0;
        for (int i = 0; i < wheels.getChildCount(); i++) {
            // Only NumberPicker children take values, in their order in wheel_layout. With no
            // values, as for a cancel, no wheel is set; fewer values than wheels would throw
            // ArrayIndexOutOfBoundsException.
            if (wheels.getChildAt(i) instanceof NumberPicker && values.length > 0) {
                ((NumberPicker) wheels.getChildAt(i)).setValue(values[w++]);
            }
        }
        ShadowDialog.getLatestDialog().findViewById(ok ? R.id.tv_picker_ok : R.id.tv_picker_cancel).performClick();
        idle();
        return texts;
    }

    @Test
    public void aTimeRangeFiltersTheNotesAndCancellingClearsIt() throws Exception {
        TextView tvTime = notes.findViewById(R.id.tv_time);
        tvTime.performClick();
        NumberPicker year = (NumberPicker) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_layout)).getChildAt(0);
        int now = Calendar.getInstance().get(Calendar.YEAR);
        // The year wheel runs from ten years back up to the current year.
        assertEquals(now - 10, year.getMinValue());
        assertEquals(now, year.getMaxValue());
        List<String> shown = pick(true, 2026, 11, 31, 0, 0, 0);
        assertTrue(shown.containsAll(List.of("请选择开始时间", "年", "月", "日", "时", "分", "秒")));
        assertTrue(pick(true, 2026, 12, 8, 23, 59, 0).contains("请选择结束时间"));
        // A day of 31 in November comes back as 30, and the end time's seconds read 59 though 0
        // was set.
        assertEquals("2026-11-30 00:00:00 - 2026-12-08 23:59:59", tvTime.getText().toString());
        notes.findViewById(R.id.btn_search).performClick();
        // Four days fall in this range, all on one page, so there is no footer.
        waitForDays(4, null);
        assertEquals("2026-12-08", date(0));
        assertEquals("2026-12-01", date(3));

        // exactly one full page: reading on to the end asks for page 2, which is empty
        tvTime.performClick();
        pick(true, 2026, 12, 1, 0, 0, 0);
        pick(true, 2026, 12, 10, 23, 59, 0);
        notes.findViewById(R.id.btn_search).performClick();
        waitForDays(5, "没有更多数据了");
        rcv.smoothScrollToPosition(5);
        // The field is read once, and the wait then watches that same list object until the empty
        // second page has been received.
        List<?> lastPage = lastPage();
        Screens.waitFor(lastPage::isEmpty);
        // An empty later page keeps the days already shown and does not switch to the no-data
        // view.
        assertEquals(View.VISIBLE, rcv.getVisibility());
        assertEquals(View.GONE, notes.findViewById(R.id.rl_no_data).getVisibility());
        waitForDays(5, "没有更多数据了");

        tvTime.performClick();
        pick(true, 2020, 1, 1, 0, 0, 0);
        pick(true, 2020, 12, 31, 23, 59, 0);
        notes.findViewById(R.id.btn_search).performClick();
        // A range with no notes shows rl_no_data and hides the list.
        Screens.waitFor(() -> notes.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rcv.getVisibility());

        // cancelling the start picker, or the end picker after a start, clears the range shown
        tvTime.performClick();
        pick(false);
        // Cancelling the start picker leaves tv_time empty.
        assertEquals("", tvTime.getText().toString());
        tvTime.performClick();
        pick(true, 2026, 12, 1, 0, 0, 0);
        pick(false);
        assertEquals("", tvTime.getText().toString());
        // With the range cleared, a search brings back the unfiltered first page with its loading
        // footer.
        notes.findViewById(R.id.btn_search).performClick();
        Screens.waitFor(() -> rcv.getVisibility() == View.VISIBLE);
        waitForDays(5, "正在加载更多数据");
    }

    @Test
    public void aTappedImageOpensTheScanAtItAndTheStudentPagesOn() {
        RecyclerView images = row(0).findViewById(R.id.rcv_img);
        // Taps the second image of the first day.
        images.getChildAt(1).findViewById(R.id.iv_content).performClick();
        Intent intent = Screens.nextStarted();
        assertEquals(ImageScanActivity.class.getName(), intent.getComponent().getClassName());
        ImageScanActivity scan = Screens.launch(intent);
        TextView index = scan.findViewById(R.id.tv_title_middle);
        ViewPager2 pager = scan.findViewById(R.id.vp_image);
        // The viewer opens at index 1, shown as 2/4, and gets all four image addresses of that
        // day.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/4", index.getText().toString());
        assertEquals(new ArrayList<>(List.of("https://testapi5.example/files/daily/n1.png", "https://testapi5.example/files/daily/n2.png",
                "https://testapi5.example/files/daily/n3.png", "https://testapi5.example/files/daily/n4.png")), intent.getStringArrayListExtra("data"));
        pager.setCurrentItem(3);
        // Paging to the last image updates the title to 4/4.
        Screens.waitFor(() -> "4/4".equals(index.getText().toString()));
        scan.findViewById(R.id.ib_back_left).performClick();
        // Back finishes only the viewer; the notes screen stays open.
        assertTrue(scan.isFinishing());
        assertFalse(notes.isFinishing());
    }
}
