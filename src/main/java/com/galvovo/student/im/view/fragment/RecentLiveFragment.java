/*
 * Shows CourseDTO entries in a ListView through a ListForLiveAdapter, or a no-data panel when the
 * list is empty. createView inflates the layout and wires a marker that opens a dialog with the
 * msg text; initData then builds the list from whatever the constructor supplied. setList can
 * deliver data later, before or after the views exist, and either reuses the adapter or builds the
 * list through getData.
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

public class RecentLiveFragment extends BaseFragment {

    /**
     * Stays null until getData takes the non-empty branch; setList uses that to choose between
     * updating in place and building the list.
     */
    private ListForLiveAdapter adapter;
    private ListView recentList;
    private List<CourseListBean.DataDTO.CourseDTO> recentBeans;
    private RelativeLayout noData;
    /**
     * Text shown in the dialog opened by tapping the marker row.
     */
    private String msg = "「听课情况」根据听课时长判断，因为拖拽、倍速等原因并不精准，仅供学习中参考";

    public RecentLiveFragment() {
    }

    public RecentLiveFragment(List<CourseListBean.DataDTO.CourseDTO> recentBeans) {
        this.recentBeans = recentBeans;
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.recent_fragment, container, false);
        initView(view);
        return view;
    }
    /**
     * Overload taking the inflated root; the empty no-argument initView exists only to satisfy
     * BaseFragment.
     */
    private void initView(View view){
        recentList = view.findViewById(R.id.rv_recent);
        LinearLayout linearMark = view.findViewById(R.id.linear_mark);
        noData = view.findViewById(R.id.rl_no_data);
        linearMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context).setMessage(msg).create().show();
            }
        });
    }

    private void getData(){
        // A null list leaves the views and the adapter unset until setList gives a list.
        if (recentBeans == null) {
            return;
        }
        // An empty list hides the ListView and shows the no-data panel, and no adapter is created.
        if (recentBeans.size() == 0){
            noData.setVisibility(View.VISIBLE);
            recentList.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.GONE);
            recentList.setVisibility(View.VISIBLE);

            // Eleven or more entries add a footer; it goes in before setAdapter, which older
            // Android versions require.
            if (recentBeans.size() > 10){
                recentList.addFooterView(LinearLayout.inflate(context, R.layout.list_footer_view_all,null));
            }

            // The adapter is given the mode string "recent" and then the data, and is refreshed
            // before it is attached.
            adapter = new ListForLiveAdapter(context, "recent");
            adapter.setListData(recentBeans);
            adapter.notifyDataSetChanged();
            recentList.setAdapter(adapter);

        }
    }

    /**
     * The stored reference is replaced and handed to an adapter that already exists; without one,
     * a shown list is set up from it as in getData.
     */
    public void setList(List<CourseListBean.DataDTO.CourseDTO> data){
        this.recentBeans = data;
        // Once an adapter exists, new data only replaces its contents, so an empty list here keeps
        // the ListView visible rather than switching to the no-data panel.
        if (adapter != null){
            adapter.setListData(data);
            adapter.notifyDataSetChanged();
        } else if (recentList != null) {
            getData();
        }
    }

    @Override
    protected void initView() {

    }

}
