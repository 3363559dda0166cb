/*
 * Runs one practice session of exam questions. It reads the launch extras, fetches the practice
 * from one of three endpoints chosen by type, builds one page per question in a ViewPager2, and
 * runs a Chronometer from the time already spent. Answers are gathered from the shared
 * allQuestions list into a PracticeSubmitBean when the answer card opens or the user saves,
 * submits or leaves, and submitFinish posts that bean and decides whether to stay, finish or open
 * the report. preview and answer put the screen in a read-only mode with no timer, save or submit
 * button. A popup menu changes dark mode and text size, stores them under "userInfo" and
 * broadcasts them as sticky EventBus events.
 */
package com.galvovo.student.im.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.bean.ChangeDarkMode;
import com.galvovo.student.im.bean.ChangeTextSize;
import com.galvovo.student.im.bean.PracticeSubmitBean;
import com.galvovo.student.im.bean.QuestionBankBean;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.net.NetPostBody;
import com.galvovo.student.im.utils.ActivityManagerUtil;
import com.galvovo.student.im.utils.FastClickUtil;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.SPUtil;
import com.galvovo.student.im.utils.ToastUtil;
import com.galvovo.student.im.utils.UIUtils;
import com.galvovo.student.im.view.fragment.MaterialFragment;
import com.galvovo.student.im.view.fragment.PaintViewFragment;
import com.galvovo.student.im.view.fragment.SpecialFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the clicks for the back, answer card, draft, save, submit and menu buttons itself;
 * findView registers this activity as their listener.
 */
public class QuestionBankActivity extends BaseActivity implements View.OnClickListener {

    private boolean preview, answer, power;//是否能预览, 是否可以查看答案解析, 是否有权限
    private boolean wrong;//true 只做未答/错题, false 做全部题
    private int type;//类型 1:行测 2:申论 3:按练习id加载
    private int relateId;//行测/申论的关联id
    private int userTaskRelateId;//练习任务Id
    private int practiceId;//存在id表示  继续之前的进度
    /**
     * Page to open when answer is true, read from the "position" extra; only the answer branch of
     * initViewPager uses it.
     */
    private int position;
    /**
     * Recomputed by every getPracticeSubmitBean call, so read it only after such a call.
     */
    private int noAnswerCount = 0;//未回答的题目数量
    public static int questionCount = 0;//总共的题目数量

    /**
     * Loaded from the "userInfo" preferences and flipped by the menu's mode toggle; it picks the
     * background colors.
     */
    private boolean isDarkMode;
    /**
     * True only between a Save click and the reply to that post; it tells submitFinish to keep the
     * activity open after success.
     */
    private boolean justSubmit = false;
    /**
     * Set by getData's successful reply; getPracticeSubmitBean takes the practice id from it.
     */
    private QuestionBankBean.PracticeDto practiceDto;

    private RelativeLayout rlFill;
    private RelativeLayout rlTitle;
    public static ViewPager2 viewPager2;
    private ImageButton ibBack;
    private TextView tvQuestionNumber;
    private Chronometer chronometerTimer;
    private ImageButton ibFunction;

    /**
     * Questions shown, index-aligned with allFragments: page i renders allQuestions.get(i).
     * Submits read this list, not practiceDto, so in wrong mode only the filtered questions are
     * sent.
     */
    private List<QuestionBankBean.PracticeDto.QuestionDto> allQuestions = new ArrayList<>();
    private List<Fragment> allFragments = new ArrayList<>();
    private QuestionBankPagerAdapter pagerAdapter;

    @Override
    protected void initData() {
        // Only starts the network load; the pages and the timer are set up in its reply.
        getData();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_question_bank);
        ActivityManagerUtil.getInstance().addActivity(this);

        // The extras are read before findView because it hides buttons and picks colors from
        // preview, answer and isDarkMode.
        type = getIntent().getIntExtra("type", 0);
        relateId = getIntent().getIntExtra("relateId", 0);
        userTaskRelateId = getIntent().getIntExtra("userTaskRelateId", 0);
        practiceId = getIntent().getIntExtra("practiceId", 0);
        power = getIntent().getBooleanExtra("power", false);
        preview = getIntent().getBooleanExtra("preview", false);
        answer = getIntent().getBooleanExtra("answer", false);
        position = getIntent().getIntExtra("position", 0);
        wrong = getIntent().getBooleanExtra("wrong", false);
        // The stored value is cast to boolean, with false as the default when nothing has been
        // stored.
        isDarkMode = (boolean) new SPUtil("userInfo").getSharedPreference("darkMode", false);
        findView();
    }

    private void findView() {
        rlFill = findViewById(R.id.relative_fill);
        rlTitle = findViewById(R.id.relative_title);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        chronometerTimer = findViewById(R.id.chronometer_timer);
        ImageButton ibQuestionNumber = findViewById(R.id.ib_question_number);
        ibQuestionNumber.setOnClickListener(this);
        tvQuestionNumber = findViewById(R.id.tv_question_number);
        ImageButton ibDraft = findViewById(R.id.ib_draft);
        ibDraft.setOnClickListener(this);
        ImageButton ibSave = findViewById(R.id.ib_save);
        ibSave.setOnClickListener(this);
        ImageButton ibSubmit = findViewById(R.id.ib_submit);
        ibSubmit.setOnClickListener(this);
        ibFunction = findViewById(R.id.ib_function);
        ibFunction.setOnClickListener(this);
        viewPager2 = findViewById(R.id.view_pager);

        // Read-only modes have nothing to time, save or submit.
        if (preview || answer) {
            ibSave.setVisibility(View.GONE);
            ibSubmit.setVisibility(View.GONE);
            chronometerTimer.setVisibility(View.GONE);
        }

        if (isDarkMode) {
            initNightBackGround();
        } else {
            initDayBackGround();
        }
    }

    private void getData() {
        // Dismissed at the top of response, before any check, so it closes even when content is
        // null.
        LoadingDialogUtil.show(context, "正在加载...");
        // Anonymous NetGet: url() chooses the request and response() handles the reply body.
        new NetGet(){

            @Override
            protected String url() {
                // type picks the endpoint. 1 appends the preview flag as "true" or "false" plus
                // both relate ids, 2 appends the relate ids, and 3 appends the saved practice id;
                // any other type yields an empty url.
                if(type == 1){
                    return NetPortConfig.aptitudePaper + preview + "&relateId=" + relateId
                            + "&userTaskRelateId=" + userTaskRelateId;
                } else if (type == 2) {
                    return NetPortConfig.createCementPractice + relateId + "&userTaskRelateId=" + userTaskRelateId;
                } else if(type == 3){
                    return NetPortConfig.practiceDetail + practiceId;
                } else {
                    return "";
                }
            }

            @Override
            protected void response(String content) {
                LoadingDialogUtil.dismiss(context);
                if (content == null) return;
                QuestionBankBean questionBankBean = JSON.parseObject(content, QuestionBankBean.class);
                // Code 0 means success; any other code shows the server's msg and builds no pages.
                if (questionBankBean.getCode() == 0) {
                    practiceDto = questionBankBean.getData();

                    // The timer resumes from the seconds already recorded on the practice. For
                    // example, 125 gives minute 2 and second 5, the string "2:5", and a base
                    // 125000 ms before now, so the Chronometer starts at 02:05; 45 gives "00:45".
                    if(!preview && !answer) {
                        int totalSecond = 0;
                        if(practiceDto.getTotalSecond() != 0){
                            totalSecond = practiceDto.getTotalSecond();
                        }
                        if(totalSecond != 0){
                            if(totalSecond < 60){
                                chronometerTimer.setBase(convertStrTimeToLong("00:" + totalSecond));
                            } else {
                                int minute = totalSecond / 60;
                                int second = totalSecond % 60;
                                chronometerTimer.setBase(convertStrTimeToLong(minute + ":" + second));
                            }
                        } else {
                            // With no recorded time, the clock starts at zero.
                            chronometerTimer.setBase(convertStrTimeToLong("00:00"));
                        }
                        chronometerTimer.start();
                    }

                    // Wrong mode keeps only questions with status 1 (skipped) or 3 (wrong), so
                    // correct ones get no page.
                    if(wrong){
                        List<QuestionBankBean.PracticeDto.QuestionDto> questions = new ArrayList<>();
                        for(int i = 0; i < practiceDto.getQuestions().size(); i++){
                            if(practiceDto.getQuestions().get(i).getStatus() == 1
                                    || practiceDto.getQuestions().get(i).getStatus() == 3) {
                                questions.add(practiceDto.getQuestions().get(i));
                            }
                        }
                        initFragment(questions);
                    } else {
                        initFragment(practiceDto.getQuestions());
                    }
                } else {
                    ToastUtil.showShortToast(context, questionBankBean.getMsg());
                }
            }
        }.setContext(context);
    }

    /**
     * Builds one fragment per question: a MaterialFragment when the question has a material
     * description and a SpecialFragment otherwise. Both lists are cleared first, so a second load
     * replaces the pages rather than appending to them.
     */
    private void initFragment(List<QuestionBankBean.PracticeDto.QuestionDto> questions){
        allFragments.clear();
        allQuestions.clear();
        for(int i = 0; i < questions.size(); i++){
            if(TextUtils.isEmpty(questions.get(i).getMaterialDescribe())) {
                SpecialFragment specialFragment = new SpecialFragment(context,  questions.get(i), preview, answer);
                allFragments.add(specialFragment);
                allQuestions.add(questions.get(i));
            } else {
                MaterialFragment materialFragment = new MaterialFragment(context, questions.get(i), preview, answer);
                allFragments.add(materialFragment);
                allQuestions.add(questions.get(i));
            }
        }
        // questionCount is static, so it keeps the count of the last activity that loaded, even
        // after this one is gone.
        questionCount = allFragments.size();
        initViewPager();
    }

    /**
     * Installs a fresh adapter over allFragments, then jumps to the starting page.
     */
    private void initViewPager(){
        pagerAdapter = new QuestionBankPagerAdapter(getSupportFragmentManager(), getLifecycle(), allFragments);
        viewPager2.setAdapter(pagerAdapter);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a position past the last fragment opens the answer card; any other
                // page updates the counter, e.g. page index 2 of 10 shows "3/10".
                if(position + 1 > allFragments.size()){
                    toAnswerCardActivity();
                } else {
                    tvQuestionNumber.setText((position + 1)+ "/" + allFragments.size());
                }
            }
        });
        // In answering mode the pager jumps to the first question with status 1 (skipped). The
        // jump is posted to run 200 ms later on the main thread, after setAdapter has returned,
        // and without smooth scrolling. If no question is skipped, the pager stays on page 0.
        if(!preview && !answer) {
            for (int i = 0; i < allQuestions.size(); i++) {
                if (allQuestions.get(i).getStatus() == 1) {
                    int index = i;
                    viewPager2.postDelayed(() -> viewPager2.setCurrentItem(index, false), 200);
                    break;
                }
            }
        } else if(answer){
            viewPager2.postDelayed(() -> viewPager2.setCurrentItem(position, false), 200);
        }
    }

    /**
     * Snapshots every question's answer into a new bean and recounts noAnswerCount as a side
     * effect; callers set the final status (1 save, 2 submit) themselves. Practice id, status and
     * elapsed seconds are filled only in answering mode, with the seconds parsed from the
     * Chronometer's displayed text.
     */
    private PracticeSubmitBean getPracticeSubmitBean(){
        PracticeSubmitBean practiceSubmitBean = new PracticeSubmitBean();
        noAnswerCount = 0;
        if(!preview && !answer){
            practiceSubmitBean.setPracticeId(practiceDto.getPracticeId());
            practiceSubmitBean.setStatus(1);
            practiceSubmitBean.setTotalSecond(timerTextToSeconds(chronometerTimer.getText().toString()));
        }
        List<PracticeSubmitBean.SubmitDetail> submitDetails = new ArrayList<>();
        for(int i = 0; i < allQuestions.size(); i++){
            PracticeSubmitBean.SubmitDetail submitDetail = new PracticeSubmitBean.SubmitDetail();
            submitDetail.setQuestionId(allQuestions.get(i).getQuestionId());
            //1 跳过  2 正确 3 错误
            if(TextUtils.isEmpty(allQuestions.get(i).getUserAnswer())){
                submitDetail.setStatus(1);//跳过
                noAnswerCount ++;
            } else if(allQuestions.get(i).getRightAnswer().equals(allQuestions.get(i).getUserAnswer())){
                submitDetail.setStatus(2);//正确
            } else {
                submitDetail.setStatus(3);//错误
            }
            // A null answer is sent as an empty string.
            submitDetail.setUserAnswer(allQuestions.get(i).getUserAnswer() != null ? allQuestions.get(i).getUserAnswer() : "");
                submitDetail.setType(allQuestions.get(i).getType());
            submitDetails.add(submitDetail);
        }
        practiceSubmitBean.setSubmitDetails(submitDetails);
        return practiceSubmitBean;
    }

    /**
     * Registered as a field initializer, so it exists before the activity starts, as the result
     * API requires. Only result code 1001 with data is handled: the card's chosen "position"
     * becomes the current page and the counter, and in answering mode the timer is started again.
     */
    ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if(result.getData() != null && result.getResultCode()== 1001){
            int index = result.getData().getIntExtra("position", 0);
            viewPager2.post(() -> viewPager2.setCurrentItem(index));
            tvQuestionNumber.setText((index + 1) + "/" + allQuestions.size());
            if(!preview && !answer) {
                chronometerTimer.start();
            }
        }
    });

    public void toAnswerCardActivity(){
        // Builds a fresh snapshot, so the card gets the current answers and the noAnswerCount just
        // computed; the bean travels as JSON in "practiceBeanJson".
        PracticeSubmitBean practiceSubmitBean = getPracticeSubmitBean();
        Intent intent = new Intent(context, AnswerCardActivity.class);
        intent.putExtra("preview", preview);
        intent.putExtra("answer", answer);
        intent.putExtra("power", power);
        intent.putExtra("noAnswerCount", noAnswerCount);
        intent.putExtra("practiceBeanJson", JSON.toJSONString(practiceSubmitBean));
        launcher.launch(intent);
    }

    /**
     * Posts the bean as JSON to practiceSubmit. On success, a status 2 bean first opens
     * ReportActivity with its practice id. After that, a Save click (justSubmit true) just clears
     * the flag and stays, while the back dialog's save and the final submit finish this activity.
     */
    private void submitFinish(PracticeSubmitBean practiceSubmitBean) {
        LoadingDialogUtil.show(context, "正在加载...");

        new NetPostBody() {
            @Override
            protected String body() {
                return JSON.toJSONString(practiceSubmitBean);
            }

            @Override
            protected String url() {
                return NetPortConfig.practiceSubmit;
            }

            @Override
            protected void respond(String json) {
                LoadingDialogUtil.dismiss(context);
                // A refused save or submit shows the server's message and keeps the page open.
                JSONObject reply = JSON.parseObject(json);
                if (reply.getIntValue("code") != 0) {
                    justSubmit = false;
                    ToastUtil.showShortToast(context, reply.getString("msg"));
                    return;
                }
                if(practiceSubmitBean.getStatus() == 2) {
                    Intent intent = new Intent(context, ReportActivity.class);
                    intent.putExtra("practiceId", practiceSubmitBean.getPracticeId());
                    intent.putExtra("power", power);
                    startActivity(intent);
                }
                if(justSubmit){
                    justSubmit = false;
                } else {
                    // Removes this activity through the same manager it was added to in initView.
                    ActivityManagerUtil.getInstance().finishActivity(QuestionBankActivity.this);
                }
            }

            @Override
            protected Context getContext() {
                return context;
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Every case except ib_function goes on only when FastClickUtil.isFastClick() returns
        // true.
        switch (v.getId()){
            case R.id.ib_back:
                if(!FastClickUtil.isFastClick()) return;

                getOnBackPressedSave();
                break;
            case R.id.ib_question_number:
                if(!FastClickUtil.isFastClick()) return;

                toAnswerCardActivity();
                break;
            case R.id.ib_draft:
                if(!FastClickUtil.isFastClick()) return;

                // Each accepted click adds a new PaintViewFragment into paint_frame under the tag
                // "paper".
                PaintViewFragment paintViewFragment = new PaintViewFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.paint_frame,  paintViewFragment, "paper")
                        .commit();
                break;
            case R.id.ib_save:
                if(!FastClickUtil.isFastClick()) return;
                // Set before posting, so submitFinish stays on this page after a successful save.
                justSubmit = true;
                PracticeSubmitBean saveBean = getPracticeSubmitBean();
                saveBean.setStatus(1);//保存
                submitFinish(saveBean);
                break;
            case R.id.ib_submit:
                if(!FastClickUtil.isFastClick()) return;

                // In read-only modes this button only shows a toast.
                if(preview || answer) {
                    ToastUtil.showShortToast(context, "无需提交");
                    return;
                }
                // The snapshot is taken once, before the dialog, so the count in its message and
                // the bean posted on Yes match.
                PracticeSubmitBean submitBean = getPracticeSubmitBean();
                if(noAnswerCount > 0) {//还有未回答的题目
                    // The dialog is not cancelable: the user must pick Yes, which sends status 2,
                    // or No, which closes the dialog and keeps answering.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("温馨提示")
                            .setMessage("还有" + noAnswerCount + "题未回答,是否交卷？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    submitBean.setStatus(2);//提交数据
                                    submitFinish(submitBean);
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {

                                }
                            }).setCancelable(false);
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // Same dialog as above, with an all-answered message.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("温馨提示")
                            .setMessage("已经全部回答,是否交卷？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    submitBean.setStatus(2);//提交数据
                                    submitFinish(submitBean);
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {

                                }
                            }).setCancelable(false);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            case R.id.ib_function:
                View view = View.inflate(context, R.layout.more_popwindow, null);
                // The focusable popup holds the mode toggle and three text sizes; it opens 65 dp
                // left of and 20 dp below the menu button.
                PopupWindow popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
                ImageView ivFont = view.findViewById(R.id.iv_font);
                ImageView ivFontSmall = view.findViewById(R.id.iv_fontsmall);
                ImageView ivFontBig = view.findViewById(R.id.iv_fontbig);
                ImageView ivDay = view.findViewById(R.id.iv_day);
                LinearLayout linearPattern = view.findViewById(R.id.linear_pattern);
                TextView tvDay = view.findViewById(R.id.tv_day);

                // The row offers the mode not in use: dark mode shows the day icon and label, and
                // day mode shows the night ones.
                if(isDarkMode){
                    ivDay.setImageDrawable(getResources().getDrawable(R.mipmap.icon_day));
                    tvDay.setText("日间模式");
                } else {
                    ivDay.setImageDrawable(getResources().getDrawable(R.mipmap.icon_night));
                    tvDay.setText("夜间模式");
                }

                popupWindow.showAsDropDown(ibFunction,-UIUtils.dp2px(65),UIUtils.dp2px(20));

                // Flips the mode and repaints this screen. It posts a sticky ChangeDarkMode, so
                // subscribers get the new mode even if they register later, and stores it under
                // "darkMode".
                linearPattern.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isDarkMode){
                            ivDay.setImageDrawable(getResources().getDrawable(R.mipmap.icon_night));
                            tvDay.setText("夜间模式");
                            isDarkMode = false;
                            initDayBackGround();
                            EventBus.getDefault().postSticky(new ChangeDarkMode(isDarkMode));
                            new SPUtil("userInfo").put("darkMode", isDarkMode);
                        } else {
                            ivDay.setImageDrawable(getResources().getDrawable(R.mipmap.icon_day));
                            tvDay.setText("日间模式");
                            isDarkMode = true;
                            initNightBackGround();
                            EventBus.getDefault().postSticky(new ChangeDarkMode(isDarkMode));
                            new SPUtil("userInfo").put("darkMode", isDarkMode);
                        }
                    }
                });

                // Highlights the stored size: 14 marks the small icon, 16 (also the default) the
                // normal one, and any other value the big one.
                int textSize = (int) new SPUtil("userInfo").getSharedPreference("textSize", 16);
                if (textSize == 14) {
                    ivFontSmall.setBackgroundResource(R.mipmap.newtopic_font_w);
                } else if (textSize == 16) {
                    ivFont.setBackgroundResource(R.mipmap.newtopic_font_w);
                } else {
                    ivFontBig.setBackgroundResource(R.mipmap.newtopic_font_w);
                }

                // Each size button highlights itself, resets the other two, posts a sticky
                // ChangeTextSize and stores the size: 16 here, 18 for big and 14 for small.
                ivFont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ivFont.setBackgroundResource(R.mipmap.newtopic_font_w);
                        ivFontBig.setBackgroundResource(R.mipmap.newtopic_font_y);
                        ivFontSmall.setBackgroundResource(R.mipmap.newtopic_font_y);
                        EventBus.getDefault().postSticky(new ChangeTextSize(16));
                        new SPUtil("userInfo").put("textSize", 16);
                    }
                });

                ivFontBig.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ivFontBig.setBackgroundResource(R.mipmap.newtopic_font_w);
                        ivFont.setBackgroundResource(R.mipmap.newtopic_font_y);
                        ivFontSmall.setBackgroundResource(R.mipmap.newtopic_font_y);
                        EventBus.getDefault().postSticky(new ChangeTextSize(18));
                        new SPUtil("userInfo").put("textSize", 18);
                    }
                });

                ivFontSmall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ivFontSmall.setBackgroundResource(R.mipmap.newtopic_font_w);
                        ivFont.setBackgroundResource(R.mipmap.newtopic_font_y);
                        ivFontBig.setBackgroundResource(R.mipmap.newtopic_font_y);
                        EventBus.getDefault().postSticky(new ChangeTextSize(14));
                        new SPUtil("userInfo").put("textSize", 14);
                    }
                });

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so system back goes through the same save dialog as the back
        // button.
        getOnBackPressedSave();
    }

    /**
     * Read-only modes close at once. Otherwise the snapshot is taken when the dialog opens. "保存退出"
     * posts it with status 1; justSubmit is then false unless a Save reply is still pending, so a
     * successful reply finishes the activity. "继续答题" starts the timer again.
     */
    private void getOnBackPressedSave(){
        if(preview || answer) {
            finish();
            return;
        }

        PracticeSubmitBean practiceSubmitBean = getPracticeSubmitBean();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示")
                .setMessage("保存答题后，可以继续答题哦~")
                .setPositiveButton("保存退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        practiceSubmitBean.setStatus(1);//保存
                        submitFinish(practiceSubmitBean);
                    }
                })
                .setNegativeButton("继续答题", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        chronometerTimer.start();
                    }
                }).setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every sticky event on the default bus, including the mode and size events this
        // screen posted.
        EventBus.getDefault().removeAllStickyEvents();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        chronometerTimer.stop();
        ActivityManagerUtil.getInstance().finishActivity(this);
    }

    /**
     * Serves the prebuilt fragments by position; it holds the same list object as allFragments, so
     * its count follows that list.
     */
    class QuestionBankPagerAdapter extends FragmentStateAdapter {

        List<Fragment> fragments;
        // The pages' ids start anew with each adapter, so a page that the framework recreated for an
        // earlier screen is dropped, and each position shows the page built here, whose question
        // the submit reads.
        private final long firstId = System.currentTimeMillis() * 1000;

        public QuestionBankPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> fragments) {
            super(fragmentManager, lifecycle);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are offsets from firstId: with 3 pages the ids run from firstId to firstId+2,
            // and containsItem accepts exactly that range.
            return firstId + position;
        }

        @Override
        public boolean containsItem(long itemId) {
            return itemId >= firstId && itemId < firstId + fragments.size();
        }
    }

    private void initNightBackGround(){
        // Night colors: colorDarkBack for the title bar, the fill area and the back button, and
        // colorDark for the pager.
        rlTitle.setBackgroundResource(R.color.colorDarkBack);
        rlFill.setBackgroundResource(R.color.colorDarkBack);
        ibBack.setBackgroundResource(R.color.colorDarkBack);
        viewPager2.setBackgroundResource(R.color.colorDark);
    }

    private void initDayBackGround(){
        // Day colors: colorPrimary for the bars and the back button, and white for the pager.
        rlTitle.setBackgroundResource(R.color.colorPrimary);
        rlFill.setBackgroundResource(R.color.colorPrimary);
        ibBack.setBackgroundResource(R.color.colorPrimary);
        viewPager2.setBackgroundResource(R.color.colorWhite);
    }

    /**
     * 将已用时间字符串(分:秒 或 时:分:秒)换算为计时器的起始基准时间
     */
    public long convertStrTimeToLong(String strTime) {
        // Parses minutes:seconds or hours:minutes:seconds into milliseconds and subtracts them
        // from elapsedRealtime, the clock Chronometer counts from; for example, "1:02:03" is
        // 3723000 ms. Any other number of parts gives 0, so the base is now.
        long longTime = 0;
        String[] timeParts = strTime.split(":");
        if(timeParts.length == 2) {
            longTime = Integer.parseInt(timeParts[0]) * 1000 * 60 + Integer.parseInt(timeParts[1]) * 1000;
        } else if(timeParts.length == 3){
            longTime = Integer.parseInt(timeParts[0]) * 1000 * 60 * 60 + Integer.parseInt(timeParts[1]) * 1000 * 60 + Integer.parseInt(timeParts[2]) * 1000;
        }
        return SystemClock.elapsedRealtime() - longTime;
    }

    public int timerTextToSeconds(String text){
        // Reads the Chronometer display back into seconds: "02:05" gives 125 and "1:02:03" gives
        // 3723. Text without two or three colon-separated parts gives 0.
        int second = 0;
        String[] timeParts = text.split(":");
        if(timeParts.length == 2){
            second = Integer.parseInt(timeParts[0]) * 60 +  Integer.parseInt(timeParts[1]);
        } else if(timeParts.length == 3){
            second = Integer.parseInt(timeParts[0]) * 60 * 60 +  Integer.parseInt(timeParts[1]) * 60 + Integer.parseInt(timeParts[2]);
        }
        return second;
    }
}
