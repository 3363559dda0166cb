// Stand-in for the live-class SDK's LiveSDKWithUI: entering the live room is the end of the app's
// part, so it keeps what it was asked for and says so on screen.
package com.baijiayun.live.ui;

import android.content.Context;
import android.widget.Toast;

import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;

public class LiveSDKWithUI {
    /** What the room was last asked for. */
    public static LPJoinCodeEnterRoomModel entered;

    public static void enterRoom(Context context, LPJoinCodeEnterRoomModel model) {
        entered = model;
        Toast.makeText(context.getApplicationContext(), "进入直播教室：参加码 " + model.code + "，用户 " + model.userName,
                Toast.LENGTH_SHORT).show();
    }
}
