/*
 * Plays one video in a full-screen activity and periodically reports watch time for a lesson.
 * onCreate reads the intent extras, registers a connectivity receiver for paths containing "http",
 * then sets up the player, its controller and the gesture overlay. The lifecycle callbacks share
 * the whileFlag field with a background timer thread: onResume starts the thread, which every 120
 * seconds posts message 0 to the handler, and the handler calls postTime to send a start/end
 * timestamp pair. Gestures on the overlay toggle the bars, pause or restart playback, and seek to
 * a time derived from the horizontal drag.
 */
package com.galvovo.student.im.view.videoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.galvovo.student.im.R;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.net.NetPostTime;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayerActivity extends AppCompatActivity {

    private NiceVideoPlayer niceVideoPlayer;
    private String path;
    private TextView position;
    private TextView duration;
    private ShowChangeLayout scl;
    private VideoGestureRelativeLayout ly_vg;
    private LinearLayout top;
    private LinearLayout bottom;
    /**
     * True while the top and bottom bars are shown; a single tap flips it, and both bars always
     * follow the same value.
     */
    private boolean hideOrShow = true;
    /**
     * Tracks only double-tap toggling, so it can disagree with the player's real state after
     * onStop or a speed change restarts playback.
     */
    private boolean pauseOrStart = true;
    /**
     * Seek target in milliseconds, set by each drag update and consumed by onEndFF_REW when the
     * finger lifts.
     */
    private long afterTime;
    private String hms;
    private PlayerBroadcast playerBroadcast;
    private int lessonId;
    private int videoType;//类型

    /**
     * Both values are System.currentTimeMillis() as decimal strings; time marks the start of the
     * interval not yet reported.
     */
    String time; //进行分钟上传时的时间参数
    String timeEnd;//进行分钟上传时的时间参数
    /**
     * ms2HMS puts a minus sign in its output when given a negative value, so this marker detects a
     * seek before the start.
     */
    private final String TIME_LINE = "-";
    private float playSpeed = 1.0f;//视频初始速度 （初始是1.0f）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//不能进入睡眠模式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏电池等信息
        //初始化参数
        initIntent();
        //播放中相关功能
        initView();
    }


    private void initIntent() {
        path = getIntent().getStringExtra("path");
        lessonId = getIntent().getIntExtra("lessonId",0);
        videoType = getIntent().getIntExtra("VideoType",1);
        //判断是否是网络的视频，如果是，则注册广播进行监听
        if (path.contains("http")) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            playerBroadcast = new PlayerBroadcast();
            registerReceiver(playerBroadcast, filter);
        }
    }

    /**
     * Shared between the UI thread and the timer thread: the loop and the handler both stop
     * reporting once it is false.
     */
    private boolean whileFlag = true;
    private Thread timer; // 观看时长计时线程

    @Override
    protected void onStop() {
        super.onStop();
        niceVideoPlayer.pause();
        // Clearing the flag makes the timer loop exit after its current sleep, and the handler
        // drops any message still queued.
        whileFlag = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!niceVideoPlayer.isPlaying()) {
            niceVideoPlayer.restart();
        }
        // Sets the flag back before onResume runs, so the new timer thread created there enters
        // its loop.
        whileFlag = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A lessonId of 0 means no lesson was passed in, so no watch time is reported. Each
        // onResume ends the previous timer thread and starts a new one that sends message 0 every
        // 120 seconds until whileFlag turns false.
        if (lessonId !=0) {
            time = getTime();
            if (timer != null) {
                timer.interrupt();
            }
            timer = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (whileFlag) {
                        try {
                            Thread.sleep(1000*120);
                            handler.sendEmptyMessage(0);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            });
            timer.start();
        }
    }
    private void postTime() {
        // The report covers the span from time to now.
        timeEnd = getTime();
        new NetPostTime() {

            @Override
            protected Map<String, String> body() {
                Map<String, String> map = new HashMap<>();
                map.put("roomId",lessonId + "");
                map.put("type","record");
                map.put("startTimeSpan",time);
                map.put("endTimeSpan",timeEnd);
                map.put("way",videoType+"");
                return map;
            }

            @Override
            public String url() {
                return NetPortConfig.userLessonLog;
            }

            @Override
            protected void initData(String str) {
                // Moving the start to the reported end means the next report begins where this one
                // stopped, so intervals do not overlap.
                time = timeEnd;
            }

            @Override
            protected Context getContext() {
                return VideoPlayerActivity.this;
            }

        };
    }

    /**
     * Runs on the main looper, so network reporting is started from the UI thread rather than from
     * the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 上传观看时长
                    if (!whileFlag) return;
                    postTime();

                    break;
            }
        }
    };
    //取得系统当前时间
    public String getTime() {
        // Milliseconds since the epoch as text, the format sent in startTimeSpan and endTimeSpan.
        return String.valueOf(System.currentTimeMillis());
    }

    @Override
    public void onBackPressed() {
        // When the player manager handles the back press, for example to leave a player mode, the
        // activity is not closed.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    private void initView() {
        niceVideoPlayer = findViewById(R.id.nicevideoplayer);
        niceVideoPlayer.setPlayerType(111); // IjkPlayer or MediaPlayer
        // No header map is passed, so the path is used as given, whether local or remote.
        niceVideoPlayer.setUp(path, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle("");
        controller.setImage(R.mipmap.img_black_bg);
        niceVideoPlayer.setController(controller);

        top = findViewById(R.id.top);
        bottom = findViewById(R.id.bottom);
        ImageView fullScreen = findViewById(R.id.full_screen);
        ImageView back = findViewById(R.id.back);
        TextView share = findViewById(R.id.share);
        share.setVisibility(View.GONE);
        ImageView center_start = findViewById(R.id.center_start);
        center_start.setVisibility(View.GONE);

        position = findViewById(R.id.position);
        duration = findViewById(R.id.duration);
        TextView retry = findViewById(R.id.retry);
        TextView replay = findViewById(R.id.replay);
        replay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        replay.setText("播放完成");
        retry.setVisibility(View.GONE);

        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fullScreen.setVisibility(View.GONE);

        // Playback starts right away instead of waiting for the user to tap a start button, which
        // is hidden above.
        if (niceVideoPlayer.isIdle()) {
            niceVideoPlayer.start();
        }
        top.setVisibility(hideOrShow ? View.VISIBLE : View.GONE);
        bottom.setVisibility(hideOrShow ? View.VISIBLE : View.GONE);

        final TextView clarity = findViewById(R.id.clarity);
        clarity.setVisibility(View.VISIBLE);
        // The clarity view is repurposed as the speed button and shows the current rate, e.g.
        // "x1.0".
        clarity.setText("x" + playSpeed);
        clarity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPlayVideoSpeed(view);
            }
        });

        scl = findViewById(R.id.scl);
        ly_vg = findViewById(R.id.ly_VG);
        ly_vg.setVideoGestureListener(new VideoGestureRelativeLayout.VideoGestureListener() {
            @Override
            public void onDown(MotionEvent e) {

            }

            @Override
            public void onFF_REWGesture(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
                // 横向滑动距离按屏幕宽度换算为快进/快退的毫秒数
                float offsetX = currentEvent.getX() - downEvent.getX();
                int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                // The horizontal drag is scaled so that one tenth of the screen width equals 60
                // seconds, and the result is in milliseconds.
                long span = Math.round(offsetX / (width / 10f / 60) * 1000);
                if (offsetX > 0) {
                    scl.setImageResource(R.mipmap.ff);
                } else {
                    scl.setImageResource(R.mipmap.fr);
                }

                // The current position is read back from the on-screen label in "mm:ss" or
                // "hh:mm:ss" form; e.g. "02:05" gives 2*60000 + 5*1000 = 125000 ms.
                String curText = position.getText().toString();
                String[] parts = curText.split(":");
                int cur;
                if(parts.length == 2){
                    int m = Integer.parseInt(parts[0]);
                    int s = Integer.parseInt(parts[1]);
                    cur = (int)(m * 60 * 1000 + s * 1000L);
                }else{
                    int h = Integer.parseInt(parts[0]);
                    int m = Integer.parseInt(parts[1]);
                    int s = Integer.parseInt(parts[2]);
                    cur = (int) (h * 60 * 60 * 1000 + m * 60 * 1000 + s * 1000L);
                }
                // Example: width 1080 and a 108 px drag right gives 108 / 1.8 * 1000 = 60000 ms,
                // so from 125000 the target is 185000, shown as "00:03:05".
                afterTime = cur + span;
                hms = ms2HMS((int) afterTime);
                // A drag before zero, e.g. -5000 ms, gives seconds -5, which is rendered as
                // "00:00:0-5"; the minus sign is caught here and the label shows "00:00".
                if(hms.contains(TIME_LINE)){
                    hms = "00:00";
                }
                scl.setText(hms);
                scl.show();
            }

            @Override
            public void onSingleTapGesture(MotionEvent e) {
                if (hideOrShow) {
                    hideOrShow = false;
                } else {
                    hideOrShow = true;
                }
                top.setVisibility(hideOrShow ? View.VISIBLE : View.GONE);
                bottom.setVisibility(hideOrShow ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onDoubleTapGesture(MotionEvent e) {
                if (pauseOrStart) {
                    niceVideoPlayer.pause();
                    pauseOrStart = false;
                } else {
                    niceVideoPlayer.restart();
                    pauseOrStart = true;
                }
            }

            @Override
            public void onEndFF_REW(MotionEvent upEvent) {
                // Seeking happens only once the drag ends, so intermediate drag positions only
                // update the preview label.
                niceVideoPlayer.seekTo((int) afterTime);
            }
        });

    }

    /**
     * 设置视频播放速度播放速度
     *
     * @param view v
     */
    private void switchPlayVideoSpeed(View view) {
        //1.0，1.25x，1.5x，1.75x，2x，1
        playSpeed = resolveSpeed(playSpeed);
        TextView playVideoSpeed = (TextView) view;
        // The label is updated before the player so it reflects the new rate even if restart does
        // not change state.
        playVideoSpeed.setText("x" + playSpeed);
        niceVideoPlayer.restart();
        //设置视频播放速度
        niceVideoPlayer.setSpeed(playSpeed);
    }

    /**
     * Converts milliseconds to zero-padded "hh:mm:ss" by integer division; e.g. 3725000 ms is 3725
     * s, which gives 1 h, 2 min and 5 s, shown as "01:02:05". Hours are not capped at 24.
     */
    public static String ms2HMS(int ms) {
        //初始化时刻
        String HMStime= "";
        //总秒数
        int seconds = ms / 1000;
        //计算小时数
        int hours = seconds / 3600;
        //计算分钟数
        int minutes = seconds % 3600 / 60;
        //计算秒数
        int secs = seconds % 60;

        String strHour = String.valueOf(hours);
        if(hours < 10){
            strHour = "0" + strHour;
        }

        String strMinute = String.valueOf(minutes);
        if(minutes < 10){
            strMinute = "0" + strMinute;
        }

        String strSec = String.valueOf(secs);
        if(secs < 10){
            strSec = "0" + strSec;
        }

        HMStime = strHour + ":" + strMinute + ":" + strSec;
        return  HMStime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only for remote paths, so it is unregistered only when initIntent
        // created it.
        if (playerBroadcast != null) {
            unregisterReceiver(playerBroadcast);
        }
        if (niceVideoPlayer != null) {
            niceVideoPlayer.pause();
            // The field is cleared after release so later null checks in this method see no
            // player.
            niceVideoPlayer.release();
            niceVideoPlayer = null;
        }
    }

    public class PlayerBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Network types 1, 2 and -1 each show a toast; any other value is ignored silently.
            int netype = ConnectUtil.getNetype(context);
            switch (netype) {
                case 1:
                    ToastUtil.toastShortMessage("当前为WIFI播放");
                    break;
                case 2:
                    ToastUtil.toastShortMessage("当前为流量播放");
                    break;
                case -1:
                    ToastUtil.toastShortMessage("当前无网络");
                    break;
            }
        }
    }

    /**
     * 设置视频播放速度播放速度
     *
     * @param speed s
     * @return s
     */
    public static float resolveSpeed(float speed) {
        //1.0，1.25x，1.5x，1.75x，2x，1
        if (speed == 1.0f) {
            speed = 1.25f;
        } else if (speed == 1.25f) {
            speed = 1.5f;
        } else if (speed == 1.5f) {
            speed = 1.75f;
        } else if (speed == 1.75f) {
            speed = 2;
        } else if (speed == 2) {
            speed = 1;
        }
        // Speeds step through 1.0, 1.25, 1.5, 1.75, 2 and back to 1; any value outside this cycle
        // is returned unchanged, so the button would stop advancing.
        return speed;
    }

}
