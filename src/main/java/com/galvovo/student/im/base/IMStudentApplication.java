package com.galvovo.student.im.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application: keeps the application context and a main-thread handler for the screens.
 */
public class IMStudentApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }
}
