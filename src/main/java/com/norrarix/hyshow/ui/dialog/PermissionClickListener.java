/*
 * Forwards a click to the PermissionExplanationDialog according to a mode fixed at construction: 0
 * continues and every other value cancels, with the clicked view passed along.
 */
package com.norrarix.hyshow.ui.dialog;

import android.view.View;

public final class PermissionClickListener implements View.OnClickListener {
    public final int mode;
    public final PermissionExplanationDialog permissionDialog;

    public PermissionClickListener(PermissionExplanationDialog permissionExplanationDialog, int mode) {
        this.mode = mode;
        this.permissionDialog = permissionExplanationDialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        PermissionExplanationDialog permissionExplanationDialog = this.permissionDialog;
        switch (mode) {
            case 0:
                permissionExplanationDialog.onContinueClicked(view);
                return;
            // Because this is the default branch, any mode other than 0 is treated as a cancel,
            // not only 1.
            default:
                permissionExplanationDialog.onCancelClicked(view);
                return;
        }
    }
}
