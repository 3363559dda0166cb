/*
 * Inflates its layout once and then reacts only to onPlayStateChanged, which the attached
 * NiceVideoPlayer calls on every state change. The state decides which of the cover, retry and
 * replay views is visible, and whether the times refresh once or on a one-second loop. Both
 * buttons call back into the player through the reference set by setNiceVideoPlayer, which must be
 * set before any state change or click.
 */
package com.galvovo.student.im.view.videoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovo.student.im.R;

/**
 * The controls laid over a NiceVideoPlayer: the top bar (back, title, share), the bottom bar
 * (position, duration, speed, full screen), the cover shown until it plays, and the retry and
 * replay notes. While playing it shows the position and the duration every second.
 */
public class TxVideoPlayerController extends FrameLayout {
    private final ImageView image;
    private final TextView title;
    private final TextView position;
    private final TextView duration;
    private final TextView retry;
    private final TextView replay;
    /**
     * Set by NiceVideoPlayer.setController. showProgress and both buttons dereference it.
     */
    private NiceVideoPlayer player;
    /**
     * Re-posts itself every second while playing. It is removed on every state change and on
     * detach, so it runs only during playback.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            showProgress();
            postDelayed(this, 1000);
        }
    };

    public TxVideoPlayerController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tx_video_player_controller, this, true);
        image = findViewById(R.id.image);
        title = findViewById(R.id.title);
        position = findViewById(R.id.position);
        duration = findViewById(R.id.duration);
        retry = findViewById(R.id.retry);
        replay = findViewById(R.id.replay);
        // restart covers both cases: after an error it reopens the address, and after completion
        // it plays from the start.
        retry.setOnClickListener(v -> player.restart());
        replay.setOnClickListener(v -> player.restart());
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setImage(int resId) {
        image.setImageResource(resId);
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    void onPlayStateChanged(int state) {
        // Removing first keeps at most one progress loop running; without it, each playing notice
        // would add another loop.
        removeCallbacks(progress);
        // The cover is visible only while idle or preparing, and hides once playback or an end
        // state is reached.
        image.setVisibility(state == NiceVideoPlayer.STATE_IDLE || state == NiceVideoPlayer.STATE_PREPARING ? VISIBLE : GONE);
        retry.setVisibility(state == NiceVideoPlayer.STATE_ERROR ? VISIBLE : GONE);
        replay.setVisibility(state == NiceVideoPlayer.STATE_COMPLETED ? VISIBLE : GONE);
        if (state == NiceVideoPlayer.STATE_PLAYING) {
            // Starts the loop, which shows the times on its first run and then every second.
            post(progress);
        } else if (state != NiceVideoPlayer.STATE_IDLE) {
            // Paused, completed and error states get one refresh. For errors the player's getters
            // return 0, so both times read "00:00".
            showProgress();
        }
    }

    private void showProgress() {
        position.setText(formatTime(player.getCurrentPosition()));
        duration.setText(formatTime(player.getDuration()));
    }

    /** "mm:ss", or "hh:mm:ss" from an hour on. */
    static String formatTime(long ms) {
        // Negative input counts as 0, and integer division drops the leftover milliseconds.
        long seconds = Math.max(ms, 0) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        // For example, 3,725,000 ms is 3725 s, giving h 1, m 2, s 5 and "01:02:05", while 65,000
        // ms gives "01:05".
        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop when the view leaves the window, so the posted Runnable does not keep
        // running.
        removeCallbacks(progress);
    }
}
