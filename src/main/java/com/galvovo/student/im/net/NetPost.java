/*
 * Sends one asynchronous form-encoded POST for each instance and hands the outcome back on the
 * main thread. The constructor builds an OkHttp client with 10-second timeouts, persistent cookies
 * and an interceptor that adds the stored token as the Authorization header. It then turns body()
 * into form fields and enqueues the call to url(). The network callback only wraps the result in a
 * Message: a 200 carries the body text, any other status carries the code as an Integer, and a
 * failure carries null. The main-looper handler routes string or null results to initData. Status
 * codes dismiss the loading dialog, and some also show a toast; a 401 additionally clears the
 * token and restarts at the login screen.
 */
package com.galvovo.student.im.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.SPUtil;
import com.galvovo.student.im.utils.ToastUtil;
import com.galvovo.student.im.view.LoginActivity;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each instance sends one form POST from its constructor, which runs while the subclass is being
 * built; url, body, getContext and getToken are called before subclass fields are set.
 */
public abstract class NetPost {
    /**
     * Set only in the constructor from getContext(). The handler uses it for the loading dialog,
     * for toasts and to start the login activity.
     */
    private Context context;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The result message and the empty message sent right after it both have what 0. When
            // the empty one is already queued, this drops it and only the message with the result
            // is handled.
            handler.removeMessages(0);
            // A null obj comes from onFailure, or from the trailing empty message if it was not
            // removed. Either way initData gets null, so implementations must accept null content.
            if (msg.obj == null) {
                initData((String) msg.obj);
                return;
            }
            if (msg.obj instanceof String) {
                initData((String) msg.obj);
            } else {
                LoadingDialogUtil.dismiss(context);
                // The cast is valid because onResponse only ever stores an Integer status code
                // when obj is not a String. Codes other than the five tested here only close the
                // dialog, with no toast and no initData call.
                if (404 == (Integer) msg.obj) {
                    ToastUtil.showShortToast(context, "Object not found.404");
                }
                if (401 == (Integer) msg.obj) {
                    ToastUtil.showShortToast(context, "Access denied.401");
                    // Removing the token makes getToken return "" from then on.
                    SPUtil spUtil = new SPUtil("userInfo");
                    spUtil.remove("token");
                    // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK empties
                    // the back stack so the login screen is the only activity left.
                    Intent i = new Intent(context, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                }
                if (500 == (Integer) msg.obj) {
                    ToastUtil.showShortToast(context, "Internal server error.500");
                }
                if (503 == (Integer) msg.obj) {
                    ToastUtil.showShortToast(context, "Temporarily overloaded.503");
                }
                if (100 == (Integer) msg.obj) {
                    ToastUtil.showShortToast(context, "The request can be continued.100");
                }
            }
        }
    };

    public NetPost(){
        // The field has no initializer, so this is always null here and getContext() is called on
        // every construction.
        if (context == null) {
            context = getContext();
        }

        // getContext() must not return null, or this line throws a NullPointerException. The
        // application context keeps the cookie store independent of any single activity.
        CookieJar cookieJar = new CookieJarImpl(new PersistentCookieStore(context.getApplicationContext()));
        // A new client is built for each request, so its settings apply to this one call only.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request.Builder builder = original.newBuilder();
                        // The token is read from preferences at send time, after any earlier 401
                        // has removed it.
                        builder.addHeader("Authorization", getToken());
                        return chain.proceed(builder.build());
                    }
                })
                .build();

        // body() must return a non-null map, since buildFormBody calls entrySet() on it.
        FormBody body = buildFormBody(body());

        Call call = client.newCall(new Request.Builder().post(body).url(url()).build());
        // enqueue returns at once and runs the callbacks on an OkHttp worker thread, which is why
        // results travel through the handler.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = Message.obtain();
                Log.e("NetPostCallBack", "exception:" + e.toString());
                handler.sendMessage(message);
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                int code = response.code();
                Message message = Message.obtain();
                // Only exactly 200 counts as success; other 2xx codes such as 201 take the
                // status-code branch.
                if (code == 200) {
                    message.obj = response.body().string();
                    handler.sendMessage(message);
                    handler.sendEmptyMessage(0);
                } else {
                    // The body is not read on this branch, so the response is closed to release
                    // the connection.
                    response.close();
                    message.obj = code;
                    handler.sendMessage(message);
                    handler.sendEmptyMessage(0);
                }

            }
        });
    }

    /**
     * 服务的地址
     */
    protected abstract String url();

    /**
     * 请求里面的内容 参数集合
     */
    protected abstract Map<String, String> body();

    /**
     * Must return a usable, non-null context while the object is still being constructed.
     */
    protected abstract Context getContext();

    /**
     * 拿到回调数据
     * @param content 数据
     */
    protected abstract void initData(String content);

    /**
     * Reads "token" from the "userInfo" preferences and falls back to "" when none is stored. The
     * cast assumes the stored value is a String.
     */
    public String getToken() {
        SPUtil spUtil = new SPUtil("userInfo");
        return (String) spUtil.getSharedPreference("token", "");
    }

    /**
     * Adds the entries in the map's iteration order. For example, {"phone":"138","type":"1"} from
     * a LinkedHashMap becomes phone=138&type=1, with FormBody handling URL encoding. An empty map
     * gives an empty form.
     */
    public FormBody buildFormBody(Map<String, String> body) {

        Set<Map.Entry<String, String>> set = body.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();
        FormBody.Builder formBody = new FormBody.Builder();
        String key;
        String value;
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            key = entry.getKey();
            value = entry.getValue();
            formBody.add(key, value);
        }
        return formBody.build();
    }

}
