/*
 * Wraps a no-argument CreationResultActivity action in a Runnable so it can be queued and run
 * later. Action 0 finishes the activity. Actions 1 to 4 call activity methods for payment success,
 * playback retry, user-info refresh and cover check. Actions 5 and 6 close the membership dialog
 * through ResumeUserInfoCallback, on success and on error.
 */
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
        switch (this.action) {
            case 0:
                creationResultActivity.finish();
                return;
            case 1:
                creationResultActivity.onPaymentSucceeded();
                return;
            case 2:
                creationResultActivity.retryVideoPlayback();
                return;
            case 3:
                creationResultActivity.refreshUserInfoAndCloseDialog();
                return;
            case 4:
                creationResultActivity.onCreateCoverCheck();
                return;
            case 5:
                ResumeUserInfoCallback.Companion.closeMembershipDialogOnSuccess(creationResultActivity);
                return;
            case 6:
                ResumeUserInfoCallback.Companion.closeMembershipDialogOnError(creationResultActivity);
                return;
            // Action 7 and any value not matched above, negatives included, report a user-info
            // refresh failure through RefreshUserInfoCallback.
            default:
                RefreshUserInfoCallback.Companion.handleRefreshFailure(creationResultActivity);
                return;
        }
    }
}
