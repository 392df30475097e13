package com.norrarix.hyshow.ui.activity;

/**
 * One instance serves both the load-more and the refresh callbacks for the same activity.
 */
public final class BannerCollectionRefreshListener implements me.jingbin.library.w9_2, me.jingbin.library.h9_2 {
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
