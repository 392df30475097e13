/*
 * Bridges a ByRecyclerView's pull-to-refresh and load-more events on the more-template screen to
 * the activity's refreshTemplates and loadMoreTemplates, with one object serving as both
 * listeners.
 */
package com.norrarix.hyshow.ui.activity;

import me.jingbin.library.ByRecyclerView;

public final class MoreTemplateRefreshListener implements ByRecyclerView.OnRefreshListener, ByRecyclerView.OnLoadMoreListener {
    public final MoreTemplateActivity activity;

    public MoreTemplateRefreshListener(MoreTemplateActivity moreTemplateActivity) {
        this.activity = moreTemplateActivity;
    }

    @Override
    public final void onRefresh() {
        this.activity.refreshTemplates();
    }

    @Override
    public final void onLoadMore() {
        this.activity.loadMoreTemplates();
    }
}
