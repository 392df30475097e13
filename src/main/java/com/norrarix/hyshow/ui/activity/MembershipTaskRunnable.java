package com.norrarix.hyshow.ui.activity;

/**
 * One Runnable type for every MembershipActivity task; the selector fixed at construction picks
 * which static handler runs.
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
        // Values 0 to 14 pick a named handler; every other value, including negatives, runs the
        // default branch, so a wrong index silently runs that handler.
        switch (this.selector) {
            case 0:
                MembershipActivity.checkMarqueeText$lambda$11(this.activity);
                return;
            case 1:
                MembershipActivity.setupClickListeners$lambda$6(this.activity);
                return;
            case 2:
                MembershipActivity.fetchGoodsDataFromApi$lambda$14(this.activity);
                return;
            case 3:
                MembershipActivity.checkMarqueeText$lambda$9(this.activity);
                return;
            case 4:
                MembershipActivity.startMarquee$lambda$12(this.activity);
                return;
            case 5:
                MembershipActivity.initData$lambda$5(this.activity);
                return;
            case 6:
                // Cases 6 to 15 call handlers in helper classes rather than on the activity
                // itself, yet all receive the same activity.
                MembershipActivity$fetchGoodsDataFromApi$1.startAlipayPaymentTest$lambda$31(this.activity);
                return;
            case 7:
                MembershipActivity$fetchGoodsDataFromApi$1.startWechatPaymentTest$lambda$25(this.activity);
                return;
            case 8:
                MembershipActivity$refreshUserInfoAfterPayment$1$1.verifyAndRefreshUserInfo$lambda$44$lambda$42(this.activity);
                return;
            case 9:
                MembershipActivity$refreshUserInfoAfterPayment$1$1.startMarquee$lambda$10(this.activity);
                return;
            case 10:
                MembershipActivity$startAlipayPaymentTest$1$onSuccess$1$1.startWechatPaymentTest$lambda$23$lambda$22(this.activity);
                return;
            case 11:
                MembershipActivity$startAlipayPaymentTest$1$onSuccess$1$1.startAlipayPaymentTest$lambda$29$lambda$27(this.activity);
                return;
            case 12:
                MembershipActivity$startWechatPaymentTest$1$onSuccess$1$1.refreshUserInfoAfterPayment$lambda$56$lambda$55(this.activity);
                return;
            case 13:
                MembershipActivity$startWechatPaymentTest$1$onSuccess$1$1.verifyAndRefreshUserInfo$lambda$45(this.activity);
                return;
            case 14:
                MembershipActivity$verifyAndRefreshUserInfo$1$1.checkMarqueeText$lambda$4$lambda$3(this.activity);
                return;
            default:
                MembershipActivity$verifyAndRefreshUserInfo$1$1.verifyAndRefreshUserInfo$lambda$37(this.activity);
                return;
        }
    }
}
