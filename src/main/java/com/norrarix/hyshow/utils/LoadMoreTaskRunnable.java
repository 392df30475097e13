package com.norrarix.hyshow.utils;

import me.jingbin.library.ByRecyclerView;

/**
 * Ends a load-more cycle on recyclerView: taskId 0 reports the end, 1 completion, and any other
 * value failure.
 */
public final class LoadMoreTaskRunnable implements Runnable {
    // selects which task run() performs
    public final int taskId;
    public final callback.LoadMoreCallback loadMoreCallback;
    public final ByRecyclerView recyclerView;

    public LoadMoreTaskRunnable(ByRecyclerView recyclerView, callback.LoadMoreCallback loadMoreCallback, int taskId) {
        this.taskId = taskId;
        this.loadMoreCallback = loadMoreCallback;
        this.recyclerView = recyclerView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int taskId = this.taskId;
        callback.LoadMoreCallback loadMoreCallback = this.loadMoreCallback;
        ByRecyclerView recyclerView = this.recyclerView;
        // Values other than 0 and 1 fall into the failure path, so an unexpected taskId is
        // reported as a failed load.
        switch (taskId) {
            case 0:
                LoadMoreEndHelper.finishLoadMoreEnd(recyclerView, loadMoreCallback);
                return;
            case 1:
                LoadMoreEndHelper.finishLoadMoreComplete(recyclerView, loadMoreCallback);
                return;
            default:
                LoadMoreEndHelper.finishLoadMoreFail(recyclerView, loadMoreCallback);
                return;
        }
    }
}
