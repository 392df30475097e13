/*
 * Wraps android.util.Log so that every call goes through one on/off switch and one tag rule.
 * Messages are written only while DEBUG is true, except from printMemory and exception, which
 * always write. Every caller-supplied tag passes through getValidTag, while the tagless overloads
 * use the fixed default tag. Beyond the plain levels, it builds fixed-format lines for method
 * calls, network traffic, timings, memory and JSON.
 */
package com.norrarix.hyshow.utils;

import android.util.Log;

/**
 * 日志工具类，提供统一的日志输出接口
 */
public class LogUtils {
    // 日志开关
    public static final boolean DEBUG = true;
    
    // 默认标签
    private static final String DEFAULT_TAG = "NorraRix";
    
    // 日志标签最大长度为23个字符
    private static final int MAX_TAG_LENGTH = 23;
    
    /**
     * 获取有效的日志标签（不超过最大长度）
     * @param originalTag 原始标签
     * @return 处理后的有效标签
     */
    private static String getValidTag(String originalTag) {
        // A null or empty tag becomes the default tag, and one over 23 characters keeps only its
        // first 23. So a 30-character class name loses its last 7, while a 20-character one such
        // as ImageValidationUtils passes unchanged.
        if (originalTag == null || originalTag.isEmpty()) {
            return DEFAULT_TAG;
        }
        
        if (originalTag.length() > MAX_TAG_LENGTH) {
            return originalTag.substring(0, MAX_TAG_LENGTH);
        }
        return originalTag;
    }
    
    // 默认标签方法
    public static void d(String message) {
        // Tagless overloads log under the default tag without going through getValidTag, since
        // that tag is already within the length limit.
        if (DEBUG) Log.d(DEFAULT_TAG, message);
    }
    
    public static void i(String message) {
        if (DEBUG) Log.i(DEFAULT_TAG, message);
    }
    
    public static void w(String message) {
        if (DEBUG) Log.w(DEFAULT_TAG, message);
    }
    
    public static void e(String message) {
        if (DEBUG) Log.e(DEFAULT_TAG, message);
    }
    
    public static void v(String message) {
        if (DEBUG) Log.v(DEFAULT_TAG, message);
    }
    
    // 默认标签 + 异常
    public static void d(String message, Throwable throwable) {
        if (DEBUG) Log.d(DEFAULT_TAG, message, throwable);
    }
    
    public static void i(String message, Throwable throwable) {
        if (DEBUG) Log.i(DEFAULT_TAG, message, throwable);
    }
    
    public static void w(String message, Throwable throwable) {
        if (DEBUG) Log.w(DEFAULT_TAG, message, throwable);
    }
    
    public static void e(String message, Throwable throwable) {
        if (DEBUG) Log.e(DEFAULT_TAG, message, throwable);
    }
    
    public static void v(String message, Throwable throwable) {
        if (DEBUG) Log.v(DEFAULT_TAG, message, throwable);
    }
    
    // 自定义标签
    public static void d(String tag, String message) {
        // A call with two String arguments binds here rather than to the varargs format overload,
        // because Java prefers a non-varargs match. Passing a Throwable as the third argument
        // likewise picks the Throwable overload.
        if (DEBUG) Log.d(getValidTag(tag), message);
    }
    
    public static void i(String tag, String message) {
        if (DEBUG) Log.i(getValidTag(tag), message);
    }
    
    public static void w(String tag, String message) {
        if (DEBUG) Log.w(getValidTag(tag), message);
    }
    
    public static void e(String tag, String message) {
        if (DEBUG) Log.e(getValidTag(tag), message);
    }
    
    public static void v(String tag, String message) {
        if (DEBUG) Log.v(getValidTag(tag), message);
    }
    
    // 自定义标签 + 异常
    public static void d(String tag, String message, Throwable throwable) {
        if (DEBUG) Log.d(getValidTag(tag), message, throwable);
    }
    
    public static void i(String tag, String message, Throwable throwable) {
        if (DEBUG) Log.i(getValidTag(tag), message, throwable);
    }
    
    public static void w(String tag, String message, Throwable throwable) {
        if (DEBUG) Log.w(getValidTag(tag), message, throwable);
    }
    
    public static void e(String tag, String message, Throwable throwable) {
        if (DEBUG) Log.e(getValidTag(tag), message, throwable);
    }
    
    public static void v(String tag, String message, Throwable throwable) {
        if (DEBUG) Log.v(getValidTag(tag), message, throwable);
    }
    
    // 格式化日志
    public static void d(String tag, String format, Object... args) {
        // String.format runs only while DEBUG is true. A format whose placeholders outnumber args
        // throws from here.
        if (DEBUG) Log.d(getValidTag(tag), String.format(format, args));
    }
    
    public static void i(String tag, String format, Object... args) {
        if (DEBUG) Log.i(getValidTag(tag), String.format(format, args));
    }
    
    public static void w(String tag, String format, Object... args) {
        if (DEBUG) Log.w(getValidTag(tag), String.format(format, args));
    }
    
    public static void e(String tag, String format, Object... args) {
        if (DEBUG) Log.e(getValidTag(tag), String.format(format, args));
    }
    
    // 从类获取标签
    public static String getTag(Class<?> cls) {
        // 确保类名不超过最大长度限制
        return getValidTag(cls.getSimpleName());
    }
    
    // 从对象获取标签
    public static String getTag(Object obj) {
        // 确保类名不超过最大长度限制
        return getValidTag(obj.getClass().getSimpleName());
    }
    
    // 方法调用日志
    public static void method(String className, String methodName) {
        if (DEBUG) Log.d(getValidTag(className), "Method: " + methodName);
    }
    
    public static void method(String className, String methodName, Object... params) {
        if (DEBUG) {
            StringBuilder sb = new StringBuilder("Method: " + methodName);
            // A null or empty params array leaves just the method name. Otherwise params are
            // joined with commas, so methodName load with 1 and "b" gives "Method: load - Params:
            // 1, b".
            if (params != null && params.length > 0) {
                sb.append(" - Params: ");
                for (int i = 0; i < params.length; i++) {
                    if (i > 0) sb.append(", ");
                    sb.append(params[i]);
                }
            }
            Log.d(getValidTag(className), sb.toString());
        }
    }
    
    // 网络请求日志
    public static void network(String tag, String url, String method) {
        // The signature takes url before method, but the line prints method first, e.g. "Network:
        // GET /x".
        if (DEBUG) Log.d(getValidTag(tag), String.format("Network: %s %s", method, url));
    }
    
    public static void network(String tag, String url, int code, String response) {
        if (DEBUG) Log.d(getValidTag(tag), String.format("Network Response: %s - Code: %d - Response: %s", url, code, response));
    }
    
    // 性能日志，startTimeMs 为操作开始时间
    public static void performance(String tag, String operation, long startTimeMs) {
        // Elapsed time is measured against System.currentTimeMillis at the moment of logging, so
        // startTimeMs must come from the same clock. A start of 1,000 logged at 1,250 prints "took
        // 250ms".
        if (DEBUG) Log.d(getValidTag(tag), String.format("Performance: %s took %dms", operation, System.currentTimeMillis() - startTimeMs));
    }
    
    // 内存使用日志
    public static long getCurrentMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Used memory is total minus free of the current heap, not of the maximum. Total 8,388,608
        // and free 4,194,304 bytes give 4096 KB.
        long usedMemory = runtime.totalMemory() - runtime.freeMemory();
        return usedMemory / 1024; // 转换为KB
    }
    
    public static void printMemory(String tag) {
        Runtime runtime = Runtime.getRuntime();
        // Each figure is converted to KB before used is derived, so used can differ by one from
        // getCurrentMemory for the same heap state.
        long totalMemory = runtime.totalMemory() / 1024;
        long freeMemory = runtime.freeMemory() / 1024;
        long usedMemory = totalMemory - freeMemory;
        long maxMemory = runtime.maxMemory() / 1024;
        
        Log.d(getValidTag(tag), String.format("Memory Info - Used: %dKB, Free: %dKB, Total: %dKB, Max: %dKB",
                usedMemory, freeMemory, totalMemory, maxMemory));
    }
    
    // 异常日志
    public static void exception(String tag, String message, Throwable throwable) {
        Log.e(getValidTag(tag), "Exception: " + message, throwable);
    }
    
    // JSON日志
    public static void json(String tag, String json) {
        if (DEBUG) Log.d(getValidTag(tag), "JSON: " + json);
    }
    
    // 内存变化日志
    public static void memory(String tag, String operation, long beforeMemory, long afterMemory) {
        if (DEBUG) {
            // The difference is taken before dividing, then each value is divided by 1024 for
            // display. Before 2,048 and after 5,120 print as 2, 5 and a diff of 3.
            long diff = afterMemory - beforeMemory;
            Log.d(getValidTag(tag), String.format("Memory: %s - Before: %dKB, After: %dKB, Diff: %dKB", 
                    operation, beforeMemory / 1024, afterMemory / 1024, diff / 1024));
        }
    }
}
