/*
 * Runs one load-more step on the stored list. taskId 0 calls LoadMoreEndHelper.hideLoadMoreEnd, 1
 * calls its restartLoadMore, and any other value only calls setLoadMoreEnabled(true) on the list
 * directly.
 */
package com.norrarix.hyshow.utils;

import me.jingbin.library.ByRecyclerView;

public final class RecyclerTaskRunnable implements Runnable {
    // selects which task run() performs
    public final int taskId;
    public final ByRecyclerView recyclerView;

    public RecyclerTaskRunnable(ByRecyclerView recyclerView, int taskId) {
        this.taskId = taskId;
        this.recyclerView = recyclerView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int taskId = this.taskId;
        ByRecyclerView recyclerView = this.recyclerView;
        switch (taskId) {
            case 0:
                LoadMoreEndHelper.hideLoadMoreEnd(recyclerView);
                return;
            case 1:
                LoadMoreEndHelper.restartLoadMore(recyclerView);
                return;
            // Ids other than 0 and 1 also fall here, so an unexpected value re-enables load-more.
            default:
                recyclerView.setLoadMoreEnabled(true);
                return;
        }
    }
}
