/*
 * Listener with one no-argument method signalling that a list wants more items.
 */
package app.callback;

public interface PreloadListener {
    void onRecyclerViewPreloadMore();
}
