package com.norrarix.hyshow.ui.activity;

/**
 * Runnable for PointsBuyActivity tasks; the selector decides between activity and helper handlers.
 */
public final class PointsBuyTaskRunnable implements Runnable {
    public final int selector;
    public final PointsBuyActivity activity;

    public PointsBuyTaskRunnable(PointsBuyActivity pointsBuyActivity, int index) {
        this.selector = index;
        this.activity = pointsBuyActivity;
    }

    @Override
    public final void run() {
        // Values other than 0 to 4 fall to the default branch.
        switch (this.selector) {
            case 0:
                PointsBuyActivity.refreshUserInfoAfterPayment$lambda$27$lambda$26(this.activity);
                return;
            case 1:
                PointsBuyActivity.refreshUserInfoAfterPayment$lambda$28(this.activity);
                return;
            case 2:
                PointsBuyActivity.loadGoodsData$lambda$3(this.activity);
                return;
            case 3:
                PointsBuyActivity.verifyAndRefreshUserInfo$lambda$32(this.activity);
                return;
            case 4:
                PointsBuyActivity$refreshUserInfoAfterPayment$1$1.verifyAndRefreshUserInfo$lambda$36(this.activity);
                return;
            default:
                PointsBuyActivity$verifyAndRefreshUserInfo$1$1.verifyAndRefreshUserInfo$lambda$33(this.activity);
                return;
        }
    }
}
