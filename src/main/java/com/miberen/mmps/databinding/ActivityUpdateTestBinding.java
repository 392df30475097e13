/*
 * Holds typed references to the views of the activity_update_test layout. Both inflate overloads
 * load the layout and pass its root to bind. bind looks up four buttons and one status TextView by
 * id, and builds the holder only when every lookup succeeds. The fields are final and set once in
 * the private constructor, so a binding never changes which views it points to. getRoot returns
 * the LinearLayout root.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ActivityUpdateTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCheckUpdate;

  @NonNull
  public final Button btnCheckUpdateWithCallback;

  @NonNull
  public final Button btnCustomerServiceTest;

  @NonNull
  public final Button btnSafeTest;

  @NonNull
  public final TextView tvStatus;

  private ActivityUpdateTestBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCheckUpdate, @NonNull Button btnCheckUpdateWithCallback,
      @NonNull Button btnCustomerServiceTest, @NonNull Button btnSafeTest,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnCheckUpdate = btnCheckUpdate;
    this.btnCheckUpdateWithCallback = btnCheckUpdateWithCallback;
    this.btnCustomerServiceTest = btnCustomerServiceTest;
    this.btnSafeTest = btnSafeTest;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching; the returned root stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so a given parent only supplies layout params and
    // attaching is done by hand below. If attachToParent is true and parent is null, addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_update_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateTestBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // Labelled block: any failed lookup breaks out with id still set to the view that was missing,
    // and the code after the block reports it.
    missingId: {
      id = R.id.btn_check_update;
      Button btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckUpdate == null) {
        break missingId;
      }

      id = R.id.btn_check_update_with_callback;
      Button btnCheckUpdateWithCallback = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckUpdateWithCallback == null) {
        break missingId;
      }

      id = R.id.btn_customer_service_test;
      Button btnCustomerServiceTest = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomerServiceTest == null) {
        break missingId;
      }

      id = R.id.btn_safe_test;
      Button btnSafeTest = ViewBindings.findChildViewById(rootView, id);
      if (btnSafeTest == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new ActivityUpdateTestBinding((LinearLayout) rootView, btnCheckUpdate,
          btnCheckUpdateWithCallback, btnCustomerServiceTest, btnSafeTest, tvStatus);
    }
    // getResourceName turns the numeric id into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
