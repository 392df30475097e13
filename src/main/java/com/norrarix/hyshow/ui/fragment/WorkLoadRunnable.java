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
        // Codes 0 to 4 are WorkFragment's own posted tasks, while 5 to 9 and the default are the
        // loadWorkData callback's. Any code below 0 or above 9 runs
        // showDataLoadedCompleteMessage, so extend the switch before adding codes.
        switch (action) {
            case 0:
                fragment.resetLoadMoreListener();
                break;
            case 1:
                fragment.resetLoadMoreOnResume();
                break;
            case 2:
                fragment.getBinding().recyclerView.loadMoreEnd();
                break;
            case 3:
                fragment.getBinding().recyclerView.loadMoreEnd();
                break;
            case 4:
                fragment.scheduleLoadMoreEnd();
                break;
            case 5:
                fragment.showDataLoadedCompleteMessage();
                break;
            case 6:
                fragment.endLoadMoreAndShowMessage();
                break;
            case 7:
                fragment.endLoadMoreAndShowMessage();
                break;
            case 8:
                fragment.resetRefreshAndLoadMore();
                break;
            case 9:
                fragment.resetRefreshAndLoadMore();
                break;
            default:
                fragment.showDataLoadedCompleteMessage();
                break;
        }
    }
}
