/*
 * Shows one material-based question in one of three modes chosen by the preview and answer flags:
 * its shared material, its stem and its parse rendered from HTML, its options in a RecyclerView,
 * and its statistics. createView inflates the layout and binds the views. initView() then applies
 * the stored text size and day or night background and builds the option adapter, and initData
 * fills the content and attaches the listeners for the mode, so both need the views bound first.
 * In default mode an option tap writes the user's answer into the shared questionDto, and a
 * single-choice tap also moves the pager held by QuestionBankActivity. Dark-mode and text-size
 * events restyle the page while its view is registered.
 */
package com.galvovo.student.im.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseFragment;
import com.galvovo.student.im.bean.ChangeDarkMode;
import com.galvovo.student.im.bean.ChangeTextSize;
import com.galvovo.student.im.bean.QuestionBankBean;
import com.galvovo.student.im.utils.FlexibleView;
import com.galvovo.student.im.utils.HtmlLabelUtil;
import com.galvovo.student.im.utils.ImageGetterUtils;
import com.galvovo.student.im.utils.ImgTagHandler;
import com.galvovo.student.im.utils.SPUtil;
import com.galvovo.student.im.view.QuestionBankActivity;
import com.galvovo.student.im.view.adapter.QuestionChooseItemAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 题目页
 */
public class MaterialFragment extends BaseFragment {

    /**
     * Option list; its adapter is attached in initData only after the question has been handed to
     * it.
     */
    private RecyclerView rcvOption;

    /**
     * Plain labels filled from questionDto in initData; tvLook toggles the analysis in preview
     * mode and tvCondition shows the correct and user answers.
     */
    private TextView tvMsg, tvType, tvLook, tvCondition, tvSource, tvCentre, tvPersonStatistics, tvAllStatistics, tvFallible, tvAnalyzePersonStatistics;

    /**
     * HTML-rendered texts; each gets LinkMovementMethod in initView(View) so links inside them
     * respond to taps.
     */
    private TextView tvParsing, tvMaterial, tvStem;

    /**
     * Analysis block, shown or hidden by the mode and by tvLook in preview.
     */
    private LinearLayout allAnalyze;

    /**
     * Backgrounds of both follow day or night mode; rlAnalyzeBar's visibility also follows the
     * mode.
     */
    private RelativeLayout rlAnalyzeBar, rlMaterial;

    /**
     * Its height is set to a third of the screen in initView(View), and its background follows the
     * dark mode.
     */
    private FlexibleView flexible;

    /**
     * Question type copied from questionDto and passed to the adapter; initData treats 1 as single
     * choice and 2 as multiple choice.
     */
    private int type;

    /**
     * Whether the preview analysis is expanded; every tvLook tap flips it.
     */
    private boolean isLook;
    //预览模式，可展开解析
    private boolean preview;
    //显示答案模式
    private boolean answer;

    /**
     * Null until initView() creates it; initData and both event subscribers call it.
     */
    private QuestionChooseItemAdapter chooseItemAdapter;

    /**
     * Question on show; option taps change it in place through setUserAnswer and the options'
     * checked flags.
     */
    private QuestionBankBean.PracticeDto.QuestionDto questionDto;

    /**
     * The framework recreates the page with this and its arguments, after a configuration change
     * or a process restore.
     */
    public MaterialFragment() {
    }

    /**
     * The type is read from questionDto right away, so questionDto must not be null here. The type
     * is then handed to the option adapter in initView(). The values are kept in the arguments too.
     */
    public MaterialFragment(Context context, QuestionBankBean.PracticeDto.QuestionDto questionDto, boolean preview, boolean answer) {
        this.context = context;
        this.questionDto = questionDto;
        this.preview = preview;
        this.answer = answer;
        this.type = questionDto.getType();
        Bundle arguments = new Bundle();
        // The arguments keep the question as a JSON string taken now; answers set on questionDto
        // later change only the object, not this string.
        arguments.putString("questionDto", JSON.toJSONString(questionDto));
        arguments.putBoolean("preview", preview);
        arguments.putBoolean("answer", answer);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated page reads its question back from the arguments.
        if (questionDto == null) {
            // Parsing yields a new object, and type is derived from it the same way the
            // four-argument constructor does.
            questionDto = JSON.parseObject(getArguments().getString("questionDto"), QuestionBankBean.PracticeDto.QuestionDto.class);
            preview = getArguments().getBoolean("preview");
            answer = getArguments().getBoolean("answer");
            type = questionDto.getType();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered once initView has found the views and made the adapter. Both subscribers are
        // sticky, so the last posted dark-mode and text-size events are delivered as soon as
        // registration happens; the check keeps a second registration out.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with the views it touches; a new view registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Views are bound right after inflation, since initView() and initData read the fields set
        // here.
        View view = inflater.inflate(R.layout.material_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void initData() {
        // tvMsg and tvSource both show the question's name.
        tvMsg.setText(questionDto.getName());
        if (!TextUtils.isEmpty(questionDto.getMaterialDescribe())) {
            // Material is set only when non-empty, otherwise the view keeps its inflated text; it
            // uses the stem image getter while stem and parse use the material one.
            tvMaterial.setText(Html.fromHtml(HtmlLabelUtil.filtrationTopic(questionDto.getMaterialDescribe()), ImageGetterUtils.getStemImageGetter(context, tvMaterial), new ImgTagHandler(context)));
        }
        // Stem and parse are rendered every time, each passing through filtrationTopic before
        // Html.fromHtml.
        tvStem.setText(Html.fromHtml(HtmlLabelUtil.filtrationTopic(questionDto.getStem()), ImageGetterUtils.getMaterialImageGetter(context, tvStem), new ImgTagHandler(context)));
        tvParsing.setText(Html.fromHtml(HtmlLabelUtil.filtrationTopic(questionDto.getParse()), ImageGetterUtils.getMaterialImageGetter(context, tvParsing), new ImgTagHandler(context)));
        tvSource.setText(questionDto.getName());
        tvCentre.setText(questionDto.getKnowledgeName());
        tvFallible.setText("易错项：" + questionDto.getPracticeFallible());
        // Example: 5 attempts with 2 wrong gives "个人统计：本次作答5次,错误2次".
        tvPersonStatistics.setText("个人统计：本次作答" + questionDto.getPersonPracticeCount() + "次,错误" + questionDto.getPersonInCorrectCount() + "次");
        tvAllStatistics.setText("全站统计：本题共作答" + questionDto.getPracticeTotalCount() + "次，正确率" + questionDto.getPracticeCorrectRate() + "%");
        chooseItemAdapter.setQuestionOptionModels(questionDto);
        rcvOption.setAdapter(chooseItemAdapter);

        // Correct keys are joined in option order with no separator, so A and C right gives "AC";
        // the preview handlers show this string, while answer mode shows getRightAnswer() instead.
        StringBuilder stringBuilder = new StringBuilder();
        if (questionDto != null) {
            for (int i = 0; i < questionDto.getOptions().size(); i++) {
                if (questionDto.getOptions().get(i).getRight())
                    stringBuilder.append(questionDto.getOptions().get(i).getKey());
            }
        }

        // For single choice the modes exclude each other, checked in the order preview, answer,
        // default.
        if (questionDto.getType() == 1) { //单项选择
            tvType.setText("单");

            if (preview) {
                //预览模式
                rlAnalyzeBar.setVisibility(View.VISIBLE);
                tvLook.setVisibility(View.VISIBLE);
                allAnalyze.setVisibility(View.GONE);
                tvCondition.setVisibility(View.GONE);

                // Each expand rewrites tvCondition from the string built above; a collapse only
                // hides it.
                tvLook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isLook) {
                            allAnalyze.setVisibility(View.VISIBLE);
                            tvCondition.setVisibility(View.VISIBLE);
                            tvLook.setText("收起解析");
                            isLook = true;
                            tvCondition.setText("正确选项是：" + String.valueOf(stringBuilder));
                        } else {
                            allAnalyze.setVisibility(View.GONE);
                            tvCondition.setVisibility(View.GONE);
                            tvLook.setText("查看解析");
                            isLook = false;
                        }
                    }
                });
            } else if (answer) {
                //正确答案

                rlAnalyzeBar.setVisibility(View.VISIBLE);
                tvCondition.setVisibility(View.VISIBLE);
                tvLook.setVisibility(View.GONE);
                // The user part reads "您没有作答" when userAnswer is null or empty; with right answer
                // B and user answer C it reads "正确选项是：B   您的选项是：C".
                tvCondition.setText("正确选项是：" + questionDto.getRightAnswer() + (TextUtils.isEmpty(questionDto.getUserAnswer()) || questionDto.getUserAnswer().equals("") ? "   您没有作答" : "   您的选项是：" + questionDto.getUserAnswer()));
                allAnalyze.setVisibility(View.VISIBLE);

            } else {
                //默认状态
                rlAnalyzeBar.setVisibility(View.GONE);
                allAnalyze.setVisibility(View.GONE);

                chooseItemAdapter.setOnCheckedItemClickListener(new QuestionChooseItemAdapter.OnCheckedClickListener() {
                    @Override
                    public void onCheckedItemClick(String optionKey, int position) {
                        // The flags are checked again at tap time, although the adapter was
                        // already built with them.
                        if (preview || MaterialFragment.this.answer)
                            return;

                        // The tapped key replaces any earlier answer, so one key is kept.
                        questionDto.setUserAnswer(optionKey);

                        // The half-second delay lets the selection show before the pager moves.
                        // The callback reads getActivity() when it runs and does nothing once the
                        // fragment is no longer attached.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                QuestionBankActivity questionBankActivity = (QuestionBankActivity) getActivity();
                                // The screen was left within the half second.
                                if (questionBankActivity == null) return;

                                // Next page index; when it equals questionCount the last question
                                // was just answered, so with 10 questions a tap on index 9 gives
                                // 10 and opens the answer card instead of paging.
                                int choose = QuestionBankActivity.viewPager2.getCurrentItem() + 1;

                                if (choose == QuestionBankActivity.questionCount) {
                                    questionBankActivity.toAnswerCardActivity();
                                } else {
                                    QuestionBankActivity.viewPager2.setCurrentItem(choose);
                                }
                            }
                        }, 500);
                    }
                });
            }
        } else if (questionDto.getType() == 2) { //多项选择

            // Unlike single choice, preview and answer are tested as separate ifs, so when answer
            // is false the default listener is also attached in preview mode, where it returns at
            // once.
            tvType.setText("多");

            if (preview) {
                //预览模式

                rlAnalyzeBar.setVisibility(View.VISIBLE);
                tvCondition.setVisibility(View.GONE);
                tvLook.setVisibility(View.VISIBLE);
                allAnalyze.setVisibility(View.GONE);

                tvLook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isLook) {
                            allAnalyze.setVisibility(View.VISIBLE);
                            tvCondition.setVisibility(View.VISIBLE);
                            tvLook.setText("收起解析");
                            isLook = true;
                            tvCondition.setText("正确选项是：" + String.valueOf(stringBuilder));
                        } else {
                            allAnalyze.setVisibility(View.GONE);
                            tvCondition.setVisibility(View.GONE);
                            tvLook.setText("查看解析");
                            isLook = false;
                        }
                    }
                });
            }

            if (answer) {
                //正确答案

                rlAnalyzeBar.setVisibility(View.VISIBLE);
                tvCondition.setVisibility(View.VISIBLE);
                tvLook.setVisibility(View.GONE);
                allAnalyze.setVisibility(View.VISIBLE);
                tvCondition.setText("正确选项是：" + questionDto.getRightAnswer() + (TextUtils.isEmpty(questionDto.getUserAnswer()) || questionDto.getUserAnswer().equals("") ? "   您没有作答" : "   您的选项是：" + questionDto.getUserAnswer()));

            } else {
                //默认状态
                chooseItemAdapter.setOnCheckedItemClickListener(new QuestionChooseItemAdapter.OnCheckedClickListener() {
                    @Override
                    public void onCheckedItemClick(String optionKey, int position) {

                        // Same guard as the single-choice listener.
                        if (preview || MaterialFragment.this.answer)
                            return;

                        // position indexes questionDto's options list directly, and a tap flips
                        // that option's checked flag.
                        if (!questionDto.getOptions().get(position).isChecked())
                            questionDto.getOptions().get(position).setChecked(true);
                        else
                            questionDto.getOptions().get(position).setChecked(false);

                        // Checked keys are joined in option order with commas, and the trailing
                        // comma is removed, so A and C checked gives "A,C". When nothing is
                        // checked the answer is empty.
                        String answers = "";
                        for (int i = 0; i < questionDto.getOptions().size(); i++) {
                            if (questionDto.getOptions().get(i).isChecked())
                                answers += questionDto.getOptions().get(i).getKey() + ",";
                        }
                        questionDto.setUserAnswer("".equals(answers) ? "" : answers.substring(0, answers.length() - 1));
                    }
                });
            }
        }

        // Refreshes the options once the data and the listener for the mode are in place.
        chooseItemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        // Text size defaults to 16 when nothing is stored; onChangeTextSize writes the stored
        // value, so a new page starts at the last chosen size.
        SPUtil spUtil = new SPUtil("userInfo");
        int size = (int) spUtil.getSharedPreference("textSize", 16);
        tvMsg.setTextSize(size);
        tvAllStatistics.setTextSize(size);
        tvPersonStatistics.setTextSize(size);
        tvCentre.setTextSize(size);
        tvSource.setTextSize(size);
        tvFallible.setTextSize(size);

        tvMaterial.setTextSize(size);
        tvStem.setTextSize(size);
        tvParsing.setTextSize(size);

        // Nested scrolling is turned off so the options move with the surrounding page rather than
        // scrolling on their own.
        rcvOption.setLayoutManager(new LinearLayoutManager(context));
        rcvOption.setNestedScrollingEnabled(false);
        rcvOption.setVisibility(View.VISIBLE);

        // The adapter is created here rather than in the constructor; the events are registered
        // for only after this.
        chooseItemAdapter = new QuestionChooseItemAdapter(context, this.type, this.preview, this.answer);

        // Initial background comes from the stored flag, default day; the adapter's dark state is
        // set only by onChangeDarkMode.
        Boolean nightMode = (Boolean) spUtil.getSharedPreference("darkMode", false);
        if (nightMode) {
            initNightBack();
        } else {
            initDayBack();
        }
    }

    private void initView(View view) {
        rcvOption = view.findViewById(R.id.chooseItemRecyclerView);
        tvMaterial = view.findViewById(R.id.tv_material);
        tvMaterial.setMovementMethod(LinkMovementMethod.getInstance()); // 支持点击内容中的链接
        tvStem = view.findViewById(R.id.tv_stem);
        tvStem.setMovementMethod(LinkMovementMethod.getInstance());
        tvParsing = view.findViewById(R.id.analyze_content);
        tvParsing.setMovementMethod(LinkMovementMethod.getInstance());

        tvMsg = view.findViewById(R.id.tv_msg);
        tvType = view.findViewById(R.id.tv_type);
        tvLook = view.findViewById(R.id.tv_look);
        tvCondition = view.findViewById(R.id.tv_condition);
        tvSource = view.findViewById(R.id.tv_source);
        tvCentre = view.findViewById(R.id.tv_centre);
        tvAnalyzePersonStatistics = view.findViewById(R.id.tv_analyze_person_statistics);
        tvPersonStatistics = view.findViewById(R.id.tv_person_statistics);
        tvAllStatistics = view.findViewById(R.id.tv_all_statistics);
        tvFallible = view.findViewById(R.id.tv_fallible);
        allAnalyze = view.findViewById(R.id.all_analyze);
        rlAnalyzeBar = view.findViewById(R.id.relative_analyze_bar);
        rlMaterial = view.findViewById(R.id.relative_material);
        flexible = view.findViewById(R.id.flexible);

        //获取屏幕高度
        int height = getResources().getDisplayMetrics().heightPixels;

        // The cast needs flexible's parent to be a RelativeLayout; a 1920-pixel-high screen gives
        // a 640-pixel panel.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flexible.getLayoutParams();
        // 高度为屏幕的三分之一
        params.height = height / 3;
        flexible.setLayoutParams(params);

    }

    /**
     * This can arrive as soon as registration in onViewCreated, after the views and the adapter
     * exist.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeDarkMode(ChangeDarkMode changeDark) {
        // The panel, the page backgrounds and the adapter are all switched to the event's mode.
        flexible.setLinearLayoutBack(changeDark.dark);
        if (changeDark.dark) {
            initNightBack();
        } else {
            initDayBack();
        }
        chooseItemAdapter.setBackDark(changeDark.dark);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeTextSize(ChangeTextSize size) {
        // Only 14, 16 and 18 are applied and stored, and any other size leaves the page as it is;
        // unlike initView(), tvType is resized here too.
        if (size.getInt() == 14) {
            tvMsg.setTextSize(size.getInt());
            tvMaterial.setTextSize(size.getInt());
            tvType.setTextSize(size.getInt());
            tvStem.setTextSize(size.getInt());
            tvParsing.setTextSize(size.getInt());
            tvSource.setTextSize(size.getInt());
            tvCentre.setTextSize(size.getInt());
            tvPersonStatistics.setTextSize(size.getInt());
            tvAllStatistics.setTextSize(size.getInt());
            tvFallible.setTextSize(size.getInt());
            chooseItemAdapter.setQuestionAdapterSize(size.getInt());
            new SPUtil("userInfo").put("textSize", size.getInt());
        } else if (size.getInt() == 16) {
            tvMsg.setTextSize(size.getInt());
            tvMaterial.setTextSize(size.getInt());
            tvType.setTextSize(size.getInt());
            tvStem.setTextSize(size.getInt());
            tvParsing.setTextSize(size.getInt());
            tvSource.setTextSize(size.getInt());
            tvCentre.setTextSize(size.getInt());
            tvPersonStatistics.setTextSize(size.getInt());
            tvAllStatistics.setTextSize(size.getInt());
            tvFallible.setTextSize(size.getInt());
            chooseItemAdapter.setQuestionAdapterSize(size.getInt());
            new SPUtil("userInfo").put("textSize", size.getInt());
        } else if (size.getInt() == 18) {
            tvMsg.setTextSize(size.getInt());
            tvMaterial.setTextSize(size.getInt());
            tvType.setTextSize(size.getInt());
            tvStem.setTextSize(size.getInt());
            tvParsing.setTextSize(size.getInt());
            tvSource.setTextSize(size.getInt());
            tvCentre.setTextSize(size.getInt());
            tvPersonStatistics.setTextSize(size.getInt());
            tvAllStatistics.setTextSize(size.getInt());
            tvFallible.setTextSize(size.getInt());
            chooseItemAdapter.setQuestionAdapterSize(size.getInt());
            new SPUtil("userInfo").put("textSize", size.getInt());
        }
    }

    /**
     * Day colours: white panels and a primary-coloured analysis bar.
     */
    public void initDayBack() {
        rlMaterial.setBackgroundResource(R.color.colorWhite);
        flexible.setBackgroundResource(R.color.colorWhite);
        allAnalyze.setBackgroundResource(R.color.colorWhite);
        rlAnalyzeBar.setBackgroundResource(R.color.colorPrimary);
    }

    /**
     * Night colours: dark panels and a darker analysis bar.
     */
    public void initNightBack() {
        rlMaterial.setBackgroundResource(R.color.colorDark);
        flexible.setBackgroundResource(R.color.colorDark);
        allAnalyze.setBackgroundResource(R.color.colorDark);
        rlAnalyzeBar.setBackgroundResource(R.color.colorDarkBack);
    }
}
