/*
 * Routes a click to the RetentionWebViewDialog by a constant mode: 0 confirms and every other
 * value closes. These handlers take no view, so the clicked view is ignored.
 */
package com.norrarix.hyshow.ui.dialog;

import android.view.View;

public final class RetentionWebViewClickListener implements View.OnClickListener {
    public final int mode;
    public final RetentionWebViewDialog webViewDialog;

    public RetentionWebViewClickListener(RetentionWebViewDialog retentionWebViewDialog, int mode) {
        this.mode = mode;
        this.webViewDialog = retentionWebViewDialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        RetentionWebViewDialog retentionWebViewDialog = this.webViewDialog;
        switch (mode) {
            case 0:
                retentionWebViewDialog.handleConfirmClick();
                return;
            // Any mode other than 0 is treated as close, including negative values.
            default:
                retentionWebViewDialog.handleCloseClick();
                return;
        }
    }
}
