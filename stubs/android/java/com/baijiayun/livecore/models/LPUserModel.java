/* Stand-in for the live-class SDK's user: carries what the host hands it. */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * Answers the four values it was built with, unchecked and never changed, nulls included.
 */
public class LPUserModel implements IUserModel {

    private final String userId;
    private final String number;
    private final String name;
    private final LPConstants.LPUserType type;

    public LPUserModel(String userId, String number, String name, LPConstants.LPUserType type) {
        this.userId = userId;
        this.number = number;
        this.name = name;
        this.type = type;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LPConstants.LPUserType getType() {
        return type;
    }
}
