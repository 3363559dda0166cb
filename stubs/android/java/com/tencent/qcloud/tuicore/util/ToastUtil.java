// Stand-in for TUIKit's ToastUtil: a short Toast through the application context kept by
// ServiceInitializer (set by its init or by TUILogin.login).
package com.tencent.qcloud.tuicore.util;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tencent.qcloud.tuicore.ServiceInitializer;

public class ToastUtil {
    private static final String TAG = "ToastUtil";

    public static void toastShortMessage(final String message) {
        final Context context = ServiceInitializer.getAppContext();
        if (context == null) {
            Log.w(TAG, "no context for toast: " + message);
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            BackgroundTasks.getInstance().runOnUiThread(show);
        }
    }
}
