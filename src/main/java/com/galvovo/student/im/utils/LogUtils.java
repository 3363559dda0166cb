package com.galvovo.student.im.utils;

import android.util.Log;

/**
 * Log lines; a null message is logged as "null".
 */
public class LogUtils {
    public static void i(String tag, String msg) {
        // Only the message is converted. The tag is passed as given.
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
