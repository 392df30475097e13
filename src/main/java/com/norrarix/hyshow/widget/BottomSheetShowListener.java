/*
 * Runs when a bottom sheet dialog appears: kind 0 hands the event to
 * SingleSelectDialog.onSheetShow, and any other kind clears the background of the sheet's Material
 * container so only the content's own background is drawn.
 */
package com.norrarix.hyshow.widget;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final BottomSheetDialog dialog;
    public final int kind;

    public BottomSheetShowListener(BottomSheetDialog bottomSheetDialog, int id) {
        this.kind = id;
        this.dialog = bottomSheetDialog;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        int id = this.kind;
        BottomSheetDialog dialog = this.dialog;
        switch (id) {
            case 0:
                SingleSelectDialog.onSheetShow(dialog, dialogInterface);
                return;
            default:
                // The lookup can return null, in which case nothing changes and the show proceeds
                // normally.
                View v = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (v != null) {
                    v.setBackgroundResource(android.R.color.transparent);
                    return;
                }
                return;
        }
    }
}
