/*
 * Listener with four player state notifications: loading, ready, error and end.
 */
package app.callback;

public interface PlayerStateListener {
    void onPlayerLoading();
    void onPlayerReady();
    void onPlayerError();
    void onPlayerEnd();
}
