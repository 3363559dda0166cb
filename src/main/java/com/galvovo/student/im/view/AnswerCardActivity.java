/*
 * An answer sheet for a practice: it reads flags, an unanswered count and the practice as JSON
 * from the intent, and lists one numbered cell per submit detail in a five-column grid. Tapping a
 * cell returns result 1001 with its zero-based position and closes the sheet. When neither preview
 * nor answer is set, the submit button asks for confirmation, posts the whole practice with status
 * 2 and, on success, opens the report for that practice.
 */
package com.galvovo.student.im.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.bean.PracticeSubmitBean;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.net.NetPostBody;
import com.galvovo.student.im.utils.ActivityManagerUtil;
import com.galvovo.student.im.utils.FastClickUtil;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.ToastUtil;

import java.util.List;

/**
 * 答题卡：题号按已答、未答着色，点题号带 position 以 1001 返回题目页；答题模式下还可交卷，交卷后打开报告。
 */
public class AnswerCardActivity extends BaseActivity {

    /**
     * preview or answer hides the submit button; power is only passed on to the report.
     */
    private boolean preview, answer, power;
    private int noAnswerCount;
    private PracticeSubmitBean practiceSubmitBean;
    private RecyclerView rcvAnswerCard;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_answer_card);
        // Registered with ActivityManagerUtil here and removed from it in onDestroy.
        ActivityManagerUtil.getInstance().addActivity(this);
        preview = getIntent().getBooleanExtra("preview", false);
        answer = getIntent().getBooleanExtra("answer", false);
        power = getIntent().getBooleanExtra("power", false);
        // Used only in the confirmation message; zero gives the all-answered wording.
        noAnswerCount = getIntent().getIntExtra("noAnswerCount", 0);
        // The whole practice, submit details included, arrives as JSON text and is sent back in
        // this form on submit.
        practiceSubmitBean = JSON.parseObject(getIntent().getStringExtra("practiceBeanJson"), PracticeSubmitBean.class);

        findViewById(R.id.ib_back_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_middle)).setText("答题卡");
        rcvAnswerCard = findViewById(R.id.rcv_answer_card);
        rcvAnswerCard.setLayoutManager(new GridLayoutManager(context, 5));
        Button btnSubmit = findViewById(R.id.btn_submit);
        if (preview || answer) {
            btnSubmit.setVisibility(View.GONE);
        }
        btnSubmit.setOnClickListener(v -> {
            // When isFastClick returns false, the tap is dropped before any dialog opens.
            if (!FastClickUtil.isFastClick()) return;
            // Not cancelable, so only 是 or 否 closes it; 是 starts the submit.
            new AlertDialog.Builder(context).setTitle("温馨提示")
                    .setMessage(noAnswerCount > 0 ? "还有" + noAnswerCount + "题未回答,是否交卷？" : "已经全部回答,是否交卷？")
                    .setPositiveButton("是", (dialog, id) -> submit())
                    .setNegativeButton("否", null)
                    .setCancelable(false)
                    .show();
        });
    }

    @Override
    protected void initData() {
        rcvAnswerCard.setAdapter(new CardAdapter(practiceSubmitBean.getSubmitDetails()));
    }

    private void submit() {
        // body() serializes this same bean, so the post carries status 2.
        practiceSubmitBean.setStatus(2);//提交数据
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
            protected Context getContext() {
                return context;
            }

            @Override
            protected void respond(String json) {
                // The loading dialog closes on any reply; a non-zero code shows the server's
                // message and stays on this screen.
                LoadingDialogUtil.dismiss(context);
                JSONObject reply = JSON.parseObject(json);
                if (reply.getIntValue("code") != 0) {
                    ToastUtil.showShortToast(context, reply.getString("msg"));
                    return;
                }
                // Success opens the report on top; this screen is not finished here.
                Intent intent = new Intent(context, ReportActivity.class);
                intent.putExtra("practiceId", practiceSubmitBean.getPracticeId());
                intent.putExtra("power", power);
                startActivity(intent);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtil.getInstance().finishActivity(this);
    }

    /**
     * 题号：已答为黄色实心圆，未答（status 1）为空心圆。
     */
    class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<PracticeSubmitBean.SubmitDetail> details;

        CardAdapter(List<PracticeSubmitBean.SubmitDetail> details) {
            this.details = details;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous ViewHolder is enough, because binding looks up the text view on each
            // call.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.report_answer_adapter_item_choose_t, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView tvNumber = holder.itemView.findViewById(R.id.tv_single_option);
            // Cells are numbered from 1: the third shows "3" and, when tapped, returns position 2.
            tvNumber.setText(position + 1 + "");
            // Status 1 marks an unanswered question; any other status counts as answered.
            boolean answered = details.get(position).getStatus() != 1;
            tvNumber.setTextColor(getResources().getColor(answered ? R.color.colorWhite : R.color.colorPrimary));
            tvNumber.setBackgroundResource(answered ? R.drawable.bg_question_choose_yellow_circle : R.drawable.bg_question_choose_trans_circle);
            holder.itemView.setOnClickListener(v -> {
                // Result code 1001 with the tapped position tells the caller which question to go
                // to.
                setResult(1001, new Intent().putExtra("position", position));
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return details.size();
        }
    }
}
