/*
 * Gives typed access to the dialog_ios_datetime_picker layout: a LinearLayout root with two
 * Buttons, a title TextView and five NumberPickers. inflate builds the view tree, and bind locates
 * the eight children by ID in alphabetical field order, failing fast on the first one that is
 * absent. This class sets no picker ranges or values; it only exposes the widgets as final fields.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

/**
 * DialogIosDatetimePickerBinding - iOS风格日期时间选择器弹窗
 * <p>
 * 显示iOS风格的日期时间选择器，包含年、月、日、时、分选择器
 * </p>
 */
public final class DialogIosDatetimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  /**
   * The five pickers are plain NumberPickers. Their minimum, maximum and current values are
   * whatever the layout or the caller sets, not this binding.
   */
  @NonNull
  public final NumberPicker npDay;

  @NonNull
  public final NumberPicker npHour;

  @NonNull
  public final NumberPicker npMinute;

  @NonNull
  public final NumberPicker npMonth;

  @NonNull
  public final NumberPicker npYear;

  @NonNull
  public final TextView tvTitle;

  private DialogIosDatetimePickerBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull NumberPicker npDay, @NonNull NumberPicker npHour,
      @NonNull NumberPicker npMinute, @NonNull NumberPicker npMonth, @NonNull NumberPicker npYear,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.npDay = npDay;
    this.npHour = npHour;
    this.npMinute = npMinute;
    this.npMonth = npMonth;
    this.npYear = npYear;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIosDatetimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIosDatetimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root, which bind must
    // receive. When attachToParent is true, the caller's parent must be non-null for the addView
    // below.
    View root = inflater.inflate(R.layout.dialog_ios_datetime_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIosDatetimePickerBinding bind(@NonNull View rootView) {
      int id;
      // id is reassigned before every lookup, so after a break it names the failing view. For
      // example, a layout lacking np_minute fails on the fifth lookup and reports np_minute, and
      // np_month, np_year and tv_title are never searched.
      missingId:
      {
        id = R.id.btn_cancel;
        Button btnCancel = ViewBindings.findChildViewById(rootView, id);
        if (btnCancel == null) {
          break missingId;
        }

        id = R.id.btn_confirm;
        Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
        if (btnConfirm == null) {
          break missingId;
        }

        id = R.id.np_day;
        NumberPicker npDay = ViewBindings.findChildViewById(rootView, id);
        if (npDay == null) {
          break missingId;
        }

        id = R.id.np_hour;
        NumberPicker npHour = ViewBindings.findChildViewById(rootView, id);
        if (npHour == null) {
          break missingId;
        }

        id = R.id.np_minute;
        NumberPicker npMinute = ViewBindings.findChildViewById(rootView, id);
        if (npMinute == null) {
          break missingId;
        }

        id = R.id.np_month;
        NumberPicker npMonth = ViewBindings.findChildViewById(rootView, id);
        if (npMonth == null) {
          break missingId;
        }

        id = R.id.np_year;
        NumberPicker npYear = ViewBindings.findChildViewById(rootView, id);
        if (npYear == null) {
          break missingId;
        }

        id = R.id.tv_title;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
          break missingId;
        }

        // The root cast assumes a LinearLayout; any other root type raises ClassCastException
        // here.
        return new DialogIosDatetimePickerBinding((LinearLayout) rootView, btnCancel, btnConfirm,
            npDay, npHour, npMinute, npMonth, npYear, tvTitle);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
