/* Stand-in for the live-class SDK's chat message: a text, or an image when it has a url. */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * Answers its constructor values; any non-null url, even an empty one, makes the type Image.
 */
public class LPMessageModel implements IMessageModel {

    private final IUserModel from;
    private final String content;
    private final String url;

    public LPMessageModel(IUserModel from, String content, String url) {
        this.from = from;
        this.content = content;
        this.url = url;
    }

    @Override
    public IUserModel getFrom() {
        return from;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public LPConstants.MessageType getMessageType() {
        return url == null ? LPConstants.MessageType.Text : LPConstants.MessageType.Image;
    }
}
