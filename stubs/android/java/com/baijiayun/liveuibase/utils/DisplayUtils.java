/* Stand-in for the live-class SDK's display helper. */
package com.baijiayun.liveuibase.utils;

import android.content.Context;

public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
