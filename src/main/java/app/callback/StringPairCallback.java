/*
 * Callback that delivers two strings, first and second, in one call.
 */
package app.callback;

public interface StringPairCallback {
    void onCallback(String first, String second);
}
