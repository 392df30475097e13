/*
 * One object serves as both the pull-to-refresh and the load-more listener of a ByRecyclerView on
 * the favorites screen, handing each event to a static helper on FavoriteActivity's companion
 * together with the held activity.
 */
package com.norrarix.hyshow.ui.activity;

import me.jingbin.library.ByRecyclerView;

public final class FavoriteRefreshListener implements ByRecyclerView.OnRefreshListener, ByRecyclerView.OnLoadMoreListener {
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
