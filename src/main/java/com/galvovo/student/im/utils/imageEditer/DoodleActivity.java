/*
 * Opens with the DoodleParams from the intent, decodes the photo into a mutable copy and lets
 * DoodleView draw strokes straight into that copy; save compresses the same bitmap to a cache file
 * and returns its path. The view maps between screen and photo pixels with a fitted matrix and its
 * inverse, so strokes land under the finger at any photo size.
 */
package com.galvovo.student.im.utils.imageEditer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Draws on a photo with the pen of the DoodleParams; 保存 writes the drawing to a new JPEG and
 * finishes with RESULT_OK and its path under KEY_IMAGE_PATH, back finishes with RESULT_CANCELED.
 */
public class DoodleActivity extends BaseActivity {
    public static final String KEY_PARAMS = "key_doodle_params";
    public static final String KEY_IMAGE_PATH = "key_image_path";
    private DoodleParams params;
    private Bitmap bitmap;

    /**
     * The params travel as a Serializable extra under KEY_PARAMS, which initView reads back.
     */
    public static void startActivityForResult(Activity activity, DoodleParams params, int requestCode) {
        Intent intent = new Intent(activity, DoodleActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        params = (DoodleParams) getIntent().getSerializableExtra(KEY_PARAMS);
        if (params.mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_doodle);
        ((TextView) findViewById(R.id.tv_title_middle)).setText("涂鸦");
        findViewById(R.id.ib_back_left).setOnClickListener(v -> finish());
        TextView tvSave = findViewById(R.id.tv_title_right);
        tvSave.setText("保存");
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setOnClickListener(v -> save());
    }

    @Override
    protected void initData() {
        Bitmap photo = BitmapFactory.decodeFile(params.mImagePath);
        // A path that does not decode, because the file is missing or is not an image, gives null;
        // the screen then closes without setting a result, which the caller sees as
        // RESULT_CANCELED.
        if (photo == null) {
            ToastUtil.showShortToast(context, getString(R.string.send_failed_file_not_exists));
            finish();
            return;
        }
        // A Canvas needs a mutable bitmap and a decoded one need not be, so the strokes go on this
        // ARGB_8888 copy.
        bitmap = photo.copy(Bitmap.Config.ARGB_8888, true);
        // Converts dp to pixels: a width of 4 at density 3 gives a 12-pixel pen on screen.
        float penWidth = params.mPaintUnitSize * getResources().getDisplayMetrics().density;
        ((FrameLayout) findViewById(R.id.fl_doodle)).addView(new DoodleView(context, bitmap, params.mPaintColor, penWidth));
    }

    private void save() {
        File dir = new File(getCacheDir(), "doodle");
        // The mkdirs result is ignored; if the folder cannot be made, opening the stream throws
        // and the failure toast shows.
        dir.mkdirs();
        File file = new File(dir, "DOODLE_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Compresses the drawn-on bitmap at quality 90; on IOException the screen stays open,
            // so saving can be tried again.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ToastUtil.showShortToast(context, "保存失败");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(KEY_IMAGE_PATH, file.getPath()));
        finish();
    }

    /**
     * Shows the photo fitted to the view and draws each stroke straight onto it.
     */
    private static class DoodleView extends View {
        private final Bitmap bitmap;
        private final Canvas bitmapCanvas;
        private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float penWidth;
        private final Matrix toView = new Matrix();
        private final Matrix toBitmap = new Matrix();
        private final float[] point = new float[2];
        private float lastX;
        private float lastY;

        DoodleView(Context context, Bitmap bitmap, int color, float penWidth) {
            super(context);
            this.bitmap = bitmap;
            this.bitmapCanvas = new Canvas(bitmap);
            this.penWidth = penWidth;
            setBackgroundColor(Color.BLACK);
            pen.setColor(color);
            pen.setStyle(Paint.Style.STROKE);
            pen.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Scales the photo uniformly to fit inside the view and centres it, leaving the black
            // background on the spare sides.
            toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            // Example: a photo 3000 pixels wide in a view 1000 pixels wide maps at 1/3, so the
            // inverse's mapRadius(1) is 3 and a 12-pixel pen becomes 36 photo pixels.
            toView.invert(toBitmap);
            // The pen keeps its width on screen, whatever the photo's size.
            pen.setStrokeWidth(penWidth * toBitmap.mapRadius(1));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, toView, null);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            point[0] = event.getX();
            point[1] = event.getY();
            // Touch coordinates are turned into photo pixels before anything is drawn on the
            // bitmap canvas.
            toBitmap.mapPoints(point);
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Each move draws a segment from the last point to this one; getX and getY read
                // the first pointer only.
                bitmapCanvas.drawLine(lastX, lastY, point[0], point[1], pen);
                invalidate();
            } else if (event.getAction() != MotionEvent.ACTION_DOWN) {
                // Up, cancel and other actions end here without moving the last point; the next
                // down sets a fresh start.
                return true;
            }
            lastX = point[0];
            lastY = point[1];
            return true;
        }
    }
}
