package com.norrarix.hyshow.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Glide's caches and the memory they sit in.
 */
public class GlideManager {
    private static final String TAG = "GlideManager";

    public static void logMemoryInfo(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // Used memory is total minus free. Integer division rounds down to whole MB, so 1.9 MB
        // shows as 1MB.
        LogUtils.d(TAG, "内存: 已用 " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024
                + "MB / 最大 " + runtime.maxMemory() / 1024 / 1024 + "MB");
    }

    /** Clears the memory cache now and the disk cache on a background thread. */
    public static void clearAllCache(Context context) {
        Glide.get(context).clearMemory();
        // Glide throws if clearDiskCache runs on the main thread, so it gets its own thread.
        // clearMemory must stay on the caller's main thread.
        new Thread(() -> Glide.get(context).clearDiskCache()).start();
    }
}
