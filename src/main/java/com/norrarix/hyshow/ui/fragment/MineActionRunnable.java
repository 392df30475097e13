package com.norrarix.hyshow.ui.fragment;

// Runs one of MineFragment's deferred actions, chosen by `action`.
public final class MineActionRunnable implements Runnable {
    public final int action;
    public final MineFragment fragment;

    public MineActionRunnable(MineFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Any value other than 0, 1 or 2 falls through to showDefaultUserInfo. A new action code
        // therefore needs its own case, or it silently runs that default.
        switch (action) {
            case 0:
                fragment.refreshFaceList();
                break;
            case 1:
                fragment.refreshFaceListIfAttached();
                break;
            case 2:
                fragment.updateFaceGallery();
                break;
            default:
                fragment.showDefaultUserInfo();
                break;
        }
    }
}
