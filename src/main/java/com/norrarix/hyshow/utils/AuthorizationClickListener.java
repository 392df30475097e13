/*
 * Routes a click on an authorization dialog button to AuthorizationDialogUtils, passing the stored
 * dialog and load-more callback along with the clicked view. taskId 0 selects the confirm handler,
 * and every other value selects the cancel handler.
 */
package com.norrarix.hyshow.utils;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AuthorizationClickListener implements View.OnClickListener {
    // selects which button handler onClick() calls
    public final int taskId;
    public final Function0<Unit> loadMoreCallback;
    public final AlertDialog dialog;

    public AuthorizationClickListener(AlertDialog dialog, Function0<Unit> loadMoreCallback, int taskId) {
        this.taskId = taskId;
        this.loadMoreCallback = loadMoreCallback;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int taskId = this.taskId;
        Function0<Unit> loadMoreCallback = this.loadMoreCallback;
        AlertDialog dialog = this.dialog;
        switch (taskId) {
            case 0:
                AuthorizationDialogUtils.INSTANCE.dismissAndConfirm(dialog, loadMoreCallback, view);
                return;
            // Any nonzero taskId lands here, not only 1, and cancels.
            default:
                AuthorizationDialogUtils.INSTANCE.dismissAndCancel(dialog, loadMoreCallback, view);
                return;
        }
    }
}
