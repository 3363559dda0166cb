/*
 * Shows a dialog with a caller-supplied title and description and two buttons, and forwards each
 * tap to one listener. The constructor only stores the text; the views are inflated and filled in
 * onCreate, which runs when the dialog is first shown, and then the window is widened to a share
 * of the screen width.
 */
package com.galvovo.student.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvovo.student.im.R;

public  class PermissionDescribeDialog extends Dialog {
  private TextView mCancel;
  private TextView tvTitle;
  private TextView mConfirm;
  private TextView tvContent;
  private Context context;
  private String title;
  private String describe;
  private OnClickListener mClick;
  /**
   * The context is kept so onCreate can read display metrics; a null title or describe leaves that
   * TextView empty.
   */
  public PermissionDescribeDialog(Context context, String title, String describe) {
    super(context);
    this.context = context;
    this.title = title;
    this.describe = describe;
  }

  /**
   * Must be called before either button is tapped, because both click handlers call mClick with no
   * null check; neither handler dismisses the dialog, so the listener has to.
   */
  public void setOnClick(OnClickListener listener) {
    this.mClick = listener;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.permission_describe_view);
    mCancel = findViewById(R.id.tv_cancel);
    tvTitle = findViewById(R.id.tv_title);
    tvContent = findViewById(R.id.tv_content);
    mConfirm = findViewById(R.id.tv_ok);
    tvTitle.setText(title);
    tvContent.setText(describe);
    mCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mClick.onCancel();
      }
    });
    mConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mClick.onConfirm();
      }
    });
    // Dialog takes 85% of the screen width
    Window window = getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    // The width is a fraction of the display width, truncated to int: a 1080 px wide screen gives
    // 918 px.
    attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
    window.setAttributes(attributes);
  }

  public interface OnClickListener {
    void onConfirm();

    void onCancel();
  }
}
