/*
 * Dispatches taps on the profile screen to MyProfileActivity using the selector set at
 * construction: copying the user ID, choosing a photo, closing, opening the agreements, points
 * purchase and history, redeem codes, customer service, phone binding, report, favorites, logout
 * and the VIP card. Screens that need no data are opened right here with an explicit Intent, while
 * the rest go through activity methods.
 */
package com.norrarix.hyshow.ui.activity;

import android.content.Intent;
import android.view.View;

public final class MyProfileClickListener implements View.OnClickListener {
    public final int selector;
    public final MyProfileActivity activity;

    public MyProfileClickListener(MyProfileActivity myProfileActivity, int index) {
        this.selector = index;
        this.activity = myProfileActivity;
    }

    @Override
    public final void onClick(View view) {
        // Cases 1 and 8 both show the photo selection dialog, so two different views reach the
        // same dialog; selector 14 and any value outside 0 to 13 run onVipCardClick.
        switch (this.selector) {
            case 0:
                this.activity.copyUserId();
                return;
            case 1:
                // Only this branch calls the face gallery's camera handler; the others call the
                // screen's other click handlers.
                this.activity.showPhotoSelectionDialog();
                return;
            case 2:
                this.activity.finish();
                return;
            case 3:
                // These Intents name only the target class and carry no extras; the held activity
                // is both the Context of each Intent and the caller of startActivity.
                this.activity.startActivity(new Intent(this.activity, UserAgreementActivity.class));
                return;
            case 4:
                this.activity.startActivity(new Intent(this.activity, PrivacyPolicyActivity.class));
                return;
            case 5:
                this.activity.openPointsBuy();
                return;
            case 6:
                this.activity.openPointsDetail();
                return;
            case 7:
                this.activity.showRedeemCodeDialog();
                return;
            case 8:
                this.activity.showPhotoSelectionDialog();
                return;
            case 9:
                this.activity.openCustomerService();
                return;
            case 10:
                this.activity.openPhoneBinding();
                return;
            case 11:
                this.activity.openReport();
                return;
            case 12:
                this.activity.startActivity(new Intent(this.activity, FavoriteActivity.class));
                return;
            case 13:
                this.activity.showLogoutDialog();
                return;
            default:
                this.activity.onVipCardClick();
                return;
        }
    }
}
