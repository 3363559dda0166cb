/* Stand-in for the live-class SDK's listener of the full-screen and replace dialog. */
package com.baijiayun.groupclassui.dialog;

import com.baijiayun.groupclassui.user.IUserInteractionListener;

public interface FullAndReplaceListener extends IUserInteractionListener {
}
