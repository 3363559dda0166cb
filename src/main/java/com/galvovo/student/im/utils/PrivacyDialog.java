/*
 * Shows a consent dialog whose text has two tappable ranges, each backed by a PrivacyTextClick
 * span, plus cancel and confirm buttons wired to separately set listeners. The text and spans are
 * built in onCreate from the fixed content field, so both listeners must be set before the dialog
 * is shown and tapped.
 */
package com.galvovo.student.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.galvovo.student.im.R;

public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        this.context = context;
    }

    private TextView mContent, mCancel, mConfirm;
    private String mContentString;
    private OnConfirmListener mConfirmListener;
    private OnCancleListener mCancelListener;

    public void setOnComfirmClick(OnConfirmListener listener) {
        this.mConfirmListener = listener;
    }

    public void setOnCancelClick(OnCancleListener listener) {
        this.mCancelListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog);
        mContent = findViewById(R.id.tv_content2);
        mCancel = findViewById(R.id.tv_cancel);
        mConfirm = findViewById(R.id.tv_ok);
        //设置高亮相关
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // Without LinkMovementMethod, the TextView does not pass taps on to clickable spans.
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        ssb.setSpan(new PrivacyTextClick(context, 3), 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new PrivacyTextClick(context, 2), 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContent.setText(ssb);
        // Neither handler dismisses the dialog or checks for a null listener, so the matching
        // setter must be called first.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCancelListener.onCancel();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmListener.onConfirm();
            }
        });
    }

    private Context context;
    private String content = "您可阅读《用户协议》或《隐私政策》了解详细信息。如您同意，请点击\u201c同意并继续\u201d开始接受我们的服务。";

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancleListener {
        void onCancel();
    }
}
