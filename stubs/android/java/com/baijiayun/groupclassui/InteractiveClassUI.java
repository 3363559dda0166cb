// Stand-in for the live-class SDK's InteractiveClassUI (the small-class room): entering the room is
// the end of the app's part, so it keeps what it was asked for and says so on screen.
package com.baijiayun.groupclassui;

import android.content.Context;
import android.widget.Toast;

import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;

public class InteractiveClassUI {
    /** What the room was last asked for. */
    public static LPJoinCodeEnterRoomModel entered;

    public static void enterRoom(Context context, LPJoinCodeEnterRoomModel model) {
        entered = model;
        Toast.makeText(context.getApplicationContext(), "进入小班教室：参加码 " + model.code + "，用户 " + model.userName,
                Toast.LENGTH_SHORT).show();
    }
}
