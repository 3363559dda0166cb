// Stand-in for TUIKit's PermissionHelper: a plain device permission check. Granted when the app
// holds every permission of the kind; otherwise the activity in front is asked for them and the
// answer this time is "denied" (the next tap finds them granted).
package com.tencent.qcloud.tuikit.tuichat.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tuicore.ServiceInitializer;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private static final int MICROPHONE = 1;
    private static final int CAMERA = 2;
    private static final int STORAGE = 3;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * type: 1 microphone, 2 camera, 3 storage (no permission from Android 13 on, where apps read
     * their own and picked files without one). Any other type is denied.
     */
    public static void requestPermission(int type, PermissionCallback callback) {
        String[] permissions = permissionsOf(type);
        Context context = ServiceInitializer.getAppContext();
        if (permissions == null || context == null) {
            callback.onDenied();
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        Activity activity = ServiceInitializer.getCurrentActivity();
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), type);
        }
        callback.onDenied();
    }

    @SuppressWarnings("deprecation")
    private static String[] permissionsOf(int type) {
        switch (type) {
            case MICROPHONE:
                return new String[] {Manifest.permission.RECORD_AUDIO};
            case CAMERA:
                return new String[] {Manifest.permission.CAMERA};
            case STORAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return new String[0];
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    return new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
                return new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
            default:
                return null;
        }
    }
}
