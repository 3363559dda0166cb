/* Stand-in for the live-class SDK's web view: Android's WebView with the SDK's JavaScript switch. */
package com.baijiayun.livecore.ppt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BJWebViewImpl extends WebView {

    public BJWebViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns JavaScript on and gives the page the bridge object under that name. */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void enableJavaScript(Object bridge, String name) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(bridge, name);
    }
}
