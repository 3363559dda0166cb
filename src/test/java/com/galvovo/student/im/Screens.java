package com.galvovo.student.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers that do Android's part: run the main looper while the backend answers, and launch
 * each activity the app starts, as the system would.
 */
public final class Screens {
    private Screens() {
    }

    /** Forgets the last tap, as a person's pause between taps would. */
    public static void pause() {
        try {
            java.lang.reflect.Field last = com.galvovo.student.im.utils.FastClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Half of Long.MIN_VALUE, so that the current time minus this value stays a huge
            // positive number; the current time minus Long.MIN_VALUE itself would overflow to a
            // negative one.
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Tells Robolectric's MediaPlayer the media info of every source, as a device's decoder reads
     * it from the file: each recorded lesson is 45 minutes long.
     */
    public static void decodeMedia() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(45 * 60 * 1000, 0));
    }

    /** A step that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step with the device offline: new connections go to a proxy that is not there. */
    public static void offline(Step step) throws Exception {
        java.lang.reflect.Field client = com.galvovo.student.im.net.NetGet.class.getDeclaredField("client");
        client.setAccessible(true);
        ((okhttp3.OkHttpClient) client.get(null)).connectionPool().evictAll();
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", "9");
        try {
            step.run();
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline: idleFor below moves only the looper's simulated clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idleFor runs main-thread tasks due within the next 50 simulated ms; the real sleep
            // gives background threads, such as backend replies, time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launches the activity of the intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name a component; an implicit intent fails here with a
            // NullPointerException.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app starts an activity of that class, then launches it. */
    public static <T extends Activity> T waitForStart(Class<T> cls) {
        // An array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = nextStarted();
            // Started intents for other classes are consumed here and dropped, so a later
            // nextStarted never sees them.
            while (next != null && (next.getComponent() == null
                    || !next.getComponent().getClassName().equals(cls.getName()))) {
                next = nextStarted();
            }
            found[0] = next;
            return next != null;
        });
        // Never null here: waitFor returns only once the condition held.
        return launch(found[0]);
    }

    /** The texts shown in the view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out, false);
        return out;
    }

    /** The texts of the dialog on top, or none. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; it then counts as none.
        if (dialog == null || !dialog.isShowing()) {
            return new ArrayList<>();
        }
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts that take room in the laid-out view tree, in order. */
    public static List<String> textsWithRoom(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out, true);
        return out;
    }

    private static void collect(View view, List<String> out, boolean withRoom) {
        // INVISIBLE and GONE views drop their whole subtree. With withRoom, a zero width, as in a
        // view not laid out, counts as taking no room.
        if (view.getVisibility() != View.VISIBLE || (withRoom && view.getWidth() == 0)) {
            return;
        }
        // Empty texts are skipped, so blank labels never appear in the lists.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, withRoom);
            }
        }
    }
}
