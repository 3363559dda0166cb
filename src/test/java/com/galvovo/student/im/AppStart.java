/*
 * Runs as a Robolectric test with native graphics, so the final screen can be drawn to a real
 * bitmap. Each pass runs two seconds of looper time, sleeps briefly for work on other threads, and
 * drains the main looper again. It then asks Screens.nextStarted for an Intent and launches it
 * with Screens.launch. The loop ends when no Intent is returned or after 20 passes, and the last
 * screen launched is the one reported.
 */
package com.galvovo.student.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galvovo.student.im.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The README's start command: starts the backend stand-in, launches SplashActivity as the launcher
 * would, follows the screens it opens until the main looper rests, then prints the text of the
 * screen it ends on and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The backend is started before the first activity so the first requests can reach it.
        BackendServer.start();
        Screens.decodeMedia();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives the activity through create, start, resume and visible, as a real launch
        // would.
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Caps the walk at 20 screens so screens that keep starting each other cannot run forever.
        for (int i = 0; i < 20; i++) {
            // Advances the paused main looper's clock by two seconds, so delayed posts such as
            // timers within that span run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // A real sleep gives other threads, such as network calls, time to finish; the idle()
            // that follows runs whatever they posted.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = Screens.nextStarted();
            if (next == null) {
                break;
            }
            screen = Screens.launch(next);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Text: " + Screens.texts(root));
        System.out.println("Dialog: " + Screens.dialogTexts());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}
