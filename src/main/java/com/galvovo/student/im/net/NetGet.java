/*
 * Sends an authorized GET and routes its outcome back to the main thread. Calling setContext both
 * stores the context and starts the request. The subclass supplies the address through url() and
 * receives the body through response(). A 200 body, or null on a network failure, goes to
 * response(). Any other status goes to status(), which always closes the loading dialog and may
 * toast or send the user to the login screen.
 */
package com.galvovo.student.im.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.SPUtil;
import com.galvovo.student.im.utils.ToastUtil;
import com.galvovo.student.im.view.LoginActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET sent by setContext with the stored token as Authorization. As with NetPost, a 200 body
 * reaches response, a failure reaches it as null, and other statuses close the loading dialog
 * with their toast (401 also drops the token and opens the login screen).
 */
public abstract class NetGet {
    /**
     * Static, so every NetGet shares one client and its connection pool; connect and read each
     * time out after 10 seconds, and a timeout reaches onFailure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(10L, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper so response() and status() run on the UI thread even though OkHttp
     * calls back on its own threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    protected abstract String url();

    protected abstract void response(String content);

    /**
     * The context must be non-null and stay usable until the reply arrives, because status() uses
     * it for the dialog, toasts and starting an activity.
     */
    public void setContext(Context context) {
        this.context = context;
        String token = (String) new SPUtil("userInfo").getSharedPreference("token", "");
        // url() is called here, synchronously, so it must be ready before setContext is called.
        Request request = new Request.Builder().get().url(url()).addHeader("Authorization", token).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("NetGetCallBack", "exception:" + e);
                // A failure reaches the subclass only as a null content, so response() must handle
                // null; the dialog is not closed here.
                handler.post(() -> response(null));
            }

            @Override
            public void onResponse(Call call, Response reply) throws IOException {
                int code = reply.code();
                // The body is read on the callback thread, before posting, because it can be read
                // only once and reading it may block on the network.
                String body = reply.body().string();
                handler.post(() -> {
                    if (code == 200) {
                        response(body);
                    } else {
                        // Status codes other than 200 never reach response(), so a subclass cannot
                        // tell a 500 from a 404.
                        status(code);
                    }
                });
            }
        });
    }

    /**
     * Every non-200 code dismisses the dialog, but only 404, 401, 500, 503 and 100 show a toast;
     * any other code, such as 403, just closes the dialog silently.
     */
    private void status(int code) {
        LoadingDialogUtil.dismiss(context);
        if (code == 404) {
            ToastUtil.showShortToast(context, "Object not found.404");
        } else if (code == 401) {
            ToastUtil.showShortToast(context, "Access denied.401");
            // Removing the token makes the next request go out without the old one.
            new SPUtil("userInfo").remove("token");
            Intent i = new Intent(context, LoginActivity.class);
            // NEW_TASK lets this start from a non-activity context, and CLEAR_TASK empties the
            // back stack so the user cannot go back past the login screen.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);
        } else if (code == 500) {
            ToastUtil.showShortToast(context, "Internal server error.500");
        } else if (code == 503) {
            ToastUtil.showShortToast(context, "Temporarily overloaded.503");
        } else if (code == 100) {
            ToastUtil.showShortToast(context, "The request can be continued.100");
        }
    }
}
