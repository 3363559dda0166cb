/*
 * Opens a lesson's playback room through the Baijiayun player UI, after checking that the room id
 * and token are present.
 */
package com.galvovo.student.im.utils.baijiayun;

import android.content.Context;
import android.text.TextUtils;

import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.galvovo.student.im.utils.LogUtils;
import com.galvovo.student.im.utils.ToastUtil;

/**
 * Enters a lesson's playback room (record type 3) with its room id and token.
 */
public class BJYEnterPlayBackRoom {
    private static BJYEnterPlayBackRoom instance;

    /**
     * Lazily creates the one shared instance; synchronized so two threads cannot each create one.
     */
    public static synchronized BJYEnterPlayBackRoom getInstance() {
        if (instance == null) {
            instance = new BJYEnterPlayBackRoom();
        }
        return instance;
    }

    public void enterBJYPBRoom(Context context, String roomId, String token, String lessonId) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(token)) {
            ToastUtil.showShortToast(context, "回放房间号或口令为空，无法进入");
            return;
        }
        // The lesson id is only logged; the room is entered with the room id and token alone.
        LogUtils.i("BJYEnterPlayBackRoom", "lesson " + lessonId + " playback room " + roomId);
        PBRoomUI.enterPBRoom(context, roomId, token, "-1", new VideoPlayerConfig(), null);
    }
}
