/*
 * An image view that scales itself with a pinch, while a single-finger tap still reaches the
 * normal click handling of the base view.
 */
package com.galvovo.student.im.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可双指缩放的图片（点开题目中的图片时用），在 1 到 4 倍之间缩放。
 */
public class ZoomImageView extends AppCompatImageView {
    private final ScaleGestureDetector detector;
    /** Whether the gesture under way has had two fingers: a pinch, which is no tap. */
    private boolean pinch;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The new scale multiplies the current one by the gesture's factor, then clamps: 3
                // × 1.5 = 4.5 becomes 4.
                float scale = Math.max(1f, Math.min(4f, getScaleX() * d.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // ACTION_DOWN starts a gesture with the flag cleared; once a second finger appears, the
        // flag stays set until the next down.
        pinch = event.getActionMasked() != MotionEvent.ACTION_DOWN && (pinch || event.getPointerCount() > 1);
        if (pinch && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Turning the closing up into a cancel stops the base view from reporting a click
            // after a pinch.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return event.getPointerCount() > 1 || super.onTouchEvent(event);
    }
}
