/*
 * Shows long or short toasts through the application context.
 */
package com.galvovo.student.im.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showLongToast(Context context, String message) {
        // The application context outlives any activity, so the toast holds no reference to the
        // calling screen; the context passed in must not be null.
        Context applicationContext = context.getApplicationContext();
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String message) {
        Context applicationContext = context.getApplicationContext();
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
    }

}
