/*
 * Relays clicks into UpdateDialog's public static dispatch methods, which reach its private
 * handlers. Mode 0 means update and any other mode means cancel.
 */
package com.norrarix.hyshow.ui.dialog;

import android.view.View;

public final class UpdateClickListener implements View.OnClickListener {
    public final int mode;
    public final UpdateDialog updateDialog;

    public UpdateClickListener(UpdateDialog updateDialog, int mode) {
        this.mode = mode;
        this.updateDialog = updateDialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        UpdateDialog updateDialog = this.updateDialog;
        switch (mode) {
            case 0:
                UpdateDialog.dispatchUpdateClick(updateDialog, view);
                return;
            // Any non-zero mode is handled as a cancel.
            default:
                UpdateDialog.dispatchCancelClick(updateDialog, view);
                return;
        }
    }
}
