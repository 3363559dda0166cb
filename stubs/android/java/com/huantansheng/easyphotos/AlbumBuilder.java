// Stand-in for EasyPhotos' album builder: the choices the caller makes, and start(), where the
// device answers. The album picks the newest image files (and videos, with setVideo(true)) in the
// app's external files dir "Pictures", up to setCount. The camera takes a photo: it draws one and
// writes it as a JPEG into the app's cache dir.
package com.huantansheng.easyphotos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AlbumBuilder {
    private final Context context;
    private final boolean camera;
    private boolean video;
    private int count = 1;
    private String fileProviderAuthority;

    AlbumBuilder(Context context, boolean camera) {
        this.context = context;
        this.camera = camera;
    }

    /**
     * The album has no puzzle screen.
     */
    public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
        return this;
    }

    /**
     * The album has no clean-up menu.
     */
    public AlbumBuilder setCleanMenu(boolean shouldShow) {
        return this;
    }

    public AlbumBuilder setVideo(boolean shouldShow) {
        this.video = shouldShow;
        return this;
    }

    public AlbumBuilder setCount(int selectorMaxCount) {
        this.count = selectorMaxCount;
        return this;
    }

    /**
     * The camera's photo gets a Uri of this FileProvider when it serves the cache dir, else a
     * file Uri.
     */
    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    /**
     * Answers on the main thread: onResult with what was picked or taken, onCancel when nothing.
     */
    public void start(final SelectCallback callback) {
        final ArrayList<Photo> photos = camera ? takePhoto() : pick();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (photos.isEmpty()) {
                    callback.onCancel();
                } else {
                    // isOriginal is always false here; in EasyPhotos it tells whether the user
                    // ticked the original-image option.
                    callback.onResult(photos, false);
                }
            }
        });
    }

    private ArrayList<Photo> pick() {
        ArrayList<Photo> photos = new ArrayList<>();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return photos;
        }
        Arrays.sort(files, Collections.reverseOrder(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        }));
        for (File file : files) {
            if (photos.size() >= count) {
                break;
            }
            String mimeType = mimeTypeOf(file);
            if (file.isFile() && (mimeType.startsWith("image/") || (video && mimeType.startsWith("video/")))) {
                photos.add(new Photo(Uri.fromFile(file), file.getPath(), file.length()));
            }
        }
        return photos;
    }

    private ArrayList<Photo> takePhoto() {
        ArrayList<Photo> photos = new ArrayList<>();
        File dir = new File(context.getCacheDir(), "camera");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(70, 130, 180));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(255, 215, 0));
        canvas.drawCircle(480, 140, 70, paint);
        paint.setColor(Color.rgb(60, 140, 60));
        canvas.drawRect(0, 360, 640, 480, paint);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return photos;
            }
        } catch (IOException e) {
            file.delete();
            return photos;
        } finally {
            bitmap.recycle();
        }
        photos.add(new Photo(uriOf(file), file.getPath(), file.length()));
        return photos;
    }

    private Uri uriOf(File file) {
        if (!TextUtils.isEmpty(fileProviderAuthority)) {
            try {
                return FileProvider.getUriForFile(context, fileProviderAuthority, file);
            } catch (IllegalArgumentException e) {
                // The provider does not serve this dir (or is not declared).
            }
        }
        return Uri.fromFile(file);
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "" : type;
    }
}
