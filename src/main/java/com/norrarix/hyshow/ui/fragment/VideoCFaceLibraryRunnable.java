package com.norrarix.hyshow.ui.fragment;

// Runs one of VideoCFragment's deferred actions, chosen by `action`.
public final class VideoCFaceLibraryRunnable implements Runnable {
    public final int action;
    public final VideoCFragment fragment;

    public VideoCFaceLibraryRunnable(VideoCFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Codes 0 to 4 call VideoCFragment directly. Any other value refreshes the current page
        // through the checkAndRefreshFaceLibrary callback class, so new codes must be added above
        // the default.
        switch (action) {
            case 0:
                VideoCFragment.startFirstPage(fragment);
                break;
            case 1:
                VideoCFragment.stopPagesAfterHide(fragment);
                break;
            case 2:
                VideoCFragment.startFirstPageDelayed(fragment);
                break;
            case 3:
                VideoCFragment.stopPagesAfterPause(fragment);
                break;
            case 4:
                VideoCFragment.applyTabIndicatorStyle(fragment);
                break;
            default:
                VideoCFragment$checkAndRefreshFaceLibrary$1.refreshCurrentPage(fragment);
                break;
        }
    }
}
