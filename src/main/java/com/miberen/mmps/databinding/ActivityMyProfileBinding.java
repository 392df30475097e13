/*
 * Binds the 25 child views of the activity_my_profile layout (profile header, points card, VIP
 * card, face gallery and settings rows) to typed final fields. Both inflate overloads inflate the
 * layout and pass the root to bind. bind looks up every child by ID in a fixed order and calls the
 * private constructor only when all of them exist, so no field is ever null. If any lookup fails,
 * bind stops at the first gap and throws a NullPointerException naming that ID. getRoot returns
 * the LinearLayout that bind was given.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norrarix.hyshow.widget.FaceGalleryView;
import com.norrarix.hyshow.widget.VipCardView;
import com.miberen.mmps.R;

// 编译期自动生成 View Binding 代码：根据布局文件生成。
// 这个类一般由 ViewBinding/DataBinding 编译阶段生成，属于自动代码。
public final class ActivityMyProfileBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a LinearLayout; bind casts the root View to this type, so
   * the layout's root must be a LinearLayout or binding fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnPointsBuy;

  @NonNull
  public final TextView btnPointsDetail;

  @NonNull
  public final FaceGalleryView faceGallery;

  @NonNull
  public final LinearLayout itemAgreement;

  @NonNull
  public final RelativeLayout itemBindLayout;

  @NonNull
  public final LinearLayout itemContact;

  @NonNull
  public final LinearLayout itemContact2;

  @NonNull
  public final LinearLayout itemFavorite;

  @NonNull
  public final TextView itemPhone;

  @NonNull
  public final LinearLayout itemPrivacy;

  @NonNull
  public final LinearLayout itemRedeemCode;

  @NonNull
  public final LinearLayout itemVersion;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView ivEdit;

  @NonNull
  public final TextView ivSetting;

  @NonNull
  public final LinearLayout llIdEdit;

  @NonNull
  public final LinearLayout llPointsCard;

  @NonNull
  public final RelativeLayout llTitleBar;

  @NonNull
  public final TextView tvCompanyName;

  @NonNull
  public final TextView tvIcpLicense;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvPointsAmount;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final VipCardView vipCard;

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @NonNull
  public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the root gets no layout params from a
    // container, so callers that need them should use the three-argument overload.
    return inflate(inflater, null, false);
  }

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @NonNull
  public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    @SuppressWarnings("UnnecessaryLocalVariable")
    View root = inflater.inflate(R.layout.activity_my_profile, parent, false);
    // Attaching is a separate step after inflating; a true attachToParent with a null parent makes
    // addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The result holds the same view objects that were just inflated, so changes made through its
    // fields appear on screen once the root is shown.
    return bind(root);
  }

  /**
   * Private, so bind is the only way to get an instance, and it passes only views it has checked
   * for null. The 26 parameters must stay in the same order as the arguments at the end of bind,
   * because several neighbours share a type and a swap would still compile.
   */
  private ActivityMyProfileBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnPointsBuy, @NonNull TextView btnPointsDetail,
      @NonNull FaceGalleryView faceGallery, @NonNull LinearLayout itemAgreement,
      @NonNull RelativeLayout itemBindLayout, @NonNull LinearLayout itemContact,
      @NonNull LinearLayout itemContact2, @NonNull LinearLayout itemFavorite,
      @NonNull TextView itemPhone, @NonNull LinearLayout itemPrivacy,
      @NonNull LinearLayout itemRedeemCode, @NonNull LinearLayout itemVersion,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivBack, @NonNull TextView ivEdit,
      @NonNull TextView ivSetting, @NonNull LinearLayout llIdEdit,
      @NonNull LinearLayout llPointsCard, @NonNull RelativeLayout llTitleBar,
      @NonNull TextView tvCompanyName, @NonNull TextView tvIcpLicense, @NonNull TextView tvId,
      @NonNull TextView tvPointsAmount, @NonNull TextView tvVersion, @NonNull VipCardView vipCard) {
    this.rootView = rootView;
    this.btnPointsBuy = btnPointsBuy;
    this.btnPointsDetail = btnPointsDetail;
    this.faceGallery = faceGallery;
    this.itemAgreement = itemAgreement;
    this.itemBindLayout = itemBindLayout;
    this.itemContact = itemContact;
    this.itemContact2 = itemContact2;
    this.itemFavorite = itemFavorite;
    this.itemPhone = itemPhone;
    this.itemPrivacy = itemPrivacy;
    this.itemRedeemCode = itemRedeemCode;
    this.itemVersion = itemVersion;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivEdit = ivEdit;
    this.ivSetting = ivSetting;
    this.llIdEdit = llIdEdit;
    this.llPointsCard = llPointsCard;
    this.llTitleBar = llTitleBar;
    this.tvCompanyName = tvCompanyName;
    this.tvIcpLicense = tvIcpLicense;
    this.tvId = tvId;
    this.tvPointsAmount = tvPointsAmount;
    this.tvVersion = tvVersion;
    this.vipCard = vipCard;
  }

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @NonNull
  public static ActivityMyProfileBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as an early exit: every lookup writes its ID into id first, so
    // breaking out leaves id pointing at the view that was not found.
    missingId: {
      // Lookups run in this fixed order, and only the first missing view is reported; for example,
      // with both item_contact2 and tv_id absent, the search stops after the six views before
      // item_contact2, and the exception names item_contact2 alone.
      id = R.id.btn_points_buy;
      TextView btnPointsBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnPointsBuy == null) {
        break missingId;
      }

      id = R.id.btn_points_detail;
      TextView btnPointsDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnPointsDetail == null) {
        break missingId;
      }

      id = R.id.face_gallery;
      // The lookup is generic and is typed here as a FaceGalleryView, so a different view class
      // under this ID fails with a ClassCastException at this assignment.
      FaceGalleryView faceGallery = ViewBindings.findChildViewById(rootView, id);
      if (faceGallery == null) {
        break missingId;
      }

      id = R.id.item_agreement;
      LinearLayout itemAgreement = ViewBindings.findChildViewById(rootView, id);
      if (itemAgreement == null) {
        break missingId;
      }

      id = R.id.item_bind_layout;
      RelativeLayout itemBindLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemBindLayout == null) {
        break missingId;
      }

      id = R.id.item_contact;
      LinearLayout itemContact = ViewBindings.findChildViewById(rootView, id);
      if (itemContact == null) {
        break missingId;
      }

      id = R.id.item_contact2;
      LinearLayout itemContact2 = ViewBindings.findChildViewById(rootView, id);
      if (itemContact2 == null) {
        break missingId;
      }

      id = R.id.item_favorite;
      LinearLayout itemFavorite = ViewBindings.findChildViewById(rootView, id);
      if (itemFavorite == null) {
        break missingId;
      }

      id = R.id.itemPhone;
      TextView itemPhone = ViewBindings.findChildViewById(rootView, id);
      if (itemPhone == null) {
        break missingId;
      }

      id = R.id.item_privacy;
      LinearLayout itemPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (itemPrivacy == null) {
        break missingId;
      }

      id = R.id.item_redeem_code;
      LinearLayout itemRedeemCode = ViewBindings.findChildViewById(rootView, id);
      if (itemRedeemCode == null) {
        break missingId;
      }

      id = R.id.item_version;
      LinearLayout itemVersion = ViewBindings.findChildViewById(rootView, id);
      if (itemVersion == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      TextView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      TextView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.ll_id_edit;
      LinearLayout llIdEdit = ViewBindings.findChildViewById(rootView, id);
      if (llIdEdit == null) {
        break missingId;
      }

      id = R.id.ll_points_card;
      LinearLayout llPointsCard = ViewBindings.findChildViewById(rootView, id);
      if (llPointsCard == null) {
        break missingId;
      }

      id = R.id.llTitleBar;
      RelativeLayout llTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (llTitleBar == null) {
        break missingId;
      }

      id = R.id.tv_company_name;
      TextView tvCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanyName == null) {
        break missingId;
      }

      id = R.id.tv_icp_license;
      TextView tvIcpLicense = ViewBindings.findChildViewById(rootView, id);
      if (tvIcpLicense == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_points_amount;
      TextView tvPointsAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPointsAmount == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.vip_card;
      VipCardView vipCard = ViewBindings.findChildViewById(rootView, id);
      if (vipCard == null) {
        break missingId;
      }

      // Reached only when all 25 lookups returned non-null. The cast assumes the root is a
      // LinearLayout, matching the field type.
      return new ActivityMyProfileBinding((LinearLayout) rootView, btnPointsBuy, btnPointsDetail,
          faceGallery, itemAgreement, itemBindLayout, itemContact, itemContact2, itemFavorite,
          itemPhone, itemPrivacy, itemRedeemCode, itemVersion, ivAvatar, ivBack, ivEdit, ivSetting,
          llIdEdit, llPointsCard, llTitleBar, tvCompanyName, tvIcpLicense, tvId, tvPointsAmount,
          tvVersion, vipCard);
    }
    // getResourceName turns the numeric ID into its full name in package:type/entry form, e.g.
    // ending in id/item_contact2, which makes the message point at the layout element.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning a partly filled binding, so every
    // @NonNull field holds true for any instance that exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
