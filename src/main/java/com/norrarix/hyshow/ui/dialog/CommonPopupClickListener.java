/*
 * Routes a click to one of five handlers on a CommonPopupDialog. The handler is chosen by the mode
 * fixed at construction, so one listener class serves every button of that dialog. The clicked
 * view is passed through unchanged.
 */
package com.norrarix.hyshow.ui.dialog;

import android.view.View;

public final class CommonPopupClickListener implements View.OnClickListener {
    public final int mode;
    public final CommonPopupDialog popupDialog;

    public CommonPopupClickListener(CommonPopupDialog commonPopupDialog, int mode) {
        this.mode = mode;
        this.popupDialog = commonPopupDialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        CommonPopupDialog commonPopupDialog = this.popupDialog;
        switch (mode) {
            case 0:
                commonPopupDialog.onCloseClicked(view);
                return;
            case 1:
                commonPopupDialog.onMainActionClicked(view);
                return;
            case 2:
                commonPopupDialog.onUserTermsClicked(view);
                return;
            case 3:
                commonPopupDialog.onSubscriptionTermsClicked(view);
                return;
            // Any mode other than 0 to 3, negative values included, falls through to the
            // membership terms handler.
            default:
                commonPopupDialog.onMembershipTermsClicked(view);
                return;
        }
    }
}
