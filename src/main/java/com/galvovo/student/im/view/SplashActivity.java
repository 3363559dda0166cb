/*
 * Shows a splash screen with white status and navigation bars, then sends the student on. With a
 * stored user that has auto-login enabled, it logs into the chat SDK using the stored account and
 * user signature. Otherwise it opens the login screen after a short delay. A successful login
 * opens the group chat when the user has exactly one group, or a group-switching screen when they
 * have more. A failed login shows a toast and falls back to the login screen. Every route that
 * starts another screen also finishes this one, so Back does not return to the splash.
 */
package com.galvovo.student.im.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;
import com.galvovo.student.im.R;
import com.galvovo.student.im.base.IMStudentApplication;
import com.galvovo.student.im.base.Overall;
import com.galvovo.student.im.bean.UserInfo;
import com.galvovo.student.im.utils.ToastUtil;

public class SplashActivity extends AppCompatActivity {
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorWhite));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorWhite));
        // The current visibility flags are kept and the light-bar flags are ORed in, so dark icons
        // stay readable on the white bars. Each flag is only added from the API level that defines
        // it: 23 for the status bar and 26 for the navigation bar.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        // initData reads this field, so it has to be set before initData runs.
        userInfo = UserInfo.getInstance();
        setContentView(R.layout.activity_splash);
        initData();
    }

    private void initData() {
        // Auto-login only runs when a stored user exists and has it enabled; otherwise the login
        // screen opens after a one second splash delay, unless the splash was left meanwhile.
        if (userInfo != null && userInfo.isAutoLogin()) {
            login();
        } else {
            BackgroundTasks.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        startLogin();
                    }
                }
            }, 1000);
        }
    }


    private void login() {
        // onSuccess calls startMain straight from the callback, while onError first moves to the
        // UI thread before it toasts and navigates.
        TUILogin.login(IMStudentApplication.context, Overall.sdkAppId, userInfo.getStudentAccount(), userInfo.getUserSig(), new TUICallback() {
            @Override
            public void onSuccess() {
                startMain();
            }

            @Override
            public void onError(final int errorCode, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 6206 gets its own toast asking the student to log in again; any
                        // other code is shown together with the SDK's error text.
                        if (errorCode == 6206) {
                            ToastUtil.showShortToast(SplashActivity.this, "登录信息已过期，请重新登录");
                        } else {
                            ToastUtil.showShortToast(SplashActivity.this, "登陆失败, errCode = " + errorCode + ", errInfo = " + errorMessage);
                        }
                        startLogin();
                    }
                });
            }
        });
    }

    private void startLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void startMain() {
        // With exactly one group the chooser is skipped and the chat screen opens on that group,
        // passing the group account, name, single-group value and receive option taken from the
        // stored user.
        if (UserInfo.getInstance().getGroupNumber() == 1) {
            Intent intent = new Intent(this, GroupChatActivity.class);
            // The splash's own launch extras are copied first, so the keys put after this line
            // override any same-named ones it carried.
            intent.putExtras(getIntent());
            intent.putExtra("chatId", userInfo.getGroupAccount());
            intent.putExtra("chatType", 2);
            intent.putExtra("isTopChat", false);
            intent.putExtra("groupType", "2");
            intent.putExtra("groupName", userInfo.getName());
            intent.putExtra("singeGroup",userInfo.getSingeGroup());
            intent.putExtra("receiveOption",userInfo.isReceiveOption());
            startActivity(intent);
        } else {
            startActivity(new Intent(this, SwitchGroupActivity.class));
        }
        finish();
    }
}
