/*
 * One stateless instance serves as both the refresh and the load-more listener for the category
 * list. Each event goes to a static VideoBCategoryFragment handler, with the fragment passed as
 * the argument.
 */
package com.norrarix.hyshow.ui.fragment;

import me.jingbin.library.ByRecyclerView;

// Forwards the list's refresh and load-more events to VideoBCategoryFragment.
public final class VideoBCategoryListener implements ByRecyclerView.OnRefreshListener, ByRecyclerView.OnLoadMoreListener {
    public final VideoBCategoryFragment fragment;

    public VideoBCategoryListener(VideoBCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        VideoBCategoryFragment.onLoadMore(fragment);
    }

    @Override
    public final void onRefresh() {
        VideoBCategoryFragment.onRefresh(fragment);
    }
}
