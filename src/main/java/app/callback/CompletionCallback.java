/*
 * Declares one callback method that hands a single untyped Object result to its implementer.
 */
package app.callback;

public interface CompletionCallback {
    void onComplete(Object result);
}
