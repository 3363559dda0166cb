// Stand-in for okhttputils' OkHttpUtils: the entry point of the string POST that NetPostBody sends,
// done for real with okhttp3.
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
