/*
 * Holds typed references to the five required child views of the dialog_multi_select_week layout,
 * whose top view is a LinearLayout. The inflate overloads build that layout and hand its top view
 * to bind. bind finds each child by id in declaration order and constructs the binding only if
 * none is missing. Otherwise it throws a NullPointerException naming the first absent id.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class DialogMultiSelectWeekBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final ImageView dialogClose;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView tvTitle;

  private DialogMultiSelectWeekBinding(@NonNull LinearLayout rootView, @NonNull TextView btnConfirm,
      @NonNull TextView btnReset, @NonNull ImageView dialogClose, @NonNull ListView listView,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnReset = btnReset;
    this.dialogClose = dialogClose;
    this.listView = listView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMultiSelectWeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultiSelectWeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the returned view is the layout's top view, not parent;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_multi_select_week, parent, false);
    // Calling with attachToParent true and a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultiSelectWeekBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    missingId: {
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnReset;
      TextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.dialogClose;
      ImageView dialogClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogClose == null) {
        break missingId;
      }

      id = R.id.listView;
      // ListView is looked up like the others; a view of another class under this id makes the
      // assignment throw ClassCastException.
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if the view passed to bind has a different
      // type, even when every child was found.
      return new DialogMultiSelectWeekBinding((LinearLayout) rootView, btnConfirm, btnReset,
          dialogClose, listView, tvTitle);
    }
    // Only a break reaches here. If, say, btnReset is missing, id is R.id.btnReset, and
    // dialogClose, listView and tvTitle are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
