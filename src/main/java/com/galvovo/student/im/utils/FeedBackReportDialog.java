/*
 * Collects either feedback text (type 1) or a report with a reason and content (type 2), checks
 * that the needed fields are not empty and hands the text to a listener. The constructor fixes the
 * type and the style. Both buttons call the listener directly, so setDialogFunctionListener has to
 * be called before a button is tapped. onCreate inflates the layout, sets labels by type, wires
 * both buttons and then resizes the window relative to the screen.
 */
package com.galvovo.student.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovo.student.im.R;

/**
 * FeedBackReportDialog
 */
public class FeedBackReportDialog extends Dialog {
    private Context mContext;
    /**
     * Read in onCreate to choose labels and in the confirm handler to choose which fields to
     * check. Values other than 1 and 2 keep the layout's own texts and make confirm do nothing.
     */
    private int type = 0; //type  1 意见反馈 2 举报
    private onDialogFunctionListener dialogFunctionListener = null;


    public FeedBackReportDialog(Context context, int type) {
        super(context, R.style.ActionSheetDialogStyle);//设置自定义的dialog dialog样式
        this.mContext = context;
        this.type = type;
    }

    //设置监听事件监听
    public void setDialogFunctionListener(onDialogFunctionListener dialogFunctionListener) {
        this.dialogFunctionListener = dialogFunctionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.feedback_report_dialog_layout, null);
        setContentView(view);
        TextView tvTitle = findViewById(R.id.tv_title);//标题
        TextView tvCancel = findViewById(R.id.tv_cancel);//取消
        TextView tvConfirm = findViewById(R.id.tv_confirm);//确认
        TextView tvContent = findViewById(R.id.tv_content);//反馈内容
        LinearLayout llReportReason = findViewById(R.id.ll_report_reason);//举报原因
        EditText etReportReason = findViewById(R.id.et_report_reason);//举报原因
        EditText etFeedBack = findViewById(R.id.et_feedback);//举报内容/意见反馈内容
        if (type == 1) {
            llReportReason.setVisibility(View.GONE);
            tvTitle.setText("意见反馈");
            tvContent.setText("反馈内容");
        } else if (type == 2) {
            llReportReason.setVisibility(View.VISIBLE);
            tvTitle.setText("举报");
            tvContent.setText("举报内容");
        }

        //取消按钮被点击了
        tvCancel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                dialogFunctionListener.onCancel();
            }

        });
        //确定按钮被点击了
        tvConfirm.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                // Checks run in order and stop at the first empty field. A report checks the
                // reason before the content, so one tap shows at most one toast. The listener is
                // called only once every checked field has text.
                if (type == 1) {
                    if (TextUtils.isEmpty(etFeedBack.getText().toString())) {
                        ToastUtil.showShortToast(mContext, "反馈内容不能为空");
                    } else {
                        dialogFunctionListener.onConfirm(etFeedBack.getText().toString());
                    }
                } else if (type == 2) {
                    if (TextUtils.isEmpty(etReportReason.getText().toString())) {
                        ToastUtil.showShortToast(mContext, "理由不能为空");
                    } else if (TextUtils.isEmpty(etFeedBack.getText().toString())) {
                        ToastUtil.showShortToast(mContext, "内容不能为空");
                    } else {
                        // Reason and content are joined with no separator: reason "spam" and
                        // content "ads" reach onConfirm as "spamads".
                        dialogFunctionListener.onConfirm(etReportReason.getText().toString() + etFeedBack.getText().toString());
                    }
                }
            }
        });
        //获取Dialog所在的窗体
        Window dialogWindow = this.getWindow();
        // The size is changed on the window's attributes after setContentView. On a 1080x1920
        // screen this gives 756x1344 pixels, with the int cast dropping any fraction.
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高度
        params.width = (int) (displayMetrics.widthPixels * 0.7); // 宽度设置为屏幕的0.7
        params.height = (int) (displayMetrics.heightPixels * 0.7); // 高度设置为屏幕的0.7
        dialogWindow.setAttributes(params);
    }

    /**
     * Neither callback is followed by a dismiss in this class, so the listener decides whether the
     * dialog closes.
     */
    public interface onDialogFunctionListener {
        /**
         * 取消
         */
        public void onCancel();

        /**
         * 确认
         */
        public void onConfirm(String content);

    }

}
