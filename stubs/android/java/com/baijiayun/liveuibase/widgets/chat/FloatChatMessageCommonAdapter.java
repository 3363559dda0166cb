/*
 * Stand-in for the live-class SDK's floating chat adapter: lists the room's latest messages (at
 * most maxChatCount(), each for setDisplayTime() ms) in the holders and background the subclass gives.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.utils.LimitedQueue;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class FloatChatMessageCommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LimitedQueue<IMessageModel> messages = new LimitedQueue<>(maxChatCount());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FloatChatMessageCommonAdapter(Context context, LiveRoom liveRoom) {
        for (IMessageModel message : liveRoom.messages) {
            show(message);
        }
        liveRoom.getObservableOfReceiveMessage().observeOn(AndroidSchedulers.mainThread()).subscribe(this::show);
    }

    private void show(IMessageModel message) {
        messages.add(message);
        notifyDataSetChanged();
        handler.postDelayed(() -> {
            if (messages.remove(message)) {
                notifyDataSetChanged();
            }
        }, setDisplayTime());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getMessageType() == LPConstants.MessageType.Image ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IMessageModel message = messages.get(position);
        holder.itemView.setBackground(setItemBackground());
        setItemViewClickListener(holder.itemView);
        String name = message.getFrom().getName() + (isLineBreakAfterName() ? "：\n" : "：");
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).getTextView().setText(name);
            try (InputStream in = new FileInputStream(message.getUrl())) {
                ((ImageViewHolder) holder).getImageView().setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                ((ImageViewHolder) holder).getImageView().setImageDrawable(null);
            }
        } else {
            ((TextViewHolder) holder).getTextView().setText(name + message.getContent());
        }
    }

    public abstract void setItemViewClickListener(View itemView);

    public abstract Drawable setItemBackground();

    public abstract int setDisplayTime();

    public abstract TextViewHolder createTextViewHolder(ViewGroup parent);

    public abstract ImageViewHolder createImageViewHolder(ViewGroup parent);

    public abstract int maxChatCount();

    public abstract boolean isLineBreakAfterName();

    public abstract static class TextViewHolder extends RecyclerView.ViewHolder {

        public TextViewHolder(View itemView) {
            super(itemView);
        }

        public abstract TextView getTextView();

        public abstract void setTextView(TextView textView);
    }

    public abstract static class ImageViewHolder extends TextViewHolder {

        public ImageViewHolder(View itemView) {
            super(itemView);
        }

        public abstract ImageView getImageView();

        public abstract void setImageView(ImageView imageView);
    }
}
