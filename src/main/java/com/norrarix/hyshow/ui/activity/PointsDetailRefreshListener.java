package com.norrarix.hyshow.ui.activity;

import me.jingbin.library.h9_2;
import me.jingbin.library.w9_2;

/**
 * Serves as both the refresh and the load-more listener for PointsDetailActivity.
 */
public final class PointsDetailRefreshListener implements w9_2, h9_2 {
    public final PointsDetailActivity activity;

    public PointsDetailRefreshListener(PointsDetailActivity pointsDetailActivity) {
        this.activity = pointsDetailActivity;
    }

    @Override
    public final void onRefresh() {
        PointsDetailActivity.setupClickListeners$lambda$1(this.activity);
    }

    @Override
    public final void onLoadMore() {
        PointsDetailActivity.setupClickListeners$lambda$2(this.activity);
    }
}
