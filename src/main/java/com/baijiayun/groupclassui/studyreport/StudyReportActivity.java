/*
 * Shows a loading screen while the live room builds study reports, then swaps to a web view that
 * pages through one report per student. The steps run in order, with results handled on the main
 * thread: request a task number, poll that task's state every second, fetch the report list once
 * the state is 3, and only then replace the layout and wire up the report controls. Each
 * asynchronous step keeps its Disposable in a field, so a retry can cancel the old poll and
 * onDestroy can stop all four steps. A failure at any step shows a message and the reload button,
 * which restarts from the task request.
 */
package com.baijiayun.groupclassui.studyreport;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.util.IntentDataHolder;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.ppt.BJWebViewImpl;
import com.baijiayun.livecore.utils.ToastCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StudyReportActivity extends AppCompatActivity {

  private TextView studyReportClassNameTv, studyReportDateTv;
  /**
   * One handle per asynchronous step: the task request, the polling timer, a single state request
   * and the report list fetch.
   */
  private Disposable disposableOfRequestStudyReport, disposableOfGetReportStatus, disposableOfStudyReportStatus, disposableOfStudyReportList;
  private TextView studyReportStatusMessageTv, reloadStudyReportTv;
  private AppCompatImageView closeStudyReportIv;

  private LiveRoom liveRoom;

  private SimpleDateFormat simpleDateFormat;

  // Report*******************************************************************************
  private List<LPStudyReportModel> lpStudyReportModelList;
  /**
   * Every path that sets this field takes the report from lpStudyReportModelList, so indexOf can
   * find its position for paging.
   */
  private LPStudyReportModel currStudyReport;
  private BJWebViewImpl mWebView;
  private ImageView closeIv;
  private TextView reportNameTv;
  private ImageView preStudyReportIv, nextStudyReportIv;
  private RelativeLayout studyReportBottomRl;
  private TextView studyReportTitleTv;
  /**
   * Built on the first tap on the bottom bar and reused after that.
   */
  private StudyReportListDialog studyReportListDialog;
  private StudyReportListDialog.ReportItemClickListener reportItemClickListener;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bjy_activity_loading_study_report);
    //初始化各个组件
    studyReportClassNameTv = findViewById(R.id.bjy_group_loading_study_report_room_name);
    studyReportDateTv = findViewById(R.id.bjy_group_loading_study_report_date);
    studyReportStatusMessageTv = findViewById(R.id.bjy_group_study_report_status_message);
    reloadStudyReportTv = findViewById(R.id.bjy_group_reload_study_report_text);
    closeStudyReportIv = findViewById(R.id.bjy_group_close_study_report_image);

    //进行横竖屏判断，小屏设备竖屏，大屏设备横屏
    boolean isLandscapeBigScreen = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration
        .SCREENLAYOUT_SIZE_LARGE);
    // A LARGE or XLARGE size class counts as big and is locked to landscape. SMALL and NORMAL are
    // locked to portrait; for example, a NORMAL phone fails the >= LARGE test and lands here.
    if (!isLandscapeBigScreen) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    // Precondition: the starting code must have stored the LiveRoom under the key liveroom. A
    // missing entry leads to a NullPointerException on the next line.
    liveRoom = (LiveRoom) IntentDataHolder.getInstance().getData("liveroom");
    studyReportClassNameTv.setText(liveRoom.getRoomInfo().title);
    // Formats today's date as year-month-day for the loading header.
    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    studyReportDateTv.setText(simpleDateFormat.format(new Date()));
    requestStudyReportTaskNo();
    // A retry starts the whole chain again from the task request, and getReportStatus disposes any
    // poll still running from the earlier try.
    reloadStudyReportTv.setOnClickListener(v -> {
      requestStudyReportTaskNo();
      studyReportStatusMessageTv.setText(R.string.bjy_group_study_report_loading_words);
    });
    closeStudyReportIv.setOnClickListener(v -> finish());
  }

  /**
   * @Description:  向后端请求生成学情，获取学情任务编号
   */
  private void requestStudyReportTaskNo() {
    // A failed request shows the fail message and the retry button.
    disposableOfRequestStudyReport = liveRoom.requestStudyReport()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(taskNo -> getReportStatus(taskNo), throwable -> {
          studyReportStatusMessageTv.setText(R.string.bjy_group_get_study_report_fail);
          reloadStudyReportTv.setVisibility(View.VISIBLE);
        });
  }

  /**
   * @Description: 获取学情产生状态
   * @param taskNo 学情任务编号
   *
   *               每秒根据taskNo，获取当前taskNo状态
   */
  private void getReportStatus(String taskNo) {
    // Polls every second until the state is -1, 3 or 4; any other value keeps the loop running.
    // A poll left from an earlier retry is stopped first.
    RxUtil.dispose(disposableOfGetReportStatus);
    // interval emits its first tick after one second, so the first state check comes one second
    // after the task number arrives.
    disposableOfGetReportStatus = Observable.interval(1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(aLong -> {
          // A tick starts no request while the last one is still running, so one request at a
          // time is in flight, and onDestroy disposes it.
          if (disposableOfStudyReportStatus != null && !disposableOfStudyReportStatus.isDisposed()) {
            return;
          }
          disposableOfStudyReportStatus = liveRoom.getTaskStateSegment(taskNo)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(integer -> {
                // State 3 means the report is ready and moves on to the list fetch. State -1 shows
                // the not-exist text and state 4 shows the fail text, and both show the reload
                // button.
                switch (integer) {
                  case -1:
                    // Stops the timer so no further ticks start state requests.
                    RxUtil.dispose(disposableOfGetReportStatus);
                    studyReportStatusMessageTv.setText(getString(R.string.bjy_group_study_report_not_exist));
                    reloadStudyReportTv.setVisibility(View.VISIBLE);
                    break;
                  case 3:
                    RxUtil.dispose(disposableOfGetReportStatus);
                    getStudyReport();
                    break;

                  case 4:
                    RxUtil.dispose(disposableOfGetReportStatus);
                    studyReportStatusMessageTv.setText(getString(R.string.bjy_group_get_study_report_fail));
                    reloadStudyReportTv.setVisibility(View.VISIBLE);
                    break;
                  default:
                    break;
                }
              }, throwable -> {
                // A failed poll stops polling; retry is offered.
                RxUtil.dispose(disposableOfGetReportStatus);
                studyReportStatusMessageTv.setText(R.string.bjy_group_get_study_report_fail);
                reloadStudyReportTv.setVisibility(View.VISIBLE);
              });
        });
  }

  /**
   * @Description: 获取学情列表
   */
  private void getStudyReport() {
    disposableOfStudyReportList = liveRoom.getStudyReportList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(lpStudyReportModelList -> {
          // An empty list is handled like a failed fetch, which also keeps the get(0) below from
          // being reached.
          if (lpStudyReportModelList.isEmpty()) {
            studyReportStatusMessageTv.setText(R.string.bjy_group_get_study_report_fail);
            reloadStudyReportTv.setVisibility(View.VISIBLE);
          } else {
            this.lpStudyReportModelList = lpStudyReportModelList;
            currStudyReport = lpStudyReportModelList.get(0);
            // The views must exist before initListener attaches handlers to them, so these two
            // calls must stay in this order.
            initStudyReportView();
            initListener();
          }
        }, throwable -> {
          studyReportStatusMessageTv.setText(R.string.bjy_group_get_study_report_fail);
          reloadStudyReportTv.setVisibility(View.VISIBLE);
        });
  }

  /**
   * @Description: 初始化学情视图
   */
  @SuppressLint("SetJavaScriptEnabled")
  private void initStudyReportView() {
    // Replaces the loading layout entirely. From here on, the loading-screen view fields still
    // point at the old views.
    setContentView(R.layout.activity_expression_reportion);
    mWebView = findViewById(R.id.webView);
    closeIv = findViewById(R.id.iv_exp_close);
    reportNameTv = findViewById(R.id.tv_exp_name);
    preStudyReportIv = findViewById(R.id.iv_exp_left);
    nextStudyReportIv = findViewById(R.id.iv_exp_right);
    studyReportTitleTv = findViewById(R.id.tv_exp_title);
    studyReportBottomRl = findViewById(R.id.rl_exp_bottom);
    reportNameTv.setText(currStudyReport.userName);
    studyReportTitleTv.setText(String.format("%s的学情报告", currStudyReport.userName));
    // Exposes a JavaScript bridge named bridge to the page, with this activity passed in.
    mWebView.enableJavaScript(this, "bridge");
    //允许加载混合内容中的图片、媒体等被动资源（https页面中的http资源），不加载http脚本
    mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    //UA中不含Mobile时将Safari替换为Mobile Safari
    String oldAgent = mWebView.getSettings().getUserAgentString();
    // Only a user agent without Mobile is rewritten, and every Safari in it becomes Mobile Safari.
    if (!oldAgent.contains("Mobile")) {
      String newAgent = oldAgent.replace("Safari", "Mobile Safari");
      mWebView.getSettings().setUserAgentString(newAgent);
    }
    mWebView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
    mWebView.setBackgroundResource(R.color.common_crop_color_black);
    // The first report in the list is shown on entry.
    mWebView.loadUrl(currStudyReport.reportUrl);
  }

  private void initListener() {
    closeIv.setOnClickListener(v -> finish());
    preStudyReportIv.setOnClickListener(v -> {
      // The position comes from indexOf on each tap instead of a stored index. At index 0 only a
      // toast appears.
      if (lpStudyReportModelList.indexOf(currStudyReport) == 0) {
        ToastCompat.showToast(StudyReportActivity.this, "已经是第一个学生了哦", Toast.LENGTH_SHORT);
      } else {
        currStudyReport = lpStudyReportModelList.get(lpStudyReportModelList.indexOf(currStudyReport) - 1);
        updateUI(currStudyReport);
      }
    });

    nextStudyReportIv.setOnClickListener(v -> {
      // With three reports, index 2 equals size - 1 and shows the last-student toast, while index
      // 0 or 1 moves to the next report.
      if (lpStudyReportModelList.indexOf(currStudyReport) == lpStudyReportModelList.size() - 1) {
        ToastCompat.showToast(StudyReportActivity.this, "已经是最后一个学生了哦", Toast.LENGTH_SHORT);
      } else {
        currStudyReport = lpStudyReportModelList.get(lpStudyReportModelList.indexOf(currStudyReport) + 1);
        updateUI(currStudyReport);
      }
    });

    studyReportBottomRl.setOnClickListener(v -> {
      // The sheet takes its width from the web view. reportItemClickListener is assigned at the
      // end of initListener, before any tap can reach this handler, so the dialog gets a non-null
      // listener.
      if (studyReportListDialog == null) {
        studyReportListDialog = new StudyReportListDialog(StudyReportActivity.this, reportItemClickListener);
        studyReportListDialog.setLayout(mWebView.getWidth(), ActionBar.LayoutParams.WRAP_CONTENT);
      }
      // Skips a second show while the sheet is already open.
      if (studyReportListDialog.isShowing()) {
        return;
      }
      studyReportListDialog.setCurrReportItem(currStudyReport).setAllReport(lpStudyReportModelList).show();
    });

    // The dialog calls updateUI when a different student is picked.
    reportItemClickListener = this::updateUI;
  }


  /**
   * @Description: 更新学情报告
   * @param lpStudyReportModel 学情Model
   */
  private void updateUI(LPStudyReportModel lpStudyReportModel) {
    // When called from prev or next, the argument is already currStudyReport, so this swap only
    // takes effect for picks from the dialog. Reports are compared by userNumber.
    if (!currStudyReport.userNumber.equals(lpStudyReportModel.userNumber)) {
      currStudyReport = lpStudyReportModel;
    }
    studyReportTitleTv.setText(String.format("%s的学情报告", lpStudyReportModel.userName));
    reportNameTv.setText(lpStudyReportModel.userName);
    mWebView.loadUrl(lpStudyReportModel.reportUrl);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stopping every step keeps late callbacks from updating the views of this finished activity.
    RxUtil.dispose(disposableOfRequestStudyReport);
    RxUtil.dispose(disposableOfGetReportStatus);
    RxUtil.dispose(disposableOfStudyReportStatus);
    RxUtil.dispose(disposableOfStudyReportList);
  }
}
