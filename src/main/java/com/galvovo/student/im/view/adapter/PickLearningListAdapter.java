/*
 * Lists self-paced learning items, each with a title, a study-progress label and two tap targets
 * that both open PickLiearningDetailActivity for the item's type and related id. Rows are
 * recycled: the ViewHolder is stored in each row's tag on first inflation and read back on reuse,
 * so every bind must reset whatever it changes. Items of type 0 show a toast with the type instead
 * of opening the detail screen.
 */
package com.galvovo.student.im.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovo.student.im.R;
import com.galvovo.student.im.bean.CourseListBean;
import com.galvovo.student.im.utils.ToastUtil;
import com.galvovo.student.im.view.PickLiearningDetailActivity;

import java.util.List;

public class PickLearningListAdapter extends BaseAdapter {

    /**
     * Set once in the constructor and never replaced; getCount reads its size directly.
     */
    private List<CourseListBean.DataDTO.AnytimeDTO> anyTime;
    private Context context;

    public PickLearningListAdapter(Context context, List<CourseListBean.DataDTO.AnytimeDTO> anyTime) {
        this.context = context;
        this.anyTime = anyTime;
    }

    @Override
    public int getCount() {
        return anyTime.size();
    }

    @Override
    public Object getItem(int i) {
        if (anyTime != null && anyTime.size() != 0) {
            return anyTime.get(i);
        } else {
            // Returns Integer 0 instead of an item when the list is null or empty.
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        PickLearningListAdapter.ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered. With a null parent, the
        // layout's root layout params are not resolved against the list.
        if (view == null) {
            view = View.inflate(context, R.layout.pick_rcv_item, null);
            holder = new PickLearningListAdapter.ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (PickLearningListAdapter.ViewHolder) view.getTag();
        }
        holder.tvTitle.setText(anyTime.get(position).getTitle());
        // Way 4 hides the label; it is shown again first, so a recycled row shows it for way 0 to
        // 2. Other values keep the previous row's text.
        holder.tvWay.setVisibility(View.VISIBLE);
        switch (anyTime.get(position).getWay()) {
            case 0:
                holder.tvWay.setText("未学习");
                break;
            case 1:
                holder.tvWay.setText("部分学习");
                break;
            case 2:
                holder.tvWay.setText("完成学习");
                break;
            case 4:
                holder.tvWay.setVisibility(View.GONE);
                break;
        }
        // Listeners are set again on every bind, replacing those of the row's previous position,
        // so a recycled row acts on the item now at this position.
        holder.tvLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 0 shows a long toast such as "type:0" and stays on this screen. Any other
                // type starts the detail activity with type and relateId.
                if (anyTime.get(position).getType() == 0) {
                    ToastUtil.showLongToast(context, "type:" + anyTime.get(position).getType());
                } else {
                    Intent intent = new Intent(context, PickLiearningDetailActivity.class);
                    intent.putExtra("type", anyTime.get(position).getType());
                    intent.putExtra("relateId", anyTime.get(position).getRelateId());
                    context.startActivity(intent);
                }
            }
        });
        // The whole row repeats the button's action, so tapping either target has the same effect.
        holder.relaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (anyTime.get(position).getType() == 0) {
                    ToastUtil.showLongToast(context, "type:" + anyTime.get(position).getType());
                } else {
                    Intent intent = new Intent(context, PickLiearningDetailActivity.class);
                    intent.putExtra("type", anyTime.get(position).getType());
                    intent.putExtra("relateId", anyTime.get(position).getRelateId());
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Caches the four views of a row so that reuse skips findViewById.
     */
    class ViewHolder {
        private final TextView tvWay;
        private final TextView tvTitle;
        private final TextView tvLook;
        private final RelativeLayout relaItem;

        ViewHolder(View itemView) {
            tvWay = itemView.findViewById(R.id.tv_way);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvLook = itemView.findViewById(R.id.tv_look);
            relaItem = itemView.findViewById(R.id.rela_item_view);
        }
    }
}
