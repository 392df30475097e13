package com.norrarix.hyshow.ui.activity;

import com.norrarix.hyshow.model.SzkjUserRespAPPVO;

/**
 * Runnable that passes a user info object to a PointsBuyActivity handler.
 */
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
        // Only 0 takes the first branch; other values run the default handler.
        switch (this.selector) {
            case 0:
                PointsBuyActivity$refreshUserInfoAfterPayment$1$1.refreshUserInfoAfterPayment$lambda$29$lambda$28$lambda$24(this.userInfo, this.activity);
                return;
            default:
                PointsBuyActivity$verifyAndRefreshUserInfo$1$1.verifyAndRefreshUserInfo$lambda$36$lambda$34(this.userInfo, this.activity);
                return;
        }
    }
}
