// Stand-in for Tencent IM's TUILogin: sign-in without a server. It answers from what it is given:
// a user id and a userSig, both present, sign the user in; the answer comes on the main thread.
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;

public class TUILogin {
    /**
     * The code the IM service gives for a missing or expired userSig.
     */
    private static final int ERR_USER_SIG_INVALID = 6206;

    private static String loginUser;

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

    /**
     * The user id of the last successful login, or null.
     */
    public static synchronized String getLoginUser() {
        return loginUser;
    }
}
