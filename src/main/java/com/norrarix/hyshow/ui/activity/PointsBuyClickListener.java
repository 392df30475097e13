/*
 * Handles the points-purchase screen's clicks: three open agreement or policy screens with a plain
 * Intent, two pick payment method 1 or 2, one starts the purchase and the rest go back. The
 * activity serves both as the click target and as the Context of each Intent.
 */
package com.norrarix.hyshow.ui.activity;

import android.content.Intent;
import android.view.View;

public final class PointsBuyClickListener implements View.OnClickListener {
    public final int selector;
    public final PointsBuyActivity activity;

    public PointsBuyClickListener(PointsBuyActivity pointsBuyActivity, int index) {
        this.selector = index;
        this.activity = pointsBuyActivity;
    }

    @Override
    public final void onClick(View view) {
        // Cases 3 and 4 share selectPaymentMethod and differ only in the argument; selector 6 and
        // any value above 5 or below 0 run onBackClick.
        switch (this.selector) {
            case 0:
                this.activity.startActivity(new Intent(this.activity, MembershipServiceAgreementActivity.class));
                return;
            case 1:
                this.activity.startActivity(new Intent(this.activity, PrivacyPolicyActivity.class));
                return;
            case 2:
                this.activity.startActivity(new Intent(this.activity, UserAgreementActivity.class));
                return;
            case 3:
                this.activity.selectPaymentMethod(1);
                return;
            case 4:
                this.activity.selectPaymentMethod(2);
                return;
            case 5:
                this.activity.handleBuyNowClick();
                return;
            default:
                this.activity.onBackClick();
                return;
        }
    }
}
