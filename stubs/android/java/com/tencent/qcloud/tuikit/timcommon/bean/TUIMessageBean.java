// Stand-in for TUIKit's TUIMessageBean: one chat message as the group chat lists it: who sent it,
// the text its row shows and the file it carries.
package com.tencent.qcloud.tuikit.timcommon.bean;

public class TUIMessageBean {
    private final String extra;
    private final String dataPath;
    private String sender;

    /**
     * Made by ChatMessageBuilder: the row text and the file path (null for text).
     */
    public TUIMessageBean(String extra, String dataPath) {
        this.extra = extra;
        this.dataPath = dataPath;
    }

    public String getSender() {
        return sender;
    }

    /**
     * Set by GroupChatPresenter when the message is sent.
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * The text a chat row shows: the text itself, or "[图片]", "[视频]", "[文件] name".
     */
    public String getExtra() {
        return extra;
    }

    /**
     * The path of the image, video or file, or null for text.
     */
    public String getDataPath() {
        return dataPath;
    }
}
