/*
 * Shows the full-and-replace dialog for one user. It first dismisses any dialog already registered
 * under the same tag, so only one instance is shown.
 */
package com.baijiayun.groupclassui.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baijiayun.groupclassui.dialog.ActiveUserFullAndReplaceDialog;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.user.ReplaceUserWithStatus;

public class ReplaceWindowGenerateUtil {

    public static void generateWindow(FragmentActivity activity, IRouter router, ReplaceUserWithStatus user) {
        ActiveUserFullAndReplaceDialog fragment = new ActiveUserFullAndReplaceDialog(router, user);

        Fragment oldDialog = activity.getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName());
        if (oldDialog instanceof DialogFragment) {
            ((DialogFragment) oldDialog).dismissAllowingStateLoss();
        }
        fragment.show(activity.getSupportFragmentManager(), fragment.getClass().getSimpleName());
        // Commits the show transaction immediately instead of waiting for the next main-loop pass.
        activity.getSupportFragmentManager().executePendingTransactions();
    }
}
