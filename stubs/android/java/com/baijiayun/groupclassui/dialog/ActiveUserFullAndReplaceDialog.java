/*
 * Stand-in for the live-class SDK's dialog that puts a speaking user's window full screen or in
 * place of another: a plain dialog naming the user it was handed.
 */
package com.baijiayun.groupclassui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.user.ReplaceUserWithStatus;

public class ActiveUserFullAndReplaceDialog extends DialogFragment {

    private final ReplaceUserWithStatus user;

    public ActiveUserFullAndReplaceDialog(IRouter router, ReplaceUserWithStatus user) {
        this.user = user;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(user.getUser().getName())
                .setMessage("全屏或替换此窗口")
                .create();
    }
}
