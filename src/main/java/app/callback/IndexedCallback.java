/*
 * Callback that delivers an untyped data object along with an integer index.
 */
package app.callback;

public interface IndexedCallback {
    void onCall(Object data, int index);
}
