/*
 * Delivers a user-info object to the points-purchase activity, either to report points that
 * arrived or to show a fresh points balance, picked by the selector.
 */
package com.norrarix.hyshow.ui.activity;

import com.norrarix.hyshow.model.SzkjUserRespAPPVO;

public final class PointsUserInfoRunnable implements Runnable {
    public final int selector;
    public final SzkjUserRespAPPVO userInfo;
    public final PointsBuyActivity activity;

    public PointsUserInfoRunnable(SzkjUserRespAPPVO szkjUserRespAPPVO, PointsBuyActivity pointsBuyActivity, int index) {
        this.selector = index;
        this.userInfo = szkjUserRespAPPVO;
        this.activity = pointsBuyActivity;
    }

    @Override
    public final void run() {
        // The reference captured at construction is passed on as is, not fetched again when the
        // task runs.
        switch (this.selector) {
            case 0:
                this.activity.showPointsArrived(this.userInfo);
                return;
            default:
                this.activity.showFreshPoints(this.userInfo);
                return;
        }
    }
}
