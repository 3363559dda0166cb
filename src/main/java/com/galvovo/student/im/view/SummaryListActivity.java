/*
 * Lists the summaries of one group, given by a "groupAccount" string from the launching Intent,
 * and opens SummaryDetailActivity for the title tapped. initView sets up the layout, back button
 * and RecyclerView. onResume then calls getData each time, and its response either attaches a new
 * SummaryAdapter built around the returned list or shows the empty layout. Each row passes its
 * summaryId as an Intent extra, which the detail screen reads with a default of 0.
 */
package com.galvovo.student.im.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.bean.SummaryListBean;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.utils.FastClickUtil;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.ToastUtil;

import java.util.List;

public class SummaryListActivity extends BaseActivity {

    /**
     * Appended to the list URL unchanged. A missing extra leaves it null, and string concatenation
     * turns that into the text "null" in the URL.
     */
    private String  groupAccount;
    private RecyclerView rcv;
    private RelativeLayout rlNoData;


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from a detail screen.
        getData();
    }

    /**
     * Dismisses the dialog before checking the result, so it closes on every response. A null
     * result leaves the views unchanged. Code 0 chooses between the list and rlNoData by entry
     * count, and any other code shows the server message in a toast.
     */
    private void getData() {
        LoadingDialogUtil.show(context,"正在加载...");
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.getSummaryList+groupAccount;
            }

            @Override
            protected void response(String result) {
                //隐藏加载框
                LoadingDialogUtil.dismiss(context);
                if (result == null) {
                    return;
                }
                SummaryListBean bean = JSON.parseObject(result, SummaryListBean.class);
                if (bean.getCode() == 0) {
                    if (bean.getSummaryList().size()>0) {
                        rcv.setVisibility(View.VISIBLE);
                        rlNoData.setVisibility(View.GONE);
                        // The list goes straight into the adapter's constructor, so this screen
                        // keeps no field of its own for it.
                        rcv.setAdapter(new SummaryAdapter(bean.getSummaryList()));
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

    @Override
    protected void initView() {
        setContentView(R.layout.activity_summary_list);
        groupAccount = getIntent().getStringExtra("groupAccount");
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
        tvTitleMiddle.setText("总结");
        rcv = findViewById(R.id.summary_rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        rlNoData = findViewById(R.id.rl_no_data);
    }

    /**
     * Empty because fetching happens in onResume.
     */
    @Override
    protected void initData() {

    }


    class SummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * Set once by the constructor; getItemCount and every bind read it.
         */
        private List<SummaryListBean.SummaryListDTO> summaryList;

        public SummaryAdapter(List<SummaryListBean.SummaryListDTO> list){
           this.summaryList = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context,R.layout.summary_adapter_item,null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvTitle.setText(summaryList.get(position).getTitle());
            // Only the title view reacts to taps, not the whole row.
            viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail only when FastClickUtil.isFastClick() returns true.
                    if (!FastClickUtil.isFastClick())
                        return;
                    Intent intent = new Intent(context,SummaryDetailActivity.class);
                    // Passes the int key that SummaryDetailActivity reads as "summaryId" and
                    // appends to its request URL.
                    intent.putExtra("summaryId",summaryList.get(position).getSummaryId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return summaryList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            private final TextView tvTitle;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTitle =itemView.findViewById(R.id.tv_title);
            }
        }

    }

}
