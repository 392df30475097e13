package com.norrarix.hyshow.ad;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrarix.hyshow.utils.LogUtils;

/**
 * Outlined logging helpers: each joins its text and values and logs the line under the tag (the
 * last argument) through LogUtils. In the five-argument error forms, the first two arguments are
 * the value being checked and its name; the line logged is the prefix and the value.
 */
public final class AdLogger {
    /**
     * Static helpers only; no instances.
     */
    private AdLogger() {
    }

    /**
     * Appends the parts with no separator; a null part becomes "null" and no parts give an empty
     * string. For example, ("Loaded ", 3) gives "Loaded 3".
     */
    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * The message is passed through unchanged, without going through join.
     */
    public static void logInfo(String message, String tag) { LogUtils.i(tag, message); }
    public static void logInfo(String prefix, Object value, String tag) { LogUtils.i(tag, join(prefix, value)); }
    /**
     * The four-part forms interleave labels and values; ("w=", 320, " h=", 50) logs "w=320 h=50".
     */
    public static void logInfo(String p1, Object v1, String p2, Object v2, String tag) { LogUtils.i(tag, join(p1, v1, p2, v2)); }
    public static void logDebug(String p1, Object v1, String p2, Object v2, String tag) { LogUtils.d(tag, join(p1, v1, p2, v2)); }
    /**
     * The logError variants and logWithCheck log at error level, logWarningWithTag and w at
     * warning level, logInfo at info, and every other method at debug.
     */
    public static void logError(String prefix, Object value, String tag) { LogUtils.e(tag, join(prefix, value)); }
    public static void logError(Object checked, String name, String prefix, Object value, String tag) { LogUtils.e(tag, join(prefix, value)); }
    public static void logWithCheck(Object checked, String name, String prefix, Object value, String tag) { LogUtils.e(tag, join(prefix, value)); }
    public static void logErrorWithDescription(String prefix, Object value, String tag) { LogUtils.e(tag, join(prefix, value)); }
    public static void logWarningWithTag(String prefix, Object value, String tag) { LogUtils.w(tag, join(prefix, value)); }
    public static void w(String prefix, Object value, String tag) { LogUtils.w(tag, join(prefix, value)); }
    public static void log(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void log(String p1, Object v1, String p2, Object v2, String tag) { LogUtils.d(tag, join(p1, v1, p2, v2)); }
    public static void logAny(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logBooleanWithDescription(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logBooleanWithTag(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logConcat(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logFlag(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logKeyValue(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logLong(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logLongValue(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logMessage(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logNumberWithDescription(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logPair(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logPair(String p1, Object v1, String p2, Object v2, String tag) { LogUtils.d(tag, join(p1, v1, p2, v2)); }
    public static void logIntPair(String p1, Object v1, String p2, Object v2, String tag) { LogUtils.d(tag, join(p1, v1, p2, v2)); }
    public static void logLabeledPairs(String p1, Object v1, String p2, Object v2, String tag) { LogUtils.d(tag, join(p1, v1, p2, v2)); }
    public static void logIndexed(String p1, Object v1, String p2, Object v2, String tag) { LogUtils.d(tag, join(p1, v1, p2, v2)); }
    public static void logTwoValues(String p1, Object v1, String p2, Object v2, String tag) { LogUtils.d(tag, join(p1, v1, p2, v2)); }
    public static void logProgressWithDescription(String p1, Object v1, String p2, Object v2, String tag) { LogUtils.d(tag, join(p1, v1, p2, v2)); }
    /**
     * The suffix follows the value: ("Loaded ", 3, " ads") logs "Loaded 3 ads".
     */
    public static void logCount(String prefix, Object value, String suffix, String tag) { LogUtils.d(tag, join(prefix, value, suffix)); }
    public static void logProgress(String prefix, Object value, String suffix, String tag) { LogUtils.d(tag, join(prefix, value, suffix)); }
    public static void logValueWithSuffix(String prefix, Object value, String suffix, String tag) { LogUtils.d(tag, join(prefix, value, suffix)); }
    public static void logResult(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logStringValue(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logText(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logValue(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logValueWithDescription(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logWithPrefix(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logWithTag(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void logWithValue(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void pair(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }
    public static void pairBoolean(String prefix, Object value, String tag) { LogUtils.d(tag, join(prefix, value)); }

    /** The inflater for an adapter's new item view; name is the checked parameter's name. */
    public static LayoutInflater layoutInflater(ViewGroup parent, String name) { return LayoutInflater.from(parent.getContext()); }
    /**
     * Same as layoutInflater; a null parent throws NullPointerException at getContext.
     */
    public static LayoutInflater inflaterFor(ViewGroup parent, String name) { return LayoutInflater.from(parent.getContext()); }
    public static LayoutInflater getLayoutInflater(ViewGroup parent, String name) { return LayoutInflater.from(parent.getContext()); }
}
