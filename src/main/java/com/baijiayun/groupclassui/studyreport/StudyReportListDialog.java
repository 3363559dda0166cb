/*
 * Bottom sheet that lists the study reports, highlights the current one and reports a different
 * pick back to its owner. The caller sets the current item and the list, then calls show, which
 * refreshes the adapter once the window is built. A tap with no rows, no listener or on the
 * current student just dismisses. Otherwise the adapter's current item changes, the listener's
 * onLoad runs and the sheet closes.
 */
package com.baijiayun.groupclassui.studyreport;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.utils.LPRecyclerItemClickSupport;

import java.util.List;

public class StudyReportListDialog extends Dialog {

  private ImageView closeDialogIv;
  private RecyclerView reportStudentListRv;
  private ReportStudnetListAdapter adapter;

  private ReportItemClickListener listener;

  private View view;
  private Context context;

  // 弹框宽高
  private int mWidth = ActionBar.LayoutParams.MATCH_PARENT;
  /**
   * These are the defaults until setLayout is called. onCreate applies the stored values again
   * after setContentView, because the caller sizes the window before the first show.
   */
  private int mHeight = ActionBar.LayoutParams.WRAP_CONTENT;

  public StudyReportListDialog(@NonNull Context context, ReportItemClickListener listener) {
    super(context);
    this.context = context;
    this.adapter = new ReportStudnetListAdapter();
    this.listener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    getWindow().setGravity(Gravity.BOTTOM);
    getWindow().setWindowAnimations(R.style.BJYGroupShareAnimation);
    // Precondition: context must be a StudyReportActivity, or this cast throws a
    // ClassCastException.
    view = ((StudyReportActivity) context).getLayoutInflater().inflate(R.layout.dialog_share_user_list_group_class, null);
    setContentView(view);
    getWindow().setLayout(mWidth, mHeight);
    initView();
  }

  private void initView() {
    closeDialogIv = findViewById(R.id.iv_gc_user_list_cancle);
    reportStudentListRv = findViewById(R.id.rl_gc_user_list);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
    reportStudentListRv.setLayoutManager(linearLayoutManager);
    reportStudentListRv.setAdapter(adapter);
    LPRecyclerItemClickSupport.addTo(reportStudentListRv).setOnItemClickListener((recyclerView, position, v) -> {
      // If any of these pieces is missing, the sheet just closes without reporting a pick.
      if (adapter == null || adapter.getItemCount() <= 0 || listener == null) {
        dismiss();
        return;
      }
      LPStudyReportModel reportModel = adapter.list.get(position);
      // Reports are compared by userNumber, so picking the highlighted student again closes the
      // sheet without reloading.
      if (reportModel.userNumber.equals(adapter.currentStudyReport.userNumber)) {
        dismiss();
        return;
      }
      adapter.currentStudyReport = reportModel;
      listener.onLoad(reportModel);
      dismiss();
    });

    closeDialogIv.setOnClickListener(v -> dismiss());
  }

  /**
   * Stores the size so that onCreate can apply it again, and also sets it on the window right
   * away.
   */
  public void setLayout(int w, int h) {
    this.mWidth = w;
    this.mHeight = h;
    getWindow().setLayout(mWidth, mHeight);
  }

  public StudyReportListDialog setCurrReportItem(LPStudyReportModel model) {
    this.adapter.currentStudyReport = model;
    return this;
  }

  public StudyReportListDialog setAllReport(List<LPStudyReportModel> list) {
    // An empty list is stored as null, which getItemCount turns into zero rows.
    if (list.isEmpty()) {
      adapter.list = null;
    } else {
      this.adapter.list = list;
    }
    return this;
  }


  @Override
  public void show() {
    // The refresh comes after super.show because the first show runs onCreate, which attaches the
    // adapter to the list view.
    super.show();
    adapter.notifyDataSetChanged();
  }

  public interface ReportItemClickListener {
    void onLoad(LPStudyReportModel lpStudyReportModel);
  }

  public class ReportStudnetListAdapter extends RecyclerView.Adapter<ReportStudentViewHolder> {

    public List<LPStudyReportModel> list;
    public LPStudyReportModel currentStudyReport;


    @Override
    public ReportStudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gc_share_user_list, parent, false);
      return new ReportStudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportStudentViewHolder holder, int position) {
      LPStudyReportModel reportStudent = list.get(position);
      // currentStudyReport must be set whenever the list has rows. The matching row gets the fixed
      // highlight colour and a visible state icon; other rows are white, and their icon is hidden
      // but still takes up space.
      if (reportStudent.userNumber.equals(currentStudyReport.userNumber)) {
        holder.reportStudentRl.setBackgroundColor(Color.parseColor("#FFF6FBFF"));
        holder.reportStateIv.setVisibility(View.VISIBLE);
      } else {
        holder.reportStudentRl.setBackgroundColor(Color.WHITE);
        holder.reportStateIv.setVisibility(View.INVISIBLE);
      }
      holder.reportStudentNameTv.setText(reportStudent.userName);
    }

    @Override
    public int getItemCount() {
      return list == null || list.isEmpty() ? 0 : list.size();
    }

  }

  public static class ReportStudentViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout reportStudentRl;
    private ImageView reportStateIv;
    private TextView reportStudentNameTv;

    public ReportStudentViewHolder(View itemView) {
      super(itemView);
      this.reportStudentRl = itemView.findViewById(R.id.rl_gc_item_user_list);
      this.reportStateIv = itemView.findViewById(R.id.iv_gc_item_user_list_state);
      this.reportStudentNameTv = itemView.findViewById(R.id.tv_gc_item_user_list_title);
    }
  }
}
