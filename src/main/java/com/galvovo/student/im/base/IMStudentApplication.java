package com.galvovo.student.im.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galvovo.student.im.view.LoginActivity;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUILoginListener;

/**
 * The application: keeps the application context and a main-thread handler for the screens, and
 * opens the login screen with its notice when the IM account signs in on another device.
 */
public class IMStudentApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it statically keeps no
        // screen alive.
        context = getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        // Registered once per process in onCreate, so the listener covers every screen for as long
        // as the app runs.
        TUILogin.addLoginListener(new TUILoginListener() {
            @Override
            public void onKickedOffline() {
                Intent i = new Intent(context, LoginActivity.class);
                // The extra marks this start as caused by the kick-off, not by a normal launch.
                i.putExtra("LOGOUT", true);
                // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK
                // drops the existing screens, so back cannot return to them.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }
        });
    }
}
