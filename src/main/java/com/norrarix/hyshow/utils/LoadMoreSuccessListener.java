/*
 * Adapts one stored Kotlin function to two callbacks: load-more invokes it with no argument, and
 * task success invokes it with the result. Each call casts the holder, so it must be a Function0
 * where load-more fires and a Function1 where success fires.
 */
package com.norrarix.hyshow.utils;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import me.jingbin.library.ByRecyclerView;

public final class LoadMoreSuccessListener implements OnSuccessListener, ByRecyclerView.OnLoadMoreListener {
    public final Function<?> listenerHolder;

    public LoadMoreSuccessListener(Function<?> listenerHolder) {
        this.listenerHolder = listenerHolder;
    }

    @Override // me.jingbin.library.ByRecyclerView.OnLoadMoreListener
    public final void onLoadMore() {
        ((Function0<?>) this.listenerHolder).invoke();
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object result) {
        ((Function1<Object, ?>) this.listenerHolder).invoke(result);
    }
}
