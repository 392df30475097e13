package com.norrarix.hyshow.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.miberen.mmps.R;
import com.miberen.mmps.databinding.DialogIosDatetimePickerBinding;
import com.norrarix.hyshow.utils.ToastUtil;

import java.util.Calendar;

/**
 * iOS风格日期时间选择弹窗（年、月、日、时、分），不能选过去的时间
 */
public class IosDateTimePickerDialog extends Dialog {

    public interface OnDateTimeSelectedListener {
        void onSelected(Calendar time);
    }

    private final DialogIosDatetimePickerBinding binding;
    private final OnDateTimeSelectedListener listener;

    /** 初始为当前时间，年份可选到十年后 */
    public IosDateTimePickerDialog(Context context, OnDateTimeSelectedListener listener) {
        super(context, R.style.IOSDialogStyle);
        this.listener = listener;
        binding = DialogIosDatetimePickerBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        setRange(binding.npYear, year, year + 10, year);
        // Calendar months are 0-based, while the picker shows 1–12.
        setRange(binding.npMonth, 1, 12, now.get(Calendar.MONTH) + 1);
        // 31 is only a start; updateLimits narrows it to the real month length.
        setRange(binding.npDay, 1, 31, now.get(Calendar.DAY_OF_MONTH));
        setRange(binding.npHour, 0, 23, now.get(Calendar.HOUR_OF_DAY));
        setRange(binding.npMinute, 0, 59, now.get(Calendar.MINUTE));
        // Sets the month length and the lower bounds before the first show.
        updateLimits();
        binding.btnCancel.setOnClickListener(new IosDateTimePickerClickListener(this, 0));
        binding.btnConfirm.setOnClickListener(new IosDateTimePickerClickListener(this, 1));
        // The minute picker needs no listener, since no other field depends on it.
        binding.npYear.setOnValueChangedListener(new NumberPickerValueDispatcher(this, 0));
        binding.npMonth.setOnValueChangedListener(new NumberPickerValueDispatcher(this, 1));
        binding.npDay.setOnValueChangedListener(new NumberPickerValueDispatcher(this, 2));
        binding.npHour.setOnValueChangedListener(new NumberPickerValueDispatcher(this, 3));
    }

    private static void setRange(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }

    /**
     * 日数随年月变化；所选年月日时与当前相同时，下一级的下限取当前值（NumberPicker自动把值抬到下限）
     */
    private void updateLimits() {
        Calendar now = Calendar.getInstance();
        boolean same = binding.npYear.getValue() == now.get(Calendar.YEAR);
        // same stays true only while every larger field equals now. Once it is false, every
        // smaller minimum drops to its floor (1 or 0).
        binding.npMonth.setMinValue(same ? now.get(Calendar.MONTH) + 1 : 1);
        same = same && binding.npMonth.getValue() == now.get(Calendar.MONTH) + 1;
        Calendar month = Calendar.getInstance();
        // clear() and day 1 mean only the year and month shape the maximum read below.
        month.clear();
        month.set(binding.npYear.getValue(), binding.npMonth.getValue() - 1, 1);
        // The maximum is set before the minimum. Moving from 31 January to February clamps the day
        // to 28 (29 in a leap year).
        binding.npDay.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        // same can only hold for the current month, whose length always covers today, so the
        // minimum never exceeds the maximum.
        binding.npDay.setMinValue(same ? now.get(Calendar.DAY_OF_MONTH) : 1);
        same = same && binding.npDay.getValue() == now.get(Calendar.DAY_OF_MONTH);
        binding.npHour.setMinValue(same ? now.get(Calendar.HOUR_OF_DAY) : 0);
        same = same && binding.npHour.getValue() == now.get(Calendar.HOUR_OF_DAY);
        binding.npMinute.setMinValue(same ? now.get(Calendar.MINUTE) : 0);
    }

    /**
     * Cancel: the listener hears nothing.
     */
    static void dismissOnClick(IosDateTimePickerDialog dialog, View view) {
        dialog.dismiss();
    }

    /** 弹窗打开期间时间已过去时提示并把选择抬到当前时间，否则回调并关闭 */
    static void onConfirmClicked(IosDateTimePickerDialog dialog, View view) {
        DialogIosDatetimePickerBinding b = dialog.binding;
        Calendar time = Calendar.getInstance();
        // clear() leaves seconds and milliseconds at 0, so the choice has minute precision.
        time.clear();
        time.set(b.npYear.getValue(), b.npMonth.getValue() - 1, b.npDay.getValue(), b.npHour.getValue(), b.npMinute.getValue());
        Calendar now = Calendar.getInstance();
        // Truncated to the minute, so choosing the current minute still passes.
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        // The dialog can stay open past the chosen minute, so the check is repeated here.
        if (time.before(now)) {
            ToastUtil.show(dialog.getContext(), dialog.getContext().getString(R.string.cannot_select_past_time));
            dialog.updateLimits();
            return;
        }
        if (dialog.listener != null) {
            dialog.listener.onSelected(time);
        }
        dialog.dismiss();
    }

    static void onYearChanged(IosDateTimePickerDialog dialog, NumberPicker picker, int oldVal, int newVal) {
        dialog.updateLimits();
    }

    static void onMonthChanged(IosDateTimePickerDialog dialog, NumberPicker picker, int oldVal, int newVal) {
        dialog.updateLimits();
    }

    static void onDayChanged(IosDateTimePickerDialog dialog, NumberPicker picker, int oldVal, int newVal) {
        dialog.updateLimits();
    }

    static void onHourChanged(IosDateTimePickerDialog dialog, NumberPicker picker, int oldVal, int newVal) {
        dialog.updateLimits();
    }
}
