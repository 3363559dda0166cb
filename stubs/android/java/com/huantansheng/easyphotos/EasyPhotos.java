// Stand-in for EasyPhotos' EasyPhotos: opens the photo album or the camera. Both are device
// stand-ins with no screen of their own (see AlbumBuilder.start).
package com.huantansheng.easyphotos;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {
    /**
     * The album shows no screen, so the camera tile, compression and engine are not used.
     */
    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, boolean isCompressShow, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, false);
    }

    public static AlbumBuilder createCamera(Fragment fragment, boolean isCompress) {
        return new AlbumBuilder(fragment.requireContext(), true);
    }
}
