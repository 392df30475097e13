/*
 * Lets one listener class serve cancel events for two unrelated owners by keeping the owner as an
 * Object and casting it only when the dialog is cancelled.
 */
package com.norrarix.hyshow.ui.activity;

import android.content.DialogInterface;

import com.norrarix.hyshow.ui.dialog.CommonPopupDialog;

// Forwards the cancel event to the target chosen by action.
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int action;
    public final Object target;

    public DialogCancelListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Object target = this.target;
        switch (this.action) {
            case 0:
                ((CustomerServiceActivity) target).onFileChooserCancelled();
                return;
            // Any action other than 0 expects a CommonPopupDialog target and passes it the
            // cancelled DialogInterface. If the target does not match its action, the cast throws
            // ClassCastException at cancel time.
            default:
                ((CommonPopupDialog) target).onCancelled(dialogInterface);
                return;
        }
    }
}
