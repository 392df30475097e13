/*
 * Sends a click to the LogoutDialog, where mode 0 cancels and any other mode confirms; the mode is
 * fixed when the listener is built.
 */
package com.norrarix.hyshow.ui.dialog;

import android.view.View;

public final class LogoutClickListener implements View.OnClickListener {
    public final int mode;
    public final LogoutDialog logoutDialog;

    public LogoutClickListener(LogoutDialog logoutDialog, int mode) {
        this.mode = mode;
        this.logoutDialog = logoutDialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        LogoutDialog logoutDialog = this.logoutDialog;
        switch (mode) {
            case 0:
                logoutDialog.onCancelClicked(view);
                return;
            // Only mode 0 cancels, and every other value, such as 1 or -1, confirms the logout.
            default:
                logoutDialog.onConfirmClicked(view);
                return;
        }
    }
}
