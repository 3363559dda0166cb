/*
 * Shows a group's daily-accumulation history as a paged list loaded from the server, with
 * pull-to-refresh, scroll-driven loading of later pages and an optional date-time range filter.
 * initData asks for page 1. getGroupDailyHistory builds each request from the intent's
 * "groupAccount" extra, a page number and searchDateTime, and its response appends records to
 * listAll, which SendDailyHistoryAdapter renders. Each record row holds a nested entry list
 * (SendDailyHistoryDataAdapter), and each entry holds a three-column image grid (ImageViewAdapter)
 * whose taps open ImageScanActivity. Refresh and the search button restart at page 1, while the
 * load-more listener moves pageIndex on only after a full page arrived.
 */
package com.galvovo.student.im.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.base.IMStudentApplication;
import com.galvovo.student.im.bean.GroupDailyMsgBean;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.utils.GlideEngine;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.OnLoadMoreListener;
import com.galvovo.student.im.utils.ToastUtil;
import com.galvovo.student.im.utils.dateTimePicker.DatimeEntity;
import com.galvovo.student.im.utils.dateTimePicker.DatimePicker;
import com.galvovo.student.im.utils.dateTimePicker.DatimeWheelLayout;
import com.galvovo.student.im.utils.dateTimePicker.OnDatimePickedListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
@SuppressWarnings("ALL")
public class GroupDailyMsgActivity extends BaseActivity implements View.OnClickListener {


    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rcv;
    private RelativeLayout rlNoData;
    /**
     * Next page to request, counted from 1. Page 1 means a fresh load: it shows the loading dialog
     * and its response replaces listAll instead of appending to it.
     */
    private int pageIndex = 1;
    private SendDailyHistoryAdapter sendDailyHistoryAdapter;
    /**
     * Every record loaded so far, in page order. The outer adapter reads adapter positions
     * straight from this list, with the footer one past its end.
     */
    private List<GroupDailyMsgBean.PageInfoDTO.RecordsDTO> listAll = new ArrayList<>();
    /**
     * Holds only the records of the latest response and is cleared at the start of each one. Its
     * size tells the load-more check whether that page came back full.
     */
    private List<GroupDailyMsgBean.PageInfoDTO.RecordsDTO> listNew = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Overwritten from pageInfo on every response, even one with a non-zero code. The adapter
     * compares it with listAll.size() to choose the footer text.
     */
    private int totalCount;//该分组总的数据数量
    private int pageSize;//当前页可显示的数据
    private TextView tvTime;
    /**
     * Sent as the dateRange query value, where empty means no filter. onClick builds it as "start
     * - end", padding each part to two digits, so month 3 becomes "03".
     */
    private String searchDateTime = "";
    private Button btnSearch;

    @Override
    protected void initData() {
        getGroupDailyHistory(pageIndex);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_group_fold_msg);
        ((TextView) findViewById(R.id.tv_title_middle)).setText("日常积累");

        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        ibBackLeft.setVisibility(View.VISIBLE);
        ibBackLeft.setImageResource(R.mipmap.icon_back);

        ibBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = findViewById(R.id.swipe_refresh);
        rlNoData = findViewById(R.id.rl_no_data);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        sendDailyHistoryAdapter = new SendDailyHistoryAdapter();
        rcv.setAdapter(sendDailyHistoryAdapter);

        tvTime = findViewById(R.id.tv_time);
        btnSearch = findViewById(R.id.btn_search);

        tvTime.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        initSwipeRefresh();
    }

    private void initSwipeRefresh() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts over at page 1, keeping the current filter. Its response
                // stops the spinner and clears listAll before adding the new records.
                pageIndex = 1;
                getGroupDailyHistory(pageIndex);
            }
        });
        onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                // The check runs 800 ms later on the application's shared handler, so it reads
                // listNew as the latest response left it.
                IMStudentApplication.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // a full last page means there may be more to load
                        if (listNew.size() == pageSize) {
                            // Example: with pageSize 10, a page of 10 records leads to a request
                            // for the next page, while a page of 7 stops further loading.
                            pageIndex = pageIndex + 1;
                            getGroupDailyHistory(pageIndex);
                        }
                    }
                }, 800);
            }
        };
        rcv.addOnScrollListener(onLoadMoreListener);
    }


    /**
     * The parameter hides the field of the same name, so url() and response() use the page this
     * call was made for, not the field's value at reply time.
     */
    private void getGroupDailyHistory(int pageIndex) {
        if (pageIndex == 1) {
            // Only a first-page load shows the dialog, and only a first-page response dismisses
            // it.
            LoadingDialogUtil.show(context, "正在加载...");
        }
        new NetGet() {
            @Override
            protected String url() {
                // With no filter the URL ends in, for example, "&pageIndex=2&dateRange=" followed
                // by nothing.
                return NetPortConfig.groupDailyList + getIntent().getStringExtra("groupAccount") + "&pageIndex=" + pageIndex + "&dateRange=" + searchDateTime;
            }

            @Override
            protected void response(String content) {
                listNew.clear();
                // Stops the pull-to-refresh spinner if this response came from a refresh.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (pageIndex == 1) {
                    listAll.clear();
                    LoadingDialogUtil.dismiss(context);
                }
                GroupDailyMsgBean groupDailyMsgBean = JSON.parseObject(content, GroupDailyMsgBean.class);
                // pageSize and totalCount are read before the code is checked.
                pageSize = groupDailyMsgBean.getPageInfo().getSize();
                totalCount = groupDailyMsgBean.getPageInfo().getTotal();
                // A non-zero code only shows the server's msg in a toast. The clears above have
                // already run by then.
                if (groupDailyMsgBean.getCode() == 0) {
                    if (groupDailyMsgBean.getPageInfo().getRecords().size() != 0) {
                        rlNoData.setVisibility(View.GONE);
                        rcv.setVisibility(View.VISIBLE);
                        listNew.addAll(groupDailyMsgBean.getPageInfo().getRecords());
                        listAll.addAll(groupDailyMsgBean.getPageInfo().getRecords());
                        sendDailyHistoryAdapter.notifyDataSetChanged();
                    } else if (pageIndex == 1) {
                        rcv.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showShortToast(context, groupDailyMsgBean.getMsg());
                }
            }
        }.setContext(context);
    }


    /**
     * Outer list: one row per record in listAll, plus a footer slot whose text reports whether
     * more pages remain.
     */
    class SendDailyHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The footer sits one past the last record and appears only while totalCount >= pageSize,
         * matching the extra slot counted in getItemCount.
         */
        @Override
        public int getItemViewType(int position) {
            if (position ==
                    listAll.size() && totalCount >= pageSize) {
                return 1;
            }
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 1 is the footer picked in getItemViewType. Every other position is a
            // record row.
            if (viewType == 1) {
                return new FootViewHolder(View.inflate(context, R.layout.swipe_refresh_foot_view, null));
            } else {
                return new ViewHolder(View.inflate(context, R.layout.send_daily_history_item, null));
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 1) {
                FootViewHolder footViewHolder = (FootViewHolder) holder;
                // Example: with pageSize 10 and totalCount 25, the footer shows the loading text
                // after 10 and 20 records and the end text once all 25 are loaded.
                if (listAll.size() == totalCount) {
                    footViewHolder.progressBar.setVisibility(View.GONE);
                    footViewHolder.tvFoot.setText("没有更多数据了");
                } else {
                    footViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footViewHolder.tvFoot.setText("正在加载更多数据");
                }
            } else {
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.tvDate.setText(listAll.get(position).getDate());
                // Vertical scrolling is turned off so the nested list lays out all of its entries
                // and the outer list does all the scrolling. A new manager and adapter are set on
                // every bind because holders are reused for other records.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
                SendDailyHistoryDataAdapter sendDailyHistoryDataAdapter = new SendDailyHistoryDataAdapter(listAll.get(position).getDetailBeanList());
                viewHolder.recyclerView.setAdapter(sendDailyHistoryDataAdapter);
            }
        }


        @Override
        public int getItemCount() {
            if (listAll != null && listAll.size() != 0) {
                // The footer slot is counted only when the total reaches a page size. Example:
                // totalCount 5 with pageSize 10 shows 5 rows and no footer.
                if (totalCount >= pageSize) {
                    return listAll.size() + 1;
                } else
                    return listAll.size();
            }
            // An empty or null listAll shows nothing at all, not even the footer.
            return 0;
        }

        class FootViewHolder extends RecyclerView.ViewHolder {

            private ProgressBar progressBar;
            private TextView tvFoot;
            private final RelativeLayout rlFooter;

            public FootViewHolder(@NonNull View itemView) {
                super(itemView);
                rlFooter = itemView.findViewById(R.id.rl_footer);
                progressBar = itemView.findViewById(R.id.loading_progress);
                tvFoot = itemView.findViewById(R.id.tv_foot_view);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvDate;
            private final RecyclerView recyclerView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvDate = itemView.findViewById(R.id.tv_date);
                recyclerView = itemView.findViewById(R.id.rcv_data);
            }
        }
    }


    /**
     * Inner list: the entries of one record, each with an optional title, optional text, an
     * optional image grid and a time.
     */
    class SendDailyHistoryDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<GroupDailyMsgBean.PageInfoDTO.RecordsDTO.DetailBeanListDTO> detailBeanList;

        public SendDailyHistoryDataAdapter(List<GroupDailyMsgBean.PageInfoDTO.RecordsDTO.DetailBeanListDTO> detailBeanList) {
            this.detailBeanList = detailBeanList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.send_daily_history_item_data, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvTitle.setText(detailBeanList.get(position).getTitle());
            viewHolder.tvContent.setText(detailBeanList.get(position).getContent());
            // Empty text is hidden instead of leaving a blank line, and the same rule applies to
            // the title below.
            if (TextUtils.isEmpty(detailBeanList.get(position).getContent())) {
                viewHolder.tvContent.setVisibility(View.GONE);
            } else
                viewHolder.tvContent.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(detailBeanList.get(position).getTitle())) {
                viewHolder.tvTitle.setVisibility(View.GONE);
            } else
                viewHolder.tvTitle.setVisibility(View.VISIBLE);

            viewHolder.rcvImg.setLayoutManager(new GridLayoutManager(context, 3));
            // The grid is always given an adapter and is hidden afterwards when the image string
            // is empty.
            viewHolder.rcvImg.setAdapter(new ImageViewAdapter(detailBeanList.get(position).getImg()));

            if (TextUtils.isEmpty(detailBeanList.get(position).getImg())) {
                viewHolder.rcvImg.setVisibility(View.GONE);
            } else
                viewHolder.rcvImg.setVisibility(View.VISIBLE);

            viewHolder.tvTime.setText(detailBeanList.get(position).getTime());
            // The number field is always hidden in this list.
            viewHolder.tvNumber.setVisibility(View.GONE);
            // The last entry of a record gets no divider below it.
            if (position == detailBeanList.size() - 1) {
                viewHolder.viewLine.setVisibility(View.GONE);
            } else
                viewHolder.viewLine.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return detailBeanList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvTitle;
            private final TextView tvContent;
            private final RecyclerView rcvImg;
            private final TextView tvTime;
            private final TextView tvNumber;
            private final View viewLine;
            private final LinearLayout llItem;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_txt_title);
                tvContent = itemView.findViewById(R.id.tv_txt_content);
                rcvImg = itemView.findViewById(R.id.rcv_img);
                tvTime = itemView.findViewById(R.id.tv_time);
                tvNumber = itemView.findViewById(R.id.tv_number);
                viewLine = itemView.findViewById(R.id.view_line);
                llItem = itemView.findViewById(R.id.ll_history_item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the time field opens a start picker. A confirmed start opens a second picker for
        // the end time.
        if (id == R.id.tv_time) {
            DatimePicker picker = new DatimePicker(this);
            DatimeWheelLayout wheelLayout = picker.getWheelLayout();
            picker.setTitle("请选择开始时间");
            picker.setOnDatimePickedListener(new OnDatimePickedListener() {
                @Override
                public void onDatimePicked(int year, int month, int day, int hour, int minute, int second) {
                    // The start part ends with " - " so that the end pick can be appended directly
                    // after it.
                    searchDateTime = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day)
                            + " " + String.format("%02d", hour) + ":" + String.format("%02d", minute) +
                            ":" + String.format("%02d", second) + " - ";
                    tvTime.setText(searchDateTime);

                    // after the start time, ask for the end time
                    DatimePicker picker = new DatimePicker(GroupDailyMsgActivity.this);
                    DatimeWheelLayout wheelLayout = picker.getWheelLayout();
                    picker.setTitle("请选择结束时间");
                    picker.setOnDatimePickedListener(new OnDatimePickedListener() {
                        @Override
                        public void onDatimePicked(int year, int month, int day, int hour, int minute, int second) {
                            // The end seconds are fixed at "59" and the picked second is not used,
                            // so a pick at 18:30 gives "18:30:59".
                            searchDateTime = searchDateTime + (year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day)
                                    + " " + String.format("%02d", hour) + ":" + String.format("%02d", minute) +
                                    ":" + "59");
                            tvTime.setText(searchDateTime);
                        }

                        @Override
                        public void onDatimeCancel() {
                            // Cancelling the end picker drops the start time as well, leaving no
                            // filter, and clears tvTime's text.
                            searchDateTime = "";
                            tvTime.setText("");
                        }
                    });
                    wheelLayout.setDateMode(0);
                    wheelLayout.setTimeMode(0);
                    wheelLayout.setRange(DatimeEntity.yearOnPast(10), DatimeEntity.now());
                    wheelLayout.setDateLabel("年", "月", "日");
                    wheelLayout.setTimeLabel("时", "分", "秒");
                    picker.show();
                }

                @Override
                public void onDatimeCancel() {
                    // Cancelling the first picker clears any earlier range, so the next search
                    // runs unfiltered.
                    searchDateTime = "";
                    tvTime.setText("");
                }
            });
            wheelLayout.setDateMode(0);
            wheelLayout.setTimeMode(0);
            wheelLayout.setRange(DatimeEntity.yearOnPast(10), DatimeEntity.now());
            wheelLayout.setDateLabel("年", "月", "日");
            wheelLayout.setTimeLabel("时", "分", "秒");
            picker.show();
        } else if (id == R.id.btn_search) {
            // Picking times never fetches data by itself. Only this button, or a refresh, sends
            // the current searchDateTime starting from page 1.
            pageIndex = 1;
            getGroupDailyHistory(1);
        }
    }

    /**
     * Image grid for one entry, built from a comma-separated string of image addresses.
     */
    class ImageViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<String> imgs = new ArrayList<>();

        public ImageViewAdapter(String img) {
            // Example: "a.jpg,b.jpg" gives two cells. An empty string gives one empty entry, but
            // the caller hides the grid in that case.
            String[] split = img.split(",");
            for (int i = 0; i < split.length; i++) {
                imgs.add(split[i]);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Each string is parsed as a Uri and loaded into the cell through GlideEngine.
            GlideEngine.getInstance().loadPhoto(context, Uri.parse(imgs.get(position)), viewHolder.imageView);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the image viewer at the tapped index, passing the full address list so
                    // it can page through every image of the entry.
                    Intent intent = new Intent(context, ImageScanActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("pos", position);
                    intent.putStringArrayListExtra("data", imgs);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return imgs.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_content);
            }
        }
    }
}
