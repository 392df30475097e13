package com.norrarix.hyshow.ui.fragment;

// Runs one of WorkFragment's deferred actions, chosen by `action`.
public final class WorkLoadRunnable implements Runnable {
    /**
     * Fixed at construction, so a reposted instance repeats the same action on the same fragment
     * each time it runs.
     */
    public final int action;
    public final WorkFragment fragment;

    public WorkLoadRunnable(WorkFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Codes 0 to 4 call WorkFragment itself, while 5 to 9 and the default call the
        // loadWorkData callback class. Any code below 0 or above 9 runs
        // showCompleteMessageDelayed, so extend the switch before adding codes.
        switch (action) {
            case 0:
                WorkFragment.showCompleteMessageReset(fragment);
                break;
            case 1:
                WorkFragment.resetLoadMoreOnResume(fragment);
                break;
            case 2:
                WorkFragment.resetLoadingOnInit(fragment);
                break;
            case 3:
                WorkFragment.resetLoadMoreEndDelayed(fragment);
                break;
            case 4:
                WorkFragment.scheduleLoadMoreEnd(fragment);
                break;
            case 5:
                WorkFragment$loadWorkData$1.showCompleteMessage(fragment);
                break;
            case 6:
                WorkFragment$loadWorkData$1.endLoadMoreAndShowMessage(fragment);
                break;
            case 7:
                WorkFragment$loadWorkData$1.endLoadMoreDelayed(fragment);
                break;
            case 8:
                WorkFragment$loadWorkData$1.resetRefreshOnSuccess(fragment);
                break;
            case 9:
                WorkFragment$loadWorkData$1.resetRefreshAfterError(fragment);
                break;
            default:
                WorkFragment$loadWorkData$1.showCompleteMessageDelayed(fragment);
                break;
        }
    }
}
