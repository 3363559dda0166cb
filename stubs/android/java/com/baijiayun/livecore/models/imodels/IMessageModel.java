package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

/** Stand-in for the live-class SDK's chat message interface. */
public interface IMessageModel {

    IUserModel getFrom();

    String getContent();

    String getUrl();

    LPConstants.MessageType getMessageType();
}
