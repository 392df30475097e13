package com.norrarix.hyshow.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import me.jingbin.library.ByRecyclerView;

/**
 * Ends a load-more cycle on recyclerView: taskId 0 hides the end footer and runs the callback, 1
 * re-enables load-more and re-listens with the callback, and any other value only sets the
 * callback as the load-more listener.
 */
public final class LoadMoreTaskRunnable implements Runnable {
    // selects which task run() performs
    public final int taskId;
    public final Function0<Unit> loadMoreCallback;
    public final ByRecyclerView recyclerView;

    public LoadMoreTaskRunnable(ByRecyclerView recyclerView, Function0<Unit> loadMoreCallback, int taskId) {
        this.taskId = taskId;
        this.loadMoreCallback = loadMoreCallback;
        this.recyclerView = recyclerView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int taskId = this.taskId;
        Function0<Unit> loadMoreCallback = this.loadMoreCallback;
        ByRecyclerView recyclerView = this.recyclerView;
        // Values other than 0 and 1 fall into the listener path, so an unexpected taskId sets the
        // listener.
        switch (taskId) {
            case 0:
                LoadMoreEndHelper.hideLoadMoreEndThenRun(recyclerView, loadMoreCallback);
                return;
            case 1:
                LoadMoreEndHelper.enableAndRelisten(recyclerView, loadMoreCallback);
                return;
            default:
                recyclerView.setOnLoadMoreListener(loadMoreCallback::invoke);
                return;
        }
    }
}
