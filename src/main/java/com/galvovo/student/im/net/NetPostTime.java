/*
 * Posts a form built from body() with the stored token, starting the request from its constructor,
 * so creating a subclass instance is what sends the report. Only a 200 reply reaches initData, on
 * the main thread; failures and other statuses are only logged. Each instance builds its own
 * client with a persistent cookie store on the application context.
 */
package com.galvovo.student.im.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galvovo.student.im.utils.SPUtil;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The form POST of the watch-time reports, sent when built with the stored token, as NetPost
 * sends. Only the body of the server's 200 reply reaches initData: a failed or refused upload is
 * not answered, so the caller's reported window stays where it was.
 */
public abstract class NetPostTime {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * getContext(), body() and url() are called from this constructor, before any subclass field
     * initializer or constructor body runs, so they can use only values available at that point,
     * such as ones captured from an enclosing scope.
     */
    public NetPostTime() {
        Context context = getContext();
        FormBody.Builder form = new FormBody.Builder();
        // Entries are added in the map's iteration order; a null key or value would reach
        // FormBody.Builder.add as is.
        for (Map.Entry<String, String> entry : body().entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        // Connect, read and write each time out after 10 seconds; cookies persist across instances
        // through the shared store.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(context.getApplicationContext())))
                .build();
        String token = (String) new SPUtil("userInfo").getSharedPreference("token", "");
        Request request = new Request.Builder().post(form.build()).url(url()).addHeader("Authorization", token).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Nothing is posted on failure, so the subclass receives no call at all.
                Log.e("NetPostTimeCallBack", "exception:" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the callback thread, before the status check, because the body can be
                // consumed only once.
                String content = response.body().string();
                if (response.code() == 200) {
                    handler.post(() -> initData(content));
                } else {
                    Log.e("NetPostTimeCallBack", "status:" + response.code());
                }
            }
        });
    }

    protected abstract String url();

    protected abstract Map<String, String> body();

    protected abstract Context getContext();

    /**
     * Runs on the main thread with the 200 body only.
     */
    protected abstract void initData(String content);
}
