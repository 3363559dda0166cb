/*
 * Supplies the group-class look for the floating chat preview: it picks text or image row layouts,
 * gives each row a rounded, outlined background in the theme colour, and caps the rows at three.
 * The shared base adapter drives the rows and calls this subclass for holder creation, background,
 * display time, row count and name layout. Tapping a row empties the local message queue and
 * pushes true on the router's DisplayChat subject.
 */
package com.baijiayun.groupclassui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.utils.LimitedQueue;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.widgets.chat.FloatChatMessageCommonAdapter;

public class FloatChatMessageAdapter extends FloatChatMessageCommonAdapter {

  private static final int MESSAGE_TYPE_TEXT = 0;
  private static final int MESSAGE_TYPE_IMAGE = 1;

  private static final int MAX_CHAT_COUNT = 3;
  /**
   * Its capacity is the same constant that maxChatCount() returns, so both limits stay at three.
   * In this class the queue is only emptied, when a row is clicked.
   */
  private LimitedQueue<IMessageModel> messageModels = new LimitedQueue<>(MAX_CHAT_COUNT);
  private IRouter router;
  private Context context;

  /**
   * Six dp converted to raw pixels. It is set each time setItemBackground runs and is used there
   * as the corner radius.
   */
  private int _6dp = 0;

  public FloatChatMessageAdapter(Context context, IRouter router) {
    super(context, router.getLiveRoom());
    this.context = context;
    this.router = router;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Only view type 0 gets the text layout. Every other type, including 1, falls through to the
    // image layout.
    if (viewType == MESSAGE_TYPE_TEXT) {
      return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_group_item_float_chat_text, parent, false));
    }
    return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_group_item_float_chat_image, parent, false));
  }

  @Override
  public void setItemViewClickListener(View itemView) {
    // The queue is emptied before the DisplayChat event is sent, so the preview starts with no
    // rows once the full chat has been asked for.
    itemView.setOnClickListener(view -> {
      messageModels.clear();
      router.getSubjectByKey(EventKey.DisplayChat).onNext(true);
    });
  }

  @Override
  public Drawable setItemBackground() {
    _6dp = DisplayUtils.dip2px(context, 6);
    return new DrawableBuilder()
        .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
        .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10))
        .strokeWidth(DisplayUtils.dip2px(context, 1))
        .cornerRadius(_6dp).build();
  }

  @Override
  public int setDisplayTime() {
    // 5 * 1000 gives the base adapter a display time of 5000.
    return 5 * 1000;
  }

  @Override
  public TextViewHolder createTextViewHolder(ViewGroup parent) {
    return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_group_item_float_chat_text, parent, false));
  }

  @Override
  public ImageViewHolder createImageViewHolder(ViewGroup parent) {
    return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_group_item_float_chat_image, parent, false));
  }

  static class TextViewHolder extends FloatChatMessageCommonAdapter.TextViewHolder {

    public TextViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public TextView getTextView() {
      // The view is looked up in the row on each call rather than cached in a field.
      return this.itemView.findViewById(R.id.float_chat_content_tv);
    }

    @Override
    public void setTextView(TextView textView) {

    }
  }

  static class ImageViewHolder extends FloatChatMessageCommonAdapter.ImageViewHolder {

    public ImageViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public TextView getTextView() {
      return this.itemView.findViewById(R.id.float_chat_user_tv);
    }

    @Override
    public void setTextView(TextView textView) {

    }

    @Override
    public ImageView getImageView() {
      return this.itemView.findViewById(R.id.float_img_msg_iv);
    }

    @Override
    public void setImageView(ImageView imageView) {

    }
  }

  @Override
  public int maxChatCount() {
    return MAX_CHAT_COUNT;
  }

  @Override
  public boolean isLineBreakAfterName() {
    // Answers false, so the base adapter is told not to break the line after the sender name.
    return false;
  }
}
