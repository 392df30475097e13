package com.norrarix.hyshow.ui.fragment;

import me.jingbin.library.h9_2;
import me.jingbin.library.w9_2;

// Forwards the list's refresh and load-more events to VideoBCategoryFragment.
public final class VideoBCategoryListener implements w9_2, h9_2 {
    /**
     * One instance serves as both the load-more and the refresh listener. Each call goes straight
     * to the fragment's static handler, and no state is kept here.
     */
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
