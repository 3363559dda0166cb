/*
 * Static helpers for the group-class UI, holding no state beyond the aspect-ratio constants. They
 * cover window and keyboard control, screen size and aspect-ratio queries, formatting seconds as
 * clock strings, view capture and measurement, masking phone-like numbers, rounded-corner clipping
 * and a drawing-permission check against the live room. Each method stands alone. The three time
 * formatters differ in how they pad and how they handle the sign, and getUserShowName relies on
 * isMobileNumber to decide whether to mask.
 */
package com.baijiayun.groupclassui.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InteractiveUtils {
    /**
     * Boxed Double so that isAspectRatioNormal can use equals() for an exact match against the
     * computed screen ratio.
     */
    public static final Double ASPECT_RATIO_16_9 = 16.0 / 9.0;
    public static final Double ASPECT_RATIO_18_9 = 18.0 / 9.0;
    public static final Double ASPECT_RATIO_16_10 = 16.0 / 10.0;
    public static final Double ASPECT_RATIO_4_3 = 4.0 / 3.0;

    public static void hideSoftInput(View view, Context context) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Does nothing when the input method service is unavailable or not active; the view
            // must be non-null because its window token is read.
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    /**
     * 隐藏底部导航栏
     */
    public static void hideBottomUIMenu(Window window) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Below API 19 there is no immersive mode, so the navigation bar is only hidden.
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            return;
        }

        // Sticky immersive mode lets a swipe show the bars briefly, after which they hide again
        // without the app resetting these flags.
        int uiOption = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(uiOption);
    }

    /**
     * 根据配置确定是否为平板设备
     *
     * @param context 上下文对象
     * @return 是否是平板
     */
    public static boolean isPad(Context context) {
        // Keeps only the size bits of screenLayout. LARGE and XLARGE both count as a pad; NORMAL
        // and SMALL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 转换时间格式
     *
     * @param position 进度的秒数
     * @return 返回字符串形式的时间
     */
    public static String formatTime(int position) {
        String time;
        int second = position;
        // Examples: 5 gives "00:05", 45 gives "00:45", 125 gives "02:05", and 3725 gives "1:02:05"
        // because the hour is not zero-padded.
        if (second < 10) {
            //小于10秒
            time = "00:0" + second;
        } else if (second < 60) {
            //大于10秒，小于60秒
            time = "00:" + second;
        } else if (second < 60 * 60) {
            //大于1分钟，小于1小时
            int intact_minute = second / 60;
            if (intact_minute < 10) {
                time = "0" + intact_minute;
            } else {
                time = "" + intact_minute;
            }
            time += ":" + fillZeroToSize_2(second - intact_minute * 60);
        } else {
            //大于1小时
            int intact_hour = second / 3600;
            int intact_hour_last = second - intact_hour * 3600;
            int intact_minute = intact_hour_last / 60;
            int intact_second = intact_hour_last - intact_minute * 60;
            time = intact_hour + ":" + fillZeroToSize_2(intact_minute) + ":" + fillZeroToSize_2(intact_second);
        }
        return time;
    }

    public static String formatTimeByLong(long lengthTime) {
        // The sign is dropped, so -3725 and 3725 both give "01:02:05". Hours are not capped, so
        // 360000 seconds gives "100:00:00".
        long l = Math.abs(lengthTime);
        long s = l % 60;
        long m = (l % 3600) / 60;
        long h = (l / 3600);
        return fillZeroToSize_2(h) + ":" + fillZeroToSize_2(m) + ":" + fillZeroToSize_2(s);
    }

    private static String fillZeroToSize_2(long value) {
        // Pads to at least two digits; values of 10 or more pass through unchanged.
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * capture current view
     *
     * @return 是否已写出截图文件
     */
    public static boolean saveViewCapture(View view, String path) {
        // The view must already have a non-zero width and height, since createBitmap rejects zero
        // sizes. RGB_565 has no alpha channel, so transparency is lost.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        // The timestamp gives each capture in the directory its own name, unless two captures run
        // in the same millisecond.
        File f = new File(path, "bjy_capture_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument has no effect. The result says whether the
            // bitmap was encoded, and any IOException, including failure to open the file, gives
            // false.
            boolean written = bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            return written;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * calculate view size
     */
    public static int[] unDisplayViewSize(View view) {
        int[] size = new int[2];
        // UNSPECIFIED specs let the view report its natural size with no limit from a parent,
        // which works before it is laid out. This overwrites the view's measured width and height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        view.measure(widthSpec, heightSpec);

        size[0] = view.getMeasuredWidth();
        size[1] = view.getMeasuredHeight();

        return size;
    }


    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static double getScreentApectRatio(Context context) {

        // Width divided by height, so portrait screens give a ratio below 1.
        return getScreenWidth(context) * 1.0 / getScreenHeight(context);
    }


    /**
     * 返回屏幕的尺寸比例是不是小于等于16:9
     */
    public static boolean isAspectRatioNormal(Context context) {
        // The exact-equality branch covers screens such as 1920x1080, whose ratio rounds to the
        // same double as 16/9. A 2160x1080 screen gives 2.0 and is not normal.
        return getScreentApectRatio(context) < ASPECT_RATIO_16_9 || ASPECT_RATIO_16_9.equals(getScreentApectRatio(context));
    }

    public static String getLastUserNumber(LPSnippetPullResModel data) {
        // Returns the number of the last entry in the participant list, or an empty string when
        // the list is empty.
        if (data.userParticipatedList.size() > 0) {
            String lastUserNumber = data.userParticipatedList.get(data.userParticipatedList.size() - 1).getNumber();
            return lastUserNumber;
        } else {
            return "";
        }
    }


    /**
     * 如果是手机号，联系人姓名显示为'135****2345'
     */
    public static String getUserShowName(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        } else {
            // Replaces characters 3 to 6. "13512342345" becomes "135****2345", and "010-1234567",
            // which also matches, becomes "010****4567".
            return isMobileNumber(number) ? new StringBuilder(number).replace(3, 7, "****").toString() : number;
        }
    }

    public static boolean isMobileNumber(String mobiles) {
        // Accepts 11 bare digits, or 7 or 8 digits, or those digits with a 3- or 4-digit prefix
        // and/or a 1- to 4-digit suffix joined by hyphens.
        String regex = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 设置圆角
     */
    public static void setRoundCorner(final View destView, final float radius) {

        // Below API 21 outlines are unavailable, and the view is left unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {   //设置圆角

            destView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (view.getContext() == null) {
                        return;
                    }
                    // Reads the measured size each time the outline is requested, rather than
                    // capturing it when the provider is set.
                    outline.setRoundRect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(),
                            radius);
                }
            });
            destView.setClipToOutline(true);
        }
    }

    /**
     * 画笔是否可以操作
     */
    public static boolean hasDrawingAuth(LiveRoom liveRoom, IUserModel user) {
        if (user == null) {
            return false;
        }
        boolean hasUserDrawingAuth = false;
        //老师和助教始终有画笔权限
        if (user.getType() != LPConstants.LPUserType.Teacher && user.getType() != LPConstants.LPUserType.Assistant) {
            //判断学生画笔授权集合中是否包含此用户
            Set<String> drawingAuthNumbers = liveRoom.getSpeakQueueVM().getStudentsDrawingAuthSet();
            // A null set, or a number missing from it, leaves the result false.
            if (drawingAuthNumbers != null && drawingAuthNumbers.contains(user.getNumber())) {
                hasUserDrawingAuth = true;
            }
        } else {
            hasUserDrawingAuth = true;
        }
        return hasUserDrawingAuth;
    }

    public static String formatDuration(int duration){
        boolean negative = false;

        // The sign is removed before the split and restored as a "- " prefix: -75 gives "- 01:15".
        if (duration < 0){
            negative = true;
            duration = Math.abs(duration);
        }

        int hour = duration / 3600;
        int minute = duration % 3600 / 60;
        int second = duration % 3600 % 60;

        String str = "";
        // Hours appear only when non-zero: 3725 gives "01:02:05" and 59 gives "00:59".
        // Locale.ENGLISH keeps ASCII digits whatever the device locale.
        if(hour > 0){
            str = String.format(Locale.ENGLISH,"%02d:%02d:%02d", hour , minute, second);
        }else{
            str = String.format(Locale.ENGLISH,"%02d:%02d", minute , second);
        }
        if (negative)
            str = "- " + str;

        return str;
    }
}
