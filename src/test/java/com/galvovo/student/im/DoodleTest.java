/*
 * Checks that the doodle screen, started with params holding a photo path, a pen size and a pen
 * colour, burns a drawn stroke into the picture it saves. The test writes a solid blue JPEG and
 * starts the doodle screen through its own startActivityForResult. It then drags across the
 * drawing view, taps the title's right button and reads one pixel column of the saved file. Red
 * may appear only in a narrow band where the stroke crossed.
 */
package com.galvovo.student.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galvovo.student.im.utils.imageEditer.DoodleActivity;
import com.galvovo.student.im.utils.imageEditer.DoodleParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The doodle screen draws with the pen of its params onto the photo it saves (real pixels, so a
 * sandbox of its own without the backend; ChatInputTest runs it from the chat).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleTest {

    @Test
    public void aStrokeIsSavedInThePenColourOnThePhoto() throws IOException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(host.getCacheDir(), "photo.jpg");
        // The photo is one flat colour, so any strongly red pixel in the saved file can only come
        // from the pen.
        Bitmap blue = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DoodleParams params = new DoodleParams();
        params.mImagePath = photo.getPath();
        params.mPaintUnitSize = 3.0F;
        params.mPaintColor = Color.RED;
        DoodleActivity.startActivityForResult(host, params, 1001);
        // The plain host only records the started intent, so the test takes that intent and builds
        // the doodle screen from it itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, started).setup().get();
        // Layout runs on the main looper, and the drawing view has no width or height until it has
        // been idled.
        shadowOf(Looper.getMainLooper()).idle();
        View pad = ((FrameLayout) doodle.findViewById(R.id.fl_doodle)).getChildAt(0);
        // The stroke is horizontal at mid-height and runs from 20% to 80% of the view's width, so
        // it crosses photo column 200, the middle of the 400-pixel-wide image.
        float y = pad.getHeight() / 2f;
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, pad.getWidth() * 0.2f, y));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, pad.getWidth() * 0.8f, y));
        doodle.findViewById(R.id.tv_title_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(doodle).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(doodle).getResultIntent().getStringExtra(DoodleActivity.KEY_IMAGE_PATH));
        assertEquals(400, saved.getWidth());
        int[] column = new int[saved.getHeight()];
        // With a width of 1 and a stride of 1, getPixels copies column x=200 into the array, one
        // entry per row (300 rows here).
        saved.getPixels(column, 0, 1, 200, 0, 1, saved.getHeight());
        int red = 0;
        for (int pixel : column) {
            // The thresholds are loose because JPEG compression blurs colours: a pixel counts as
            // red if its red channel is above 200 and its blue channel is below 80.
            red += Color.red(pixel) > 200 && Color.blue(pixel) < 80 ? 1 : 0;
        }
        // 3 dp on a screen narrower than the photo: a few photo pixels, the rest stays blue.
        assertTrue("red pixels: " + red, red >= 2 && red <= 8);
        // Row 20 is far from the mid-height stroke, so it must still be blue.
        assertTrue(Color.blue(saved.getPixel(200, 20)) > 200);
    }

    /**
     * The gesture's down time is 0 and its meta state is 0; only the action and position matter to
     * the drawing view.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    }
}
