/*
 * Adapts ByRecyclerView's pull-to-refresh and load-more callbacks to a BannerCollectionActivity,
 * so a single object can be registered for both events, and each event calls the matching activity
 * method.
 */
package com.norrarix.hyshow.ui.activity;

import me.jingbin.library.ByRecyclerView;

public final class BannerCollectionRefreshListener implements ByRecyclerView.OnRefreshListener, ByRecyclerView.OnLoadMoreListener {
    public final BannerCollectionActivity activity;

    public BannerCollectionRefreshListener(BannerCollectionActivity bannerCollectionActivity) {
        this.activity = bannerCollectionActivity;
    }

    @Override
    public final void onLoadMore() {
        this.activity.onLoadMoreAction();
    }

    @Override
    public final void onRefresh() {
        this.activity.onRefreshAction();
    }
}
