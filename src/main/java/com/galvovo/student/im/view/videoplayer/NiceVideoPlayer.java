/*
 * Wraps one MediaPlayer that start creates and release destroys, and draws it on a TextureView
 * added in the constructor. It tracks its own state in an int, and setState forwards every change
 * to the attached TxVideoPlayerController. Callers give the address with setUp, attach a
 * controller, then call start; MediaPlayer's prepared, completion and error callbacks then move
 * the state to playing, completed or error. A Surface is made whenever the TextureView's texture
 * becomes available and is handed to the MediaPlayer, whichever of the two exists first.
 */
package com.galvovo.student.im.view.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

/**
 * The video view of the player screen: plays its address through Android's MediaPlayer on a
 * TextureView, with the controller laid over it.
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Only these six values are ever assigned to state; setState is the one place that changes it.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 7;

    private int state = STATE_IDLE;
    private String url;
    private Map<String, String> headers;
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private Surface surface;
    private TxVideoPlayerController controller;
    /**
     * Remembered across start and release so a speed chosen before preparing is applied once
     * playback begins.
     */
    private float speed = 1f;

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // Added first so the controller, added later, is drawn above the video.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * The engine to play with. Android's MediaPlayer is the only one here, whatever the type.
     */
    public void setPlayerType(int playerType) {
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(TxVideoPlayerController controller) {
        // Replacing a controller first removes the old one, so only one overlay is shown.
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        // The controller gets its back-reference before it is shown; its retry and replay buttons
        // call restart on this player.
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /** Opens the address and plays it once it is prepared. */
    public void start() {
        // Works only from idle; calls while preparing, playing or paused are ignored. After an
        // error, restart goes through release first to get back to idle.
        if (state != STATE_IDLE) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // The texture may not be ready yet; in that case onSurfaceTextureAvailable attaches the
        // surface later.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            // prepareAsync returns at once. Playback begins in onPrepared.
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (IOException e) {
            setState(STATE_ERROR);
        }
    }

    /** Plays on after a pause or from the start after the end; an error opens the address anew. */
    public void restart() {
        // MediaPlayer.start after completion plays again from the beginning, and after a pause it
        // goes on from where it stopped.
        if (state == STATE_PAUSED || state == STATE_COMPLETED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (state == STATE_ERROR) {
            release();
            start();
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void seekTo(long position) {
        // Seeking is skipped until the player is prepared, and after an error.
        if (mediaPlayer != null && state != STATE_PREPARING && state != STATE_ERROR) {
            // The position is in milliseconds, and negative values clamp to 0, so -3000 seeks to
            // the start.
            mediaPlayer.seekTo((int) Math.max(position, 0));
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // Applying PlaybackParams with a non-zero speed resumes a paused MediaPlayer, so it is
        // applied only while playing; otherwise it is stored for onPrepared.
        if (mediaPlayer != null && state == STATE_PLAYING) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Always reports idle, which makes the controller show its cover again.
        setState(STATE_IDLE);
    }

    int getDuration() {
        // Returns 0 while preparing or after an error, when MediaPlayer's duration is not valid;
        // the controller shows that as "00:00".
        return mediaPlayer == null || state == STATE_PREPARING || state == STATE_ERROR ? 0 : mediaPlayer.getDuration();
    }

    int getCurrentPosition() {
        return mediaPlayer == null || state == STATE_PREPARING || state == STATE_ERROR ? 0 : mediaPlayer.getCurrentPosition();
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts before setState so that playing is reported only once playback has begun, which
        // starts the controller's progress loop.
        mp.start();
        setState(STATE_PLAYING);
        // Reapplies a speed set before preparing. At the default of 1 no call is needed.
        if (speed != 1f) {
            setSpeed(speed);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(STATE_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface is made each time the texture becomes available and is handed to a player
        // that already exists.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
