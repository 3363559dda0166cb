/*
 * Supplies Html.ImageGetter implementations that hand back a placeholder drawable at once and fill
 * it in when Glide has loaded the image. Each then resets its TextView's text so the new size and
 * bitmap are laid out and drawn. The options and material getters put the bitmap into a
 * LevelListDrawable at its own pixel size. The stem getter scales images wider than the screen
 * minus 70 pixels down to that width, and draws narrower ones through a private UrlDrawable that
 * can centre them. Each factory method builds a getter bound to one context and one TextView.
 */
package com.galvovo.student.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageGetterUtils {

    public static StemImageGetter getStemImageGetter(Context context, TextView textView) {
        return new StemImageGetter(context, textView);
    }

    public static OptionsImageGetter getOptionsImageGetter(Context context, TextView textView) {
        return new OptionsImageGetter(context, textView);
    }

    public static MaterialImageGetter getMaterialImageGetter(Context context, TextView textView) {
        return new MaterialImageGetter(context, textView);
    }


    /**
     * 选项
     */
    public static class OptionsImageGetter implements Html.ImageGetter {
        private TextView textView;
        private Context context;

        public OptionsImageGetter(Context context, TextView textView) {
            this.textView = textView;
            this.context = context;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Starts with no child and zero bounds, so it takes no space until the bitmap arrives.
            // This same object is returned to Html and later filled in by the callback.
            final LevelListDrawable levelListDrawable = new LevelListDrawable();
            Glide.with(context).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);

                    // Level 1 is both the only range added and the level selected, so the loaded
                    // bitmap becomes the child that is shown.
                    levelListDrawable.addLevel(1, 1, bitmapDrawable);
                    levelListDrawable.setBounds(0, 0, resource.getWidth(), resource.getHeight());
                    levelListDrawable.setLevel(1);

                    //重新加载，否则图片不显示
                    textView.invalidate();
                    // Setting the same text lays the existing spans out again, so the line picks
                    // up the drawable's new bounds.
                    textView.setText(textView.getText());
                }
            });

            return levelListDrawable;
        }
    }

    /**
     * Loads and sizes images exactly as OptionsImageGetter does.
     */
    public static class MaterialImageGetter implements Html.ImageGetter {
        private TextView textView;
        private Context context;

        public MaterialImageGetter(Context context, TextView textView) {
            this.textView = textView;
            this.context = context;
        }

        @Override
        public Drawable getDrawable(String source) {
            final LevelListDrawable levelListDrawable = new LevelListDrawable();
            Glide.with(context).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);

                    levelListDrawable.addLevel(1, 1, bitmapDrawable);
                    levelListDrawable.setBounds(0, 0, resource.getWidth(), resource.getHeight());
                    levelListDrawable.setLevel(1);

                    //重新加载，否则图片不显示
                    textView.invalidate();
                    textView.setText(textView.getText());
                }
            });


            return levelListDrawable;
        }
    }

    /**
     * 主干
     */
    public static class StemImageGetter implements Html.ImageGetter {
        private TextView textView;
        private Context context;

        public StemImageGetter(Context context, TextView textView) {
            this.textView = textView;
            this.context = context;
        }

        @Override
        public Drawable getDrawable(String source) {
            UrlDrawable urlDrawable = new UrlDrawable();

            Glide.with(context).asBitmap().load(source).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    //计算大小

                    float drawableWidth = context.getResources().getDisplayMetrics().widthPixels - 70;

                    LogUtils.e("drawableWidth", resource.getWidth() + "-"+resource.getHeight() + "-" + drawableWidth);
                    // The available width is the screen width minus 70 pixels, e.g. 1010 on a
                    // 1080-pixel screen. A 2020x1000 image gets scale 0.5, becomes 1010x500 and is
                    // flagged full screen. A 600x400 image keeps its size and passes its width on
                    // for centring.
                    if (resource.getWidth() > drawableWidth) {
                        //缩放比例
                        float scale = drawableWidth / resource.getWidth();
                        //修改Bitmap大小
                        int width = (int) (resource.getWidth() * scale);
                        int height = (int) (resource.getHeight() * scale);

                        // The bounds must match the bitmap that is drawn, because the text layout
                        // reserves exactly the bounds' space.
                        urlDrawable.setBounds(0, 0, width, height);
                        urlDrawable.setBitmap(resizeBitmap(resource, width, height), true, 0);
                    } else {
                        urlDrawable.setBounds(0, 0, resource.getWidth(), resource.getHeight());
                        urlDrawable.setBitmap(resource, false, resource.getWidth());
                    }

                    //重新加载，否则图片不显示
                    textView.invalidate();
                    textView.setText(textView.getText());
                }
            });
            return urlDrawable;
        }

        /**
         * 修改Bitmap大小
         *
         * @param bitmap 原始的Bitmap
         * @param w      宽
         * @param h      高
         * @return 新的Bitmap
         */
        public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
            // Builds a matrix from the target size divided by the source size, then lets
            // createBitmap apply it to the whole bitmap. The filter flag true smooths the scaled
            // pixels.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 计算缩放比例
            float scaleWidth = ((float) w) / width;
            float scaleHeight = ((float) h) / height;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();

            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }

        /**
         * 保存Drawable和Bitmap的信息，主要是更方便计算居中
         */
        private class UrlDrawable extends BitmapDrawable {
            //当前的bitmap
            private Bitmap bitmap;
            //是否全屏
            private boolean isFullscreen;
            //原始的宽度
            private int width;

            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                // The bitmap comes only from setBitmap, so before the load finishes nothing extra
                // is drawn.
                if (bitmap != null) {
                    // Centring uses the canvas width, not the bounds. On a 1010-pixel canvas a
                    // 600-pixel bitmap leaves 410 blank and is drawn at x 205. Bitmaps of 220
                    // pixels or less, or with width 0, are drawn at the left edge.
                    if (isFullscreen) {
                        //满屏的话直接绘制bitmap不用居中
                        canvas.drawBitmap(bitmap, 0, 0, getPaint());
                    } else if (width != 0 && width > 220) {
                        //宽度大于220px才居中
                        //由于是居中的，所以前后都有空白
                        int blank = canvas.getWidth() - bitmap.getWidth();
                        //绘制bitmap 需要有一半空白的留白
                        canvas.drawBitmap(bitmap, blank / 2, 0, getPaint());
                    } else {
                        //直接绘制
                        canvas.drawBitmap(bitmap, 0, 0, getPaint());
                    }
                }

            }

            /**
             * Called from the load callback before the TextView text is reset, so the next draw
             * sees the new bitmap and flags.
             */
            public void setBitmap(Bitmap bitmap, boolean isFullscreen, int width) {
                this.bitmap = bitmap;
                this.isFullscreen = isFullscreen;
                this.width = width;


            }


        }
    }


}
