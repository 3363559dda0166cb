/*
 * Robolectric tests of the practice flow after a login in setUp: the paper screen
 * QuestionBankActivity, its answer card, the report and the reading aids. paper builds the extras
 * and open launches the screen, marks its window visible and waits until the first page's options
 * are listed. frag, page and options then locate each ViewPager2 page's fragment through the
 * adapter's item id. tap answers an option and waits for the pager's next page, card opens the
 * answer card, and sent reads the practice JSON that the card receives. pager reads the static
 * QuestionBankActivity.viewPager2, so after a second paper opens it points at the newest one. The
 * tests also check the timer text parsers and the HTML filters directly.
 */
package com.galvovo.student.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.galvovo.student.im.bean.PracticeSubmitBean;
import com.galvovo.student.im.utils.HtmlLabelUtil;
import com.galvovo.student.im.utils.SPUtil;
import com.galvovo.student.im.view.AnswerCardActivity;
import com.galvovo.student.im.view.GroupChatActivity;
import com.galvovo.student.im.view.QuestionBankActivity;
import com.galvovo.student.im.view.ReportActivity;
import com.galvovo.student.im.view.fragment.SpecialFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    @Before
    public void setUp() {
        BackendServer.start();
        Screens.pause();
        // Every test starts signed in with this phone, which lands on the group chat.
        GroupChatTest.logIn("13800000001", GroupChatActivity.class);
    }

    @Test
    public void aPaperOpensOnePagePerQuestionAndResumesWhereItWasSaved() {
        // Type 1 with preview: the paper is only viewed, with no answering.
        QuestionBankActivity look = paper(1, 501, true);
        assertEquals(5, QuestionBankActivity.questionCount);
        // Page 0 uses the ordinary fragment and page 2 a SpecialFragment, so the pages are built
        // per question.
        assertFalse(frag(look, 0) instanceof SpecialFragment);
        go(look, 2);
        assertTrue(frag(look, 2) instanceof SpecialFragment);
        assertEquals(View.GONE, look.findViewById(R.id.chronometer_timer).getVisibility());

        QuestionBankActivity q = paper(2, 502, false);
        tap(q, 1, 1);
        // 125 s on the running timer makes it read 02:05 when saved.
        idle(125_000);
        // Saving closes its progress dialog and keeps the paper open.
        click(q, R.id.ib_save);
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(q.isFinishing());
        // Reopens as type 3 with the practice id from the saved data; the current page is 1 and
        // the timer resumes from the saved 02:0x.
        QuestionBankActivity again = paper(3, sent(card(q)).getPracticeId(), false);
        assertEquals(1, pager().getCurrentItem());
        assertTrue(text(again.findViewById(R.id.chronometer_timer)).startsWith("02:0"));

        // Handed in on the other screen, this one's submit is refused with the reason, and it stays.
        click(again, R.id.ib_submit);
        // Confirming submits; the resumed paper then finishes.
        dialog(DialogInterface.BUTTON_POSITIVE);
        Screens.waitFor(again::isFinishing);
        click(q, R.id.ib_submit);
        dialog(DialogInterface.BUTTON_POSITIVE);
        Screens.waitFor(() -> "练习已交卷".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(q.isFinishing());
    }

    @Test
    public void answersAreMarkedScoredAndTheLastPageOpensTheCard() {
        QuestionBankActivity q = paper(1, 501, false);
        // Image width above zero means the material's image has loaded into its span.
        Screens.waitFor(() -> imageWidth(page(q, 0).findViewById(R.id.tv_material)) > 0);
        tap(q, 1, 1);
        // With next 1 the page stays put, so page 1 takes several options. Tapping D twice unticks
        // it, leaving A and C.
        for (int option : new int[]{0, 2, 3, 3}) {
            tap(q, option, 1);
        }
        // The analysis views stay hidden while answering.
        for (int hidden : new int[]{R.id.relative_analyze_bar, R.id.all_analyze}) {
            assertEquals(View.GONE, page(q, 1).findViewById(hidden).getVisibility());
        }
        ViewGroup flexible = page(q, 1).findViewById(R.id.flexible);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Checked before each event: input is on before DOWN, off while the divider is dragged
            // and on again after UP.
            assertEquals(action == MotionEvent.ACTION_DOWN, pager().isUserInputEnabled());
            flexible.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 200, 0));
        }
        // The drag ends at y 200, so the lower pane takes the screen height minus 200.
        assertEquals(q.getResources().getDisplayMetrics().heightPixels - 200, flexible.getLayoutParams().height);
        assertTrue(pager().isUserInputEnabled());

        go(q, 2);
        TextView stem = page(q, 2).findViewById(R.id.tv_stem);
        Screens.waitFor(() -> imageWidth(stem) > 0);
        ((Spanned) stem.getText()).getSpans(0, stem.length(), ClickableSpan.class)[0].onClick(stem);
        PopupWindow zoom = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ImageView big = zoom.getContentView().findViewById(R.id.image_scale_image);
        Screens.waitFor(() -> big.getDrawable() != null && zoom.isShowing());
        pinch(big);
        idle(100);
        // The pinch must enlarge the image without closing the popup; a single click closes it.
        assertTrue(big.getScaleX() > 1 && zoom.isShowing());
        big.performClick();
        assertFalse(zoom.isShowing());

        // Answering page 2 moves to page 3, which go then skips, leaving it unanswered.
        tap(q, 0, 3);
        go(q, 4);
        // Answering the last page opens the answer card.
        tap(q, 0, 4);
        Intent card = Screens.waitForStart(AnswerCardActivity.class).getIntent();
        StringBuilder answers = new StringBuilder();
        for (PracticeSubmitBean.SubmitDetail d : sent(card).getSubmitDetails()) {
            answers.append(d.getUserAnswer()).append(d.getStatus()).append(' ');
        }
        // Each entry is answer then status. The empty answer with status 1 is skipped page 3,
        // matching noAnswerCount 1. Page 2's A gets status 3, and the report test shows B is
        // correct there.
        assertEquals("B2 A,C2 A3 1 A2 ", answers.toString());
        assertEquals(1, card.getIntExtra("noAnswerCount", 0));
    }

    @Test
    public void theAnswerCardJumpsToANumberAndSubmits() {
        // Type 2 paper 502 has three questions, the card's three numbers.
        QuestionBankActivity q = paper(2, 502, false);
        tap(q, 1, 1);
        Intent cardIntent = card(q);
        AnswerCardActivity card = Screens.launch(cardIntent);
        RecyclerView numbers = card.findViewById(R.id.rcv_answer_card);
        Screens.waitFor(() -> numbers.getChildCount() == 3);
        // The answered first question is yellow and the unanswered second clear.
        assertEquals(R.drawable.bg_question_choose_yellow_circle, resId(numbers.getChildAt(0)));
        assertEquals(R.drawable.bg_question_choose_trans_circle, resId(numbers.getChildAt(1)));
        numbers.getChildAt(2).performClick();
        // The card was launched by hand, so its result is fed back to the paper, which then jumps
        // to page 2.
        shadowOf(q).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        Screens.waitFor(() -> pager().getCurrentItem() == 2);
        tap(q, 0, 2);
        tap(q, 0, 2); // ticked and unticked again: no answer

        AnswerCardActivity again = Screens.launch(card(q));
        click(again, R.id.btn_submit);
        // Pages 1 and 2 are unanswered, since page 2 was ticked and unticked.
        assertTrue(Screens.dialogTexts().contains("还有2题未回答,是否交卷？"));
        dialog(DialogInterface.BUTTON_POSITIVE);
        Intent report = Screens.waitForStart(ReportActivity.class).getIntent();
        assertEquals(sent(cardIntent).getPracticeId(), report.getIntExtra("practiceId", 0));
        // Submitting from the card starts the report with this practice id and closes both card
        // and paper.
        assertTrue(report.getBooleanExtra("power", false) && again.isFinishing() && q.isFinishing());
    }

    @Test
    public void thePaperSavesOrSubmitsOnlyWhileAnswering() {
        QuestionBankActivity q = paper(2, 502, false);
        // While answering, all five title actions have room to show.
        assertTrue(Screens.textsWithRoom(q.findViewById(R.id.relative_title)).containsAll(List.of("答题卡", "草稿", "保存", "交卷", "更多")));
        q.onBackPressed();
        // Back asks to save first; the negative button keeps the paper open.
        assertTrue(Screens.dialogTexts().contains("保存答题后，可以继续答题哦~"));
        dialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(q.isFinishing());
        click(q, R.id.ib_submit);
        // Nothing was answered, so all three questions are counted.
        assertTrue(Screens.dialogTexts().contains("还有3题未回答,是否交卷？"));
        dialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.waitForStart(ReportActivity.class).getIntent().getIntExtra("practiceId", 0) > 0);
        assertTrue(q.isFinishing());

        QuestionBankActivity look = paper(1, 501, true);
        // In preview the submit button is hidden, but a click still answers with a toast instead
        // of submitting.
        assertEquals(View.GONE, look.findViewById(R.id.ib_submit).getVisibility());
        List<String> words = Screens.textsWithRoom(look.findViewById(R.id.relative_title));
        assertTrue(words.containsAll(List.of("答题卡", "草稿", "更多")) && !words.contains("保存") && !words.contains("交卷"));
        click(look, R.id.ib_submit);
        assertEquals("无需提交", ShadowToast.getTextOfLatestToast());
        look.onBackPressed();
        // Back closes a preview at once, without the save prompt.
        assertTrue(look.isFinishing());
    }

    @Test
    public void theReportShowsTheSubmittedPractice() {
        QuestionBankActivity q = paper(1, 501, false);
        tap(q, 1, 1);
        go(q, 2);
        tap(q, 0, 3);
        // 65 s on the clock gives a time the report must repeat.
        idle(65_000);
        String time = text(q.findViewById(R.id.chronometer_timer));
        click(q, R.id.ib_submit);
        dialog(DialogInterface.BUTTON_POSITIVE);
        ReportActivity report = Screens.waitForStart(ReportActivity.class);
        RecyclerView rows = report.findViewById(R.id.rv_wrong_answer), powder = report.findViewById(R.id.rcv_powder);
        // Both lists bind asynchronously, so the test waits for three rows in each.
        Screens.waitFor(() -> rows.getChildCount() == 3 && powder.getChildCount() == 3);
        assertEquals("20", text(report.findViewById(R.id.tv_grade)));
        assertEquals("总时长：" + time, text(report.findViewById(R.id.tv_do_for_time)));
        RecyclerView first = rows.getChildAt(0).findViewById(R.id.rcv_knowledge), second = rows.getChildAt(1).findViewById(R.id.rcv_knowledge);
        // First row's number green, second row's first red and its second clear.
        assertEquals(R.drawable.bg_question_choose_green_circle, resId(first.getChildAt(0)));
        assertEquals(R.drawable.bg_question_choose_red_circle, resId(second.getChildAt(0)));
        assertEquals(R.drawable.bg_question_choose_trans_circle, resId(second.getChildAt(1)));
        assertEquals(R.mipmap.icon_cir_logo_gray, resId(powder.getChildAt(0).findViewById(R.id.iv_old_1)));
        assertEquals(R.mipmap.icon_cir_logo_yellow, resId(powder.getChildAt(0).findViewById(R.id.iv_new_3)));

        // Clicking a number in the report opens the paper at that question, here page 2.
        second.getChildAt(0).performClick();
        QuestionBankActivity one = open(Screens.nextStarted());
        assertEquals(2, pager().getCurrentItem());
        go(one, 2);
        // The reopened page shows the correct option against the one chosen.
        assertEquals("正确选项是：B   您的选项是：A", text(page(one, 2).findViewById(R.id.tv_condition)));
        click(report, R.id.rl_report_analyze);
        open(Screens.nextStarted());
        // The analysis view opens a four-question paper.
        assertEquals(4, QuestionBankActivity.questionCount);
    }

    @Test
    public void readingAidsApplyToTheOpenPagesAndTheDraftDraws() {
        QuestionBankActivity q = paper(1, 501, true);
        click(q, R.id.ib_function);
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The pattern item switches to the dark background and the enlarge item raises the text
        // size from 16 to 18.
        more.findViewById(R.id.linear_pattern).performClick();
        more.findViewById(R.id.iv_fontbig).performClick();
        assertEquals(q.getResources().getColor(R.color.colorDark), ((ColorDrawable) page(q, 0).findViewById(R.id.relative_material).getBackground()).getColor());
        // getTextSize is in pixels, so 18 sp is scaled by scaledDensity.
        assertEquals(18 * q.getResources().getDisplayMetrics().scaledDensity, ((TextView) page(q, 0).findViewById(R.id.tv_stem)).getTextSize(), 0.1);
        // Page 4 is created after the change and must still take the dark background.
        go(q, 4);
        // The page made after the change took the change without a failing subscriber.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.msg.startsWith("Could not dispatch event")));
        assertEquals(q.getResources().getColor(R.color.colorDark), ((ColorDrawable) page(q, 4).findViewById(R.id.relative_material).getBackground()).getColor());
        SPUtil remembered = new SPUtil("userInfo");
        // Both settings are written to preferences, so later papers start with them.
        assertTrue((boolean) remembered.getSharedPreference("darkMode", false) && 18 == (int) remembered.getSharedPreference("textSize", 16));

        click(q, R.id.ib_draft);
        idle(100);
        // The draft pad is a fragment tagged "paper".
        View draft = q.getSupportFragmentManager().findFragmentByTag("paper").getView();
        View board = draft.findViewById(R.id.drawview);
        draft.findViewById(R.id.linear_color).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.relative_red).performClick();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN, MOVE and UP are 0, 2 and 1, so the stroke passes x 20, 100 and 60 at y
            // 40.
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + action * 40, 40, 0));
        }
        // One red path drawn; undo removes it, redo brings it back and clear empties the pad.
        assertEquals(List.of(Color.RED), strokes(board));
        draft.findViewById(R.id.linear_undo).performClick();
        assertEquals(List.of(), strokes(board));
        draft.findViewById(R.id.linear_redo).performClick();
        assertEquals(List.of(Color.RED), strokes(board));
        draft.findViewById(R.id.linear_clear).performClick();
        assertEquals(List.of(), strokes(board));
        draft.findViewById(R.id.linear_close).performClick();
        idle(100);
        // Closing removes the fragment once the looper has run.
        assertEquals(null, q.getSupportFragmentManager().findFragmentByTag("paper"));
    }

    @Test
    public void timersAndHtmlFilters() throws Exception {
        QuestionBankActivity q = new QuestionBankActivity();
        long now = SystemClock.elapsedRealtime();
        // A mm:ss text of 45 seconds gives a base 45000 ms before now, so a chronometer on that
        // base shows 00:45.
        assertEquals(now - 45_000, q.convertStrTimeToLong("00:45"));
        assertEquals(now - 3_723_000, q.convertStrTimeToLong("1:02:03"));
        // A single field is not read as a time, so the base is now itself.
        assertEquals(now, q.convertStrTimeToLong("45"));
        // 12 min 30 s is 750 s, and 1:02:03 is 3723 s.
        assertEquals(750, q.timerTextToSeconds("12:30"));
        assertEquals(3723, q.timerTextToSeconds("1:02:03"));
        assertEquals(0, q.timerTextToSeconds("0"));

        // The filter drops paragraph styles, turns paragraph ends into breaks and removes the
        // trailing break.
        assertEquals("甲<br/>乙", HtmlLabelUtil.filtrationTopic("<p style=\"margin: 0;padding: 0;\">甲</p><p>乙</p><br/>"));
        // The query on the image source is cut off.
        assertEquals("如图<br/><img src=\"a.png\">", HtmlLabelUtil.filtrationTopic("<p style=\"color: red;\">如图</p><p><img src=\"a.png?width=300\"></p>"));
        assertEquals("a<br/>b", HtmlLabelUtil.filtrationTopic("a<br/><br/><br/>b"));
        // An underline style becomes a u tag inside a span whose style is emptied.
        assertEquals("<span style=\"\"><u>苟</u></span>", HtmlLabelUtil.filtrationOptions("<p style=\"x\"><span style=\"text-decoration: underline;\">苟</span></p>"));
        assertEquals("甲<br/>乙<br/>丙", HtmlLabelUtil.filtrationTopic("<p>甲</p><p>乙</p><p style=\"color: red;\">丙</p>"));
        // These two go through topic, so a filter that never returns fails the test.
        assertEquals("甲", topic("<p style=\"font-family: '$x';\">甲</p>"));
        assertEquals("<span style=\"\"><u>苟</u></span>", topic("<span style=\"text-decoration: underline\">苟</span>"));
    }

    /** The topic filter's result; a filter that does not end within 5 s fails. */
    private static String topic(String html) throws Exception {
        FutureTask<String> filter = new FutureTask<>(() -> HtmlLabelUtil.filtrationTopic(html));
        Thread worker = new Thread(filter);
        // A daemon thread cannot keep the JVM alive if the filter never ends.
        worker.setDaemon(true);
        worker.start();
        // Throws TimeoutException after 5 s, failing the test.
        return filter.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void aRecreatedPaperShowsThePagesItBuiltAndLetsTheOldOnesGo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionBankActivity.class).putExtra("type", 2).putExtra("relateId", 502);
        ActivityController<QuestionBankActivity> screen = Robolectric.buildActivity(QuestionBankActivity.class, intent).setup();
        // Waits for page 0's options before the recreate, so the old fragment exists to compare.
        Screens.waitFor(() -> options(screen.get(), 0) != null && options(screen.get(), 0).getChildCount() > 0);
        Fragment old = frag(screen.get(), 0);
        screen.recreate();
        QuestionBankActivity q = screen.get();
        Screens.waitFor(() -> options(q, 0) != null && options(q, 0).getChildCount() > 0);
        // The fragment from before the recreate is no longer an EventBus subscriber.
        assertFalse(EventBus.getDefault().isRegistered(old));
        tap(q, 1, 1);
        // A tap on the new screen lands in the saved answers, so the new pages are the ones shown.
        assertEquals("B", sent(card(q)).getSubmitDetails().get(0).getUserAnswer());
    }

    /** Opens a paper with StudyPlanActivity's extras and waits for its first page and first jump. */
    private static QuestionBankActivity paper(int type, int id, boolean preview) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionBankActivity.class);
        intent.putExtra("type", type);
        // A resumed paper (type 3) is named by practiceId, the others by relateId.
        intent.putExtra(type == 3 ? "practiceId" : "relateId", id);
        intent.putExtra("userTaskRelateId", 801);
        intent.putExtra("preview", preview);
        intent.putExtra("power", true);
        return open(intent);
    }

    private static QuestionBankActivity open(Intent intent) {
        QuestionBankActivity q = Screens.launch(intent);
        // The system shows the window (Robolectric leaves it hidden), and the timer runs only while it is shown.
        ReflectionHelpers.callInstanceMethod(q.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        Screens.waitFor(() -> options(q, 0) != null && options(q, 0).getChildCount() > 0);
        // A further 300 ms lets the paper's first jump to a page run.
        idle(300);
        return q;
    }

    private static Fragment frag(QuestionBankActivity q, int n) {
        RecyclerView.Adapter<?> pages = q.<androidx.viewpager2.widget.ViewPager2>findViewById(R.id.view_pager).getAdapter();
        // ViewPager2's fragment adapter tags each page fragment "f" plus its item id; null until
        // the adapter is set.
        return pages == null ? null : q.getSupportFragmentManager().findFragmentByTag("f" + pages.getItemId(n));
    }

    private static View page(QuestionBankActivity q, int n) {
        // Null until the pager has created that page.
        return frag(q, n) == null ? null : frag(q, n).getView();
    }

    private static RecyclerView options(QuestionBankActivity q, int n) {
        return page(q, n) == null ? null : page(q, n).findViewById(R.id.chooseItemRecyclerView);
    }

    private static void go(QuestionBankActivity q, int n) {
        // Without smooth scroll the page is set at once; the wait is for its options to bind.
        pager().setCurrentItem(n, false);
        Screens.waitFor(() -> options(q, n) != null && options(q, n).getChildCount() > 0);
    }

    /** Taps option (0 is A) of the page on screen, then waits for the pager's page next. */
    private static void tap(QuestionBankActivity q, int option, int next) {
        int n = pager().getCurrentItem();
        // The wait needs the option row itself, not just a bound list.
        Screens.waitFor(() -> options(q, n) != null && options(q, n).getChildCount() > option);
        options(q, n).getChildAt(option).findViewById(R.id.lv_checked).performClick();
        Screens.waitFor(() -> pager().getCurrentItem() == next);
    }

    /** Two fingers down, spread apart and lifted, the first finger last. */
    private static void pinch(View v) {
        // Each step is action, pointer count and the spread between fingers in pixels.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 1, 300}, {MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 300},
                {MotionEvent.ACTION_MOVE, 2, 500}, {MotionEvent.ACTION_MOVE, 2, 700}, {MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 700},
                {MotionEvent.ACTION_UP, 1, 700}};
        long t = SystemClock.uptimeMillis();
        for (int[] step : steps) {
            MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[step[1]];
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[step[1]];
            for (int i = 0; i < step[1]; i++) {
                ids[i] = new MotionEvent.PointerProperties();
                ids[i].id = i;
                at[i] = new MotionEvent.PointerCoords();
                // Fingers sit half the spread either side of x 400: spread 300 puts them at 250
                // and 550, and 700 at 50 and 750.
                at[i].x = 400 + (i == 0 ? -step[2] : step[2]) / 2f;
                at[i].y = 200;
            }
            // Each event is 50 ms after the last, so the gesture reads as motion.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, step[0], step[1], ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    private static void click(Activity a, int id) {
        Screens.pause();
        a.findViewById(id).performClick();
    }

    private static void dialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // 10 ms lets work posted by the button run.
        idle(10);
    }

    private static Intent card(QuestionBankActivity q) {
        click(q, R.id.ib_question_number);
        // The card intent is read from the started activities, not launched.
        return Screens.nextStarted();
    }

    private static PracticeSubmitBean sent(Intent card) {
        return JSON.parseObject(card.getStringExtra("practiceBeanJson"), PracticeSubmitBean.class);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static int imageWidth(TextView t) {
        ImageSpan[] images = ((Spanned) t.getText()).getSpans(0, t.length(), ImageSpan.class);
        // Zero when no image span exists or its drawable has no bounds yet.
        return images.length == 0 ? 0 : images[0].getDrawable().getBounds().width();
    }

    private static int resId(View v) {
        // Number cells keep the colored background on tv_single_option, other views on themselves.
        View shown = v.findViewById(R.id.tv_single_option) != null ? v.findViewById(R.id.tv_single_option) : v;
        return shadowOf(shown.getBackground()).getCreatedFromResId();
    }

    private static List<Integer> strokes(View board) {
        // Draws the board onto a 100 by 100 bitmap and lists the color of each path paint the
        // shadow canvas recorded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        board.draw(canvas);
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getPathPaintHistoryCount(); i++) {
            colors.add(shadowOf(canvas).getDrawnPathPaint(i).getColor());
        }
        return colors;
    }

    private static androidx.viewpager2.widget.ViewPager2 pager() {
        // Static, so it is the pager of the last paper created.
        return QuestionBankActivity.viewPager2;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock, running timers and posted work due within the time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
