// Stand-in for Tencent IM's TUILogin: sign-in without a server. It answers from what it is given:
// a user id and a userSig, both present, sign the user in; the answer comes on the main thread.
// pushKickedOffline is the IM server's push when the account signs in on another device; a test
// or a driver makes that call in the server's place.
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.interfaces.TUILoginListener;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUILogin {
    /**
     * The code the IM service gives for a missing or expired userSig.
     */
    private static final int ERR_USER_SIG_INVALID = 6206;

    private static String loginUser;
    private static final List<TUILoginListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * sdkAppId is ignored here, while TUILogin uses it to set up the IM SDK before signing in.
     */
    public static void login(Context context, int sdkAppId, final String userId, String userSig, final TUICallback callback) {
        new ServiceInitializer().init(context);
        final String error;
        if (TextUtils.isEmpty(userId)) {
            error = "userId is empty";
        } else if (TextUtils.isEmpty(userSig)) {
            error = "userSig is empty";
        } else {
            error = null;
            synchronized (TUILogin.class) {
                loginUser = userId;
            }
        }
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(ERR_USER_SIG_INVALID, error);
                }
            }
        });
    }

    public static void addLoginListener(TUILoginListener listener) {
        listeners.add(listener);
    }

    /**
     * The IM server's push that this user signed in on another device: a device signed in as that
     * user is signed out, and its listeners hear of it on the main thread.
     */
    public static void pushKickedOffline(String userId) {
        synchronized (TUILogin.class) {
            if (userId == null || !userId.equals(loginUser)) {
                return;
            }
            loginUser = null;
        }
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (TUILoginListener listener : listeners) {
                    listener.onKickedOffline();
                }
            }
        });
    }

    /**
     * The user id of the last successful login, or null.
     */
    public static synchronized String getLoginUser() {
        return loginUser;
    }
}
