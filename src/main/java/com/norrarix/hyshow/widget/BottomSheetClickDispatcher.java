/*
 * Click listener bound to a bottom sheet dialog: kind 0 defers to
 * SingleSelectDialog.onCloseClicked with the dialog and clicked view, and any other kind just
 * dismisses the dialog.
 */
package com.norrarix.hyshow.widget;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetClickDispatcher implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final int kind;

    public BottomSheetClickDispatcher(BottomSheetDialog bottomSheetDialog, int id) {
        this.kind = id;
        this.dialog = bottomSheetDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int id = this.kind;
        BottomSheetDialog dialog = this.dialog;
        switch (id) {
            case 0:
                SingleSelectDialog.onCloseClicked(dialog, view);
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
