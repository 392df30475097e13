// Stand-in for a log helper in AnyThink's package (com.anythink.basead.util.log.DebugLogger; not in
// any served artifact) that the app calls: joins the message and writes it to the log with the tag.
package com.anythink.basead.util.log;

import android.util.Log;

public final class DebugLogger {
    private DebugLogger() {
    }

    /** Debug log of text + value. */
    public static void logInt(String text, int value, String tag) {
        Log.d(tag, text + value);
    }

    /** Error log of text + message. */
    public static void logError(String text, String message, String tag) {
        Log.e(tag, text + message);
    }
}
