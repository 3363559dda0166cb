/* Stand-in for the live-class SDK's media model: whose audio and video it is. */
package com.baijiayun.livecore.models.imodels;

public interface IMediaModel {

    IUserModel getUser();
}
