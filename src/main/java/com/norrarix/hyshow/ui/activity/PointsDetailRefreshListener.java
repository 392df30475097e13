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
        this.activity.refreshPoints();
    }

    @Override
    public final void onLoadMore() {
        this.activity.loadNextPage();
    }
}
