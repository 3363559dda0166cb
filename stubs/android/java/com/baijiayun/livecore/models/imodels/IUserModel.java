package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

/** Stand-in for the live-class SDK's user interface. */
public interface IUserModel {

    String getUserId();

    String getNumber();

    String getName();

    LPConstants.LPUserType getType();
}
