package com.norrarix.hyshow.utils;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Binds one dialog button: taskId 0 handles confirm, and any other value handles cancel, passing
 * the same dialog and callback.
 */
public final class AuthorizationClickListener implements View.OnClickListener {
    // selects which button handler onClick() calls
    public final int taskId;
    public final callback.LoadMoreCallback loadMoreCallback;
    public final AlertDialog dialog;

    public AuthorizationClickListener(AlertDialog dialog, callback.LoadMoreCallback loadMoreCallback, int taskId) {
        this.taskId = taskId;
        this.loadMoreCallback = loadMoreCallback;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int taskId = this.taskId;
        callback.LoadMoreCallback loadMoreCallback = this.loadMoreCallback;
        AlertDialog dialog = this.dialog;
        // Every taskId except 0 is treated as cancel, so both buttons must be built with distinct
        // ids.
        switch (taskId) {
            case 0:
                AuthorizationDialogUtils.onConfirmClick(dialog, loadMoreCallback, view);
                return;
            default:
                AuthorizationDialogUtils.onCancelClick(dialog, loadMoreCallback, view);
                return;
        }
    }
}
