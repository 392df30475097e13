package com.norrarix.hyshow.ui.fragment;

import me.jingbin.library.ByRecyclerView;

// Forwards the list's refresh and load-more events to PhotoBCategoryFragment.
public final class PhotoBCategoryListener implements ByRecyclerView.OnRefreshListener, ByRecyclerView.OnLoadMoreListener {
    /**
     * One instance serves as both the load-more and the refresh listener. Each call goes straight
     * to the fragment's own handler, and no state is kept here.
     */
    public final PhotoBCategoryFragment fragment;

    public PhotoBCategoryListener(PhotoBCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        fragment.onLoadMore();
    }

    @Override
    public final void onRefresh() {
        fragment.loadModuleData(true);
    }
}
