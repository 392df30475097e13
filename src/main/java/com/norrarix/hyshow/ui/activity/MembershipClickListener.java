/*
 * Dispatches clicks on the membership screen to the activity: two selectors choose payment method
 * 1 or 2, and the others toggle the checkbox, start the subscription or close. The selector is
 * fixed per listener, so each view gets its own instance.
 */
package com.norrarix.hyshow.ui.activity;

import android.view.View;

public final class MembershipClickListener implements View.OnClickListener {
    public final int selector;
    public final MembershipActivity activity;

    public MembershipClickListener(MembershipActivity membershipActivity, int index) {
        this.selector = index;
        this.activity = membershipActivity;
    }

    @Override
    public final void onClick(View view) {
        // Cases 0 and 3 share selectPaymentMethod and differ only in the argument, 1 versus 2; any
        // selector above 3 or below 0 runs handleCloseClick.
        switch (this.selector) {
            case 0:
                this.activity.selectPaymentMethod(1);
                return;
            case 1:
                this.activity.toggleCheckbox();
                return;
            case 2:
                this.activity.handleSubscribeClick();
                return;
            case 3:
                this.activity.selectPaymentMethod(2);
                return;
            default:
                this.activity.handleCloseClick();
                return;
        }
    }
}
