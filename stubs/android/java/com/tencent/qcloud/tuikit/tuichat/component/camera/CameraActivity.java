// Stand-in for TUIKit's CameraActivity: the chat's own video recorder, as a device stand-in. It
// "records" a short real MP4 (made by VideoFileWriter, no camera needed) into the app's cache
// dir and finishes with RESULT_OK and the file's Uri as the result's data. The chat only opens it
// to record (extra "camera_type" 258), so recording is all it does.
package com.tencent.qcloud.tuikit.tuichat.component.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(getCacheDir(), "camera");
        dir.mkdirs();
        File video = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        try {
            VideoFileWriter.write(video);
            // A result Intent without an action may carry a file Uri back into the app.
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        } catch (IOException e) {
            video.delete();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
