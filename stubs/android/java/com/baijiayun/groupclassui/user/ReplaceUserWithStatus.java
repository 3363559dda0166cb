/* Stand-in for the live-class SDK's user whose window may be replaced: carries the user it is handed. */
package com.baijiayun.groupclassui.user;

import com.baijiayun.livecore.models.imodels.IUserModel;

public class ReplaceUserWithStatus {

    private final IUserModel user;

    public ReplaceUserWithStatus(IUserModel user) {
        this.user = user;
    }

    public IUserModel getUser() {
        return user;
    }
}
