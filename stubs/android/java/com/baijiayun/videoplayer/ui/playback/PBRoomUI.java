// Stand-in for the playback SDK's PBRoomUI: entering the playback room is the end of the app's
// part, so it keeps what it was asked for and says so on screen.
package com.baijiayun.videoplayer.ui.playback;

import android.content.Context;
import android.widget.Toast;

import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;

public class PBRoomUI {
    /** The room id, token and session id the playback room was last asked for. */
    public static String[] entered;

    /** The last argument is the SDK's listener for a failed entry; the app passes none. */
    public static void enterPBRoom(Context context, String roomId, String token, String sessionId,
                                   VideoPlayerConfig config, Object onFailed) {
        entered = new String[]{roomId, token, sessionId};
        Toast.makeText(context.getApplicationContext(), "进入回放教室：房间 " + roomId, Toast.LENGTH_SHORT).show();
    }
}
