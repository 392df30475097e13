package com.google.android.exoplayer2.source.hls;

/* Runs one of several sample stream wrapper actions, selected by the index passed at construction. */
public final class w_2 implements Runnable {
    public final int w;
    /**
     * Typed as Object because the index decides which cast run applies.
     */
    public final Object h1;

    public w_2(Object obj, int i) {
        this.w = i;
        this.h1 = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.w;
        Object obj = this.h1;
        // Case 2 and above cast to the callback type, so with such an index the target must be a
        // HlsSampleStreamWrapper.Callback or run throws ClassCastException; indexes 0 and 1 need a
        // HlsSampleStreamWrapper.
        switch (i) {
            case 0:
                HlsSampleStreamWrapper.h1((HlsSampleStreamWrapper) obj);
                return;
            case 1:
                HlsSampleStreamWrapper.w((HlsSampleStreamWrapper) obj);
                return;
            default:
                ((HlsSampleStreamWrapper.Callback) obj).onPrepared();
                return;
        }
    }
}
