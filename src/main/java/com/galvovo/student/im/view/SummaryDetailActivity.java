/*
 * Shows the entries of one summary, fetched by its int "summaryId", as a list where each entry is
 * either text or a playable voice clip. getData runs in onResume, so the list is reloaded and a
 * new SummaryDetailAdapter is attached each time the screen returns to the foreground. Voice rows
 * show a length computed by getDuration. They toggle playback through the shared AudioPlayer
 * singleton and animate the row's icon while a clip plays. onPause and onDestroy stop that player,
 * so no clip keeps playing after the screen leaves.
 */
package com.galvovo.student.im.view;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tencent.qcloud.tuikit.tuichat.component.audio.AudioPlayer;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.bean.SummaryDetailBean;
import com.galvovo.student.im.net.NetGet;
import com.galvovo.student.im.net.NetPortConfig;
import com.galvovo.student.im.utils.FastClickUtil;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.LogUtils;
import com.galvovo.student.im.utils.ToastUtil;

import java.util.List;

public class SummaryDetailActivity extends BaseActivity {

    private int summaryId;

    private List<SummaryDetailBean.SummaryDetailListDTO> summaryDetailList;

    private RecyclerView rcv;
    private RelativeLayout rlNoData;


    /**
     * Fetching here instead of in initData means that coming back from another screen reloads the
     * data. It also shows a new loading dialog and sends a new request on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Left empty because loading happens in onResume.
     */
    @Override
    protected void initData() {


    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_summary_detail);
        summaryId = getIntent().getIntExtra("summaryId",0);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        ibBackLeft.setVisibility(View.VISIBLE);
        ibBackLeft.setImageResource( R.mipmap.icon_back);
        //返回
        ibBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        tvTitleMiddle.setText("总结详情");
        rcv = findViewById(R.id.summary_rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        rlNoData = findViewById(R.id.rl_no_data);
    }

    /**
     * Same response handling as the content detail screen. The dialog is dismissed before any
     * check, and a null result is ignored. Code 0 with entries shows the list, code 0 without
     * entries shows rlNoData, and any other code toasts bean.getMsg().
     */
    private void getData() {
        LoadingDialogUtil.show(context,"正在加载...");
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.getSummaryDetail+summaryId;
            }

            @Override
            protected void response(String result) {
                //隐藏加载框
                LoadingDialogUtil.dismiss(context);
                if (result == null) {
                    return;
                }
                SummaryDetailBean bean = JSON.parseObject(result, SummaryDetailBean.class);
                if (bean.getCode() == 0) {
                    if (bean.getSummaryDetailList().size()>0) {
                        rcv.setVisibility(View.VISIBLE);
                        rlNoData.setVisibility(View.GONE);
                        // Set before the adapter is attached, because the adapter reads this
                        // activity field for its data.
                        summaryDetailList = bean.getSummaryDetailList();
                        rcv.setAdapter(new SummaryDetailAdapter());
                    }else {
                        rcv.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showShortToast(context, bean.getMsg());
                }
            }
        }.setContext(context);
    }

    class SummaryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context,R.layout.summary_detail_adapter_item,null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Type 1 is shown as text. Every other type is treated as voice, with content holding
            // the audio source given to MediaPlayer and AudioPlayer.
            if (summaryDetailList.get(position).getType() == 1){
                viewHolder.llVoice.setVisibility(View.GONE);
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setText(summaryDetailList.get(position).getContent());
            }else {
                viewHolder.tvContent.setVisibility(View.GONE);
                viewHolder.llVoice.setVisibility(View.VISIBLE);
                // getDuration returns milliseconds already rounded, so integer division gives
                // whole seconds: 2400 ms becomes 2900 and shows 2', and 2500 becomes 3000 and
                // shows 3'. The source is opened synchronously each time the row is bound.
                viewHolder.tvVoiceTime.setText(getDuration(summaryDetailList.get(position).getContent())/1000+"'");
            }
            // Attached on every row, text rows included; the position captured at bind time picks
            // the clip to play.
            viewHolder.rlVoicePlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continues only when FastClickUtil.isFastClick() returns true; otherwise the
                    // tap is ignored.
                    if (!FastClickUtil.isFastClick())
                        return;
                    // Setting the resource gives a fresh drawable, which the next line casts to
                    // AnimationDrawable, so play_voice_message must be an animation resource.
                    viewHolder.ivVoiceFrame.setImageResource(R.drawable.play_voice_message);
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.ivVoiceFrame.getDrawable();
                        // The check is on the single shared player. A tap on any row while any
                        // clip plays stops playback instead of starting this row's clip, and a
                        // second tap is then needed to play it.
                        if (AudioPlayer.getInstance().isPlaying()) {
                            AudioPlayer.getInstance().stopPlay();
                            animationDrawable.stop();
                            // voice_msg_playing_3 is the idle icon restored whenever playback
                            // stops.
                            viewHolder.ivVoiceFrame.setImageResource( R.drawable.voice_msg_playing_3);
                        } else {
                            animationDrawable.start();
                            AudioPlayer.getInstance().startPlay(summaryDetailList.get(position).getContent(),new AudioPlayer.Callback() {
                                @Override
                                public void onCompletion(Boolean success) {
                                    // Posted to ivVoiceFrame so that the animation stop and icon
                                    // reset run on the view's UI thread. The success flag is
                                    // ignored, so both outcomes reset the icon.
                                    viewHolder.ivVoiceFrame.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            animationDrawable.stop();
                                            viewHolder.ivVoiceFrame.setImageResource(R.drawable.voice_msg_playing_3);
                                        }
                                    });
                                }
                            });
                        }
                }
            });

        }

        @Override
        public int getItemCount() {
            return summaryDetailList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            private final TextView tvContent;
            private final LinearLayout llVoice;
            private final TextView tvVoiceTime;
            private final RelativeLayout rlVoicePlay;
            private final ImageView ivVoiceFrame;

            public ViewHolder(View itemView) {
                super(itemView);
                tvContent =itemView.findViewById(R.id.tv_content);
                llVoice =itemView.findViewById(R.id.ll_voice_layout);
                tvVoiceTime =itemView.findViewById(R.id.tv_voice_time);
                rlVoicePlay =itemView.findViewById(R.id.rl_voice);
                ivVoiceFrame = itemView.findViewById(R.id.iv_voice_frame);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared singleton player once the screen leaves the foreground, so a clip
        // started here does not keep playing.
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlay is called again here whether or not anything is playing.
        AudioPlayer.getInstance().stopPlay();
    }

    /**
     * Returns the clip length in milliseconds, rounded for whole-second display, or 0. An empty
     * path returns 0 without creating a player. An exception from setDataSource or prepare is
     * logged and gives 0. Once a player exists, the finally block releases it on every path. Clips
     * under 1000 ms give 0. Longer clips get 500 added so that dividing by 1000 rounds to the
     * nearest second: 1800 becomes 2300, which shows 2.
     */
    public int getDuration(String filePath){
        if (TextUtils.isEmpty(filePath)){
            return 0;
        }
        int duration = 0;
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setDataSource(filePath);
            player.prepare();
            duration = player.getDuration();
            if (duration >= 1000) {
                //满足最低1秒
                duration += 500;
            }else {
                duration = 0;
            }
        } catch (Exception e) {
            //获取是否报错
            LogUtils.i("SummaryDetailAct","getDuration failed:" + e);
            duration = 0;
        } finally {
            if (player != null) {
                player.release();
            }
        }
        // After the branches above, duration is already either 0 or at least 1500, so this only
        // clamps a negative value to 0.
        if (duration < 0){
            duration = 0;
        }
        return duration;
    }


}
