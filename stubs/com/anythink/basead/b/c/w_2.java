// Stand-in for an R8-outlined helper class that the shrinker left in AnyThink's package
// (com.anythink.basead.b.c.w_2; no artifact has it): joins a log message and writes it to the log
// with the tag, or puts two values into a keyed SparseArray.
package com.anythink.basead.b.c;

import android.util.Log;
import android.util.SparseArray;

public final class w_2 {
    private w_2() {
    }

    /** Debug log of text + value. */
    public static void w0(String text, Object value, String tag) {
        Log.d(tag, text + value);
    }

    /** Error log of text + message. */
    public static void hw_a(String text, String message, String tag) {
        Log.e(tag, text + message);
    }

    /** Debug log of text1 + value1 + text2 + value2. */
    public static void hw_b(String text1, Object value1, String text2, Object value2, String tag) {
        Log.d(tag, text1 + value1 + text2 + value2);
    }

    /** Debug log of the text built so far + value. */
    public static void hw_i(CharSequence built, Object value, String tag) {
        Log.d(tag, built.toString() + value);
    }

    /** Puts the event code under codeKey and the expected result type under typeKey. */
    public static void h9(int code, SparseArray<Object> array, int codeKey, int typeKey, Class<?> type) {
        array.put(codeKey, code);
        array.put(typeKey, type);
    }

    /** Puts first under firstKey and second under secondKey. */
    public static void w9(int first, SparseArray<Object> array, int firstKey, int secondKey, Object second) {
        array.put(firstKey, first);
        array.put(secondKey, second);
    }
}
