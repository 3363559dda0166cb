/*
 * Lists AnytimeDTO course entries in a ListView, or shows a no-data panel when the list is empty.
 * The list arrives through the constructor or setData and is read by getData, which runs from
 * initData, so it has to be set before then. createView inflates the layout and wires a marker
 * that opens a dialog with the msg text. With a null list getData changes nothing, and setData
 * only stores the reference without refreshing the views.
 */
package com.galvovo.student.im.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseFragment;
import com.galvovo.student.im.bean.CourseListBean;
import com.galvovo.student.im.view.adapter.PickLearningListAdapter;

import java.util.List;

public class PickLearningFragment extends BaseFragment {
    private RelativeLayout noData;
    private ListView pickList;
    /**
     * Text shown in the dialog opened by tapping the marker row.
     */
    private String msg = "「听课情况」根据听课时长判断，因为拖拽、倍速等原因并不精准，仅供学习中参考";
    private List<CourseListBean.DataDTO.AnytimeDTO> anyTime;
    private LinearLayout linearMark;

    public PickLearningFragment() {
    }

    public PickLearningFragment(List<CourseListBean.DataDTO.AnytimeDTO> anyTime) {
        this.anyTime = anyTime;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.pick_learning_fragment,container,false);
        initView(view);
        return view;
    }

    /**
     * Overload taking the inflated root; the no-argument initView required by BaseFragment is left
     * empty.
     */
    private void initView(View inflate) {
        pickList = inflate.findViewById(R.id.rv_recent);
        noData = inflate.findViewById(R.id.rl_no_data);
        linearMark = inflate.findViewById(R.id.linear_mark);
        
        linearMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context).setMessage(msg).create().show();
            }
        });
    }


    @Override
    protected void initData() {
        getData();
    }

    /**
     * A null list returns before touching any view, leaving both the list and the no-data panel as
     * the layout defines them.
     */
    private void getData() {
        if (anyTime == null) {
            return;
        }
        if (anyTime.size() == 0){
            noData.setVisibility(View.VISIBLE);
            pickList.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.GONE);
            pickList.setVisibility(View.VISIBLE);

            // Strictly more than ten items get a footer: eleven entries add it, ten do not. It is
            // added before setAdapter, which older Android versions require for list footers.
            if (anyTime.size() > 10){
                pickList.addFooterView(LinearLayout.inflate(context, R.layout.list_footer_view_all,null));
            }

            PickLearningListAdapter adapter = new PickLearningListAdapter(context, anyTime);
            pickList.setAdapter(adapter);
        }
    }


    @Override
    protected void initView() {

    }
    /**
     * Only swaps the reference; the views update only when getData runs again.
     */
    public void setData(List<CourseListBean.DataDTO.AnytimeDTO> data){
        this.anyTime = data;
    }
}
