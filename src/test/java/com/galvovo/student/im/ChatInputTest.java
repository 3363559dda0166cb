/*
 * Robolectric tests for the group chat's input panel. Each test starts the local backend, logs in
 * and opens the panel's extra tiles. It then drives the album, recorder, file picker and camera
 * tiles, and the menu's feedback and report dialogs. Screens the chat opens for a result are faked
 * by catching the intent it starts and feeding a result back through receiveResult. A send is seen
 * in the message ListView's row count and text, a refusal in the latest toast, and feedback in the
 * backend's stored JSON.
 */
package com.galvovo.student.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.student.im.utils.FeedBackReportDialog;
import com.galvovo.student.im.utils.PermissionDescribeDialog;
import com.galvovo.student.im.utils.imageEditer.DoodleActivity;
import com.galvovo.student.im.view.GroupChatActivity;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.component.camera.CameraActivity;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChatInputTest {
    /**
     * Bytes in one mebibyte, 1048576, so a size such as 101 * MIB comes to 105906176 bytes.
     */
    private static final long MIB = 1024 * 1024;
    /**
     * Toast text the chat is expected to show when a picked or recorded file is over its size
     * limit.
     */
    private static final String TOO_LARGE = "文件过大，无法发送";
    /**
     * The logged-in chat screen, built again by setUp for every test.
     */
    private GroupChatActivity chat;
    /**
     * The chat's message list; its adapter count is how each test sees a message arrive.
     */
    private ListView messages;

    @Before
    public void setUp() {
        BackendServer.start();
        Screens.pause();
        chat = GroupChatTest.logIn("13800000001", GroupChatActivity.class);
        messages = chat.findViewById(R.id.lv_messages);
        // Clicked once per test, before any test taps rl_photo, rl_video, rl_camera or rl_file.
        chat.findViewById(R.id.btn_input_more).performClick();
    }

    @Test
    public void theAlbumAndTheRecorderSendToTheChat() throws IOException {
        File pictures = chat.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The Pictures folder gets three files: a 1 KiB clip with fake metadata, a real 8x8 PNG
        // and a 101 MiB clip that is expected to be refused.
        File video = file(pictures, "clip.mp4", 1024);
        video(video.getPath());
        image(new File(pictures, "photo.png"));
        file(pictures, "huge.mp4", 101 * MIB);
        // Taken before the tap, so the waits below count only new messages.
        int before = count();
        tap(R.id.rl_photo);
        // Two rows, not three: the photo and the small clip are sent while huge.mp4 is turned away
        // with the TOO_LARGE toast.
        Screens.waitFor(() -> count() == before + 2);
        assertTrue(rows(before).contains("[图片]") && rows(before).contains("[视频]"));
        assertEquals(TOO_LARGE, ShadowToast.getTextOfLatestToast());

        // Both permissions are granted up front so the tap on rl_video can go straight to
        // CameraActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        tap(R.id.rl_video);
        ShadowActivity.IntentForResult recording = startedForResult(CameraActivity.class);
        // CameraActivity is built from the captured intent so that its own result code and intent
        // can be handed back to the chat.
        Activity camera = Robolectric.buildActivity(CameraActivity.class, recording.intent).setup().get();
        Intent result = shadowOf(camera).getResultIntent();
        // Registered before receiveResult, so the path the camera returned already has a duration
        // and a frame when the chat handles the result.
        video(result.getData().getPath());
        shadowOf(chat).receiveResult(recording.intent, shadowOf(camera).getResultCode(), result);
        Screens.waitFor(() -> count() == before + 3);
        // The third new row is the video, labelled with the logged-in user and a full-width colon.
        assertEquals(TUILogin.getLoginUser() + "：[视频]", messages.getAdapter().getItem(before + 2));
    }

    @Test
    public void theFilePickerSendsByTypeWithinTheSizeLimits() throws IOException {
        File dir = chat.getCacheDir();
        int before = count();
        // Kept so the test can show that the first three picks raise no toast at all.
        int toasts = ShadowToast.shownToastCount();
        pick(file(dir, "讲义.pdf", 2048));
        pick(file(dir, "图.jpg", 28 * MIB));
        // A name with no extension gives neither a row nor a toast, as the count and toast checks
        // after the wait show.
        pick(file(dir, "notes", 2048));
        Screens.waitFor(() -> count() == before + 2);
        assertTrue(rows(before).contains("[文件] 讲义.pdf") && rows(before).contains("[图片]"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Each pair is a file name and a size in MiB, and every one must be refused; for example,
        // a 29 MiB .jpg is refused where the 28 MiB one above was sent.
        for (String[] big : new String[][] {{"动图.gif", "11"}, {"大图.jpg", "29"}, {"录像.mp4", "101"}, {"资料.zip", "101"}}) {
            pick(file(dir, big[0], Long.parseLong(big[1]) * MIB));
            assertEquals(TOO_LARGE, ShadowToast.getTextOfLatestToast());
            // Reset so that the next pass's toast check cannot pass on this pass's text.
            ShadowToast.reset();
        }
        // Runs any queued work, so a send started by a refused pick would show up before the count
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 2, count());
    }

    @Test
    public void theCameraPhotoIsDoodledThenSentAsAnImage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int before = count();
        tap(R.id.rl_camera);
        ShadowActivity.IntentForResult edit = startedForResult(DoodleActivity.class);
        // The chat starts DoodleActivity with request code 1001.
        assertEquals(1001, edit.requestCode);
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, edit.intent).setup().get();
        // tv_title_right confirms the edit; the result intent carries the saved image path under
        // KEY_IMAGE_PATH.
        doodle.findViewById(R.id.tv_title_right).performClick();
        Intent result = shadowOf(doodle).getResultIntent();
        String path = result.getStringExtra(DoodleActivity.KEY_IMAGE_PATH);
        shadowOf(chat).receiveResult(edit.intent, shadowOf(doodle).getResultCode(), result);
        Screens.waitFor(() -> count() == before + 1);
        // A fresh presenter for the group reloads the messages, and the new message's data path
        // must be the doodle's file.
        assertEquals(path, new GroupChatPresenter("grp20001").loadMessages().get(before).getDataPath());

        tap(R.id.rl_camera);
        ShadowActivity.IntentForResult again = startedForResult(DoodleActivity.class);
        DoodleActivity back = Robolectric.buildActivity(DoodleActivity.class, again.intent).setup().get();
        // Leaving with the back button hands the chat whatever result DoodleActivity set, and the
        // chat must send nothing.
        back.findViewById(R.id.ib_back_left).performClick();
        shadowOf(chat).receiveResult(again.intent, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, count());
    }

    @Test
    public void theCameraIsDescribedBeforeItIsAskedFor() {
        // This test grants no camera permission, so the tap is expected to show
        // PermissionDescribeDialog first.
        tap(R.id.rl_camera);
        Dialog describe = ShadowDialog.getLatestDialog();
        assertTrue(describe instanceof PermissionDescribeDialog);
        assertTrue(Screens.dialogTexts().contains("相机权限说明"));
        describe.findViewById(R.id.tv_cancel).performClick();
        assertFalse(describe.isShowing());
        // Cancelling the description dialog requests no permission.
        assertNull(shadowOf(chat).getLastRequestedPermission());

        tap(R.id.rl_camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Confirming requests CAMERA as the first permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void feedbackAndReportReachTheBackend() {
        Dialog feedback = menu(R.id.menu_feedback);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望多一些练习题");
        feedback.findViewById(R.id.tv_confirm).performClick();
        Screens.waitFor(() -> !feedback.isShowing());
        // Feedback is stored as type 1 with the typed text.
        assertEquals("1:希望多一些练习题", lastFeedback());

        Dialog report = menu(R.id.menu_report);
        ((EditText) report.findViewById(R.id.et_report_reason)).setText("广告");
        ((EditText) report.findViewById(R.id.et_feedback)).setText("有人发广告");
        report.findViewById(R.id.tv_confirm).performClick();
        Screens.waitFor(() -> !report.isShowing());
        // A report is stored as type 2, and its content is the reason followed directly by the
        // details, with no separator.
        assertEquals("2:广告有人发广告", lastFeedback());

        Dialog cancelled = menu(R.id.menu_feedback);
        cancelled.findViewById(R.id.tv_cancel).performClick();
        assertFalse(cancelled.isShowing());
    }

    @Test
    public void emptyFieldsAreRefusedWithTheirToasts() {
        Dialog feedback = menu(R.id.menu_feedback);
        feedback.findViewById(R.id.tv_confirm).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        // The reason row is hidden in the feedback dialog, so only the content is checked there.
        assertEquals(View.GONE, feedback.findViewById(R.id.ll_report_reason).getVisibility());
        feedback.dismiss();

        Dialog report = menu(R.id.menu_report);
        ((EditText) report.findViewById(R.id.et_feedback)).setText("内容");
        report.findViewById(R.id.tv_confirm).performClick();
        // With the details filled and the reason empty, the reason is refused first.
        assertEquals("理由不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_report_reason)).setText("理由");
        ((EditText) report.findViewById(R.id.et_feedback)).setText("");
        report.findViewById(R.id.tv_confirm).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // A refused confirm leaves the dialog open.
        assertTrue(report.isShowing());
    }

    /**
     * Clicks a view of the chat, then idles the main looper so work the click posted runs before
     * the test goes on.
     */
    private void tap(int id) {
        Screens.pause();
        chat.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count() {
        return messages.getAdapter().getCount();
    }

    /** The chat rows from index from on, joined. */
    private String rows(int from) {
        StringBuilder out = new StringBuilder();
        for (int i = from; i < count(); i++) {
            out.append(messages.getAdapter().getItem(i)).append('\n');
        }
        return out.toString();
    }

    /** Waits for the chat to start an activity of that class for a result. */
    private ShadowActivity.IntentForResult startedForResult(Class<?> cls) {
        // A one-element array lets the lambda hand the match back. Each poll takes the next
        // started intent off the queue, so intents for other activities are dropped on the way to
        // a match.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        Screens.waitFor(() -> {
            found[0] = shadowOf(chat).getNextStartedActivityForResult();
            return found[0] != null && found[0].intent.getComponent().getClassName().equals(cls.getName());
        });
        return found[0];
    }

    /** Picks the file in the system's file picker that the 文件 tile opens. */
    private void pick(File file) {
        tap(R.id.rl_file);
        // tap has already idled the looper, so the picker's intent is queued by now.
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The chosen file comes back as a file: Uri with RESULT_OK, as a picker would return it.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A file of that size (sparse). */
    private static File file(File dir, String name, long size) throws IOException {
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file exactly this size, cutting it short if it already exists
            // and is longer.
            out.setLength(size);
        }
        return file;
    }

    private static void image(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 8x8 PNG rather than a sized empty file, so the image has content to
            // decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What the device's media reader gives for the video (Robolectric's reader has no decoder). */
    private static void video(String path) {
        // Records a duration of 1000 ms and a 128x96 frame at time 0, keyed by the exact path the
        // chat will query.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(128, 96, Bitmap.Config.ARGB_8888));
    }

    /** Opens the group chat's menu item, and returns the dialog it shows. */
    private Dialog menu(int itemId) {
        Screens.pause();
        // ib_more_right opens the popup menu; the item is then chosen by calling the menu's click
        // listener directly.
        chat.findViewById(R.id.ib_more_right).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedBackReportDialog && dialog.isShowing());
        return dialog;
    }

    /** type:content of the last feedback the backend keeps. */
    private static String lastFeedback() {
        // The backend's stored JSON is read back, and the last entry of its feedback array is the
        // one just sent.
        JSONArray list = BackendServer.start().seed().getJSONArray("feedback");
        JSONObject last = list.getJSONObject(list.size() - 1);
        // The entry must be stored under the account stu10001.
        assertEquals("stu10001", last.getString("studentAccount"));
        return last.getString("type") + ":" + last.getString("content");
    }
}
