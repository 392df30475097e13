/*
 * Runs the membership screen's deferred tasks: marquee animation and scrolling, showing the close
 * button, building content, tracking the default selection, verifying user info, and the
 * follow-ups of payment results such as refreshing user info, granting membership, cancelling or
 * finishing. Each task calls an activity method, a static UserInfoRefreshListener helper or a new
 * PayResultCallback, all with the held activity.
 */
package com.norrarix.hyshow.ui.activity;

/**
 * One Runnable type for every MembershipActivity task; the selector fixed at construction picks
 * which handler runs.
 */
public final class MembershipTaskRunnable implements Runnable {
    public final int selector;
    public final MembershipActivity activity;

    public MembershipTaskRunnable(MembershipActivity membershipActivity, int index) {
        this.selector = index;
        this.activity = membershipActivity;
    }

    @Override
    public final void run() {
        // Many selectors lead to the same action: 2, 6 and 7 rebuild content; 8 and 14 handle the
        // granted membership; 9 and any value above 14 or below 0 finish the activity; 10 and 12
        // refresh user info after payment.
        switch (this.selector) {
            case 0:
                this.activity.startMarqueeAnimation();
                return;
            case 1:
                this.activity.showCloseButton();
                return;
            case 2:
                this.activity.setupContent();
                return;
            case 3:
                this.activity.trackDefaultSelection();
                return;
            case 4:
                this.activity.scrollMarqueeIfWider();
                return;
            case 5:
                this.activity.verifyAndRefreshUserInfo();
                return;
            case 6:
                // Cases 6 to 15 are steps of the activity's request and payment callbacks, yet
                // all receive the same activity.
                this.activity.setupContent();
                return;
            case 7:
                this.activity.setupContent();
                return;
            case 8:
                UserInfoRefreshListener.handleMembershipGranted(this.activity);
                return;
            case 9:
                UserInfoRefreshListener.finishActivity(this.activity);
                return;
            case 10:
                this.activity.refreshUserInfoAfterPayment();
                return;
            case 11:
                // A new PayResultCallback is built on each run, so no callback state carries
                // between runs; 11 passes 1 and 13 passes 2 to onPaymentCancel.
                new PayResultCallback(this.activity).onPaymentCancel(1);
                return;
            case 12:
                this.activity.refreshUserInfoAfterPayment();
                return;
            case 13:
                new PayResultCallback(this.activity).onPaymentCancel(2);
                return;
            case 14:
                UserInfoRefreshListener.handleMembershipGranted(this.activity);
                return;
            default:
                UserInfoRefreshListener.finishActivity(this.activity);
                return;
        }
    }
}
