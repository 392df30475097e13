/*
 * Holds typed references to the nine required child views of the dialog_membership_popup layout,
 * whose top view is a FrameLayout. Both inflate overloads build that layout and pass its top view
 * to bind. bind looks up each child by id in a fixed order and builds the binding only when all
 * nine are found. The constructor is private and only bind calls it, so every public field is set
 * once and is non-null in any returned binding. A missing child ends the search with a
 * NullPointerException naming that child's resource id.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class DialogMembershipPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgImg;

  @NonNull
  public final TextView btnSubscribe;

  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final TextView tvPriceDescription;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvRestorePurchase;

  @NonNull
  public final TextView tvUserAgreement;

  private DialogMembershipPopupBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgImg,
      @NonNull TextView btnSubscribe, @NonNull ImageView ivCheckbox, @NonNull ImageView ivClose,
      @NonNull LinearLayout layout2, @NonNull TextView tvPriceDescription,
      @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvRestorePurchase,
      @NonNull TextView tvUserAgreement) {
    this.rootView = rootView;
    this.bgImg = bgImg;
    this.btnSubscribe = btnSubscribe;
    this.ivCheckbox = ivCheckbox;
    this.ivClose = ivClose;
    this.layout2 = layout2;
    this.tvPriceDescription = tvPriceDescription;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvRestorePurchase = tvRestorePurchase;
    this.tvUserAgreement = tvUserAgreement;
  }

  /**
   * Returns FrameLayout rather than ViewBinding's View, so callers can use FrameLayout methods
   * without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMembershipPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root layout_ attributes have no container to apply to, and the
    // root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMembershipPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so LayoutInflater returns the layout's own top view, which bind
    // needs; passing true would return parent instead. parent is still passed so the root gets
    // layout params suited to it.
    View root = inflater.inflate(R.layout.dialog_membership_popup, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMembershipPopupBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    missingId: {
      id = R.id.bgImg;
      // The generic lookup is cast to the variable's type, so a view with this id but a different
      // class throws ClassCastException instead of returning null.
      ImageView bgImg = ViewBindings.findChildViewById(rootView, id);
      if (bgImg == null) {
        break missingId;
      }

      id = R.id.btnSubscribe;
      TextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.iv_checkbox;
      ImageView ivCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckbox == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layout2;
      LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.tvPriceDescription;
      TextView tvPriceDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceDescription == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tvRestorePurchase;
      TextView tvRestorePurchase = ViewBindings.findChildViewById(rootView, id);
      if (tvRestorePurchase == null) {
        break missingId;
      }

      id = R.id.tvUserAgreement;
      TextView tvUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast assumes the root is a FrameLayout
      // and throws ClassCastException otherwise.
      return new DialogMembershipPopupBinding((FrameLayout) rootView, bgImg, btnSubscribe,
          ivCheckbox, ivClose, layout2, tvPriceDescription, tvPrivacyPolicy, tvRestorePurchase,
          tvUserAgreement);
    }
    // Only a break reaches this line, because the block always returns when it finishes. For
    // example, if ivClose is absent, id still equals R.id.ivClose, the later lookups are skipped,
    // and the message gives that id in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
