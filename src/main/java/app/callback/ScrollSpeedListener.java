package app.callback;

/**
 * Listener with two no-argument methods for fast and slow scrolling.
 */
public interface ScrollSpeedListener {
    void onScrollFast();
    void onScrollSlow();
}
