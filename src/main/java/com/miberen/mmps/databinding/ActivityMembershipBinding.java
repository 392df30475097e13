/*
 * Gathers the nineteen views of the activity_membership layout into one immutable holder, among
 * them two payment rows with icons and check marks, price text, two RecyclerViews, and an
 * ExoPlayer PlayerView. Both inflate methods build the layout and delegate to bind. bind resolves
 * each id in declaration order and passes the views plus the ConstraintLayout root to the private
 * constructor. A lookup that finds nothing stops the process, and bind throws a
 * NullPointerException carrying that id's resource name. No binding is ever returned with a field
 * left null, and the object holds no state besides these references.
 */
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.miberen.mmps.R;

public final class ActivityMembershipBinding implements ViewBinding {
  /**
   * The root view that getRoot returns. bind obtains it by casting, so the layout root must be a
   * ConstraintLayout or bind throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomOverlay;

  @NonNull
  public final TextView btnSubscribe;

  /**
   * ivAlipayCheck and ivWechatCheck are separate ImageViews from the two payment icons, so
   * updating a check mark does not touch the icon beside it.
   */
  @NonNull
  public final ImageView ivAlipayCheck;

  @NonNull
  public final ImageView ivAlipayIcon;

  /**
   * This view is bound from the id iv_checkbox, the one id in this layout written with an
   * underscore, so its field name and resource name differ in form.
   */
  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMainImage;

  @NonNull
  public final ImageView ivWechatCheck;

  @NonNull
  public final ImageView ivWechatIcon;

  @NonNull
  public final RelativeLayout layoutAlipay;

  @NonNull
  public final LinearLayout layoutPaymentMethod;

  @NonNull
  public final LinearLayout layoutSinglePrice;

  @NonNull
  public final RelativeLayout layoutWechatPay;

  @NonNull
  public final RecyclerView rvMarquee;

  @NonNull
  public final RecyclerView rvMembershipOptions;

  @NonNull
  public final TextView tvSinglePriceDescription;

  @NonNull
  public final TextView tvSinglePriceTitle;

  @NonNull
  public final TextView tvUserAgreement;

  /**
   * This is a PlayerView from the ExoPlayer UI library, not a platform VideoView, so playback is
   * driven through a player attached to this view.
   */
  @NonNull
  public final PlayerView videoView;

  /**
   * The constructor is private and only stores its arguments, so every instance comes from bind
   * with nineteen resolved views plus the root.
   */
  private ActivityMembershipBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomOverlay, @NonNull TextView btnSubscribe,
      @NonNull ImageView ivAlipayCheck, @NonNull ImageView ivAlipayIcon,
      @NonNull ImageView ivCheckbox, @NonNull ImageView ivClose, @NonNull ImageView ivMainImage,
      @NonNull ImageView ivWechatCheck, @NonNull ImageView ivWechatIcon,
      @NonNull RelativeLayout layoutAlipay, @NonNull LinearLayout layoutPaymentMethod,
      @NonNull LinearLayout layoutSinglePrice, @NonNull RelativeLayout layoutWechatPay,
      @NonNull RecyclerView rvMarquee, @NonNull RecyclerView rvMembershipOptions,
      @NonNull TextView tvSinglePriceDescription, @NonNull TextView tvSinglePriceTitle,
      @NonNull TextView tvUserAgreement, @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.bottomOverlay = bottomOverlay;
    this.btnSubscribe = btnSubscribe;
    this.ivAlipayCheck = ivAlipayCheck;
    this.ivAlipayIcon = ivAlipayIcon;
    this.ivCheckbox = ivCheckbox;
    this.ivClose = ivClose;
    this.ivMainImage = ivMainImage;
    this.ivWechatCheck = ivWechatCheck;
    this.ivWechatIcon = ivWechatIcon;
    this.layoutAlipay = layoutAlipay;
    this.layoutPaymentMethod = layoutPaymentMethod;
    this.layoutSinglePrice = layoutSinglePrice;
    this.layoutWechatPay = layoutWechatPay;
    this.rvMarquee = rvMarquee;
    this.rvMembershipOptions = rvMembershipOptions;
    this.tvSinglePriceDescription = tvSinglePriceDescription;
    this.tvSinglePriceTitle = tvSinglePriceTitle;
    this.tvUserAgreement = tvUserAgreement;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMembershipBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the layout is built standalone, without container
    // layout params, and attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because passing true would make inflate return the parent. bind
    // needs the layout's own root to cast and search.
    View root = inflater.inflate(R.layout.activity_membership, parent, false);
    if (attachToParent) {
      // Attachment happens only after inflation succeeds. Passing attachToParent as true requires
      // a non-null parent, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMembershipBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing id is reported.
    int id;
    // Breaking out of this labeled block lands on the throw with id still set to the lookup that
    // failed. Views later in the order are never searched.
    missingId: {
      id = R.id.bottomOverlay;
      LinearLayout bottomOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bottomOverlay == null) {
        break missingId;
      }

      id = R.id.btnSubscribe;
      TextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.ivAlipayCheck;
      ImageView ivAlipayCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipayCheck == null) {
        break missingId;
      }

      id = R.id.ivAlipayIcon;
      ImageView ivAlipayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipayIcon == null) {
        break missingId;
      }

      // findChildViewById returns a generic type, so a view that exists under this id but is not
      // an ImageView throws ClassCastException at this assignment instead of being reported as
      // missing.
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

      id = R.id.ivMainImage;
      ImageView ivMainImage = ViewBindings.findChildViewById(rootView, id);
      if (ivMainImage == null) {
        break missingId;
      }

      id = R.id.ivWechatCheck;
      ImageView ivWechatCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivWechatCheck == null) {
        break missingId;
      }

      id = R.id.ivWechatIcon;
      ImageView ivWechatIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWechatIcon == null) {
        break missingId;
      }

      id = R.id.layoutAlipay;
      RelativeLayout layoutAlipay = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlipay == null) {
        break missingId;
      }

      id = R.id.layoutPaymentMethod;
      LinearLayout layoutPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymentMethod == null) {
        break missingId;
      }

      id = R.id.layoutSinglePrice;
      LinearLayout layoutSinglePrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutSinglePrice == null) {
        break missingId;
      }

      id = R.id.layoutWechatPay;
      RelativeLayout layoutWechatPay = ViewBindings.findChildViewById(rootView, id);
      if (layoutWechatPay == null) {
        break missingId;
      }

      id = R.id.rvMarquee;
      RecyclerView rvMarquee = ViewBindings.findChildViewById(rootView, id);
      if (rvMarquee == null) {
        break missingId;
      }

      id = R.id.rvMembershipOptions;
      RecyclerView rvMembershipOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvMembershipOptions == null) {
        break missingId;
      }

      id = R.id.tvSinglePriceDescription;
      TextView tvSinglePriceDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvSinglePriceDescription == null) {
        break missingId;
      }

      id = R.id.tvSinglePriceTitle;
      TextView tvSinglePriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSinglePriceTitle == null) {
        break missingId;
      }

      id = R.id.tvUserAgreement;
      TextView tvUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      id = R.id.videoView;
      // This is the last of the nineteen lookups. If both ivWechatCheck and videoView were absent,
      // only ivWechatCheck would be reported, because it is checked first.
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // This line is reached only when every lookup returned non-null. The cast of the root
      // happens here, after the searches.
      return new ActivityMembershipBinding((ConstraintLayout) rootView, bottomOverlay, btnSubscribe,
          ivAlipayCheck, ivAlipayIcon, ivCheckbox, ivClose, ivMainImage, ivWechatCheck, ivWechatIcon,
          layoutAlipay, layoutPaymentMethod, layoutSinglePrice, layoutWechatPay, rvMarquee,
          rvMembershipOptions, tvSinglePriceDescription, tvSinglePriceTitle, tvUserAgreement,
          videoView);
    }
    // getResourceName turns the integer id into its package:type/entry name, which makes the error
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
