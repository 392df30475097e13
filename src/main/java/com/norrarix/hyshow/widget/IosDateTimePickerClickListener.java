/*
 * Click listener for the date-time picker dialog's buttons: kind 0 goes to dismissOnClick and any
 * other kind to onConfirmClicked, both static on IosDateTimePickerDialog and given the dialog plus
 * the clicked view.
 */
package com.norrarix.hyshow.widget;

import android.view.View;

public final class IosDateTimePickerClickListener implements View.OnClickListener {
    public final IosDateTimePickerDialog dialog;
    public final int kind;

    public IosDateTimePickerClickListener(IosDateTimePickerDialog iosDateTimePickerDialog, int id) {
        this.kind = id;
        this.dialog = iosDateTimePickerDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int id = this.kind;
        IosDateTimePickerDialog dialog = this.dialog;
        switch (id) {
            case 0:
                IosDateTimePickerDialog.dismissOnClick(dialog, view);
                return;
            default:
                IosDateTimePickerDialog.onConfirmClicked(dialog, view);
                return;
        }
    }
}
