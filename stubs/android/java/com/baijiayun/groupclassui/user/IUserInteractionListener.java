package com.baijiayun.groupclassui.user;

/** Stand-in for the live-class SDK's listener that refreshes the user windows. */
public interface IUserInteractionListener {

    void notifyActiveUserDataChange();

    void notifyUserDataChange();
}
