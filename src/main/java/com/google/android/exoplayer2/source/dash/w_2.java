package com.google.android.exoplayer2.source.dash;

/* Runs one of two media source actions, selected by the index passed at construction. */
public final class w_2 implements Runnable {
    public final int w;
    /**
     * Source handed to the selected static action; the shown code never checks it for null.
     */
    public final DashMediaSource h1;

    public w_2(DashMediaSource dashMediaSource, int i) {
        this.w = i;
        this.h1 = dashMediaSource;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.w;
        DashMediaSource dashMediaSource = this.h1;
        // Only index 0 runs w; any other index runs h1 on the same source.
        switch (i) {
            case 0:
                DashMediaSource.w(dashMediaSource);
                return;
            default:
                DashMediaSource.h1(dashMediaSource);
                return;
        }
    }
}
