/*
 * Clears Glide's disk cache for the stored context, and both taskId branches make the same call.
 * Glide requires clearDiskCache to run off the main thread, so run this on a worker thread.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class ContextTaskRunnable implements Runnable {
    // selects which task run() performs
    public final int taskId;
    public final Context context;

    public ContextTaskRunnable(Context context, int taskId) {
        this.taskId = taskId;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int taskId = this.taskId;
        Context context = this.context;
        switch (taskId) {
            case 0:
                Glide.get(context).clearDiskCache();
                return;
            default:
                Glide.get(context).clearDiskCache();
                return;
        }
    }
}
