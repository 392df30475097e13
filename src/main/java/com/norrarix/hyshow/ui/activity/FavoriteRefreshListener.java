package com.norrarix.hyshow.ui.activity;

import me.jingbin.library.h9_2;
import me.jingbin.library.w9_2;

/**
 * One object serves both the refresh and the load-more callbacks of the list, each forwarding to
 * its own FavoriteActivity handler.
 */
public final class FavoriteRefreshListener implements w9_2, h9_2 {
    public final FavoriteActivity activity;

    public FavoriteRefreshListener(FavoriteActivity favoriteActivity) {
        this.activity = favoriteActivity;
    }

    @Override
    public final void onRefresh() {
        FavoriteActivity.Companion.refreshFavorites(this.activity);
    }

    @Override
    public final void onLoadMore() {
        FavoriteActivity.Companion.loadMoreFavorites(this.activity);
    }
}
