/*
 * Converts dp to whole pixels by screen density, rounding: 10 dp at density 2.75 gives 28.
 */
package com.galvovo.student.im.utils;

import com.galvovo.student.im.base.IMStudentApplication;

/**
 * Screen unit conversion.
 */
public class UIUtils {
    public static int dp2px(int dp) {
        float density = IMStudentApplication.context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
