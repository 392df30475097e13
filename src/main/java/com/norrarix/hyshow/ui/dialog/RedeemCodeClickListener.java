/*
 * Sends a click to the RedeemCodeDialog by a fixed mode: 0 closes and any other value redeems. The
 * clicked view is not passed on.
 */
package com.norrarix.hyshow.ui.dialog;

import android.view.View;

public final class RedeemCodeClickListener implements View.OnClickListener {
    public final int mode;
    public final RedeemCodeDialog redeemDialog;

    public RedeemCodeClickListener(RedeemCodeDialog redeemCodeDialog, int mode) {
        this.mode = mode;
        this.redeemDialog = redeemCodeDialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        RedeemCodeDialog redeemCodeDialog = this.redeemDialog;
        switch (mode) {
            case 0:
                redeemCodeDialog.handleCloseClick();
                return;
            // Every mode except 0 reaches the redeem handler, negative values included.
            default:
                redeemCodeDialog.handleRedeemClick();
                return;
        }
    }
}
