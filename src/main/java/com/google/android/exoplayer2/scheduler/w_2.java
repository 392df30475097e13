/*
 * Pairs a network callback with an int so that one of two static callback steps can be posted as a
 * Runnable. run reads both final fields and calls the step they select.
 */
package com.google.android.exoplayer2.scheduler;

/* Runs one of two network callback actions, selected by the index passed at construction. */
public final class w_2 implements Runnable {
    public final int w;
    public final RequirementsWatcher.NetworkCallback h1;

    public w_2(RequirementsWatcher.NetworkCallback networkCallback, int i) {
        this.w = i;
        this.h1 = networkCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.w;
        RequirementsWatcher.NetworkCallback networkCallback = this.h1;
        // Only 0 selects h1; 1 and every other value, including negatives, run w.
        switch (i) {
            case 0:
                RequirementsWatcher.NetworkCallback.h1(networkCallback);
                return;
            default:
                RequirementsWatcher.NetworkCallback.w(networkCallback);
                return;
        }
    }
}
