// Stand-in for TUIKit's GroupChatPresenter: the messaging service of one group. Messages sent to
// a group are kept in memory, shared by every presenter of that group, and listed back.
package com.tencent.qcloud.tuikit.tuichat.presenter;

import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUIValueCallback;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupChatPresenter {
    private static final int ERR_NOT_LOGGED_IN = 6014;
    private static final int ERR_INVALID_MESSAGE = 6017;
    private static final Map<String, List<TUIMessageBean>> MESSAGES = new HashMap<>();

    private final String groupId;

    public GroupChatPresenter(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Stamps the message with the logged-in user, keeps it, and answers on the main
     * thread; fails when nobody is logged in or there is no message.
     */
    public void sendMessage(final TUIMessageBean msg, final TUIValueCallback<TUIMessageBean> cb) {
        String user = TUILogin.getLoginUser();
        final int errorCode;
        final String errorMessage;
        if (user == null) {
            errorCode = ERR_NOT_LOGGED_IN;
            errorMessage = "not logged in";
        } else if (msg == null) {
            errorCode = ERR_INVALID_MESSAGE;
            errorMessage = "message is null";
        } else {
            errorCode = 0;
            errorMessage = null;
            msg.setSender(user);
            synchronized (MESSAGES) {
                List<TUIMessageBean> list = MESSAGES.get(groupId);
                if (list == null) {
                    list = new ArrayList<>();
                    MESSAGES.put(groupId, list);
                }
                list.add(msg);
            }
        }
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (errorMessage == null) {
                    cb.onSuccess(msg);
                } else {
                    cb.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * A copy of the group's messages, oldest first.
     */
    public List<TUIMessageBean> loadMessages() {
        synchronized (MESSAGES) {
            List<TUIMessageBean> list = MESSAGES.get(groupId);
            return list == null ? new ArrayList<TUIMessageBean>() : new ArrayList<>(list);
        }
    }
}
