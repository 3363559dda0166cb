// Stand-in for the live-class SDK's LPJoinCodeEnterRoomModel: the join code and the user name a
// room is entered with.
package com.baijiayun.livecore.models;

public class LPJoinCodeEnterRoomModel {
    public final String code;
    public final String userName;

    public LPJoinCodeEnterRoomModel(String code, String userName) {
        this.code = code;
        this.userName = userName;
    }
}
