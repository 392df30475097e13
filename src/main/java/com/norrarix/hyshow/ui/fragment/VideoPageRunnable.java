/*
 * Lets VideoPageFragment post deferred work: code 0 calls startPlayingIfVisible, 1 refreshes the
 * face library, and any other code makes the video adapter play item 0.
 */
package com.norrarix.hyshow.ui.fragment;

// Runs one of VideoPageFragment's deferred actions; `action` selects which
// method run() dispatches to.
public final class VideoPageRunnable implements Runnable {
    public final int action;
    public final VideoPageFragment fragment;

    public VideoPageRunnable(VideoPageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                fragment.startPlayingIfVisible();
                break;
            case 1:
                fragment.refreshFaceLibrary();
                break;
            default:
                // The adapter is fetched when the task runs, not when it is built, so the adapter
                // current at that moment is used.
                fragment.getVideoAdapter().playAt(0);
                break;
        }
    }
}
