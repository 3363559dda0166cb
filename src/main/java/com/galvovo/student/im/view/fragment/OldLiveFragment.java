/*
 * Lists past courses in a ListView through ListForLiveAdapter, switching to an empty-state view
 * when there are none. The list comes from the constructor or setList. showList, run from
 * initData, fills the views that createView has bound. A tap on the mark row opens a dialog with
 * the notice held in msg.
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
import com.galvovo.student.im.view.adapter.ListForLiveAdapter;

import java.util.List;

/**
 * 往期课程列表
 */
public class OldLiveFragment extends BaseFragment {

    private ListView oldList;
    private ListForLiveAdapter adapter;
    private List<CourseListBean.DataDTO.CourseDTO> pastBeanList;
    /**
     * Notice text shown in the dialog opened from the mark row.
     */
    private String msg = "「听课情况」根据听课时长判断，因为拖拽、倍速等原因并不精准，仅供学习中参考";
    private RelativeLayout noData;

    public OldLiveFragment() {
    }

    /**
     * The list is kept only in the field, not in the arguments, so an instance built by the
     * no-argument constructor shows nothing until setList and initData run.
     */
    public OldLiveFragment(List<CourseListBean.DataDTO.CourseDTO> pastBeanList) {
        this.pastBeanList = pastBeanList;
    }

    /**
     * This only swaps the reference. The view is not refreshed until initData() runs showList
     * again.
     */
    public void setList(List<CourseListBean.DataDTO.CourseDTO> pastBeanList) {
        this.pastBeanList = pastBeanList;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.recent_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void initData() {
        showList();
    }

    @Override
    protected void initView() {

    }

    private void initView(View view) {
        oldList = view.findViewById(R.id.rv_recent);
        LinearLayout linearMark = view.findViewById(R.id.linear_mark);
        noData = view.findViewById(R.id.rl_no_data);

        linearMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setMessage(msg).create().show();
            }
        });
    }

    private void showList() {

        // A null list leaves both the list and the empty-state view as inflated.
        if (pastBeanList == null)
            return;

        if (pastBeanList.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            oldList.setVisibility(View.GONE);
            return;
        } else {
            noData.setVisibility(View.GONE);
            oldList.setVisibility(View.VISIBLE);
        }

        // A footer is added only above ten courses, so 11 gets one and 10 does not.
        if (pastBeanList.size() > 10) {
            View footer = View.inflate(context, R.layout.list_footer_view_all, null);
            oldList.addFooterView(footer);
        }

        // A new adapter tagged "old" is built on each call and replaces the previous one.
        adapter = new ListForLiveAdapter(context, "old");
        adapter.setListData(pastBeanList);
        adapter.notifyDataSetChanged();

        oldList.setAdapter(adapter);

    }
}
