/*
 * Runs the points-purchase screen's deferred steps: closing the screen, refreshing user info after
 * payment, tracking the default selection, verifying user info, or showing that points are
 * pending. Instances differ only in the selector, so the same activity can post several distinct
 * tasks.
 */
package com.norrarix.hyshow.ui.activity;

/**
 * Runnable for PointsBuyActivity tasks; the selector decides which activity handler runs.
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
        // Both 0 and 5, like any value outside 1 to 4, finish the activity, so an unmatched index
        // closes the screen.
        switch (this.selector) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                this.activity.refreshUserInfoAfterPayment();
                return;
            case 2:
                this.activity.trackDefaultSelection();
                return;
            case 3:
                this.activity.verifyAndRefreshUserInfo();
                return;
            case 4:
                this.activity.showPointsPending();
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
