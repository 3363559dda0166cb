// Stand-in for EasyPhotos' Photo: one picked or taken file.
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;

public class Photo {
    public Uri uri;
    public String path;
    /**
     * Bytes.
     */
    public long size;

    public Photo(Uri uri, String path, long size) {
        this.uri = uri;
        this.path = path;
        this.size = size;
    }
}
