/*
 * Helpers for dismissing the soft keyboard when the user touches outside a text field. One tests
 * whether a touch lies outside a given EditText's window bounds. The other asks the input method
 * service to hide the keyboard for a window token.
 */
package com.galvovo.student.im.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 隐藏软键盘
 */
public class HideKeyBoardUtil {
    /**
     * 点击EditText以外区域隐藏软键盘
     */
    public static boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        // Anything that is not an EditText, null included, returns false so the keyboard stays.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // Edges count as outside. For a field at left 100 with width 200, right is 300, so a
            // touch at x 300 returns true.
            return !(ev.getX() > left) || !(ev.getX() < right)
                    || !(ev.getY() > top) || !(ev.getY() < bottom);
        }
        return false;
    }
    /**
     * A null token does nothing. HIDE_NOT_ALWAYS does not hide a keyboard that was shown with
     * SHOW_FORCED.
     */
    public static void hideKeyboard(IBinder token, Context context) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
