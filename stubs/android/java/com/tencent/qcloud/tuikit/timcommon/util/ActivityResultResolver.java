// Stand-in for TUIKit's ActivityResultResolver: asks the system camera app to record a video into
// a Uri and reports whether it did.
package com.tencent.qcloud.tuikit.timcommon.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tuicore.interfaces.TUIValueCallback;

import java.util.concurrent.atomic.AtomicInteger;

public class ActivityResultResolver {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    /**
     * onSuccess(true) when the recorder finished with RESULT_OK, onSuccess(false) when the user
     * backed out, onError when no app records video.
     */
    public static void takeVideo(Fragment fragment, Uri uri, final TUIValueCallback<Boolean> callback) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<Intent> launcher = fragment.requireActivity().getActivityResultRegistry().register(
                "ActivityResultResolver#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        holder[0].unregister();
                        callback.onSuccess(result.getResultCode() == Activity.RESULT_OK);
                    }
                });
        holder[0] = launcher;
        try {
            launcher.launch(intent);
        } catch (ActivityNotFoundException e) {
            launcher.unregister();
            callback.onError(-1, "no camera app records video");
        }
    }
}
