/*
 * Relays a click into PrivacyAgreementDialog through its public static dispatch methods, because
 * the handlers those methods call are private. Mode 0 toggles the consent checkbox and any other
 * mode runs the agree logic.
 */
package com.norrarix.hyshow.ui.dialog;

import android.view.View;

public final class PrivacyAgreementClickListener implements View.OnClickListener {
    public final int mode;
    public final PrivacyAgreementDialog agreementDialog;

    public PrivacyAgreementClickListener(PrivacyAgreementDialog privacyAgreementDialog, int mode) {
        this.mode = mode;
        this.agreementDialog = privacyAgreementDialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        PrivacyAgreementDialog privacyAgreementDialog = this.agreementDialog;
        switch (mode) {
            case 0:
                PrivacyAgreementDialog.dispatchCheckboxClick(privacyAgreementDialog, view);
                return;
            // The dialog uses mode 1 for the agree button, but any non-zero mode lands here.
            default:
                PrivacyAgreementDialog.dispatchAgreeClick(privacyAgreementDialog, view);
                return;
        }
    }
}
