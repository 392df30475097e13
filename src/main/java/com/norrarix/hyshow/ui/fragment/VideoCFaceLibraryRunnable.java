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
        // Codes 0 to 4 call VideoCFragment directly (code 2 starts the first page 500 ms later, and
        // code 4 re-posts the tab indicator styling). Any other value refreshes the current page
        // through the checkAndRefreshFaceLibrary callback class, so new codes must be added above
        // the default.
        switch (action) {
            case 0:
                fragment.startPlayingAtPage(0);
                break;
            case 1:
                fragment.stopAllPages();
                break;
            case 2:
                fragment.getBinding().viewPager.postDelayed(new VideoCFaceLibraryRunnable(fragment, 0), 500);
                break;
            case 3:
                fragment.stopAllPages();
                break;
            case 4:
                fragment.setupCustomTabIndicator();
                break;
            default:
                FaceLibraryRefreshCallback.Companion.refreshCurrentPage(fragment);
                break;
        }
    }
}
