package com.galvovo.student.im.base;

/**
 * App-wide settings.
 */
public class Overall {
    /**
     * The IM app id handed to TUILogin.
     */
    public static final int sdkAppId = 1400000000;
}
