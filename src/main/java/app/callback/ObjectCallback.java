/*
 * Callback that delivers one untyped data object to its implementer per call.
 */
package app.callback;

public interface ObjectCallback {
    void onCall(Object data);
}
