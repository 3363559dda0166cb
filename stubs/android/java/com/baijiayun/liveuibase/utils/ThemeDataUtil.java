/* Stand-in for the live-class SDK's theme helper: the colour the context's theme gives the attribute. */
package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.util.TypedValue;

public class ThemeDataUtil {

    public static int getColorFromThemeConfigByAttrId(Context context, int attrId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrId, value, true);
        return value.data;
    }
}
