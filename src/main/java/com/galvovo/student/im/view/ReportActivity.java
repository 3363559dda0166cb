/*
 * Shows the report for one finished practice. initView reads the practice id and the power flag
 * from the launching Intent, binds the views and wires two buttons that open QuestionBankActivity
 * in review mode (type 3). initData requests the report with NetGet, parses it with fastjson into
 * ReportBean, then fills the score and the mm:ss duration and attaches the adapters.
 * ReportAnswerRcvAdapter draws one row per knowledge group, and each row holds a five-column
 * ChooseItemsAdapter grid of question cells that open a question at its index across the whole
 * practice. When power is set, AnswerPowderAdapter draws old and new levels as rows of five icons.
 */
package com.galvovo.student.im.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.bean.ReportBean;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.utils.ActivityManagerUtil;
import com.galvovo.student.im.utils.FastClickUtil;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.ToastUtil;

import java.util.List;

/**
 * 答题报告列页
 */
public class ReportActivity extends BaseActivity {

    /**
     * Read from the "practiceId" extra and 0 when it is absent. It builds the report URL and is
     * passed to every QuestionBankActivity launch from this screen.
     */
    private int practiceId;
    private TextView tvGrade;
    private TextView tvTime;
    private RecyclerView rcvAnswer, rcvPower;
    /**
     * Assigned only by a successful response. ReportAnswerRcvAdapter reads it on every count and
     * bind, so that adapter must not be attached before this field is set.
     */
    private ReportBean.DataDTO reportBeanData;
    private RelativeLayout rlReportAnalyze, rlReportAllAnalyze;
    /**
     * Read from the "power" extra, default false. It gates showing rl_power, giving rcvPower its
     * layout manager and attaching AnswerPowderAdapter. When false, rcvPower gets neither a layout
     * manager nor an adapter.
     */
    private boolean power;
    private RelativeLayout rlPower;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_report);
        practiceId = getIntent().getIntExtra("practiceId", 0);
        power = getIntent().getBooleanExtra("power", false);
        ImageButton backLeft = findViewById(R.id.ib_back_left);
        backLeft.setVisibility(View.VISIBLE);
        backLeft.setImageResource(R.mipmap.icon_back);
        // The back arrow only finishes this screen. onDestroy then makes the same
        // ActivityManagerUtil calls that onBackPressed makes first.
        backLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_title_middle);
        title.setText("练习报告");

        tvGrade = findViewById(R.id.tv_grade);
        tvTime = findViewById(R.id.tv_do_for_time);
        rcvAnswer = findViewById(R.id.rv_wrong_answer);
        rlPower = findViewById(R.id.rl_power);
        rcvPower = findViewById(R.id.rcv_powder);
        rlReportAnalyze = findViewById(R.id.rl_report_analyze);
        rlReportAllAnalyze = findViewById(R.id.rl_report_all_analyze);
        // A grid with a span of 1 stacks the knowledge groups one per row. Each row sets up its
        // own nested grid in ReportAnswerRcvAdapter.
        rcvAnswer.setLayoutManager(new GridLayoutManager(context, 1));
        if (power) {
            rlPower.setVisibility(View.VISIBLE);
            rcvPower.setLayoutManager(new LinearLayoutManager(context));
        }
        // Opens the analysis with "wrong" set to true. This is the only difference from the
        // all-questions button below. Neither button passes "position".
        rlReportAnalyze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch goes ahead only when FastClickUtil.isFastClick() returns true.
                // Otherwise the tap is dropped.
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(context, QuestionBankActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("answer", true);
                intent.putExtra("wrong", true);
                intent.putExtra("practiceId", practiceId);
                startActivity(intent);
            }
        });
        rlReportAllAnalyze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(context, QuestionBankActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("answer", true);
                intent.putExtra("practiceId", practiceId);
                startActivity(intent);
            }
        });
        // QuestionBankActivity and AnswerCardActivity are passed to finishActivityclass as soon as
        // the report view is built. onBackPressed and onDestroy repeat the same two calls.
        ActivityManagerUtil.getInstance().finishActivityclass(QuestionBankActivity.class);
        ActivityManagerUtil.getInstance().finishActivityclass(AnswerCardActivity.class);
    }

    @Override
    protected void initData() {
        // The dialog appears before the request. response dismisses it before any check, so it
        // also closes when the body is null or the code is an error.
        LoadingDialogUtil.show(context, "正在加载...");
        new NetGet() {
            @Override
            protected String url() {
                // With a practiceId of 0 no report path is built. A toast is shown and an empty
                // URL is handed to NetGet.
                if (practiceId != 0) {
                    return NetPortConfig.practiceReport + practiceId;
                } else {
                    ToastUtil.showShortToast(context, "practice is 0");
                    return "";
                }
            }

            @Override
            protected void response(String s) {
                LoadingDialogUtil.dismiss(context);
                // A null body leaves the screen empty and reportBeanData null. No adapter is
                // attached, so ReportAnswerRcvAdapter never reads the null field.
                if (s == null) {
                    return;
                }
                // A code of 0 counts as success. Any other code shows the server's msg as a toast
                // and attaches nothing.
                ReportBean reportBean = JSON.parseObject(s, ReportBean.class);
                if (reportBean.getCode() == 0) {
                    reportBeanData = reportBean.getData();
                    // The score is concatenated to a String because TextView.setText(int) would
                    // treat a bare int as a string resource id.
                    tvGrade.setText("" + reportBeanData.getScore());
                    int totalSecond = reportBeanData.getTotalSecond();
                    // Each part is zero-padded to two digits. For example, 125 seconds gives
                    // minutes 2 and seconds 5, shown as "02:05", and 754 seconds gives "12:34".
                    // Minutes are not wrapped into hours, so 6000 seconds shows "100:00".
                    int minutes = totalSecond / 60;
                    //计算分
                    String timeText;
                    if (minutes < 10) {
                        timeText = "0" + minutes + ":";
                    } else {
                        timeText = minutes + ":";
                    }
                    //计算秒
                    int seconds = totalSecond % 60;
                    if (seconds < 10) {
                        timeText = timeText + "0" + seconds;
                    } else {
                        timeText = timeText + seconds;
                    }
                    tvTime.setText("总时长：" + timeText);
                    // The adapter is created only after reportBeanData is assigned, because both
                    // its count and its binding read that field.
                    rcvAnswer.setAdapter(new ReportAnswerRcvAdapter());
                    if (power) {
                        rcvPower.setAdapter(new AnswerPowderAdapter(reportBeanData.getPracticePowder()));
                    }
                } else {
                    ToastUtil.showShortToast(context, reportBean.getMsg());
                }
            }
        }.setContext(context);
    }

    /**
     * The two question screens are passed to ActivityManagerUtil before this screen finishes. This
     * keeps back navigation from returning into them.
     */
    @Override
    public void onBackPressed() {
        ActivityManagerUtil.getInstance().finishActivityclass(QuestionBankActivity.class);
        ActivityManagerUtil.getInstance().finishActivityclass(AnswerCardActivity.class);
        finish();
    }

    /**
     * super.onDestroy() runs first, then the same two finishActivityclass calls are made. This
     * covers every way this screen can close.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtil.getInstance().finishActivityclass(QuestionBankActivity.class);
        ActivityManagerUtil.getInstance().finishActivityclass(AnswerCardActivity.class);
    }

    /**
     * Grid of numbered cells for the questions of one knowledge group. Each cell's colour shows
     * its status, and tapping a cell opens that question in QuestionBankActivity.
     */
    class ChooseItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ReportBean.DataDTO.KnowledgeQuestionDTO.PracticeDetailsDTO> practiceDetails;
        private int offset;//前面各组的题目数

        public ChooseItemsAdapter(List<ReportBean.DataDTO.KnowledgeQuestionDTO.PracticeDetailsDTO> practiceDetails, int offset) {
            this.practiceDetails = practiceDetails;
            this.offset = offset;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_answer_adapter_item_choose_t, parent, false);
            ReadViewHolder holder = new ReadViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ReadViewHolder rholder = (ReadViewHolder) holder;
            // The default style is applied first because holders are reused. A status other than
            // 1, 2 or 3 keeps this style instead of the previous item's colour. The number shown
            // is the position inside this group, so each group restarts at 1.
            rholder.tvSingleOption.setTextColor(getResources().getColor(R.color.colorPrimary));
            rholder.tvSingleOption.setBackgroundResource(R.drawable.bg_question_choose_trans_circle);
            rholder.tvSingleOption.setText(position + 1 + "");
            // Status 1 keeps the transparent style, status 2 gives white text on a green circle
            // and status 3 gives white text on a red circle.
            if (practiceDetails.get(position).getStatus() == 1) {
                rholder.tvSingleOption.setTextColor(getResources().getColor(R.color.colorPrimary));
                rholder.tvSingleOption.setBackgroundResource(R.drawable.bg_question_choose_trans_circle);
            } else if (practiceDetails.get(position).getStatus() == 2) {
                rholder.tvSingleOption.setTextColor(getResources().getColor(R.color.colorWhite));
                rholder.tvSingleOption.setBackgroundResource(R.drawable.bg_question_choose_green_circle);
            } else if (practiceDetails.get(position).getStatus() == 3) {
                rholder.tvSingleOption.setTextColor(getResources().getColor(R.color.colorWhite));
                rholder.tvSingleOption.setBackgroundResource(R.drawable.bg_question_choose_red_circle);
            }
            rholder.singleOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QuestionBankActivity.class);
                    intent.putExtra("type", 3);
                    // The 0-based position within the whole practice (the earlier groups' questions
                    // plus the position within this group) is sent so the question screen can open
                    // at that question.
                    intent.putExtra("position", offset + position);
                    intent.putExtra("answer", true);
                    intent.putExtra("practiceId", practiceId);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null detail list counts as an empty group with no cells.
            return practiceDetails != null ? practiceDetails.size() : 0;
        }

        private class ReadViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout singleOption;
            public TextView tvSingleOption;

            public ReadViewHolder(View itemView) {
                super(itemView);
                singleOption = itemView.findViewById(R.id.ll_single);
                tvSingleOption = itemView.findViewById(R.id.tv_single_option);
            }
        }
    }

    /**
     * One row per knowledge group. Each row shows the group name and a nested grid of that group's
     * questions.
     */
    class ReportAnswerRcvAdapter extends RecyclerView.Adapter<ReportAnswerRcvAdapter.ViewHolder> {
        class ViewHolder extends RecyclerView.ViewHolder {
            private RecyclerView rcvKnowledge;
            private TextView tvKnowledgeName;

            public ViewHolder(View itemView) {
                super(itemView);
                rcvKnowledge = itemView.findViewById(R.id.rcv_knowledge);
                tvKnowledgeName = itemView.findViewById(R.id.tv_knowledge_name);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.report_answer_adapter_item, parent, false);
            ReportAnswerRcvAdapter.ViewHolder vh = new ReportAnswerRcvAdapter.ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ReportAnswerRcvAdapter.ViewHolder holder, int position) {
            holder.tvKnowledgeName.setText(reportBeanData.getKnowledgeQuestion().get(position).getKnowledgeName());
            List<ReportBean.DataDTO.KnowledgeQuestionDTO.PracticeDetailsDTO> practiceDetails = reportBeanData.getKnowledgeQuestion().get(position).getPracticeDetails();
            // A new five-column layout manager and a new ChooseItemsAdapter are set on every bind.
            // This keeps a reused row from showing another group's cells.
            holder.rcvKnowledge.setLayoutManager(new GridLayoutManager(context, 5));
            // The offset is the number of questions in all earlier groups. For example, with group
            // sizes 3 and 4, the group at position 2 gets offset 7. Its first cell shows "1" but
            // opens question index 7. The loop walks every earlier group on each bind.
            int offset = 0;
            for (int i = 0; i < position; i++) {
                offset += reportBeanData.getKnowledgeQuestion().get(i).getPracticeDetails().size();
            }
            holder.rcvKnowledge.setAdapter(new ChooseItemsAdapter(practiceDetails, offset));
        }

        @Override
        public int getItemCount() {
            // This count relies on reportBeanData being set. response guarantees it by assigning
            // the field before attaching this adapter.
            return reportBeanData.getKnowledgeQuestion().size();
        }
    }


    /**
     * One row per power entry. The row has a name, connector lines and two rows of five icons that
     * show the old and new levels as counts.
     */
    class AnswerPowderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvName;
            private final View viewTop;
            private final View viewBottom;
            private final View viewBottom2;
            private final ImageView ivOld1;
            private final ImageView ivOld2;
            private final ImageView ivOld3;
            private final ImageView ivOld4;
            private final ImageView ivOld5;
            private final ImageView ivNew1;
            private final ImageView ivNew2;
            private final ImageView ivNew3;
            private final ImageView ivNew4;
            private final ImageView ivNew5;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                viewTop = itemView.findViewById(R.id.view_line_top);
                viewBottom = itemView.findViewById(R.id.view_line_bottom);
                viewBottom2 = itemView.findViewById(R.id.view_line_bottom_t);
                ivOld1 = itemView.findViewById(R.id.iv_old_1);
                ivOld2 = itemView.findViewById(R.id.iv_old_2);
                ivOld3 = itemView.findViewById(R.id.iv_old_3);
                ivOld4 = itemView.findViewById(R.id.iv_old_4);
                ivOld5 = itemView.findViewById(R.id.iv_old_5);
                ivNew1 = itemView.findViewById(R.id.iv_new_1);
                ivNew2 = itemView.findViewById(R.id.iv_new_2);
                ivNew3 = itemView.findViewById(R.id.iv_new_3);
                ivNew4 = itemView.findViewById(R.id.iv_new_4);
                ivNew5 = itemView.findViewById(R.id.iv_new_5);
            }
        }

        /**
         * Taken from the report data as given. Its size sets the item count and decides which row
         * is last.
         */
        private List<ReportBean.DataDTO.PracticePowderDTO> practicePowders;

        public AnswerPowderAdapter(List<ReportBean.DataDTO.PracticePowderDTO> practicePowder) {
            this.practicePowders = practicePowder;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(context, R.layout.answer_powder_item, null);
            AnswerPowderAdapter.ViewHolder holder = new AnswerPowderAdapter.ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null holder binds nothing.
            if (null == holder) {
                return;
            }
            AnswerPowderAdapter.ViewHolder viewHolder = (AnswerPowderAdapter.ViewHolder) holder;
            // The first row hides its top connector line so the line starts at the first item; the
            // other rows show their lines again, as a held view may come from the first or last row.
            if (position == 0) {
                viewHolder.viewTop.setVisibility(View.GONE);
            } else {
                viewHolder.viewTop.setVisibility(View.VISIBLE);
            }
            // The last row hides both bottom lines, so the line ends at the last item. A
            // single-item list hides the top and both bottom lines.
            if (position == practicePowders.size() - 1) {
                viewHolder.viewBottom.setVisibility(View.GONE);
                viewHolder.viewBottom2.setVisibility(View.GONE);
            } else {
                viewHolder.viewBottom.setVisibility(View.VISIBLE);
                viewHolder.viewBottom2.setVisibility(View.VISIBLE);
            }
            viewHolder.tvName.setText(practicePowders.get(position).getName());
            // The old level lights that many of the five icons yellow, counting from the first,
            // and leaves the rest gray. For example, 3 gives yellow, yellow, yellow, gray, gray. A
            // value outside 0–5 changes no icon, so a reused row keeps its earlier icons.
            if (practicePowders.get(position).getOldPowder() == 0) {
                viewHolder.ivOld1.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivOld2.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivOld3.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivOld4.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivOld5.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
            }

            if (practicePowders.get(position).getOldPowder() == 1) {
                viewHolder.ivOld1.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivOld2.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivOld3.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivOld4.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivOld5.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
            }
            if (practicePowders.get(position).getOldPowder() == 2) {
                viewHolder.ivOld1.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivOld2.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivOld3.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivOld4.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivOld5.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
            }
            if (practicePowders.get(position).getOldPowder() == 3) {
                viewHolder.ivOld1.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivOld2.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivOld3.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivOld4.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivOld5.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
            }
            if (practicePowders.get(position).getOldPowder() == 4) {
                viewHolder.ivOld1.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivOld2.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivOld3.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivOld4.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivOld5.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
            }
            if (practicePowders.get(position).getOldPowder() == 5) {
                viewHolder.ivOld1.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivOld2.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivOld3.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivOld4.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivOld5.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
            }
            // The new level uses the same rule as the old level, applied to the second row of five
            // icons.
            if (practicePowders.get(position).getNewPowder() == 0) {
                viewHolder.ivNew1.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivNew2.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivNew3.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivNew4.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivNew5.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
            }

            if (practicePowders.get(position).getNewPowder() == 1) {
                viewHolder.ivNew1.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivNew2.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivNew3.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivNew4.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivNew5.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
            }
            if (practicePowders.get(position).getNewPowder() == 2) {
                viewHolder.ivNew1.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivNew2.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivNew3.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivNew4.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivNew5.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
            }
            if (practicePowders.get(position).getNewPowder() == 3) {
                viewHolder.ivNew1.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivNew2.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivNew3.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivNew4.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
                viewHolder.ivNew5.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
            }
            if (practicePowders.get(position).getNewPowder() == 4) {
                viewHolder.ivNew1.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivNew2.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivNew3.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivNew4.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivNew5.setBackgroundResource(R.mipmap.icon_cir_logo_gray);
            }
            if (practicePowders.get(position).getNewPowder() == 5) {
                viewHolder.ivNew1.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivNew2.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivNew3.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivNew4.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
                viewHolder.ivNew5.setBackgroundResource(R.mipmap.icon_cir_logo_yellow);
            }
        }

        @Override
        public int getItemCount() {
            // The item count is the power list size, so the list's last index must match the
            // last-row check made in binding.
            return practicePowders.size();
        }
    }
}
