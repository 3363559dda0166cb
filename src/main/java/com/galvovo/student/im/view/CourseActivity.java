/*
 * Shows a course's lessons in three tabs (recent, past and anytime), each drawn by its own
 * fragment in one shared container. initView reads courseId from the launching intent and wires
 * the back button and the three tab buttons. initData runs one GET whose JSON reply fills the
 * three lists, then shows the tab held in selectedTab. Each tab tap records selectedTab, recolours
 * the three indicator views and calls setIndexSelected, which builds a fresh fragment from the
 * matching list.
 */
package com.galvovo.student.im.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.bean.CourseListBean;
import com.galvovo.student.im.bean.UserInfo;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.view.fragment.OldLiveFragment;
import com.galvovo.student.im.view.fragment.PickLearningFragment;
import com.galvovo.student.im.view.fragment.RecentLiveFragment;

import java.util.List;

public class CourseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab buttons; onClick sets the tapped one checked itself before switching tabs.
     */
    private RadioButton rbRecentLive;
    private RadioButton rbOldLive;
    private RadioButton rbPickLearning;
    private OldLiveFragment oldLiveFragment;
    private RecentLiveFragment recentLiveFragment;
    private PickLearningFragment pickLearningFragment;
    /**
     * Index of the tab to show: 0 recent, 1 past, 2 anytime. It starts at 0, so the first reply
     * opens the recent tab, and a tab tapped while loading is reopened when the reply arrives.
     */
    private int selectedTab = 0;
    private int courseId;
    /**
     * Null until the course list reply arrives. A tab tapped before then builds its fragment with
     * a null list, and the reply's setIndexSelected call replaces it with one holding the loaded
     * list.
     */
    private List<CourseListBean.DataDTO.CourseDTO> recent;
    private List<CourseListBean.DataDTO.CourseDTO> past;
    private List<CourseListBean.DataDTO.AnytimeDTO> anytime;
    /**
     * Indicator views for the three tabs; the selected one is painted colorPrimary and the other
     * two colorWhite.
     */
    private View recentView;
    private View oldView;
    private View pickView;

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_course);
        // Defaults to 0 when the intent carries no courseId; the value is appended to the request
        // URL unchanged.
        courseId = getIntent().getIntExtra("courseId", 0);
        findIdView();
    }

    private void findIdView() {
        ImageButton iv = findViewById(R.id.ib_back_left);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.mipmap.icon_back);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleMid = findViewById(R.id.tv_title_middle);
        titleMid.setText("课程列表");
        rbRecentLive = findViewById(R.id.rb_recent_live);
        rbRecentLive.setOnClickListener(this);
        rbOldLive = findViewById(R.id.rb_old_live);
        rbOldLive.setOnClickListener(this);
        rbPickLearning = findViewById(R.id.rb_pick_learning);
        rbPickLearning.setOnClickListener(this);

        recentView = findViewById(R.id.view_recent);
        oldView = findViewById(R.id.view_old);
        pickView = findViewById(R.id.view_pick);
    }

    /**
     * Shows a loading dialog, fetches the three course lists, then opens the tab in selectedTab.
     */
    private void getData() {
        LoadingDialogUtil.show(context, "正在加载...");
        new NetGet() {
            @Override
            protected String url() {
                // courseId is concatenated straight after the base string, followed by the current
                // user's id as the userId parameter.
                return NetPortConfig.trusteeshipCourseList + courseId + "&userId=" + UserInfo.getInstance().getUserId();
            }

            @Override
            protected void response(String data) {
                // Dismissed before the null check so the dialog also closes when the request
                // fails; a null reply leaves the lists and fragments as they were.
                LoadingDialogUtil.dismiss(context);
                if (data == null) {
                    return;
                }
                // Parsed with fastjson; recent and past share the CourseDTO element type, while
                // anytime uses AnytimeDTO.
                CourseListBean bean = JSON.parseObject(data, CourseListBean.class);
                recent = bean.getData().getRecent();
                past = bean.getData().getPast();
                anytime = bean.getData().getAnytime();
                setIndexSelected(selectedTab);

            }
        }.setContext(context);
    }

    /**
     * Hides every known fragment, then adds a new fragment for the index in place of the one it
     * had, and commits; any index outside 0..2 leaves only the hidden ones.
     */
    public void setIndexSelected(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        //开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding goes into the same transaction as the add, so the switch is applied as one step
        // when committed.
        hideFragments(transaction);
        switch (index) {
            case 0: {
                if (recentLiveFragment == null) {
                    // First showing of this tab: the fragment is built from the list as it is now
                    // and added under a fixed tag.
                    recentLiveFragment = new RecentLiveFragment(recent);
                    transaction.add(R.id.fl_live_content, recentLiveFragment, "RecentLiveFragment");
                } else {
                    // The old instance is removed, so repeated taps keep one fragment per tag.
                    transaction.remove(recentLiveFragment);
                    // A new fragment is made on each selection, so it receives the current recent
                    // list rather than the one the old instance was built with.
                    recentLiveFragment = new RecentLiveFragment(recent);
                    transaction.add(R.id.fl_live_content, recentLiveFragment, "RecentLiveFragment");
                    transaction.show(recentLiveFragment);
                }
                break;
            }
            case 1: {
                if (oldLiveFragment == null) {
                    oldLiveFragment = new OldLiveFragment(past);
                    transaction.add(R.id.fl_live_content, oldLiveFragment, "oldLiveFragment");
                } else {
                    transaction.remove(oldLiveFragment);
                    oldLiveFragment = new OldLiveFragment(past);
                    transaction.add(R.id.fl_live_content, oldLiveFragment, "oldLiveFragment");
                    transaction.show(oldLiveFragment);
                }
                break;
            }
            case 2: {
                if (pickLearningFragment == null) {
                    pickLearningFragment = new PickLearningFragment(anytime);
                    transaction.add(R.id.fl_live_content, pickLearningFragment, "pickLearningFragment");
                } else {
                    transaction.remove(pickLearningFragment);
                    pickLearningFragment = new PickLearningFragment(anytime);
                    transaction.add(R.id.fl_live_content, pickLearningFragment, "pickLearningFragment");
                    transaction.show(pickLearningFragment);
                }
                break;
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides whichever fragments exist; setIndexSelected commits with commitAllowingStateLoss,
     * which lets this run after the activity's state has been saved, accepting that the change
     * may be lost.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (oldLiveFragment != null) {
            transaction.hide(oldLiveFragment);
        }
        if (recentLiveFragment != null) {
            transaction.hide(recentLiveFragment);
        }
        if (pickLearningFragment != null) {
            transaction.hide(pickLearningFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case checks its own button, sets selectedTab, moves the colorPrimary highlight to
        // its indicator and rebuilds the tab; a click from any other view id does nothing.
        switch (v.getId()) {
            case R.id.rb_recent_live: {
                rbRecentLive.setChecked(true);
                selectedTab = 0;
                recentView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                oldView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                pickView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                setIndexSelected(selectedTab);
                break;
            }
            case R.id.rb_old_live: {
                rbOldLive.setChecked(true);
                selectedTab = 1;
                oldView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                pickView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                recentView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                setIndexSelected(selectedTab);
                break;
            }
            case R.id.rb_pick_learning: {
                rbPickLearning.setChecked(true);
                selectedTab = 2;
                pickView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                oldView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                recentView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                setIndexSelected(selectedTab);
                break;
            }
        }
    }

}
