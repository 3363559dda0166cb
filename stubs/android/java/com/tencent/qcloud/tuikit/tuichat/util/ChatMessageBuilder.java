// Stand-in for TUIKit's ChatMessageBuilder: makes the text, image, video and file messages the
// chat sends. A message whose file is missing is not made (null).
package com.tencent.qcloud.tuikit.tuichat.util;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.util.FileUtil;

import java.io.File;

public class ChatMessageBuilder {
    public static TUIMessageBean buildTextMessage(String text) {
        return new TUIMessageBean(text == null ? "" : text, null);
    }

    public static TUIMessageBean buildImageMessage(String path) {
        if (!isFile(path)) {
            return null;
        }
        return new TUIMessageBean("[图片]", path);
    }

    /**
     * The Uri is resolved to a path with FileUtil.getPathFromUri.
     */
    public static TUIMessageBean buildFileMessage(Uri uri) {
        String path = FileUtil.getPathFromUri(uri);
        if (!isFile(path)) {
            return null;
        }
        return new TUIMessageBean("[文件] " + FileUtil.getName(path), path);
    }

    /**
     * The message carries the video's path; the chat row shows "[视频]", so the first-frame image,
     * size and duration (ms) are not kept.
     */
    public static TUIMessageBean buildVideoMessage(String imgPath, String videoPath, int width, int height, long duration) {
        if (!isFile(videoPath)) {
            return null;
        }
        return new TUIMessageBean("[视频]", videoPath);
    }

    private static boolean isFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
