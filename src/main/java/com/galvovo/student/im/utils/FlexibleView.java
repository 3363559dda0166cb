/*
 * A full-width bar holding a handle image; dragging it sets this view's height from the finger's
 * position on screen. The constructor builds an inner vertical LinearLayout containing the image,
 * colours it from the saved darkMode flag and attaches the touch listener to it. While a drag is
 * under way the listener turns off swiping on QuestionBankActivity's static viewPager2. It turns
 * swiping back on when the finger lifts or the gesture is cancelled, so that pager must exist
 * before the handle is touched.
 */
package com.galvovo.student.im.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvovo.student.im.R;
import com.galvovo.student.im.view.QuestionBankActivity;

/**
 * FlexibleView
 */
public class FlexibleView extends LinearLayout {

    private int lastX;
    private int lastY;
    /**
     * Inner bar that receives the touches and whose background setLinearLayoutBack changes. It is
     * created once in the three-argument constructor, which the other two constructors reach.
     */
    private LinearLayout linearLayout;

    public FlexibleView(Context context) {
        this(context, null);
    }

    public FlexibleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexibleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        LayoutParams imageParams = new LayoutParams(UIUtils.dp2px(100), UIUtils.dp2px(30));
        imageParams.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(imageParams);
        imageView.setPadding(0, UIUtils.dp2px(5), 0, UIUtils.dp2px(5));
        imageView.setImageResource(R.mipmap.icon_flexible_view);
        linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(VERTICAL);
        linearLayout.setBackgroundResource(R.color.colorPrimary);
        linearLayout.addView(imageView);
        linearLayout.setOnTouchListener(new InnerViewOnTouchListener());
        addView(linearLayout);
        // This replaces the background set just above with one chosen from the darkMode entry in
        // the userInfo preferences. The entry defaults to false, so the primary colour is used
        // when nothing is saved.
        SPUtil spUtil = new SPUtil("userInfo");
        Boolean isDark = (Boolean) spUtil.getSharedPreference("darkMode", false);
        if (isDark) {
            linearLayout.setBackgroundResource(R.color.colorDarkBack);
        } else {
            linearLayout.setBackgroundResource(R.color.colorPrimary);
        }
    }

    class InnerViewOnTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int curX, curY;
            curX = (int) event.getX();
            curY = (int) event.getY();

            switch (event.getAction()) {
                case android.view.MotionEvent.ACTION_DOWN:
                    //按下
                    QuestionBankActivity.viewPager2.setUserInputEnabled(false);
                    lastX = curX;
                    lastY = curY;
                    break;

                case android.view.MotionEvent.ACTION_MOVE:
                    // 移动  按手指位置调整控件高度
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int screenHeightPixels = displayMetrics.heightPixels;

                    ViewGroup.LayoutParams layoutParams = getLayoutParams();

                    // The height is the distance from the finger to the bottom of the screen. On a
                    // 1920-pixel-high screen, raw Y 1200.4 gives 1920 - 1200 = 720, with the added
                    // 0.5 rounding to nearest before the cast. The parent's layout params are
                    // changed in place and set back so that a new layout pass happens.
                    layoutParams.height = screenHeightPixels - (int) (event.getRawY() + 0.5);

                    setLayoutParams(layoutParams);
                    break;

                // A cancelled gesture turns paging back on, as a lift does.
                case android.view.MotionEvent.ACTION_CANCEL:
                case android.view.MotionEvent.ACTION_UP:
                    QuestionBankActivity.viewPager2.setUserInputEnabled(true);
                    break;
                default:
                    break;
            }
            // Returning true keeps the rest of the gesture coming here, so MOVE and UP events
            // after the DOWN reach this listener.
            return true;   //消费触摸事件
        }
    }


    /**
     * Lets the screen recolour the bar when dark mode changes after construction, using the same
     * two colours as the constructor.
     */
    public void setLinearLayoutBack(boolean isDark) {
        if (isDark) {
            linearLayout.setBackgroundResource(R.color.colorDarkBack);
        } else {
            linearLayout.setBackgroundResource(R.color.colorPrimary);
        }
    }
}
