package com.baijiayun.livecore.models.imodels;

/** Stand-in for the live-class SDK's media model: whose audio and video it is. */
public interface IMediaModel {

    IUserModel getUser();
}
