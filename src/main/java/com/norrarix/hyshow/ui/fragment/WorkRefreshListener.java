/*
 * A pull-to-refresh reloads WorkFragment's data through loadWorkData(true), while reaching the
 * list end calls loadMoreFromPull. One stateless instance is registered for both events.
 */
package com.norrarix.hyshow.ui.fragment;

import me.jingbin.library.ByRecyclerView;

// Forwards the list's refresh and load-more events to WorkFragment.
public final class WorkRefreshListener implements ByRecyclerView.OnRefreshListener, ByRecyclerView.OnLoadMoreListener {
    public final WorkFragment fragment;

    public WorkRefreshListener(WorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        fragment.loadMoreFromPull();
    }

    @Override
    public final void onRefresh() {
        fragment.loadWorkData(true);
    }
}
