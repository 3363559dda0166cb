/*
 * Shows a paged list of daily study plans fetched from the server for the group account passed in
 * the launching intent, with pull-to-refresh and scroll-triggered loading of further pages.
 * getUserTask requests the page in pageIndex. Its response fills dataList, which the outer adapter
 * renders, and records pageSize and totalCount, which decide whether a footer row exists and
 * whether the load-more callback asks for another page. Each plan row nests two kinds of adapter:
 * one for lessons, which open lesson details or replay recordings, and one for practices, whose
 * buttons start answering, previewing or report screens depending on the practice state. onResume,
 * onRefresh and the load-more callback all lead into getUserTask, and the first two reset
 * pageIndex to 1 before calling it.
 */
package com.galvovo.student.im.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.base.IMStudentApplication;
import com.galvovo.student.im.bean.StudyPlanBean;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.OnLoadMoreListener;
import com.galvovo.student.im.utils.ToastUtil;
import com.galvovo.student.im.view.videoplayer.VideoPlayerActivity;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 每日计划
 */
public class StudyPlanActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set while a refresh is waiting out onRefresh's 500 ms delay, so repeated pull gestures in
     * that window post only one reload.
     */
    private boolean isRefresh = false;
    /**
     * One-based page number sent to the server; the value 1 also marks a full reload, which clears
     * dataList and shows the loading dialog.
     */
    private int pageIndex = 1;

    private RecyclerView rcv;
    private StudyPlanRcvAdapter studyPlanRcvAdapter;
    /**
     * All rows loaded so far, in page order; the outer adapter reads this list directly for its
     * positions and counts.
     */
    private List<StudyPlanBean.PageInfoDTO.RecordsDTO> dataList=new ArrayList<>();
    /**
     * Records of the latest response only; an empty or short page here stops further load-more
     * requests.
     */
    private List<StudyPlanBean.PageInfoDTO.RecordsDTO> dataNewList=new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Both counts start at 0 until the first successful response; with both at 0, totalCount >=
     * pageSize holds, but the adapter still shows nothing while dataList is empty.
     */
    private int pageSize;
    /**
     * Total record count reported by the server; once dataList reaches it, the footer says there
     * is no more data.
     */
    private int totalCount;
    private int infoType;
    private RelativeLayout rlNoData;

    @Override
    protected void initView() {
        infoType=getIntent().getIntExtra("infoType",0);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.activity_study_plan);

        ImageButton ib_back_left= findViewById(R.id.ib_back_left);
        ib_back_left.setVisibility(View.VISIBLE);
        ib_back_left.setImageResource(R.mipmap.icon_back);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        ib_back_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitleMiddle= findViewById(R.id.tv_title_middle);
        tvTitleMiddle.setText("每日计划");

        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new  LinearLayoutManager(context));
        rlNoData = findViewById(R.id.rl_no_data);

        studyPlanRcvAdapter=new StudyPlanRcvAdapter();
        rcv.setAdapter(studyPlanRcvAdapter);

        initSwipeRefresh();
        // Load-more callback: after an 800 ms delay on the application's shared handler, it
        // requests the next page only if the previous response was a full page.
        onLoadMoreListener=new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                IMStudentApplication.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // dataNewList holds only the records from the latest response, because
                        // getUserTask clears it before each request. Comparing its size to
                        // pageSize therefore tells whether that response filled a whole page.
                        if (dataNewList.size() == pageSize) {
                            // Example: with pageSize 10, a response of 10 records moves to page 2
                            // and fetches it, while 7 records leave pageIndex unchanged and
                            // nothing is requested.
                            pageIndex++;
                            getUserTask(false);
                        }
                    }
                }, 800);
            }
        };
        rcv.addOnScrollListener(onLoadMoreListener);

        // This listener is set, while the load-more listener above is added; RecyclerView keeps
        // the set listener apart from its added list, so both receive scroll events.
        rcv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 获取recycview的第一个item的top值
                int firstChildTop = 0;
                // With no children, firstChildTop stays 0 and pull-to-refresh stays enabled.
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    // Child 0 is the topmost attached row. A negative top means it is partly
                    // scrolled off, so pull-to-refresh is disabled until that row sits at or below
                    // the top edge.
                    firstChildTop = recyclerView.getChildAt(0).getTop();
                }
                // 当firstChildTop等于0，说明是在滚动到顶部了
                swipeRefreshLayout.setEnabled(firstChildTop >= 0);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initSwipeRefresh() {
        // 全局色
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull distance, in pixels, the user must reach before onRefresh fires.
        swipeRefreshLayout.setDistanceToTriggerSync(200);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from page 1, which rebuilds the list with each practice's state.
        pageIndex = 1;
        getUserTask(false);
    }

    /**
     * Fetches page pageIndex of the plans and merges it into dataList; showDialog forces the
     * loading dialog, which is otherwise shown only for page 1.
     */
    private void getUserTask(final boolean showDialog) {
        if (pageIndex == 1 || showDialog) {
            LoadingDialogUtil.show(context, "正在加载");
        }
        // Cleared before sending, so a null or failed reply leaves it empty, which fails the
        // load-more size check whenever pageSize is above zero.
        dataNewList.clear();
        new NetGet() {
            @Override
            protected String url() {
                return  NetPortConfig.getUserTask+getIntent().getStringExtra("groupAccount") +
                        "&pageIndex=" + pageIndex;
            }

            @Override
            protected void response(String content) {
                // On page 1 the accumulated list is reset inside the response, not before the
                // request, so the old rows stay visible while loading; the adapter is told at once,
                // so a failed reply leaves an empty list rather than rows it no longer backs. The
                // dialog is dismissed only here, which matches it being shown for page 1.
                if(pageIndex == 1){
                    dataList.clear();
                    studyPlanRcvAdapter.notifyDataSetChanged();
                    LoadingDialogUtil.dismiss(context);
                }
                if(null==content) return;
                StudyPlanBean bean = JSONObject.parseObject(content,StudyPlanBean.class);
                // Code 0 is the only success case; any other code shows the server's message as a
                // short toast and adds no records.
                if(bean.getCode()==0){
                    // pageSize is the server page size and totalCount the total record count. The
                    // footer logic in the adapter depends on both values.
                    pageSize=bean.getPageInfo().getSize();
                    totalCount=bean.getPageInfo().getTotal();

                    // Page 1 chooses between the list and the empty placeholder; later pages only
                    // append, so an empty later page changes nothing on screen.
                    if (pageIndex == 1) {
                        if (bean.getPageInfo().getRecords().size() != 0) {
                            rcv.setVisibility(View.VISIBLE);
                            rlNoData.setVisibility(View.GONE);
                            // Both lists receive the same records: dataNewList for the paging
                            // check, dataList for display.
                            dataNewList.addAll(bean.getPageInfo().getRecords());
                            dataList.addAll(bean.getPageInfo().getRecords());
                            studyPlanRcvAdapter.notifyDataSetChanged();
                        } else {
                            rcv.setVisibility(View.GONE);
                            rlNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (bean.getPageInfo().getRecords().size() != 0) {
                            dataNewList.addAll(bean.getPageInfo().getRecords());
                            dataList.addAll(bean.getPageInfo().getRecords());
                            // A full notify rebinds every visible row, not only the appended ones,
                            // which also rebuilds their nested adapters.
                            studyPlanRcvAdapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    ToastUtil.showShortToast(context, bean.getMsg());
                }
            }

        }.setContext(context);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The reload runs 500 ms after the gesture on a Handler bound to the calling thread's
        // looper; isRefresh is cleared as soon as getUserTask returns, before the network reply
        // arrives.
        if (!isRefresh) {
            isRefresh = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The spinner stops at once, and the loading dialog forced by showDialog takes
                    // its place until the page-1 response dismisses it.
                    swipeRefreshLayout.setRefreshing(false);
                    pageIndex = 1;
                    getUserTask(true);
                    isRefresh = false;
                }
            }, 500);
        }
    }

    /**
     * Outer adapter over dataList, adding one footer row after the records whenever totalCount >=
     * pageSize.
     */
    class StudyPlanRcvAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
        @Override
        public int getItemViewType(int position) {
            // The footer sits one past the last record. Example: pageSize 10, totalCount 25 and 20
            // loaded rows give 21 items, with position 20 as the footer.
            if (position == dataList.size() && totalCount >= pageSize) {
                // 最后一个item设置为footerView
                return 1;
            }
            return 0;
        }
        @NonNull
        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new StudyPlanRcvAdapter.FootViewHolder(View.inflate(context, R.layout.swipe_refresh_foot_view, null));
            } else {
                return new StudyPlanRcvAdapter.ViewHolder(View.inflate(context, R.layout.study_plan_adapter_item, null));
            }
        }
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
            if(getItemViewType(position)==1){
                FootViewHolder viewHolder = (FootViewHolder) holder;
                // Example: with 20 of 25 records loaded the footer shows the progress bar and the
                // loading text; with 25 of 25 it hides the bar and says there is no more data.
                if (dataList.size() == totalCount) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.tvFoot.setText("没有更多数据了");
                } else {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.tvFoot.setText("正在加载更多数据");
                }
            }else {
                StudyPlanRcvAdapter.ViewHolder viewHolder = (StudyPlanRcvAdapter.ViewHolder) holder;
                
                // Every view state is set on each bind, including the GONE branches below, because
                // recycled holders keep whatever the previous row left in them.
                viewHolder.tvDate.setText(dataList.get(position).getDateText());
                viewHolder.tvContent.setText(dataList.get(position).getContent());
                
                // Each nested list gets a fresh layout manager and adapter on every bind, built
                // from this row's own lists; the null and empty checks mean the nested adapters
                // never receive a null or empty list.
                if(dataList.get(position).getLessonList()!=null&&dataList.get(position).getLessonList().size()!=0){
                    viewHolder.rcvClass.setVisibility(View.VISIBLE);
                    viewHolder.rcvClass.setLayoutManager(new  LinearLayoutManager(context));
                    viewHolder.rcvClass.setAdapter(new StudyPlanClassRcvAdapter(dataList.get(position).getLessonList()));
                }else {
                    viewHolder.rcvClass.setVisibility(View.GONE);
                }
                
                if(dataList.get(position).getPaperPracticeList()!=null&&dataList.get(position).getPaperPracticeList().size()!=0){
                    viewHolder.rcvPaperPractice.setVisibility(View.VISIBLE);
                    viewHolder.rcvPaperPractice.setLayoutManager(new  LinearLayoutManager(context));
                    viewHolder.rcvPaperPractice.setAdapter(new StudyPlanPracticeRcvAdapter(dataList.get(position).getPaperPracticeList()));
                }else {
                    viewHolder.rcvPaperPractice.setVisibility(View.GONE);
                }

                if(dataList.get(position).getKnowledgePracticeList()!=null&&dataList.get(position).getKnowledgePracticeList().size()!=0){
                    viewHolder.rcvKnowledgePractice.setVisibility(View.VISIBLE);
                    viewHolder.rcvKnowledgePractice.setLayoutManager(new  LinearLayoutManager(context));
                    viewHolder.rcvKnowledgePractice.setAdapter(new StudyPlanPracticeRcvAdapter(dataList.get(position).getKnowledgePracticeList()));
                }else {
                    viewHolder.rcvKnowledgePractice.setVisibility(View.GONE);
                }

                
            }
        }
        @Override
        public int getItemCount() {
            // An empty dataList yields zero rows and no footer. If totalCount is below pageSize,
            // for example 6 records with a page size of 10, all records fit on one page and
            // exactly 6 rows are returned.
            if (dataList != null && dataList.size() != 0) {
                if (totalCount >= pageSize ) {
                    return dataList.size() + 1;
                }
                return  dataList.size();
            } else {
                return 0;
            }
        }   
        
        /**
         * Holds the date, the content text and the three nested lists of one plan row.
         */
        class ViewHolder extends  RecyclerView.ViewHolder{
            private  final TextView tvDate,tvContent;
            private  final  RecyclerView rcvClass,rcvKnowledgePractice,rcvPaperPractice;
            public ViewHolder(@NonNull @NotNull View itemView) {
                super(itemView);
                tvDate = itemView.findViewById(R.id.tv_date);
                tvContent = itemView.findViewById(R.id.tv_question_content);
                rcvClass = itemView.findViewById(R.id.rcv_class);
                rcvKnowledgePractice = itemView.findViewById(R.id.rcv_knowledge_practice);
                rcvPaperPractice = itemView.findViewById(R.id.rcv_paper_practice);
            }
        }
        
        /**
         * Footer row whose progress bar and text are filled in by onBindViewHolder according to
         * how many records are loaded.
         */
        class FootViewHolder extends RecyclerView.ViewHolder {
            private ProgressBar progressBar;
            private TextView tvFoot;
            public FootViewHolder(View itemView) {
                super(itemView);
                progressBar = itemView.findViewById(R.id.loading_progress);
                tvFoot = itemView.findViewById(R.id.tv_foot_view);
            }
        }
    }
    
    /**
     * Lists one plan's lessons from the list reference given to it; each row offers a courseware
     * button and a play button.
     */
    private  class  StudyPlanClassRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private List<StudyPlanBean.PageInfoDTO.RecordsDTO.LessonListDTO> dataList;
        public  StudyPlanClassRcvAdapter(List<StudyPlanBean.PageInfoDTO.RecordsDTO.LessonListDTO> dataList){
            this.dataList=dataList;
        }
        
        @NonNull
        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.study_plan_class_adapter_item, null));
        }
        @Override
        public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvName.setText(dataList.get(position).getName());
            // The courseware button appears only for lessons that report a task.
            if(dataList.get(position).isHaveTask()){
                viewHolder.btnKejian.setVisibility(View.VISIBLE);
            }else {
                viewHolder.btnKejian.setVisibility(View.GONE);
            }

            // Listeners are replaced on each bind, so the captured position always matches the
            // lesson currently shown in this row.
            viewHolder.btnKejian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is handled only when FastClickUtil.isFastClick() returns true; a
                    // false result drops it, and the other buttons use the same check.
                    if (!com.galvovo.student.im.utils.FastClickUtil.isFastClick()) return;
                    Intent intent = new Intent(context, StudyPlanClassDetailActivity.class);
                    intent.putExtra("lessonId",dataList.get(position).getLessonId());
                    context.startActivity(intent);
                }
            });

            viewHolder.btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!com.galvovo.student.im.utils.FastClickUtil.isFastClick()) return;
                    // recordType 2 plays the record URI in the app's video player, and 3 enters
                    // the playback room with the room ID and token; any other type does nothing.
                    if(dataList.get(position).getRecordType()==2){
                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                        intent.putExtra("path", dataList.get(position).getRecordUri());
                        startActivity(intent);
                    }else if(dataList.get(position).getRecordType()==3){
                        //百家云回放
                        String roomID = dataList.get(position).getBaijiayunRoomId();
                        String token = dataList.get(position).getBaijiayunToken();
                        // Both room values must be non-empty; if either is missing, a long toast
                        // is shown and the room is not entered.
                        if (TextUtils.isEmpty(roomID)) {
                            ToastUtil.showLongToast(context, "roomID is null");
                            return;
                        }
                        if (TextUtils.isEmpty(token)) {
                            ToastUtil.showLongToast(context, "token is null");
                            return;
                        }
                        PBRoomUI.enterPBRoom(context,dataList.get(position).getBaijiayunRoomId(),dataList.get(position).getBaijiayunToken(), "-1", new VideoPlayerConfig(), null);
                    }
                }
            });
        }
        @Override
        public int getItemCount() {
            // The list is never null here, because the outer adapter builds this adapter only for
            // non-null, non-empty lists.
            return dataList.size();
        }

        class ViewHolder extends  RecyclerView.ViewHolder{
            private final TextView tvName;
            private final Button btnPlay,btnKejian;
            public ViewHolder(@NonNull @NotNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_class_name);
                btnPlay= itemView.findViewById(R.id.btn_play);
                btnKejian = itemView.findViewById(R.id.btn_kejian);
            }
        }
    }

    /**
     * Lists one plan's paper or knowledge practices; each row shows answer, preview and report
     * buttons according to the practice's state and the item's type.
     */
    private  class StudyPlanPracticeRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private List<StudyPlanBean.PageInfoDTO.RecordsDTO.UserTaskRelateDTO> data;
        public StudyPlanPracticeRcvAdapter(List<StudyPlanBean.PageInfoDTO.RecordsDTO.UserTaskRelateDTO> data){
            this.data=data;
        }

        @NonNull
        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.study_plan_practice_adapter_item, null));
        }
        @Override
        public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvPracticeName.setText(data.get(position).getName());
            // A missing task object is taken as no practice yet, so a recycled row never keeps
            // the buttons of the item it was last bound with.
            if(data.get(position).getUserPracticeTaskDto()!=null && data.get(position).getUserPracticeTaskDto().getPractice()!=null){
                // Status 2 means completed, so the report button replaces the answer button; any
                // other status keeps the answer button, labelled to continue answering.
                if(data.get(position).getUserPracticeTaskDto().getPractice().getStatus()==2){
                    //已完成
                    viewHolder.btnReport.setVisibility(View.VISIBLE);
                    viewHolder.btnAnswer.setVisibility(View.GONE);
                    // Preview is offered only for items of type 2, in each of the three states.
                    if(data.get(position).getType()==2){
                        viewHolder.btnLook.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.btnLook.setVisibility(View.GONE);
                    }
                }else {
                    viewHolder.btnReport.setVisibility(View.GONE);
                    viewHolder.btnAnswer.setVisibility(View.VISIBLE);
                    viewHolder.btnAnswer.setText("继续答题");
                    if(data.get(position).getType()==2){
                        viewHolder.btnLook.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.btnLook.setVisibility(View.GONE);
                    }
                }
            }else {
                // No practice yet: the answer button starts a new attempt, and no report can be
                // opened.
                viewHolder.btnAnswer.setVisibility(View.VISIBLE);
                viewHolder.btnAnswer.setText("答题");
                viewHolder.btnReport.setVisibility(View.GONE);
                if(data.get(position).getType()==2){
                    viewHolder.btnLook.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.btnLook.setVisibility(View.GONE);
                }
            }
            // Opens the question bank in preview mode, type 1 with preview true, keyed by this
            // item's relate IDs.
            viewHolder.btnLook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!com.galvovo.student.im.utils.FastClickUtil.isFastClick()) return;

                    Intent intent = new Intent(StudyPlanActivity.this, QuestionBankActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("preview", Boolean.TRUE);
                    intent.putExtra("relateId", data.get(position).getRelateId());
                    intent.putExtra("userTaskRelateId", data.get(position).getUserTaskRelateId());
                    startActivity(intent);
                }
            });
            viewHolder.btnAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!com.galvovo.student.im.utils.FastClickUtil.isFastClick()) return;
                    Intent intent = new Intent(StudyPlanActivity.this, QuestionBankActivity.class);
                    // No task object means no practice yet, as the row's buttons show.
                    StudyPlanBean.PageInfoDTO.RecordsDTO.UserTaskRelateDTO.Practice practice = data.get(position).getUserPracticeTaskDto() == null ? null : data.get(position).getUserPracticeTaskDto().getPractice();
                    // An existing practice is resumed with type 3 and the task's practice ID;
                    // otherwise a new attempt starts with type 1 for items of type 2 and type 2
                    // for all others, keyed by the relate IDs. Example: an item of type 3 with no
                    // practice sends type 2 with power true.
                    if (practice != null) {
                        intent.putExtra("type", 3);
                        intent.putExtra("practiceId", data.get(position).getUserPracticeTaskDto().getPracticeId());
                    } else {
                        intent.putExtra("type", data.get(position).getType()==2?1:2);
                        intent.putExtra("relateId",data.get(position).getRelateId());
                        intent.putExtra("userTaskRelateId", data.get(position).getUserTaskRelateId());
                    }
                    intent.putExtra("preview", Boolean.FALSE);
                    // power is true only for items of type 3, both here and for the report screen.
                    intent.putExtra("power",data.get(position).getType()==3);
                    startActivity(intent);
                }
            });
            viewHolder.btnReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!com.galvovo.student.im.utils.FastClickUtil.isFastClick()) return;
                    Intent intent = new Intent(StudyPlanActivity.this, ReportActivity.class);
                    // The report button is visible only when the task and its practice are
                    // non-null and the status is 2, so this chain is reached only for such rows.
                    intent.putExtra("practiceId",data.get(position).getUserPracticeTaskDto().getPractice().getPracticeId());
                    intent.putExtra("power",data.get(position).getType()==3);
                    startActivity(intent);
                }
            });
        }
        @Override
        public int getItemCount() {
            // The list is never null here, for the same reason as in the lesson adapter.
            return data.size();
        }

        class ViewHolder extends  RecyclerView.ViewHolder{
            private final TextView tvPracticeName;
            private final Button btnAnswer,btnLook,btnReport;
            public ViewHolder(@NonNull @NotNull View itemView) {
                super(itemView);
                tvPracticeName = itemView.findViewById(R.id.tv_practice_name);
                btnAnswer= itemView.findViewById(R.id.btn_answer);
                btnLook= itemView.findViewById(R.id.btn_look);
                btnReport= itemView.findViewById(R.id.btn_report);
            }
        }
    }
}
