/*
 * Shows the entries of one item as a plain text list, chosen by an int "summaryId" read from the
 * launching Intent. initView inflates the layout, wires the back button and sets up the
 * RecyclerView, and initData triggers one fetch through NetGet. The response either fills the list
 * through SummaryDetailAdapter or shows the empty-state layout. The adapter reads the
 * activity-level summaryDetailList, so getData assigns that field before attaching a new adapter.
 */
package com.galvovo.student.im.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.bean.SummaryDetailBean;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.ToastUtil;

import java.util.List;

public class StudyWayDetailActivity extends BaseActivity {

    /**
     * Defaults to 0 when the Intent has no "summaryId" extra, and is appended to the request URL
     * unchanged.
     */
    private int summaryId;

    /**
     * Holds the entries of the last successful non-empty response; the adapter indexes into it by
     * position.
     */
    private List<SummaryDetailBean.SummaryDetailListDTO> summaryDetailList;

    private RecyclerView rcv;
    /**
     * Empty-state view, shown in place of rcv when the server returns no entries.
     */
    private RelativeLayout rlNoData;


    @Override
    protected void initData() {
        // Fetches once per activity instance, since it runs from initData rather than from
        // onResume.
        getData();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_study_way_detail);
        summaryId = getIntent().getIntExtra("summaryId",0);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        ibBackLeft.setVisibility(View.VISIBLE);
        ibBackLeft.setImageResource( R.mipmap.icon_back);
        //返回
        ibBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        tvTitleMiddle.setText("内容详情");
        rcv = findViewById(R.id.summary_rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        rlNoData = findViewById(R.id.rl_no_data);
    }

    /**
     * Relies on rcv and rlNoData already being set by initView. The loading dialog is dismissed
     * first in the response, so it closes on every outcome. A null result then leaves the views as
     * they were. Code 0 with at least one entry shows the list, and code 0 with none shows the
     * empty view. Any other code shows the server's message in a toast and changes no views.
     */
    private void getData() {
        LoadingDialogUtil.show(context,"正在加载...");
        new NetGet() {
            @Override
            protected String url() {
                // Plain string concatenation: a summaryId of 12 gives
                // NetPortConfig.summaryDetailList followed by "12".
                return NetPortConfig.summaryDetailList+summaryId;
            }

            @Override
            protected void response(String result) {
                //隐藏加载框
                LoadingDialogUtil.dismiss(context);
                if (result == null) {
                    return;
                }
                SummaryDetailBean bean = JSON.parseObject(result, SummaryDetailBean.class);
                if (bean.getCode() == 0) {
                    if (bean.getSummaryDetailList().size()>0) {
                        rcv.setVisibility(View.VISIBLE);
                        rlNoData.setVisibility(View.GONE);
                        // Assigned before setAdapter so that getItemCount and onBindViewHolder
                        // read the new data.
                        summaryDetailList = bean.getSummaryDetailList();
                        rcv.setAdapter(new SummaryDetailAdapter());
                    }else {
                        rcv.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showShortToast(context, bean.getMsg());
                }
            }
        }.setContext(context);
    }

    class SummaryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with no parent, so the root layout params from the item XML are not applied
            // against the RecyclerView.
            return new ViewHolder(View.inflate(context,R.layout.summary_detail_adapter_item,null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Every row is rendered as text: the voice container is hidden and the text shown,
            // whatever the entry's type.
            viewHolder.llVoice.setVisibility(View.GONE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(summaryDetailList.get(position).getContent());
        }

        @Override
        public int getItemCount() {
            return summaryDetailList.size();
        }

        /**
         * Binds the same view ids as the holder in SummaryDetailActivity, since both inflate
         * summary_detail_adapter_item; only tvContent and llVoice are used here.
         */
        class ViewHolder extends RecyclerView.ViewHolder{

            private final TextView tvContent;
            private final LinearLayout llVoice;
            private final TextView tvVoiceTime;
            private final RelativeLayout rlVoicePlay;
            private final ImageView ivVoiceFrame;

            public ViewHolder(View itemView) {
                super(itemView);
                tvContent =itemView.findViewById(R.id.tv_content);
                llVoice =itemView.findViewById(R.id.ll_voice_layout);
                tvVoiceTime =itemView.findViewById(R.id.tv_voice_time);
                rlVoicePlay =itemView.findViewById(R.id.rl_voice);
                ivVoiceFrame = itemView.findViewById(R.id.iv_voice_frame);
            }
        }

    }
}
