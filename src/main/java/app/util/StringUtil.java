package app.util;

/**
 * Null-safe emptiness checks for the app.crypto helpers.
 */
public final class StringUtil {
    /**
     * Static helpers only; no instances.
     */
    private StringUtil() {
    }

    /**
     * Null and zero-length text both count as empty; whitespace-only text does not.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
