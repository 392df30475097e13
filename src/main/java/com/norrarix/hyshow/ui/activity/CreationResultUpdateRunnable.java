package com.norrarix.hyshow.ui.activity;

// Runs one of several CreationResultActivity callbacks, chosen by action.
public final class CreationResultUpdateRunnable implements Runnable {
    public final int action;
    public final CreationResultActivity activity;

    public CreationResultUpdateRunnable(CreationResultActivity creationResultActivity, int action) {
        this.action = action;
        this.activity = creationResultActivity;
    }

    @Override
    public final void run() {
        CreationResultActivity creationResultActivity = this.activity;
        // Codes 0 to 6 are listed; any other value, including negatives, runs the refresh-failure
        // handler in the default branch.
        switch (this.action) {
            case 0:
                CreationResultActivity.refreshResultState(creationResultActivity);
                return;
            case 1:
                CreationResultActivity.onPaymentSucceeded(creationResultActivity);
                return;
            case 2:
                CreationResultActivity.retryVideoPlayback(creationResultActivity);
                return;
            case 3:
                CreationResultActivity.refreshUserInfo2(creationResultActivity);
                return;
            case 4:
                CreationResultActivity.onCreateCoverCheck(creationResultActivity);
                return;
            case 5:
                CreationResultActivity$onResume$1.closeMembershipDialogOnSuccess(creationResultActivity);
                return;
            case 6:
                CreationResultActivity$onResume$1.closeMembershipDialogOnError(creationResultActivity);
                return;
            default:
                CreationResultActivity$refreshUserInfoAndCloseDialog$1$1.handleRefreshFailure(creationResultActivity);
                return;
        }
    }
}
