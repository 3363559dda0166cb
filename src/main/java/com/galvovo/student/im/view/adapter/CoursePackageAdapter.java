/*
 * Binds a list of course package entries to rows showing each entry's name, an optional courseware
 * link and a play action. getView builds every row anew through ViewHold. The courseware link
 * opens CourseLiveItemActivity with the lesson id. The play action picks a player by record type:
 * type 2 goes to VideoPlayerActivity with the record URI, and type 3 enters a Baijiayun playback
 * room. The list passed to the constructor is read directly on every call, so its current contents
 * decide each count and each click.
 */
package com.galvovo.student.im.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovo.student.im.R;
import com.galvovo.student.im.bean.CoursePackageBean;
import com.galvovo.student.im.utils.FastClickUtil;
import com.galvovo.student.im.utils.baijiayun.BJYEnterPlayBackRoom;
import com.galvovo.student.im.view.CourseLiveItemActivity;
import com.galvovo.student.im.view.videoplayer.VideoPlayerActivity;

import java.util.List;

public class CoursePackageAdapter extends BaseAdapter {

        /**
         * Held by reference as passed in; getCount, getView and every click listener index into
         * it.
         */
        private List<CoursePackageBean.CoursePackageDTO> coursePackageBeans;
        /**
         * Used both to inflate rows and as the origin of every startActivity call.
         */
        private Context context;

        public CoursePackageAdapter(List<CoursePackageBean.CoursePackageDTO> coursePackageBeans, Context context) {
            this.coursePackageBeans = coursePackageBeans;
            this.context = context;
        }

        @Override
        public int getCount() {
            return coursePackageBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return coursePackageBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change whenever the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so nothing bound for an
            // earlier position can carry over into this row.
            View inflate = LayoutInflater.from(context).inflate(R.layout.course_package_item, parent, false);
            ViewHold viewHold = new ViewHold(inflate);

            viewHold.tvName.setText(coursePackageBeans.get(position).getName());

            // Only entries flagged with a task show the courseware link; the rest remove it from
            // the layout with GONE.
            if(coursePackageBeans.get(position).isHaveTask()) {
                viewHold.tvKejian.setVisibility(View.VISIBLE);
                viewHold.tvKejian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CourseLiveItemActivity.class);
                        // The position is read again at click time, so the click uses whatever
                        // entry then sits at that index.
                        intent.putExtra("lessonId", coursePackageBeans.get(position).getLessonId());
                        context.startActivity(intent);
                    }
                });
            }else{
                viewHold.tvKejian.setVisibility(View.GONE);
            }

            viewHold.tvPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is dropped when FastClickUtil.isFastClick() returns false.
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    // Record type 2 opens the built-in player with VideoType 1, the lesson id and
                    // the record URI. Type 3 enters the Baijiayun playback room with the room id,
                    // the token and the lesson id made into a string, so lesson 57 becomes "57".
                    // Any other type does nothing.
                    if (coursePackageBeans.get(position).getRecordType() == 2) {
                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                        intent.putExtra("VideoType", 1);
                        intent.putExtra("lessonId", coursePackageBeans.get(position).getLessonId());
                        intent.putExtra("path", coursePackageBeans.get(position).getRecordUri());
                        context.startActivity(intent);
                    } else if (coursePackageBeans.get(position).getRecordType() == 3) {
                        BJYEnterPlayBackRoom.getInstance().enterBJYPBRoom(context, coursePackageBeans.get(position).getBaijiayunRoomId(), coursePackageBeans.get(position).getBaijiayunToken(), "" + coursePackageBeans.get(position).getLessonId());
                    }
                }
            });


            return inflate;
        }

        /**
         * Looks up the row's three text views once, right after inflation.
         */
        public class ViewHold {
            private final TextView tvName;
            private final TextView tvPlay;
            private final TextView tvKejian;
            public int position;
            public int id;

            public ViewHold(View inflate) {
                tvName = inflate.findViewById(R.id.tv_name);
                tvPlay = inflate.findViewById(R.id.tv_play);
                tvKejian = inflate.findViewById(R.id.tv_kejian);
            }


        }
    }
