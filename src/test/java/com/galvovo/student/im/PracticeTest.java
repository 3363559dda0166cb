package com.galvovo.student.im;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.galvovo.student.im.bean.PracticeSubmitBean;
import com.galvovo.student.im.utils.DrawView;
import com.galvovo.student.im.utils.FlexibleView;
import com.galvovo.student.im.utils.HtmlLabelUtil;
import com.galvovo.student.im.utils.SPUtil;
import com.galvovo.student.im.utils.ZoomImageView;
import com.galvovo.student.im.view.AnswerCardActivity;
import com.galvovo.student.im.view.GroupChatActivity;
import com.galvovo.student.im.view.QuestionBankActivity;
import com.galvovo.student.im.view.ReportActivity;
import com.galvovo.student.im.view.fragment.MaterialFragment;
import com.galvovo.student.im.view.fragment.SpecialFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Practice papers, opened with the extras the daily plan puts (StudyPlanActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PracticeTest {

    @Before
    public void setUp() {
        BackendServer.start();
        Screens.pause();
        GroupChatTest.logIn("13800000001", GroupChatActivity.class);
    }

    @Test
    public void aPaperOpensOnePagePerQuestionAndResumesWhereItWasSaved() {
        QuestionBankActivity look = paper(1, 501, true);
        assertEquals(5, QuestionBankActivity.allQuestion);
        assertFalse(page(look, 0) instanceof SpecialFragment);
        go(look, 2);
        assertTrue(page(look, 2) instanceof SpecialFragment);
        assertEquals(View.GONE, look.findViewById(R.id.chronometer_timer).getVisibility());

        QuestionBankActivity q = paper(2, 502, false);
        assertEquals(3, QuestionBankActivity.allQuestion);
        tap(q, 1);
        Screens.waitFor(() -> QuestionBankActivity.viewPager2.getCurrentItem() == 1);
        idle(125_000);
        click(q, R.id.ib_save);
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(q.isFinishing());

        QuestionBankActivity again = paper(3, sent(card(q)).getPracticeId(), false);
        assertEquals(1, QuestionBankActivity.viewPager2.getCurrentItem());
        assertTrue(((Chronometer) again.findViewById(R.id.chronometer_timer)).getText().toString().startsWith("02:0"));
    }

    @Test
    public void answersAreMarkedScoredAndTheLastPageOpensTheCard() {
        QuestionBankActivity q = paper(1, 501, false);
        Screens.waitFor(() -> imageWidth(page(q, 0).getView().findViewById(R.id.tv_material)) > 0);
        tap(q, 1);
        Screens.waitFor(() -> QuestionBankActivity.viewPager2.getCurrentItem() == 1);
        for (int option : new int[]{0, 2, 3, 3}) {
            tap(q, option);
        }
        FlexibleView flexible = page(q, 1).getView().findViewById(R.id.flexible);
        View handle = flexible.getChildAt(0);
        int screen = q.getResources().getDisplayMetrics().heightPixels;
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        assertFalse(QuestionBankActivity.viewPager2.isUserInputEnabled());
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 200, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
        assertEquals(screen - 200, flexible.getLayoutParams().height);
        assertTrue(QuestionBankActivity.viewPager2.isUserInputEnabled());

        go(q, 2);
        TextView stem = page(q, 2).getView().findViewById(R.id.tv_stem);
        Screens.waitFor(() -> imageWidth(stem) > 0);
        Spanned text = (Spanned) stem.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(stem);
        PopupWindow zoom = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ZoomImageView big = zoom.getContentView().findViewById(R.id.image_scale_image);
        Screens.waitFor(() -> big.getDrawable() != null);
        assertTrue(zoom.isShowing());
        big.performClick();
        assertFalse(zoom.isShowing());

        tap(q, 0);
        Screens.waitFor(() -> QuestionBankActivity.viewPager2.getCurrentItem() == 3);
        go(q, 4);
        tap(q, 0);
        Intent card = Screens.waitForStart(AnswerCardActivity.class).getIntent();
        PracticeSubmitBean sent = sent(card);
        List<String> answers = new ArrayList<>();
        List<Integer> statuses = new ArrayList<>();
        for (PracticeSubmitBean.SubmitDetail d : sent.getSubmitDetails()) {
            answers.add(d.getUserAnswer());
            statuses.add(d.getStatus());
        }
        assertEquals(List.of("B", "A,C", "A", "", "A"), answers);
        assertEquals(List.of(2, 2, 3, 1, 2), statuses);
        assertEquals(1, card.getIntExtra("noAnswerCount", 0));
        assertEquals(1, sent.getStatus());
    }

    @Test
    public void theAnswerCardJumpsToANumberAndSubmits() {
        QuestionBankActivity q = paper(2, 502, false);
        tap(q, 1);
        Screens.waitFor(() -> QuestionBankActivity.viewPager2.getCurrentItem() == 1);
        Intent cardIntent = card(q);
        AnswerCardActivity card = Screens.launch(cardIntent);
        RecyclerView numbers = card.findViewById(R.id.rcv_answer_card);
        Screens.waitFor(() -> numbers.getChildCount() == 3);
        assertEquals(Color.WHITE, number(numbers, 0).getCurrentTextColor());
        assertEquals(q.getResources().getColor(R.color.colorPrimary), number(numbers, 1).getCurrentTextColor());
        numbers.getChildAt(2).performClick();
        assertEquals(1001, shadowOf(card).getResultCode());
        shadowOf(q).receiveResult(cardIntent, 1001, shadowOf(card).getResultIntent());
        Screens.waitFor(() -> QuestionBankActivity.viewPager2.getCurrentItem() == 2);

        AnswerCardActivity again = Screens.launch(card(q));
        click(again, R.id.btn_submit);
        assertTrue(Screens.dialogTexts().contains("还有2题未回答,是否交卷？"));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        ReportActivity report = Screens.waitForStart(ReportActivity.class);
        assertEquals(sent(cardIntent).getPracticeId(), report.getIntent().getIntExtra("practiceId", 0));
        assertTrue(report.getIntent().getBooleanExtra("power", false));
        assertTrue(again.isFinishing() && q.isFinishing());
    }

    @Test
    public void thePaperSavesOrSubmitsOnlyWhileAnswering() {
        QuestionBankActivity q = paper(2, 502, false);
        q.onBackPressed();
        assertTrue(Screens.dialogTexts().contains("保存答题后，可以继续答题哦~"));
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(q.isFinishing());
        tap(q, 1);
        Screens.waitFor(() -> QuestionBankActivity.viewPager2.getCurrentItem() == 1);
        click(q, R.id.ib_submit);
        assertTrue(Screens.dialogTexts().contains("还有2题未回答,是否交卷？"));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.waitForStart(ReportActivity.class).getIntent().getIntExtra("practiceId", 0) > 0);
        assertTrue(q.isFinishing());

        QuestionBankActivity look = paper(1, 501, true);
        assertEquals(View.GONE, look.findViewById(R.id.ib_save).getVisibility());
        assertEquals(View.GONE, look.findViewById(R.id.ib_submit).getVisibility());
        click(look, R.id.ib_submit);
        assertEquals("无需提交", ShadowToast.getTextOfLatestToast());
        look.onBackPressed();
        assertTrue(look.isFinishing());
    }

    @Test
    public void theReportShowsTheSubmittedPractice() {
        QuestionBankActivity q = paper(1, 501, false);
        tap(q, 1);
        Screens.waitFor(() -> QuestionBankActivity.viewPager2.getCurrentItem() == 1);
        go(q, 2);
        tap(q, 0);
        Screens.waitFor(() -> QuestionBankActivity.viewPager2.getCurrentItem() == 3);
        idle(65_000);
        String time = ((Chronometer) q.findViewById(R.id.chronometer_timer)).getText().toString();
        click(q, R.id.ib_submit);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        ReportActivity report = Screens.waitForStart(ReportActivity.class);
        TextView grade = report.findViewById(R.id.tv_grade);
        Screens.waitFor(() -> grade.length() > 0);
        assertEquals("20", grade.getText().toString());
        assertEquals("总时长：" + time, ((TextView) report.findViewById(R.id.tv_do_for_time)).getText().toString());
        RecyclerView rows = report.findViewById(R.id.rv_wrong_answer);
        Screens.waitFor(() -> rows.getChildCount() == 3);
        assertEquals("资料分析", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_knowledge_name)).getText().toString());
        RecyclerView second = rows.getChildAt(1).findViewById(R.id.rcv_knowledge);
        assertEquals(R.drawable.bg_question_choose_green_circle, resId(((RecyclerView) rows.getChildAt(0).findViewById(R.id.rcv_knowledge)).getChildAt(0)));
        assertEquals(R.drawable.bg_question_choose_trans_circle, resId(second.getChildAt(1)));
        assertEquals(R.drawable.bg_question_choose_red_circle, resId(second.getChildAt(0)));
        RecyclerView powder = report.findViewById(R.id.rcv_powder);
        assertEquals(View.VISIBLE, report.findViewById(R.id.rl_power).getVisibility());
        Screens.waitFor(() -> powder.getChildCount() == 3);
        assertEquals(R.mipmap.icon_cir_logo_gray, resId(powder.getChildAt(0).findViewById(R.id.iv_old_1)));
        assertEquals(R.mipmap.icon_cir_logo_yellow, resId(powder.getChildAt(0).findViewById(R.id.iv_new_3)));
        assertEquals(R.mipmap.icon_cir_logo_gray, resId(powder.getChildAt(0).findViewById(R.id.iv_new_4)));

        second.getChildAt(0).findViewById(R.id.ll_single).performClick();
        QuestionBankActivity one = open(Screens.nextStarted());
        assertEquals(2, QuestionBankActivity.viewPager2.getCurrentItem());
        TextView condition = page(one, 2).getView().findViewById(R.id.tv_condition);
        assertEquals("正确选项是：B   您的选项是：A", condition.getText().toString());
        click(report, R.id.rl_report_analyze);
        open(Screens.nextStarted());
        assertEquals(4, QuestionBankActivity.allQuestion);
    }

    @Test
    public void readingAidsApplyToTheOpenPagesAndTheDraftDraws() {
        QuestionBankActivity q = paper(1, 501, true);
        click(q, R.id.ib_function);
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        more.findViewById(R.id.linear_pattern).performClick();
        more.findViewById(R.id.iv_fontbig).performClick();
        View material = page(q, 0).getView().findViewById(R.id.relative_material);
        assertEquals(q.getResources().getColor(R.color.colorDark), ((ColorDrawable) material.getBackground()).getColor());
        float big = 18 * q.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(big, ((TextView) page(q, 0).getView().findViewById(R.id.tv_stem)).getTextSize(), 0.1);
        assertEquals(true, new SPUtil("userInfo").getSharedPreference("darkMode", false));
        assertEquals(18, new SPUtil("userInfo").getSharedPreference("textSize", 16));

        QuestionBankActivity paper = paper(2, 502, false);
        click(paper, R.id.ib_draft);
        idle(100);
        Fragment draft = paper.getSupportFragmentManager().findFragmentByTag("paper");
        DrawView board = draft.getView().findViewById(R.id.drawview);
        draft.getView().findViewById(R.id.linear_color).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.relative_red).performClick();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + action * 40, 40, 0));
        }
        assertEquals(Color.RED, pixel(board, 60, 40));
        draft.getView().findViewById(R.id.linear_undo).performClick();
        assertFalse(pixel(board, 60, 40) == Color.RED);
        draft.getView().findViewById(R.id.linear_redo).performClick();
        assertEquals(Color.RED, pixel(board, 60, 40));
        draft.getView().findViewById(R.id.linear_clear).performClick();
        assertFalse(pixel(board, 60, 40) == Color.RED);
        draft.getView().findViewById(R.id.linear_close).performClick();
        idle(100);
        assertEquals(null, paper.getSupportFragmentManager().findFragmentByTag("paper"));
    }

    @Test
    public void timersAndHtmlFilters() {
        QuestionBankActivity q = Robolectric.buildActivity(QuestionBankActivity.class).get();
        long now = SystemClock.elapsedRealtime();
        assertEquals(now - 45_000, q.convertStrTimeToLong("00:45"));
        assertEquals(now - 125_000, q.convertStrTimeToLong("2:5"));
        assertEquals(now - 3_723_000, q.convertStrTimeToLong("1:02:03"));
        assertEquals(now, q.convertStrTimeToLong("45"));
        assertEquals(750, q.subStringTimer("12:30"));
        assertEquals(3723, q.subStringTimer("1:02:03"));
        assertEquals(0, q.subStringTimer("0"));

        assertEquals("甲<br/>乙", HtmlLabelUtil.filtrationTopic("<p style=\"margin: 0;padding: 0;\">甲</p><p>乙</p><br/>"));
        assertEquals("如图<br/><img src=\"a.png\">", HtmlLabelUtil.filtrationTopic("<p style=\"color: red;\">如图</p><p><img src=\"a.png?width=300\"></p>"));
        assertEquals("a<br/>b", HtmlLabelUtil.filtrationTopic("a<br/><br/><br/>b"));
        assertEquals("<span style=\"\"><u>苟</u></span>", HtmlLabelUtil.filtrationOptions("<p style=\"x\"><span style=\"text-decoration: underline;\">苟</span></p>"));
    }

    /** Opens a paper with the extras StudyPlanActivity puts (type, relateId or practiceId, preview, power). */
    private static QuestionBankActivity paper(int type, int id, boolean preview) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionBankActivity.class);
        intent.putExtra("type", type);
        intent.putExtra(type == 3 ? "practiceId" : "relateId", id);
        intent.putExtra("userTaskRelateId", 801);
        intent.putExtra("preview", preview);
        intent.putExtra("power", true);
        return open(intent);
    }

    /** Launches the paper and waits for its first page and the pager's own first jump. */
    private static QuestionBankActivity open(Intent intent) {
        QuestionBankActivity q = Screens.launch(intent);
        Screens.waitFor(() -> options(q, 0) != null && options(q, 0).getChildCount() > 0);
        idle(300);
        return q;
    }

    private static MaterialFragment page(QuestionBankActivity q, int n) {
        return (MaterialFragment) q.getSupportFragmentManager().findFragmentByTag("f" + n);
    }

    private static RecyclerView options(QuestionBankActivity q, int n) {
        Fragment f = page(q, n);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.chooseItemRecyclerView);
    }

    private static void go(QuestionBankActivity q, int n) {
        QuestionBankActivity.viewPager2.setCurrentItem(n, false);
        Screens.waitFor(() -> options(q, n) != null && options(q, n).getChildCount() > 0);
    }

    /** Taps an option (0 is A) of the page on screen. */
    private static void tap(QuestionBankActivity q, int option) {
        int n = QuestionBankActivity.viewPager2.getCurrentItem();
        Screens.waitFor(() -> options(q, n) != null && options(q, n).getChildCount() > option);
        options(q, n).getChildAt(option).findViewById(R.id.lv_checked).performClick();
    }

    private static void click(android.app.Activity a, int id) {
        Screens.pause();
        a.findViewById(id).performClick();
    }

    private static void answerDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle(10);
    }

    /** The answer card the paper's card button asks for. */
    private static Intent card(QuestionBankActivity q) {
        click(q, R.id.ib_question_number);
        return Screens.nextStarted();
    }

    private static PracticeSubmitBean sent(Intent card) {
        return JSON.parseObject(card.getStringExtra("practiceBeanJson"), PracticeSubmitBean.class);
    }

    private static TextView number(RecyclerView numbers, int n) {
        return numbers.getChildAt(n).findViewById(R.id.tv_single_option);
    }

    private static int imageWidth(TextView t) {
        ImageSpan[] images = ((Spanned) t.getText()).getSpans(0, t.length(), ImageSpan.class);
        return images.length == 0 ? 0 : images[0].getDrawable().getBounds().width();
    }

    private static int resId(View v) {
        View shown = v.findViewById(R.id.tv_single_option) != null ? v.findViewById(R.id.tv_single_option) : v;
        return shadowOf(shown.getBackground()).getCreatedFromResId();
    }

    private static int pixel(View v, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
