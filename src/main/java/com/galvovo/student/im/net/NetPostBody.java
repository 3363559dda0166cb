/*
 * Sends a JSON string body by POST through OkHttpUtils, starting the request 200 ms after
 * construction on the UI handler. The Authorization header is taken from the stored token. The
 * request id set when building the call comes back as the id argument of the callbacks, and
 * onResponse uses it to decide whether to pass the text on to respond.
 */
package com.galvovo.student.im.net;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.SPUtil;
import com.galvovo.student.im.utils.ToastUtil;
import com.galvovo.student.im.utils.UIUtil;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public abstract class NetPostBody {

    /**
     * Sent unchanged as the request content with the application/json; charset=utf-8 media type.
     */
    protected abstract String body();

    /**
     * 服务的地址
     */
    protected abstract String url();

    protected abstract Context getContext();

    protected abstract void respond(String json);

    /**
     * Used only by the callback, to dismiss the loading dialog and show toasts.
     */
    private Context mContext;

    public NetPostBody(){
        // mContext is always null here, so getContext is called while the subclass is still being
        // built and must not need its fields.
        if (mContext == null) {
            mContext = getContext();
        }

        // The 200 ms delay makes url, body and getToken run after the subclass constructor ends,
        // so they can read subclass fields.
        UIUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils
                        .postString()
                        .url(url())
                        .content(body())
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .id(100)
                        .addHeader("Authorization", getToken())
                        .build()
                        .execute(new stringCallBack());
            }
        }, 200);

    }

    /**
     * Same lookup as NetPost.getToken: the "token" value from "userInfo", or "" when absent.
     */
    public String getToken() {
        SPUtil spUtil = new SPUtil("userInfo");
        return (String) spUtil.getSharedPreference("token", "");
    }

    /**
     * StringCallback delivers the response body as a String together with the request id. onBefore
     * and onAfter are left empty.
     */
    private class stringCallBack extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Errors close the loading dialog and ask the user to retry; respond is not called.
            LoadingDialogUtil.dismiss(mContext);
            ToastUtil.showShortToast(mContext, "请重试！");
        }

        @Override
        public void onResponse(String response, int id) {

            switch (id) {
                case 100:
                    // A null response skips respond, so respond never receives null.
                    if (response != null) {
                        respond(response);
                    }
                    break;
                case 404:
                    LoadingDialogUtil.dismiss(mContext);
                    ToastUtil.showShortToast(mContext, "Object not found.404");
                    break;
                case 500:
                    LoadingDialogUtil.dismiss(mContext);
                    ToastUtil.showShortToast(mContext, "Internal server error.500");
                    break;
                case 503:
                    LoadingDialogUtil.dismiss(mContext);
                    ToastUtil.showShortToast(mContext, "Temporarily overloaded.503");
                    break;
            }
        }

    }
}
