package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

/**
 * Typed views for R.layout.activity_points_buy.
 */
public final class ActivityPointsBuyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout layoutWechatPay;

  @NonNull
  public final ImageView ivWechatCheck;

  @NonNull
  public final RelativeLayout layoutAlipay;

  @NonNull
  public final ImageView ivAlipayCheck;

  @NonNull
  public final TextView btnBuyNow;

  @NonNull
  public final TextView tvUserAgreement;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvMembershipServiceAgreement;

  /**
   * Twelve positional parameters, five of them TextViews and three ImageViews, so a reordered
   * argument compiles but binds the wrong view.
   */
  private ActivityPointsBuyBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvPoints, @NonNull RecyclerView recyclerView, @NonNull RelativeLayout layoutWechatPay, @NonNull ImageView ivWechatCheck, @NonNull RelativeLayout layoutAlipay, @NonNull ImageView ivAlipayCheck, @NonNull TextView btnBuyNow, @NonNull TextView tvUserAgreement, @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvMembershipServiceAgreement) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvPoints = tvPoints;
    this.recyclerView = recyclerView;
    this.layoutWechatPay = layoutWechatPay;
    this.ivWechatCheck = ivWechatCheck;
    this.layoutAlipay = layoutAlipay;
    this.ivAlipayCheck = ivAlipayCheck;
    this.btnBuyNow = btnBuyNow;
    this.tvUserAgreement = tvUserAgreement;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvMembershipServiceAgreement = tvMembershipServiceAgreement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointsBuyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointsBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is returned rather than parent.
    View root = inflater.inflate(R.layout.activity_points_buy, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPointsBuyBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in field order, and the first missing ID ends the block. The order matters
    // only for which view the exception names.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // This is a plain RecyclerView; a view of another type under this ID throws
      // ClassCastException on assignment.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.layoutWechatPay;
      RelativeLayout layoutWechatPay = ViewBindings.findChildViewById(rootView, id);
      if (layoutWechatPay == null) {
        break missingId;
      }

      id = R.id.ivWechatCheck;
      ImageView ivWechatCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivWechatCheck == null) {
        break missingId;
      }

      id = R.id.layoutAlipay;
      RelativeLayout layoutAlipay = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlipay == null) {
        break missingId;
      }

      id = R.id.ivAlipayCheck;
      ImageView ivAlipayCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipayCheck == null) {
        break missingId;
      }

      // The resource ID is btn_buy_now while the field is btnBuyNow, so the exception message uses
      // the underscore name.
      id = R.id.btn_buy_now;
      TextView btnBuyNow = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyNow == null) {
        break missingId;
      }

      id = R.id.tvUserAgreement;
      TextView tvUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tvMembershipServiceAgreement;
      TextView tvMembershipServiceAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvMembershipServiceAgreement == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this throws ClassCastException.
      return new ActivityPointsBuyBinding((LinearLayout) rootView, ivBack, tvPoints, recyclerView, layoutWechatPay, ivWechatCheck, layoutAlipay, ivAlipayCheck, btnBuyNow, tvUserAgreement, tvPrivacyPolicy, tvMembershipServiceAgreement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
