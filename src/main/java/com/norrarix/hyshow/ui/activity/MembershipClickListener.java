package com.norrarix.hyshow.ui.activity;

import android.view.View;

/**
 * Shared click handler for MembershipActivity views; the selector decides which handler receives
 * the clicked view.
 */
public final class MembershipClickListener implements View.OnClickListener {
    public final int selector;
    public final MembershipActivity activity;

    public MembershipClickListener(MembershipActivity membershipActivity, int index) {
        this.selector = index;
        this.activity = membershipActivity;
    }

    @Override
    public final void onClick(View view) {
        // Indexes outside 0 to 3 all go to the default handler.
        switch (this.selector) {
            case 0:
                MembershipActivity.setupClickListeners$lambda$5(this.activity, view);
                return;
            case 1:
                MembershipActivity.setupClickListeners$lambda$3(this.activity, view);
                return;
            case 2:
                MembershipActivity.setupClickListeners$lambda$4(this.activity, view);
                return;
            case 3:
                MembershipActivity.setupClickListeners$lambda$1(this.activity, view);
                return;
            default:
                MembershipActivity.setupClickListeners$lambda$0(this.activity, view);
                return;
        }
    }
}
