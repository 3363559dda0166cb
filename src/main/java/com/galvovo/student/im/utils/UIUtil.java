/*
 * Holds one Handler bound to the main looper, so posted work runs on the UI thread.
 */
package com.galvovo.student.im.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler.
 */
public class UIUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return handler;
    }
}
