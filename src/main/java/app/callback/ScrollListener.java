package app.callback;

/**
 * Listener receiving a new scroll state code, and the scroll deltas dx and dy.
 */
public interface ScrollListener {
    void onScrollStateChanged(int newState);
    void onScrolled(int dx, int dy);
}
