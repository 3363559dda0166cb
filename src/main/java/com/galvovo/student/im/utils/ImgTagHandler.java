/*
 * Makes inline images in Html-parsed text tappable, opening each one large in a PopupWindow. When
 * handleTag is called for an img tag, it takes the ImageSpan on the last character of the output
 * and lays a ClickableImage over the same character. A tap inflates the zoom layout, loads the URL
 * with Glide into its ZoomImageView and shows it centred over the tapped view. A tap on the image
 * or its surround dismisses it. ClickableSpan clicks need a movement method such as
 * LinkMovementMethod on the TextView.
 */
package com.galvovo.student.im.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.galvovo.student.im.R;

import java.util.Locale;

import org.xml.sax.XMLReader;

public class ImgTagHandler implements Html.TagHandler {
    private Context mContext;
    /**
     * At most one popup is kept: showDialog dismisses the previous one before building another,
     * and onClickListener closes the current one.
     */
    private PopupWindow popupWindow;
    private ZoomImageView zoomImage;

    public ImgTagHandler(Context context) {
        this.mContext = context;
    }

    //点击关闭dialog
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

        }
    };


    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
            int len = output.length();
            // Requires an ImageSpan covering the last character of the output. Its source URL is
            // what the popup later loads.
            ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
            String imgURL = images[0].getSource();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the click span from growing over text appended after
            // the image.
            output.setSpan(new ClickableImage(imgURL), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private class ClickableImage extends ClickableSpan {

        private String url;

        public ClickableImage(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            showDialog(mContext, widget, url);
        }
    }

    public void showDialog(Context context, View widget, String url) {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            View popView = LayoutInflater.from(context).inflate(R.layout.popup_img_zoom, null);
            zoomImage = popView.findViewById(R.id.image_scale_image);
            View image_scale_rll = popView.findViewById(R.id.image_scale_rll);
            image_scale_rll.setOnClickListener(onClickListener);
            // MATCH_PARENT both ways makes the popup cover the window. Its 0x50000000 background,
            // black at about 31% alpha, dims what lies behind.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // With focus and a background set, the back key and outside taps can close the popup.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x50000000);
            popupWindow.setBackgroundDrawable(dw);

            zoomImage.setOnClickListener((View v) -> {
                popupWindow.dismiss();
            });

            Glide.with(context).asBitmap().load(url).into(zoomImage);

            if (popupWindow != null && !popupWindow.isShowing()) {
                popupWindow.setAnimationStyle(R.style.dialog_anim);
                popupWindow.showAtLocation(widget, Gravity.CENTER, 0, 0);
                popupWindow.setFocusable(true);

            }
        } catch (Exception e) {
            // Any failure while building or showing the popup is only logged, so it does not reach
            // the click handler.
            Log.e("imgPopup", "-" + e);
        }

    }


}
