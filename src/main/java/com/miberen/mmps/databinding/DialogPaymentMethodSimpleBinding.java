/*
 * Holds typed references to the views of the dialog_payment_method_simple layout. It uses the same
 * six ids and view types as DialogPaymentMethodBinding, so both layouts must declare btnCancel,
 * btnConfirm, ivAlipayCheck, ivWechatCheck, layoutAlipay and layoutWechat. inflate loads the
 * layout and hands its root to bind. bind finds each view by id and builds the holder, or throws
 * naming the first id it could not find.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class DialogPaymentMethodSimpleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivAlipayCheck;

  @NonNull
  public final ImageView ivWechatCheck;

  @NonNull
  public final LinearLayout layoutAlipay;

  @NonNull
  public final LinearLayout layoutWechat;

  private DialogPaymentMethodSimpleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnConfirm, @NonNull ImageView ivAlipayCheck,
      @NonNull ImageView ivWechatCheck, @NonNull LinearLayout layoutAlipay,
      @NonNull LinearLayout layoutWechat) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.ivAlipayCheck = ivAlipayCheck;
    this.ivWechatCheck = ivWechatCheck;
    this.layoutAlipay = layoutAlipay;
    this.layoutWechat = layoutWechat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentMethodSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated standalone and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentMethodSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here, and attaching happens in the explicit
    // addView call. That call throws if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.dialog_payment_method_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaymentMethodSimpleBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // The lookups run in field order. Breaking out leaves id at the view that failed, and the
    // lines after the block turn it into an error.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ivAlipayCheck;
      ImageView ivAlipayCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipayCheck == null) {
        break missingId;
      }

      id = R.id.ivWechatCheck;
      ImageView ivWechatCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivWechatCheck == null) {
        break missingId;
      }

      id = R.id.layoutAlipay;
      LinearLayout layoutAlipay = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlipay == null) {
        break missingId;
      }

      id = R.id.layoutWechat;
      LinearLayout layoutWechat = ViewBindings.findChildViewById(rootView, id);
      if (layoutWechat == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null. The root must be a LinearLayout or
      // the cast throws ClassCastException.
      return new DialogPaymentMethodSimpleBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          ivAlipayCheck, ivWechatCheck, layoutAlipay, layoutWechat);
    }
    // getResourceName renders the id as package:type/name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
