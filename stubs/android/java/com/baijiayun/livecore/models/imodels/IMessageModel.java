/* Stand-in for the live-class SDK's chat message interface. */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

public interface IMessageModel {

    IUserModel getFrom();

    String getContent();

    String getUrl();

    LPConstants.MessageType getMessageType();
}
