/*
 * Keeps one shared loading dialog with an optional message, run through the static show and
 * dismiss methods, which store the current instance in a static field. show does nothing if the
 * activity is finishing or the stored dialog is already showing, so repeated calls leave one
 * dialog up. dismiss closes the dialog and clears the field. It skips the close but still clears
 * the field when either the given or the dialog's activity is finishing. The constructor sets the
 * layout and window options before applying the message.
 */
package com.galvovo.student.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvovo.student.im.R;

/**
 * 加载...对话框
 */

public class LoadingDialogUtil extends Dialog {
    private ProgressBar progressBar;
    private TextView tvMsg;
    private String tipMsg;
    /**
     * Shared by all callers; it holds the dialog, and through it its context, until a dismiss
     * clears it.
     */
    private static LoadingDialogUtil loadDialog;

    public LoadingDialogUtil(Context context, String msg) {
        super(context);
        this.tipMsg = msg;

        setContentView(R.layout.loading_dialog);
        setParams();
        findViewID();
        // An empty message keeps the layout's own text. msg must not be null, because equals is
        // called on it.
        if (!msg.equals("")) {
            tvMsg.setText(msg);
        }
    }

    private void findViewID() {
        progressBar = findViewById(R.id.loading_progress);
        tvMsg = findViewById(R.id.tv_msg);
    }

    private void setParams() {

        // The back key can cancel the dialog, but a touch outside it cannot.
        this.setCancelable(true);

        this.setCanceledOnTouchOutside(false);

        // Clearing these flags leaves the screen behind the dialog undimmed and unblurred.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND
                | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams para = this.getWindow().getAttributes();
        // 80% of the display width, e.g. 864 pixels on a 1080-pixel display.
        para.width = (int) (display.getWidth() * 0.8);
    }

    public static void show(Context context, String tipMsg) {
        if (context instanceof AppCompatActivity) {
            if (((AppCompatActivity) context).isFinishing()) {
                return;
            }
        }
        if (loadDialog != null) {
            if (loadDialog.isShowing()) {
                return;
            }
        }
        loadDialog = new LoadingDialogUtil(context, tipMsg);
        loadDialog.show();
    }

    public static void dismiss(Context context) {
        try {
            if (context instanceof AppCompatActivity) {
                if (((AppCompatActivity) context).isFinishing()) {
                    // A finishing activity gets no dismiss call. The reference is dropped so the
                    // next show builds a fresh dialog.
                    loadDialog = null;
                    return;
                }
            }
            if (loadDialog != null) {
                if (loadDialog.isShowing()) {
                    // The dialog's own context is checked too, since it can differ from the
                    // context passed in.
                    Context dialogContext = loadDialog.getContext();
                    if (dialogContext != null) {
                        if (dialogContext instanceof AppCompatActivity) {
                            if (((AppCompatActivity) dialogContext).isFinishing()) {
                                loadDialog = null;
                                return;
                            }
                        }
                    }
                    loadDialog.dismiss();
                    loadDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure also drops the reference, so a later show is not blocked by a dialog
            // that still reports itself showing.
            loadDialog = null;
        }
    }
}
