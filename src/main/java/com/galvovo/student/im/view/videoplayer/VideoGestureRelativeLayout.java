/*
 * Feeds each touch that reaches it to a GestureDetector and turns the detector's callbacks into
 * calls on one VideoGestureListener. The first scroll step of a gesture fixes its mode. A mostly
 * sideways drag has its steps and its end reported; any other drag is ignored until the finger
 * lifts. onDown resets the mode and onTouchEvent clears it on up or cancel, so each gesture
 * decides afresh.
 */
package com.galvovo.student.im.view.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The player screen's touch area: a single tap, a double tap, and a sideways drag whose end is
 * told when the finger lifts. Touches its children take (the bars' buttons) stay theirs.
 */
public class VideoGestureRelativeLayout extends RelativeLayout {
    /**
     * The scroll modes: not yet decided, sideways seek drag, or any other drag.
     */
    private static final int NONE = 0, FF_REW = 1, OTHER = 2;
    private VideoGestureListener listener;
    /**
     * Shared by the detector callbacks and onTouchEvent; onScroll sets it once per gesture.
     */
    private int scrollMode = NONE;
    private final GestureDetector detector;

    public VideoGestureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scrollMode = NONE;
                if (listener != null) {
                    listener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scrollMode == NONE) {
                    // The distances are the step since the last scroll, and ties go to sideways.
                    // For example, dx 8 and dy -3 makes FF_REW, while dx 2 and dy 10 makes OTHER
                    // for the rest of the gesture.
                    scrollMode = Math.abs(distanceX) >= Math.abs(distanceY) ? FF_REW : OTHER;
                }
                if (scrollMode == FF_REW && listener != null) {
                    // GestureDetector's distanceX is previous x minus current x, so it is positive
                    // while the finger moves left.
                    listener.onFF_REWGesture(e1, e2, distanceX, distanceY);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTapGesture(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTapGesture(e);
                }
                return true;
            }
        });
    }

    public void setVideoGestureListener(VideoGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees the event first, so a mode set by onScroll for this event is current
        // when ACTION_UP is checked.
        detector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && scrollMode == FF_REW && listener != null) {
            // The end is reported only for sideways drags; taps and other drags end silently.
            listener.onEndFF_REW(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancel clears the mode without calling onEndFF_REW, so a cancelled drag gets no
            // end report.
            scrollMode = NONE;
        }
        // Always returning true keeps the rest of each gesture coming to this layout after its
        // down event.
        return true;
    }

    public interface VideoGestureListener {
        void onDown(MotionEvent e);

        /** A step of a sideways drag: the down event, the current one, and the step's x and y. */
        void onFF_REWGesture(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY);

        void onSingleTapGesture(MotionEvent e);

        void onDoubleTapGesture(MotionEvent e);

        void onEndFF_REW(MotionEvent upEvent);
    }
}
