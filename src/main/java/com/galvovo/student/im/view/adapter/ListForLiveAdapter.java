/*
 * Shows live course lessons, each row with an order number, title, teacher, class time, a
 * study-progress label, a courseware link and a play button whose text, color and click action
 * follow the lesson's status. The list arrives through setListData, which also triggers a redraw;
 * until then getCount reports zero, so getView is not asked for rows. listMod, fixed at
 * construction, decides the progress label: "old" maps the way code to a label and "recent" hides
 * it. Play clicks open a recorded video, enter a Baijiayun playback room, or join a live Baijiayun
 * room.
 */
package com.galvovo.student.im.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.galvovo.student.im.R;
import com.galvovo.student.im.bean.CourseListBean;
import com.galvovo.student.im.bean.UserInfo;
import com.galvovo.student.im.utils.FastClickUtil;
import com.galvovo.student.im.utils.ToastUtil;
import com.galvovo.student.im.utils.baijiayun.BJYEnterPlayBackRoom;
import com.galvovo.student.im.view.CourseLiveItemActivity;
import com.galvovo.student.im.view.videoplayer.VideoPlayerActivity;

import java.util.List;

public class ListForLiveAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CourseListBean.DataDTO.CourseDTO> dataList;

    /**
     * Compared with "old" and "recent" in getView; any other value leaves the progress label as
     * the layout defines it.
     */
    private String listMod = "";

    public ListForLiveAdapter(Context context, String listMod) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.listMod = listMod;
    }


    @Override
    public int getCount() {
        // A list not yet set through setListData counts as empty.
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (dataList != null && dataList.size() != 0) {
            return dataList.get(position);
        } else {
            // Returns Integer 0 rather than an element when the list is null or empty.
            return 0;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so each branch below starts from the layout's
        // defaults rather than from a recycled row's state.
        View itemView = mInflater.inflate(R.layout.list_course_live_item, parent, false);
        ListForLiveAdapter.ViewHolder holder = new ListForLiveAdapter.ViewHolder(itemView);
        final CourseListBean.DataDTO.CourseDTO course = dataList.get(position);
        // The "finish" branch replaces this tag with the holder, and "done" and "doing" set it to
        // the room id again.
        holder.play.setTag(course.getDuoBeiRoomId());
        holder.date.setText(course.getClassTime());
        // Default label and visibility; statuses without a matching case below keep them.
        holder.play.setText("观看");
        holder.play.setVisibility(View.VISIBLE);
        holder.tvFile.setVisibility(View.GONE);
        holder.videoTitle.setVisibility(View.VISIBLE);

        holder.videoTitle.setText(course.getName());

        // A null or empty teacher hides the teacher view; otherwise it keeps the layout's
        // visibility.
        if (course.getTeacher() == null || course.getTeacher().equals("")) {
            holder.videoTeacher.setVisibility(View.GONE);
        } else {
            holder.videoTeacher.setText(course.getTeacher());
        }

        // A sort of 3, for example, shows as "3、".
        holder.tvSort.setText(course.getSort() + "、");

        if (listMod.equals("old")) {
            // Way 0, 1 and 2 each set a progress text and way 4 hides the label; other values
            // leave the layout's text.
            switch (course.getWay()) {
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
        }

        if (listMod.equals("recent")) {
            holder.tvWay.setVisibility(View.GONE);
        }
        holder.date.setText(course.getClassTime());
        // "multiple" and "single" show the courseware link, while "none" and "" hide it; other
        // values keep the layout's visibility. The click listener below is attached in every case.
        switch (course.getInfoType()) {
            case "multiple":
            case "single":
                holder.tvKejian.setVisibility(View.VISIBLE);
                break;
            case "none":
            case "":
                holder.tvKejian.setVisibility(View.GONE);
                break;
        }

        holder.tvKejian.setTag(dataList.get(position).getLessonId());
        holder.tvKejian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intentDoc = new Intent(mContext, CourseLiveItemActivity.class);
                // Unlike the play listeners, which use the course captured at bind time, this
                // reads dataList at click time, so it follows a list replaced through setListData.
                intentDoc.putExtra("lessonId", dataList.get(position).getLessonId());
                mContext.startActivity(intentDoc);

            }
        });

        // The status picks the play button's look and action; only "finish", "done" and "doing"
        // attach a click listener.
        switch (course.getStatus()) {
            case "finish":
                holder.play.setEnabled(true);
                holder.play.setBackgroundResource(R.drawable.mycourse_newui_cheng);
                holder.play.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                // In this branch the tag holds the ViewHolder instead of the room id.
                holder.play.setTag(holder);
                holder.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks are dropped when FastClickUtil.isFastClick() returns false.
                        if (!FastClickUtil.isFastClick()) {
                            return;
                        }
                        if (course.getRecordType() == 2) {
                            // An empty record URI shows a short toast built from the sort, the
                            // name and a fixed message, then returns before the player starts.
                            if (TextUtils.isEmpty(course.getRecordUri())) {
                                ToastUtil.showShortToast(mContext, course.getSort() + course.getName() + ",RecordUri is null");
                                return;
                            }
                            Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                            intent.putExtra("VideoType", 1);
                            intent.putExtra("lessonId", course.getLessonId());
                            intent.putExtra("path", course.getRecordUri());
                            mContext.startActivity(intent);
                        } else if (course.getRecordType() == 3) {//百家云
                            // The lesson id is passed as a string through concatenation.
                            BJYEnterPlayBackRoom.getInstance().enterBJYPBRoom(mContext, course.getBaijiayunRoomId(), course.getBaijiayunToken(), "" + course.getLessonId());
                        }
                    }
                });
                break;
            case "videoChange":
                holder.play.setText("转换中");
                // Disabled and greyed while the video is converting; no listener is set.
                holder.play.setEnabled(false);
                holder.play.setBackgroundResource(R.drawable.mycourse_newui_hui);
                holder.play.setTextColor(mContext.getResources().getColor(R.color.colorGray));
                break;
            case "unStart"://未开始
                holder.play.setEnabled(false);
                holder.play.setBackgroundResource(R.drawable.mycourse_newui_hui);
                holder.play.setTextColor(mContext.getResources().getColor(R.color.colorGray));
                holder.play.setText("未开始");

                break;
            case "done"://完成
                holder.play.setText("观看");
                holder.play.setEnabled(true);
                holder.play.setBackgroundResource(R.drawable.mycourse_newui_cheng);
                holder.play.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.play.setTag(course.getDuoBeiRoomId());
                holder.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FastClickUtil.isFastClick()) {
                            return;
                        }
                        // Same routing as the "finish" branch, without its empty-URI check.
                        if (course.getRecordType() == 2) {
                            Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                            intent.putExtra("VideoType", 1);
                            intent.putExtra("lessonId",course.getLessonId());
                            intent.putExtra("path", course.getRecordUri());
                            mContext.startActivity(intent);
                        }else if(course.getRecordType()==3){//百家云
                            BJYEnterPlayBackRoom.getInstance().enterBJYPBRoom(mContext, course.getBaijiayunRoomId(), course.getBaijiayunToken(), ""+course.getLessonId());
                        }
                    }
                });
                break;
            case "doing"://直播中
                holder.play.setText("进教室");
                holder.play.setTag(course.getDuoBeiRoomId());
                holder.play.setEnabled(true);
                holder.play.setBackgroundResource(R.drawable.mycourse_newui_cheng);
                holder.play.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FastClickUtil.isFastClick()) {
                            return;
                        }
                        // Only business type 2 acts. The room type then picks the UI: "normal"
                        // goes to LiveSDKWithUI, and "1v1" and "1v4" go to InteractiveClassUI.
                        // Both get a join-code model built from the student code and the user id
                        // as a string. Other types do nothing.
                        if (course.getBusinessType() == 2){//百家云直播

                            switch (course.getType()){
                                case "normal":
                                    LiveSDKWithUI.enterRoom(mContext,new LPJoinCodeEnterRoomModel(
                                            course.getBaijiayunStudentCode(),
                                            UserInfo.getInstance().getUserId() + ""));
                                    break;
                                case "1v1":
                                case "1v4":
                                    InteractiveClassUI.enterRoom(mContext,new LPJoinCodeEnterRoomModel(
                                            course.getBaijiayunStudentCode(),
                                            UserInfo.getInstance().getUserId() + ""));
                                    break;
                            }

                        }

                    }
                });
                break;
        }
        return itemView;
    }


    /**
     * Replaces the list reference and asks the attached view to redraw; passing null shows an
     * empty list.
     */
    public void setListData(List<CourseListBean.DataDTO.CourseDTO> courseList) {
        this.dataList = courseList;
        notifyDataSetChanged();
    }


    /**
     * Looks up the row's views once per inflated row; getView reads these package-private fields
     * directly.
     */
    public class ViewHolder {
        TextView videoTitle, videoTeacher, date, tvSort, play, tvKejian, tvFile, tvWay;

        ViewHolder(View itemView) {
            videoTitle = itemView.findViewById(R.id.video_title);
            videoTeacher = itemView.findViewById(R.id.video_teacher);
            date = itemView.findViewById(R.id.date);
            tvSort = itemView.findViewById(R.id.tv_sort);
            play = itemView.findViewById(R.id.play);
            tvKejian = itemView.findViewById(R.id.tv_kejian);
            tvFile = itemView.findViewById(R.id.tv_file);
            tvWay = itemView.findViewById(R.id.tv_way);
        }
    }
}
