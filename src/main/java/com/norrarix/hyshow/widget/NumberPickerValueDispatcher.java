/*
 * Value-change listener shared by the picker dialog's NumberPicker columns; its kind chooses which
 * static handler on IosDateTimePickerDialog receives the picker and its old and new values.
 */
package com.norrarix.hyshow.widget;

import android.widget.NumberPicker;

public final class NumberPickerValueDispatcher implements NumberPicker.OnValueChangeListener {
    public final IosDateTimePickerDialog dialog;
    public final int kind;

    public NumberPickerValueDispatcher(IosDateTimePickerDialog iosDateTimePickerDialog, int id) {
        this.kind = id;
        this.dialog = iosDateTimePickerDialog;
    }

    @Override // android.widget.NumberPicker.OnValueChangeListener
    public final void onValueChange(NumberPicker numberPicker, int old, int newVal) {
        int id = this.kind;
        IosDateTimePickerDialog dialog = this.dialog;
        switch (id) {
            case 0:
                IosDateTimePickerDialog.onYearChanged(dialog, numberPicker, old, newVal);
                return;
            case 1:
                IosDateTimePickerDialog.onMonthChanged(dialog, numberPicker, old, newVal);
                return;
            case 2:
                IosDateTimePickerDialog.onDayChanged(dialog, numberPicker, old, newVal);
                return;
            // Any kind other than 0, 1 or 2 lands in the hour handler, so an out-of-range code
            // does not fail but behaves as the hour column.
            default:
                IosDateTimePickerDialog.onHourChanged(dialog, numberPicker, old, newVal);
                return;
        }
    }
}
