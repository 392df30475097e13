/*
 * Runs one of the favorites screen's posted tasks, chosen by a selector fixed at construction:
 * logging child views, debugging layout state, repairing the recycler view, or showing the
 * load-more end. Each task is a static companion helper that receives the held activity, so the
 * same class can be posted with different indexes.
 */
package com.norrarix.hyshow.ui.activity;

public final class FavoriteTaskRunnable implements Runnable {
    public final int selector;
    public final FavoriteActivity activity;

    public FavoriteTaskRunnable(FavoriteActivity favoriteActivity, int index) {
        this.selector = index;
        this.activity = favoriteActivity;
    }

    @Override
    public final void run() {
        // Selectors 2, 3 and every value outside 0 to 4 all run fixRecyclerView, so only 0, 1 and
        // 4 reach distinct helpers.
        switch (this.selector) {
            case 0:
                FavoriteActivity.Companion.logChildViews(this.activity);
                return;
            case 1:
                FavoriteActivity.Companion.debugLayoutState(this.activity);
                return;
            case 2:
                FavoriteActivity.Companion.fixRecyclerView(this.activity);
                return;
            case 3:
                FavoriteActivity.Companion.fixRecyclerView(this.activity);
                return;
            case 4:
                FavoriteActivity.Companion.showLoadMoreEnd(this.activity);
                return;
            default:
                FavoriteActivity.Companion.fixRecyclerView(this.activity);
                return;
        }
    }
}
