/*
 * Exercises the recorded-lesson player under Robolectric on a 640×360 dp landscape xxhdpi screen,
 * with every media source reported as 45 minutes long. setUp logs in and opens VideoPlayerActivity
 * for lesson 5001. It keeps the ActivityController and the shadow of the MediaPlayer the screen
 * creates, so tests can check playback state and move the lifecycle. Tests drive the screen with
 * synthetic touches and looper idling, feed its watch-time handler directly and count the logs the
 * backend stores. tearDown stops the screen so its timer cannot report into the next test.
 */
package com.galvovo.student.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.student.im.view.GroupChatActivity;
import com.galvovo.student.im.view.videoplayer.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The player of recorded lessons, opened with the extras the course list gives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
public class VideoPlayerTest {
    private static final String PATH = "https://testapi5.example/records/5001.mp4";
    private ShadowMediaPlayer media;
    private ActivityController<VideoPlayerActivity> screen;
    private VideoPlayerActivity player;

    @Before
    public void setUp() {
        BackendServer.start();
        Screens.pause();
        Screens.decodeMedia();
        // Set before the activity is built, so media holds the shadow of the player the screen
        // creates during setup.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> media = shadow);
        GroupChatTest.logIn("13800000001", GroupChatActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("path", PATH).putExtra("lessonId", 5001).putExtra("VideoType", 1);
        screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        player = screen.get();
    }

    @After
    public void tearDown() {
        // Stopping ends the watch-time timer, so it reports nothing into later tests.
        screen.pause().stop().destroy();
    }

    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private void touch(View v, long down, long at, int action, float x) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. y is fixed
        // at 500, so only the horizontal position varies.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, 500, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private void tap(View v, long t) {
        // Down and up come 50 ms apart at x 600, with t as the down time. Two taps whose t values
        // are 150 ms apart therefore count as a double tap.
        touch(v, t, t, MotionEvent.ACTION_DOWN, 600);
        touch(v, t, t + 50, MotionEvent.ACTION_UP, 600);
    }

    @Test
    public void aRecordedLessonPlaysFromItsPathAndBackLeaves() {
        // 3.5 s of looper time shows as 00:03, since the seconds are truncated; the 45:00 duration
        // comes from Screens.decodeMedia's 45-minute info.
        idle(3500);
        assertEquals(DataSource.toDataSource(PATH), media.getDataSource());
        assertEquals(State.STARTED, media.getState());
        assertEquals("00:03", text(R.id.position));
        assertEquals("45:00", text(R.id.duration));
        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void tapsDoubleTapsTheSpeedButtonAndADragControlThePlayer() {
        // Ten seconds in, plus the 400 ms idles below, keeps the position within 00:1x when the
        // drag starts.
        idle(10_000);
        View area = player.findViewById(R.id.ly_VG);
        long t = SystemClock.uptimeMillis();
        tap(area, t);
        // The 400 ms idle lets a single tap be confirmed once the double-tap window has passed.
        // The first tap hides the top and bottom bars, and the next one shows them.
        idle(400);
        assertEquals(View.GONE, player.findViewById(R.id.top).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.bottom).getVisibility());
        tap(area, t += 1000);
        idle(400);
        assertEquals(View.VISIBLE, player.findViewById(R.id.top).getVisibility());

        tap(area, t += 1000);
        tap(area, t + 150);
        // Checked before any idle: the double tap pauses at once, and the next double tap resumes.
        assertEquals(State.PAUSED, media.getState());
        idle(400);
        tap(area, t += 1000);
        tap(area, t + 150);
        assertEquals(State.STARTED, media.getState());
        idle(400);

        StringBuilder steps = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            player.findViewById(R.id.clarity).performClick();
            steps.append(text(R.id.clarity)).append(' ');
        }
        // Each press steps the speed one notch, wrapping from x2.0 back to x1.0.
        assertEquals("x1.25 x1.5 x1.75 x2.0 x1.0 ", steps.toString());

        // The screen is 1920 px wide, so 3.2 px of drag are a second: 600 px to the right is 187.5 s on.
        String from = text(R.id.position);
        assertTrue(from, from.startsWith("00:1"));
        // Reads the seconds after "00:", so 00:12 gives 12_000 ms; the lost fraction of a second
        // is covered by the tolerance below.
        int startMs = Integer.parseInt(from.substring(3)) * 1000;
        t += 1000;
        // All events share the down time t while x moves from 300 to 900, a 600 px drag in two
        // steps.
        touch(area, t, t, MotionEvent.ACTION_DOWN, 300);
        touch(area, t, t + 50, MotionEvent.ACTION_MOVE, 600);
        touch(area, t, t + 100, MotionEvent.ACTION_MOVE, 900);
        assertEquals(View.VISIBLE, player.findViewById(R.id.scl).getVisibility());
        // While dragging, the seek overlay shows the target time, the start plus 187.5 s.
        assertEquals(VideoPlayerActivity.ms2HMS(startMs + 187_500), Screens.texts(player.findViewById(R.id.scl)).get(0));
        touch(area, t, t + 150, MotionEvent.ACTION_UP, 900);
        idle(1000);
        // On release the player seeks to the target and plays through the 1 s idle, reaching about
        // startMs + 188_500. The 1.5 s slack covers the truncated start second.
        assertTrue(Math.abs(media.getCurrentPositionRaw() - (startMs + 188_500)) < 1500);
        assertEquals(View.GONE, player.findViewById(R.id.scl).getVisibility());
    }

    private int logsOf5001() {
        // Reads the lessonLogs stored in the backend's seed; a missing array counts as zero.
        JSONArray logs = BackendServer.start().seed().getJSONArray("lessonLogs");
        int n = 0;
        for (int i = 0; logs != null && i < logs.size(); i++) {
            n += "5001".equals(logs.getJSONObject(i).getString("roomId")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void watchTimeReachesTheBackendEvery120sUntilTheScreenStops() throws Exception {
        int before = logsOf5001();
        java.lang.reflect.Field handlerField = VideoPlayerActivity.class.getDeclaredField("handler");
        handlerField.setAccessible(true);
        // The private handler is fetched so the test can send the 120 s tick itself instead of
        // waiting for the timer thread.
        Handler tick = (Handler) handlerField.get(player);
        tick.sendEmptyMessage(0); // what the timer thread sends after each 120 s of playing
        Screens.waitFor(() -> logsOf5001() == before + 1);
        JSONArray logs = BackendServer.start().seed().getJSONArray("lessonLogs");
        JSONObject log = logs.getJSONObject(logs.size() - 1);
        assertEquals("stu10001", log.getString("studentAccount"));
        assertEquals("record", log.getString("type"));
        assertEquals("1", log.getString("way"));
        assertTrue(log.getLongValue("endTimeSpan") >= log.getLongValue("startTimeSpan"));

        // once the reply reaches the screen, the next window starts where that report ended;
        // an upload whose connection fails is reported again with the next one
        Screens.waitFor(() -> log.getString("endTimeSpan").equals(ReflectionHelpers.getField(player, "time")));
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            Thread.sleep(5);
            tick.sendEmptyMessage(0);
            // Idling, sleeping and idling again gives the failing upload time on its own thread
            // and delivers its outcome to the main looper.
            idle(100);
            Thread.sleep(500);
            idle(100);
        } finally {
            ProxySelector.setDefault(direct);
        }
        Thread.sleep(5);
        tick.sendEmptyMessage(0);
        Screens.waitFor(() -> logsOf5001() == before + 2);
        // The second stored log starts where the first ended, so the failed upload's window is
        // carried into it.
        assertEquals(log.getString("endTimeSpan"), logs.getJSONObject(logs.size() - 1).getString("startTimeSpan"));

        // Once the screen is stopped, a tick adds no log, and the count stays at before + 2.
        screen.pause().stop();
        tick.sendEmptyMessage(0);
        idle(100);
        Thread.sleep(500);
        idle(100);
        assertEquals(before + 2, logsOf5001());
    }

    /** The watch-time timer threads alive, of this screen and of screens before it. */
    private static long timers() {
        // Matches any thread with a stack frame from a nested class of VideoPlayerActivity (the
        // "$" prefix), so timers of earlier screens are counted too.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(VideoPlayerActivity.class.getName() + "$"))).count();
    }

    @Test
    public void pausingOrStoppingAndComingBackKeepsOneWatchTimer() {
        // Counted after setup with this screen's timer alive. After a pause-resume and a
        // stop-restart-resume cycle the count must settle at no more than that, so no extra timer
        // is left running.
        long before = timers();
        screen.pause().resume();
        screen.pause().stop().restart().resume();
        Screens.waitFor(() -> timers() <= before);
    }

    @Test
    public void theNetworkKindIsToldWhenConnectivityChanges() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        String[] said = new String[3];
        // -1 stands for no network: the active network info is then set to null.
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, -1};
        for (int i = 0; i < 3; i++) {
            shadowOf(cm).setActiveNetworkInfo(types[i] < 0 ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
            // The connectivity broadcast makes the screen show a toast naming the network kind,
            // and the 10 ms idle delivers it before the toast is read.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle(10);
            said[i] = ShadowToast.getTextOfLatestToast();
        }
        assertEquals("当前为WIFI播放 当前为流量播放 当前无网络", String.join(" ", said));
    }

    @Test
    public void ms2HMSAndTheSpeedSteps() {
        // 3_725_000 ms is 3725 s, which is 1 h 2 min 5 s; 999 ms drops to zero whole seconds.
        assertEquals("01:02:05", VideoPlayerActivity.ms2HMS(3_725_000));
        assertEquals("00:00:00", VideoPlayerActivity.ms2HMS(999));
        // For negative input only the presence of a minus sign is checked, not the exact format.
        assertTrue(VideoPlayerActivity.ms2HMS(-5000).contains("-"));
        float speed = 1f;
        StringBuilder steps = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            speed = VideoPlayerActivity.resolveSpeed(speed);
            steps.append(speed).append(' ');
        }
        assertEquals("1.25 1.5 1.75 2.0 1.0 1.25 ", steps.toString());
        // A speed outside the steps comes back unchanged.
        assertEquals(3f, VideoPlayerActivity.resolveSpeed(3f), 0);
    }
}
