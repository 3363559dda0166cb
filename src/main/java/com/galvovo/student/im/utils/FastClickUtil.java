package com.galvovo.student.im.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps: a click may go on only when the last one that went on is at least
 * MIN_DELAY_TIME ago.
 */
public class FastClickUtil {
    private static final long MIN_DELAY_TIME = 500;
    /**
     * Starts at -500 so the first tap is accepted even when elapsedRealtime is still under 500.
     */
    private static long lastClickTime = -MIN_DELAY_TIME;

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Returns false for a tap within 500 ms of the last accepted one, and true otherwise.
        if (now - lastClickTime < MIN_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
