package com.galvovo.student.im.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Turns a base64 image (with or without a data: prefix) into a Bitmap.
 */
public class Base64BitmapUtil {
    public static Bitmap base64ToBitmap(String base64Data) {
        // With no comma, indexOf gives -1 and the whole string is decoded. With
        // "data:image/png;base64,AAAA" only "AAAA" is.
        String data = base64Data.substring(base64Data.indexOf(',') + 1);
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
