package com.baijiayun.liveuibase.utils;

import android.content.Context;

/** Stand-in for the live-class SDK's display helper. */
public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
