/* Stand-in for the live-class SDK's listener that refreshes the user windows. */
package com.baijiayun.groupclassui.user;

public interface IUserInteractionListener {

    void notifyActiveUserDataChange();

    void notifyUserDataChange();
}
