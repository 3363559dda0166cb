/* Stand-in for the live-class SDK's user interface. */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

public interface IUserModel {

    String getUserId();

    String getNumber();

    String getName();

    LPConstants.LPUserType getType();
}
