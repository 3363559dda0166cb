package com.baijiayun.groupclassui.dialog;

import com.baijiayun.groupclassui.user.IUserInteractionListener;

/** Stand-in for the live-class SDK's listener of the full-screen and replace dialog. */
public interface FullAndReplaceListener extends IUserInteractionListener {
}
