/*
 * Turns a click into one of fourteen MineFragment calls, picked by the int given at construction.
 * Each clickable view on that screen gets its own instance carrying its own code.
 */
package com.norrarix.hyshow.ui.fragment;

import android.view.View;

// Click listener for MineFragment; `action` picks the handler.
public final class MineClickListener implements View.OnClickListener {
    public final int action;
    public final MineFragment fragment;

    public MineClickListener(MineFragment fragment, int action) {
        // The code is fixed for the listener's life, so a view that needs a different handler
        // needs a new instance.
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Code 8 is the only branch that does not pass the clicked view on. Any code outside 0 to
        // 12 opens the privacy policy, so a new code needs its own case above the default.
        switch (action) {
            case 0:
                fragment.onVipCardClick(view);
                break;
            case 1:
                fragment.copyUserId(view);
                break;
            case 2:
                fragment.openUserAgreement(view);
                break;
            case 3:
                fragment.onReportClick(view);
                break;
            case 4:
                fragment.onContactServiceClick(view);
                break;
            case 5:
                fragment.openPhoneBinding(view);
                break;
            case 6:
                fragment.onRedeemClick(view);
                break;
            case 7:
                fragment.onLogoutClick(view);
                break;
            case 8:
                fragment.showPhotoSelectionDialog();
                break;
            case 9:
                fragment.onCameraClick(view);
                break;
            case 10:
                fragment.onPointsDetailClick(view);
                break;
            case 11:
                fragment.onPointsBuyClick(view);
                break;
            case 12:
                fragment.onFavoriteClick(view);
                break;
            default:
                fragment.onPrivacyPolicyClick(view);
                break;
        }
    }
}
