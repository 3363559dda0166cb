// Stand-in for TUIKit's TUICore: starts an activity from a fragment and hands its result back.
package com.tencent.qcloud.tuicore;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicInteger;

public class TUICore {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    /**
     * Registers with the host activity's result registry for this one launch, since a started
     * fragment may no longer register its own launchers.
     */
    public static void startActivityForResult(Fragment fragment, Class<?> activityClazz, Bundle param,
                                              final ActivityResultCallback<ActivityResult> callback) {
        Intent intent = new Intent(fragment.requireContext(), activityClazz);
        if (param != null) {
            intent.putExtras(param);
        }
        final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<Intent> launcher = fragment.requireActivity().getActivityResultRegistry().register(
                "TUICore#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        holder[0].unregister();
                        if (callback != null) {
                            callback.onActivityResult(result);
                        }
                    }
                });
        holder[0] = launcher;
        launcher.launch(intent);
    }
}
