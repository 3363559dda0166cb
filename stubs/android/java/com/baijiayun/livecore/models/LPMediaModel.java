/* Stand-in for the live-class SDK's media state of a user (publish, control, speak reply): carries what the host hands it. */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPMediaModel implements IMediaControlModel {

    private final IUserModel user;
    public boolean videoOn;
    public boolean audioOn;
    public boolean applyAgreed;

    public LPMediaModel(IUserModel user) {
        this.user = user;
    }

    @Override
    public IUserModel getUser() {
        return user;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    @Override
    public boolean isApplyAgreed() {
        return applyAgreed;
    }
}
