// Stand-in for okhttputils' StringCallback: the four steps of a string request, each called on
// the Android main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class StringCallback {
    public abstract void onBefore(Request request, int id);

    public abstract void onAfter(int id);

    /**
     * Called for a failed call and for a reply outside 2xx; then the message names the code.
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
