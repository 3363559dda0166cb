/* Stand-in for the live-class SDK's media control (and speak reply) message about a user. */
package com.baijiayun.livecore.models.imodels;

public interface IMediaControlModel extends IMediaModel {

    boolean isVideoOn();

    boolean isAudioOn();

    boolean isApplyAgreed();
}
