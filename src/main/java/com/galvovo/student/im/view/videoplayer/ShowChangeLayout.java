/*
 * Builds its icon and text views in code rather than from a layout, and starts hidden. Callers set
 * the icon and text, then call show. Each show restarts a single pending hide, so the note stays
 * up through a run of calls and vanishes one second after the last.
 */
package com.galvovo.student.im.view.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovo.student.im.R;

/**
 * The note in the middle of the player that a drag shows: an icon and the target time. It hides
 * itself a second after the last show.
 */
public class ShowChangeLayout extends LinearLayout {
    private final ImageView icon;
    private final TextView text;
    /**
     * A single Runnable instance, so show can cancel exactly the hide it posted before.
     */
    private final Runnable hide = () -> setVisibility(GONE);

    public ShowChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels; for example, a density of 2.0 gives 24 px of padding on each
        // side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setBackgroundResource(R.color.colorDarkBack);
        icon = new ImageView(context);
        icon.setImageResource(R.mipmap.ff);
        addView(icon);
        text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.colorWhite));
        // setTextSize with a plain number is in sp, so 16 sp scales with the user's font setting.
        text.setTextSize(16);
        addView(text);
        setVisibility(GONE);
    }

    public void setImageResource(int resId) {
        icon.setImageResource(resId);
    }

    public void setText(String value) {
        text.setText(value);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Cancelling before posting means rapid calls never stack hides; the view stays visible
        // until 1000 ms after the final call.
        removeCallbacks(hide);
        postDelayed(hide, 1000);
    }
}
