/*
 * Holds push-service and crash-reporting settings; each push business ID is picked from two values
 * by the build's ENVIRONMENT flag.
 */
package com.galvovo.student.im.utils;

import com.galvovo.student.im.BuildConfig;

public class PrivateConstants {


    /**
     * Static fields initialize in textual order, so this is set before the IDs below read it; the
     * final IDs copy its value once at class load, and reassigning it later leaves them unchanged.
     */
    public static boolean EXTERNAL_RELEASE = BuildConfig.ENVIRONMENT;
    public static final String XM_PUSH_APPID = "YOUR_XM_PUSH_APPID";
    public static final String XM_PUSH_APPKEY = "YOUR_XM_PUSH_APPKEY";
    /**
     * A true flag selects the first value: HW_PUSH_BUZID is 24259 when EXTERNAL_RELEASE is true,
     * otherwise 23167.
     */
    public static final long HW_PUSH_BUZID = EXTERNAL_RELEASE ? 24259 : 23167;
    public static final String OPPO_PUSH_APPID = "YOUR_OPPO_PUSH_APPID";
    public static final String OPPO_PUSH_APPKEY = "YOUR_OPPO_PUSH_APPKEY";
    public static final String OPPO_PUSH_APPSECRET = "YOUR_OPPO_PUSH_APPSECRET";
    public static final String VIVO_PUSH_APPID = "YOUR_VIVO_PUSH_APPID";
    public static final String VIVO_PUSH_APPKEY = "YOUR_VIVO_PUSH_APPKEY";
    public static final long XM_PUSH_BUZID = EXTERNAL_RELEASE ? 24258 : 23166;
    public static final long MZ_PUSH_BUZID = EXTERNAL_RELEASE ? 24255 : 23168;
    public static final long VIVO_PUSH_BUZID = EXTERNAL_RELEASE ? 24261 : 23169;
    public static final long OPPO_PUSH_BUZID = EXTERNAL_RELEASE ? 24262 : 23170;
    /**
     * Unlike the other IDs, this one is not final, so code can reassign it after class load.
     */
    public static long honorPushBussinessId = EXTERNAL_RELEASE ? 30401 : 30400;
    public static long honorPushBussinessIdAbroad = 0;
    public static final long GOOGLE_FCM_PUSH_BUZID = 0;
    public static final String BUGLY_APPID = "";
    public static final String MZ_PUSH_APPID = "YOUR_MZ_PUSH_APPID";
    public static final String MZ_PUSH_APPKEY = "YOUR_MZ_PUSH_APPKEY";

    public static final String HW_PUSH_APPID = "YOUR_HW_PUSH_APPID";


}
