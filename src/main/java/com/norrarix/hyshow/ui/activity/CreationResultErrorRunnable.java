/*
 * Holds an exception for a CreationResultActivity until the runnable runs, and only then picks the
 * handler by action.
 */
package com.norrarix.hyshow.ui.activity;

// Passes an exception to one of two CreationResultActivity handlers, chosen by action.
public final class CreationResultErrorRunnable implements Runnable {
    public final int action;
    public final CreationResultActivity activity;
    public final Exception error;

    public CreationResultErrorRunnable(CreationResultActivity creationResultActivity, Exception error, int action) {
        this.action = action;
        this.activity = creationResultActivity;
        this.error = error;
    }

    @Override
    public final void run() {
        Exception error = this.error;
        CreationResultActivity creationResultActivity = this.activity;
        // Only 0 goes to the share error handler; every other value, such as 1 or -1, is handled
        // as a save error.
        switch (this.action) {
            case 0:
                creationResultActivity.onVideoShareError(error);
                return;
            default:
                creationResultActivity.onVideoSaveError(error);
                return;
        }
    }
}
