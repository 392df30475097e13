package com.norrarix.hyshow.ui.activity;

import me.jingbin.library.h9_2;
import me.jingbin.library.w9_2;

/**
 * Serves as both the refresh and the load-more listener for MoreTemplateActivity, forwarding each
 * to its own handler.
 */
public final class MoreTemplateRefreshListener implements w9_2, h9_2 {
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
