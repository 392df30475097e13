/*
 * Feeds a ByRecyclerView's refresh and load-more events on the points-history screen into the
 * activity: refresh reloads the points, and load-more fetches the next page. One object serves as
 * both listeners.
 */
package com.norrarix.hyshow.ui.activity;

import me.jingbin.library.ByRecyclerView;

public final class PointsDetailRefreshListener implements ByRecyclerView.OnRefreshListener, ByRecyclerView.OnLoadMoreListener {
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
