package com.galvovo.student.im.net;

import android.content.Context;

/**
 * The form POST of the watch-time reports: sent when built and answered as NetPost answers.
 */
public abstract class NetPostTime extends NetPost {

    protected abstract Context getmContext();

    @Override
    protected Context getContext() {
        return getmContext();
    }
}
