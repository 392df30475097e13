/*
 * Reads device memory figures from ActivityManager, logs them in readable units, and decides from
 * the used-to-total ratio whether to clean up. monitorMemory is the entry point. It calls
 * shouldOptimizeMemory, which takes two separate readings (a percentage and the 0.8 ratio check).
 * When either is over its limit, it runs optimizeMemory, which clears the Glide cache, requests
 * garbage collection and finalization, then logs the process resident size from /proc. All methods
 * are static and share nothing beyond constants.
 */
package com.norrarix.hyshow.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 内存优化工具类
 * 负责内存监控和优化
 */
public class MemoryOptimizer {
    private static final String TAG = "MemoryOptimizer";

    // 内存使用率阈值（80%）
    private static final float MEMORY_THRESHOLD = 0.8f;

    /**
     * 检查内存使用情况
     */
    public static boolean isLowMemory(Context context) {
        // Used memory is total minus what the system reports as available, so the ratio covers the
        // whole device, not just this process.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);

        // 计算内存使用率
        long totalMemory = memInfo.totalMem;
        long availableMemory = memInfo.availMem;
        long usedMemory = totalMemory - availableMemory;
        // Example: totalMem 4 GB and availMem 0.6 GB give used 3.4 GB and a ratio of 0.85.
        float usageRatio = (float) usedMemory / totalMemory;

        LogUtils.d(TAG, String.format("内存使用情况 - 总内存: %s, 已用内存: %s, 可用内存: %s, 使用率: %.1f%%",
                formatMemorySize(totalMemory),
                formatMemorySize(usedMemory),
                formatMemorySize(availableMemory),
                usageRatio * 100));

        // Strictly greater than, so a ratio of exactly 0.8 is not low; the 0.85 example returns
        // true.
        return usageRatio > MEMORY_THRESHOLD;
    }

    /**
     * 清理Glide缓存
     */
    public static void clearGlideCache(Context context) {
        LogUtils.d(TAG, "清理Glide缓存");
        GlideManager.clearAllCache(context);
    }

    /**
     * 执行内存优化
     */
    public static void optimizeMemory(Context context) {
        LogUtils.d(TAG, "开始执行内存优化");

        // 清理Glide缓存
        clearGlideCache(context);

        // 强制垃圾回收
        forceGarbageCollection();

        // 记录内存信息
        logProcessMemoryInfo(context);

        LogUtils.d(TAG, "内存优化完成");
    }

    /**
     * 强制执行垃圾回收
     */
    public static void forceGarbageCollection() {
        LogUtils.d(TAG, "执行强制垃圾回收");
        // Both calls are only requests to the runtime and return with no guarantee that any memory
        // was reclaimed.
        System.gc();
        System.runFinalization();
    }

    /**
     * 记录进程内存信息
     */
    public static void logProcessMemoryInfo(Context context) {
        try {
            // 读取进程内存信息
            final String path = "/proc/" + android.os.Process.myPid() + "/status";
            // Each status line has the form "Key: value unit"; the scan stops at the first VmRSS
            // line, or at end of file if there is none, in which case nothing is logged.
            BufferedReader reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmRSS:")) {
                    // Splitting "VmRSS:    51200 kB" on runs of whitespace gives ["VmRSS:",
                    // "51200", "kB"], so parts[1] is the size in kB; 51200 × 1024 = 52428800
                    // bytes, logged as "50.0 MB".
                    String[] parts = line.split("\\s+");
                    if (parts.length >= 2) {
                        long memoryUsage = Long.parseLong(parts[1]) * 1024; // 转换为字节
                        LogUtils.d(TAG, "进程内存使用: " + formatMemorySize(memoryUsage));
                    }
                    break;
                }
            }
            reader.close();
        } catch (IOException e) {
            LogUtils.e(TAG, "读取进程内存信息失败", e);
        }
    }

    /**
     * 格式化内存大小
     */
    private static String formatMemorySize(long size) {
        // Picks the largest unit the value reaches and shows one decimal: 1536 gives "1.5 KB" and
        // 3221225472 gives "3.0 GB", while values under 1024 stay whole bytes.
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return String.format("%.1f KB", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format("%.1f MB", size / (1024.0 * 1024));
        } else {
            return String.format("%.1f GB", size / (1024.0 * 1024 * 1024));
        }
    }

    /**
     * 获取内存使用率
     */
    public static float getMemoryUsagePercentage(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);

        long totalMemory = memInfo.totalMem;
        long availableMemory = memInfo.availMem;
        long usedMemory = totalMemory - availableMemory;
        
        // Same calculation as isLowMemory but scaled to 0–100, so a ratio of 0.85 becomes 85.0.
        return (float) usedMemory / totalMemory * 100;
    }

    /**
     * 检查是否需要内存优化
     */
    public static boolean shouldOptimizeMemory(Context context) {
        float memoryUsage = getMemoryUsagePercentage(context);
        // isLowMem is the 0.8 ratio check from isLowMemory, taken from a second memory reading,
        // not a system low-memory flag.
        boolean isLowMem = isLowMemory(context);
        
        LogUtils.d(TAG, String.format("内存使用率: %.1f%%, 是否内存不足: %s", memoryUsage, isLowMem));
        
        // 如果内存使用率超过70%或者系统认为内存不足，建议优化
        return isLowMem || memoryUsage > 70.0f;
    }

    /**
     * 内存监控
     */
    public static void monitorMemory(Context context) {
        if (shouldOptimizeMemory(context)) {
            LogUtils.w(TAG, "检测到内存使用过高，执行优化");
            optimizeMemory(context);
        }
    }
}
