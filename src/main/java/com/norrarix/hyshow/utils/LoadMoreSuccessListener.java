package com.norrarix.hyshow.utils;

import com.google.android.gms.tasks.OnSuccessListener;

import me.jingbin.library.ByRecyclerView;

/**
 * One object serves both as a load-more listener and as a success listener; listenerHolder must
 * also be of each interface the two callbacks cast it to.
 */
public final class LoadMoreSuccessListener implements OnSuccessListener, ByRecyclerView.OnLoadMoreListener {
    public final purchase.ListenerHolder listenerHolder;

    public LoadMoreSuccessListener(purchase.ListenerHolder listenerHolder) {
        this.listenerHolder = listenerHolder;
    }

    @Override // me.jingbin.library.ByRecyclerView.OnLoadMoreListener
    public final void onLoadMore() {
        LoadMoreEndHelper.handleLoadMore((callback.LoadMoreCallback) this.listenerHolder);
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object result) {
        FaceDetectionUtil.Companion.handleDetectionSuccess((callback.ItemCallback) this.listenerHolder, result);
    }
}
