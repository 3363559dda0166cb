// Stand-in for TUIKit's FileUtil: file paths, names, sizes and Uris for the chat input panel,
// worked out on the device with the application context ServiceInitializer keeps.
package com.tencent.qcloud.tuikit.timcommon.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.qcloud.tuicore.ServiceInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class FileUtil {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /**
     * A file or bare path Uri gives its path. A content Uri gives the file the provider names, if
     * readable, else a copy of its content in the cache dir under the provider's display name.
     * Null when there is nothing to read.
     */
    @SuppressWarnings("deprecation")
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        Context context = ServiceInitializer.getAppContext();
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme) || context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String data = dataColumn >= 0 ? cursor.getString(dataColumn) : null;
                if (data != null && new File(data).canRead()) {
                    return data;
                }
                int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                name = nameColumn >= 0 ? cursor.getString(nameColumn) : null;
            }
        } catch (RuntimeException e) {
            // A provider that refuses the query may still open the stream.
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        name = TextUtils.isEmpty(name) ? "file_" + System.currentTimeMillis() : new File(name).getName();
        File dir = new File(context.getCacheDir(), "file");
        dir.mkdirs();
        File copy = new File(dir, name);
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException | RuntimeException e) {
            copy.delete();
            return null;
        }
        return copy.getPath();
    }

    /**
     * The last part of a path, or null for none.
     */
    public static String getName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The lower-case text after the last dot of a file name or url (query and fragment left out),
     * or "" when it has none.
     */
    public static String getFileExtensionFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = url;
        int cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /**
     * True when the content behind the Uri is known to be larger than limit bytes.
     */
    public static boolean isFileSizeExceedsLimit(Uri uri, int limit) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return new File(uri.getPath()).length() > limit;
        }
        Context context = ServiceInitializer.getAppContext();
        if (context == null) {
            return false;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0) > limit;
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    /**
     * A new path for a recorded video in the app's cache dir (not created yet).
     */
    public static String generateVideoFilePath() {
        return newFile(cacheDir("video"), "VID_", ".mp4");
    }

    /**
     * A new path for a recorded video in the shared Movies dir, for devices before Android N,
     * where other apps may write to a file Uri.
     */
    @SuppressWarnings("deprecation")
    public static String generateExternalStorageVideoFilePath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        return newFile(dir, "VID_", ".mp4");
    }

    /**
     * A new path for an image (a video's first frame) in the app's cache dir (not created yet).
     */
    public static String generateImageFilePath() {
        return newFile(cacheDir("image"), "IMG_", ".jpg");
    }

    /**
     * A Uri another app may write to: a file Uri before Android N, else one from the app's
     * FileProvider ("<package>.fileprovider"); null when the provider does not serve the path.
     */
    public static Uri getUriFromPath(String path) {
        Context context = ServiceInitializer.getAppContext();
        if (TextUtils.isEmpty(path) || context == null) {
            return null;
        }
        File file = new File(path);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG; false when it could not be written.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    private static File cacheDir(String name) {
        Context context = ServiceInitializer.getAppContext();
        File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }

    private static String newFile(File dir, String prefix, String suffix) {
        return new File(dir, prefix + System.currentTimeMillis() + "_" + SEQUENCE.incrementAndGet() + suffix).getPath();
    }
}
