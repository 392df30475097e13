/*
 * Dispatches clicks for the MembershipPopupDialog by a constant mode: 0 closes, 1 toggles the
 * checkbox, 2 subscribes, 3 opens the privacy policy, and any other value restores. These handlers
 * take no view, so the clicked view is dropped.
 */
package com.norrarix.hyshow.ui.dialog;

import android.view.View;

public final class MembershipClickListener implements View.OnClickListener {
    public final int mode;
    public final MembershipPopupDialog membershipDialog;

    public MembershipClickListener(MembershipPopupDialog membershipPopupDialog, int mode) {
        this.mode = mode;
        this.membershipDialog = membershipPopupDialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        MembershipPopupDialog membershipPopupDialog = this.membershipDialog;
        switch (mode) {
            case 0:
                membershipPopupDialog.handleCloseClick();
                return;
            case 1:
                membershipPopupDialog.toggleCheckbox();
                return;
            case 2:
                membershipPopupDialog.handleSubscribeClick();
                return;
            case 3:
                membershipPopupDialog.onPrivacyPolicyClickDirect();
                return;
            // All modes outside 0 to 3 reach the restore handler.
            default:
                membershipPopupDialog.handleRestoreClick();
                return;
        }
    }
}
