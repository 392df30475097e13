package com.norrarix.hyshow.ui.fragment;

import android.view.View;

// Click listener for MineFragment; `action` picks the handler.
public final class MineClickListener implements View.OnClickListener {
    public final int action;
    public final MineFragment fragment;

    public MineClickListener(MineFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 12 each map to one handler, and 13 or any other value opens the privacy
        // policy. The codes are positional, so renumbering a case changes what every button built
        // with that number does.
        switch (action) {
            case 0:
                MineFragment.onVipCardClick(fragment, view);
                break;
            case 1:
                MineFragment.copyUserId(fragment, view);
                break;
            case 2:
                MineFragment.openUserAgreement(fragment, view);
                break;
            case 3:
                MineFragment.onReportClick(fragment, view);
                break;
            case 4:
                MineFragment.onContactServiceClick(fragment, view);
                break;
            case 5:
                MineFragment.openPhoneBinding(fragment, view);
                break;
            case 6:
                MineFragment.onRedeemClick(fragment, view);
                break;
            case 7:
                MineFragment.onLogoutClick(fragment, view);
                break;
            case 8:
                MineFragment.showPhotoSelection(fragment, view);
                break;
            case 9:
                MineFragment.onCameraClick(fragment, view);
                break;
            case 10:
                MineFragment.onPointsDetailClick(fragment, view);
                break;
            case 11:
                MineFragment.onPointsBuyClick(fragment, view);
                break;
            case 12:
                MineFragment.onFavoriteClick(fragment, view);
                break;
            default:
                MineFragment.onPrivacyPolicyClick(fragment, view);
                break;
        }
    }
}
