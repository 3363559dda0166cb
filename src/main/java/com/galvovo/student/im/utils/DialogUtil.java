package com.galvovo.student.im.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A notice with a title, a text and a confirm button; with singleButton false it also has a cancel
 * button that only closes it.
 */
public class DialogUtil {
    private final AlertDialog dialog;
    private DialogManagerClickListener clickListener;

    public DialogUtil(Context context, String title, String content, boolean singleButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("确定", (d, which) -> {
                    // The listener is read at click time, so setClickListener may come after
                    // construction or show.
                    if (clickListener != null) {
                        clickListener.tvYes();
                    }
                });
        if (!singleButton) {
            builder.setNegativeButton("取消", (d, which) -> d.dismiss());
        }
        dialog = builder.create();
    }

    public void setClickListener(DialogManagerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface DialogManagerClickListener {
        void tvYes();
    }
}
