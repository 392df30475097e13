/*
 * Holds typed references to the views of the fragment_mine layout so callers can reach each one
 * without repeated id lookups. Either inflate overload builds the view tree and hands its root to
 * bind, and bind can also be called on a tree inflated elsewhere. bind looks up twenty-three child
 * views by id in a fixed order. If all are found, it wraps them with the root in a new instance;
 * it stops at the first one that is absent and throws. The root must be a ScrollView, and every
 * reference is final and set once in the private constructor.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norrarix.hyshow.widget.FaceGalleryView;
import com.norrarix.hyshow.widget.VipCardView;
import com.miberen.mmps.R;

public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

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

  /**
   * itemPhone is typed TextView, unlike the LinearLayout item rows around it, so this reference is
   * the text view itself rather than a container.
   */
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

  /**
   * ivEdit and ivSetting are TextView references, so code using them gets TextView methods, not
   * ImageView ones.
   */
  @NonNull
  public final TextView ivEdit;

  @NonNull
  public final TextView ivSetting;

  @NonNull
  public final LinearLayout llIdEdit;

  @NonNull
  public final LinearLayout llPointsCard;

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

  /**
   * Only bind calls this, and only after every lookup returned non-null, so no argument is null
   * here. The argument order must match the order used in bind's final call.
   */
  private FragmentMineBinding(@NonNull ScrollView rootView, @NonNull TextView btnPointsBuy,
      @NonNull TextView btnPointsDetail, @NonNull FaceGalleryView faceGallery,
      @NonNull LinearLayout itemAgreement, @NonNull RelativeLayout itemBindLayout,
      @NonNull LinearLayout itemContact, @NonNull LinearLayout itemContact2,
      @NonNull LinearLayout itemFavorite, @NonNull TextView itemPhone,
      @NonNull LinearLayout itemPrivacy, @NonNull LinearLayout itemRedeemCode,
      @NonNull LinearLayout itemVersion, @NonNull ImageView ivAvatar, @NonNull TextView ivEdit,
      @NonNull TextView ivSetting, @NonNull LinearLayout llIdEdit,
      @NonNull LinearLayout llPointsCard, @NonNull TextView tvCompanyName,
      @NonNull TextView tvIcpLicense, @NonNull TextView tvId, @NonNull TextView tvPointsAmount,
      @NonNull TextView tvVersion, @NonNull VipCardView vipCard) {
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
    this.ivEdit = ivEdit;
    this.ivSetting = ivSetting;
    this.llIdEdit = llIdEdit;
    this.llPointsCard = llPointsCard;
    this.tvCompanyName = tvCompanyName;
    this.tvIcpLicense = tvIcpLicense;
    this.tvId = tvId;
    this.tvPointsAmount = tvPointsAmount;
    this.tvVersion = tvVersion;
    this.vipCard = vipCard;
  }

  /**
   * Satisfies ViewBinding with the concrete ScrollView type, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater builds no parent-derived layout params for the root, so the
   * caller supplies them when adding it to a container.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's own root, not parent. Passing
    // parent still lets it create matching layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each successful lookup falls through to the next. Any failed one breaks out of this block to
    // the throw below and skips construction.
    missingId: {
      // id is set before each lookup so that after a break it still holds the id that was not
      // found. For example, if btn_points_buy exists but btn_points_detail does not, the break
      // leaves id equal to R.id.btn_points_detail.
      id = R.id.btn_points_buy;
      // The found view is cast to the local's declared type. A view under this id of another class
      // therefore fails with ClassCastException here, not with the missing-view exception.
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

      // Reached only when all twenty-three lookups succeed. The cast throws ClassCastException if
      // the given root is not a ScrollView.
      return new FragmentMineBinding((ScrollView) rootView, btnPointsBuy, btnPointsDetail,
          faceGallery, itemAgreement, itemBindLayout, itemContact, itemContact2, itemFavorite,
          itemPhone, itemPrivacy, itemRedeemCode, itemVersion, ivAvatar, ivEdit, ivSetting,
          llIdEdit, llPointsCard, tvCompanyName, tvIcpLicense, tvId, tvPointsAmount, tvVersion,
          vipCard);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so in the example
    // above the message ends in id/btn_points_detail.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent view in lookup order is reported, even when several are missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
