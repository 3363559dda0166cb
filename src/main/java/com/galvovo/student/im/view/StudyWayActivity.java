/*
 * Lists learning methods for the group named by the groupAccount extra as an expandable list, with
 * each method as a group and its summaries as children. The reply either fills the list and
 * expands every group, or shows a no-data view when the list is empty. When scrolling comes to
 * rest, the first visible row and its top offset are recorded, and each new adapter is scrolled
 * back to that spot. Tapping a summary's button opens its detail screen with the summary id.
 */
package com.galvovo.student.im.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.bean.StudyWayListBean;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.utils.FastClickUtil;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.LogUtils;
import com.galvovo.student.im.utils.ToastUtil;

import java.util.List;

public class StudyWayActivity extends BaseActivity implements View.OnClickListener {
    private ExpandableListView expandableListView;
    private ExpandableListViewAdapter expandableListViewAdapter;
    /**
     * Together with firstVisibleTop, this field holds the spot recorded when scrolling stops, and
     * both are passed to setSelectionFromTop after a new adapter is set. Both start at 0, so the
     * first load begins at the top.
     */
    private int firstVisiblePosition = 0; //当前第一个可见项索引
    private int firstVisibleTop = 0; //当前第一个可见项顶部的y坐标
    private RelativeLayout rlNoData;

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_study_way);
        // The title bar's right-side button and text are hidden; only the back button and the
        // title are used.
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ib_back = findViewById(R.id.ib_back_left);
        TextView tv_title = findViewById(R.id.tv_title_middle);
        findViewById(R.id.tv_title_right).setVisibility(View.GONE);
        expandableListView = findViewById(R.id.expandable_listview);
        rlNoData = findViewById(R.id.rl_no_data);
        tv_title.setText("学习方法论");
        ib_back.setImageResource(R.mipmap.icon_back);
        // The back button is routed to this activity's onClick, which finishes the screen.
        ib_back.setOnClickListener(this);
        //  隐藏 Groupindicator
        expandableListView.setGroupIndicator(null);

        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the resting position is recorded, not every step of a scroll.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    try {
                        //这句就是获取第一个可见项索引
                        firstVisiblePosition = view.getFirstVisiblePosition();
                        //这句获取第一个可见项顶部的y坐标
                        firstVisibleTop = view.getChildAt(0).getTop();
                    } catch (Exception e) {
                        // With no rows, getChildAt(0) returns null and reading its top throws. The
                        // exception is only logged, so firstVisiblePosition keeps the value just
                        // read and firstVisibleTop keeps its old one.
                        LogUtils.e("ListViewOnScroll", e.toString());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void getData() {
        LoadingDialogUtil.show(context, "正在加载...");
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.learningMethodList + getIntent().getStringExtra("groupAccount");
            }

            @Override
            protected void response(String results) {
                // The loading dialog is dismissed first, so a failed or empty reply closes it too.
                LoadingDialogUtil.dismiss(context);
                // A null or empty reply returns with the list and the no-data view as they were.
                if (TextUtils.isEmpty(results)) {
                    return;
                }
                StudyWayListBean studyWayListBean = JSON.parseObject(results, StudyWayListBean.class);
                // Code 0 means success; any other code shows the reply's msg and leaves the views
                // unchanged.
                if (studyWayListBean.getCode() == 0) {
                    // A non-empty list hides the no-data view and shows the list; an empty one
                    // does the reverse.
                    if (studyWayListBean.getData().size() != 0) {
                        rlNoData.setVisibility(View.GONE);
                        expandableListView.setVisibility(View.VISIBLE);
                        expandableListViewAdapter = new ExpandableListViewAdapter(studyWayListBean.getData());
                        expandableListView.setAdapter(expandableListViewAdapter);
                        //滚动到之前的位置
                        expandableListView.setSelectionFromTop(firstVisiblePosition, firstVisibleTop);
                        // Every group is expanded after the adapter is set, so all summaries show
                        // without a tap; with three methods this expands groups 0, 1 and 2.
                        for (int i = 0; i < studyWayListBean.getData().size(); i++) {
                            expandableListView.expandGroup(i);
                        }
                    } else {
                        rlNoData.setVisibility(View.VISIBLE);
                        expandableListView.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.showShortToast(context, studyWayListBean.getMsg());
                }
            }
        }.setContext(context);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.ib_back_left:
                finish();
                break;
        }
    }

    /**
     * Groups are the method entries and children are each entry's summaries, read straight from
     * the list given to the constructor.
     */
    private class ExpandableListViewAdapter extends BaseExpandableListAdapter {
        private List<StudyWayListBean.DataDTO> data;

        public ExpandableListViewAdapter(List<StudyWayListBean.DataDTO> data) {
            this.data = data;
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return data.get(groupPosition).getSummaries().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
          return data.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return data.get(groupPosition).getSummaries().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are their positions, and a child id is its index within its own
            // group.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is. A new row is inflated against the parent without
            // being attached, so its layout attributes apply when the list adds it.
            if (convertView == null) {
                // 填充组列表项布局
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.study_way_adapter_title_item, parent, false);
            }

            TextView tv_title = convertView.findViewById(R.id.tv_title);
            ImageView iv_arrows = convertView.findViewById(R.id.iv_arrows);
            tv_title.setText(data.get(groupPosition).getName());
            // The arrow follows the expanded state each time the group row is drawn.
            if (isExpanded) {
                iv_arrows.setImageResource(R.mipmap.icon_unfold);
            } else {
                iv_arrows.setImageResource(R.mipmap.icon_pack_up);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // 填充子列表项布局
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.studyway_adapter_item, parent, false);
            }
            TextView title = convertView.findViewById(R.id.tv_title);
            Button lookDetail = convertView.findViewById(R.id.btn_check);
            title.setText(data.get(groupPosition).getSummaries().get(childPosition).getTitle());
            // The listener is set again on every call and captures both positions, so a reused row
            // opens the summary it now shows.
            lookDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap proceeds only when FastClickUtil.isFastClick() returns true.
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(context, StudyWayDetailActivity.class);
                    intent.putExtra("summaryId", data.get(groupPosition).getSummaries().get(childPosition).getSummaryId());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
