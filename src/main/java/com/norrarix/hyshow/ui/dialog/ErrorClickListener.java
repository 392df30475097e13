/*
 * Forwards a click to the ErrorDialog handler picked by the mode fixed at construction: 0 closes,
 * 1 runs the main action, and anything else runs the secondary action.
 */
package com.norrarix.hyshow.ui.dialog;

import android.view.View;

public final class ErrorClickListener implements View.OnClickListener {
    public final int mode;
    public final ErrorDialog errorDialog;

    public ErrorClickListener(ErrorDialog errorDialog, int mode) {
        this.mode = mode;
        this.errorDialog = errorDialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        ErrorDialog errorDialog = this.errorDialog;
        switch (mode) {
            case 0:
                errorDialog.onCloseClicked(view);
                return;
            case 1:
                errorDialog.onMainActionClicked(view);
                return;
            // Every mode besides 0 and 1 lands here, so an unexpected value still triggers the
            // secondary handler.
            default:
                errorDialog.onSecondaryClicked(view);
                return;
        }
    }
}
