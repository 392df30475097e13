/*
 * Holds typed references to the views of the item_membership_option_horizontal layout, so callers
 * reach them without repeated ID lookups. Both inflate overloads build the view tree and pass its
 * root to bind. bind finds thirteen child views by ID and hands them to the private constructor,
 * together with the root cast to ConstraintLayout. After that, an instance only stores references
 * and never rebinds, so each inflate or bind call yields a new object tied to one view tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ItemMembershipOptionHorizontalBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is typed ConstraintLayout because bind casts the
   * given view to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout cardContainer;

  @NonNull
  public final ImageView goodsHot;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final LinearLayout layoutPointsTag;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final LinearLayout priceLayout;

  @NonNull
  public final TextView tvFirstWeek;

  @NonNull
  public final TextView tvMembershipType;

  @NonNull
  public final TextView tvPointsText;

  @NonNull
  public final TextView tvPopularTag;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceDetail;

  @NonNull
  public final TextView tvSpecialNote;

  private ItemMembershipOptionHorizontalBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cardContainer, @NonNull ImageView goodsHot,
      @NonNull LinearLayout layoutBottom, @NonNull LinearLayout layoutPointsTag,
      @NonNull LinearLayout layoutTop, @NonNull LinearLayout priceLayout,
      @NonNull TextView tvFirstWeek, @NonNull TextView tvMembershipType,
      @NonNull TextView tvPointsText, @NonNull TextView tvPopularTag, @NonNull TextView tvPrice,
      @NonNull TextView tvPriceDetail, @NonNull TextView tvSpecialNote) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.goodsHot = goodsHot;
    this.layoutBottom = layoutBottom;
    this.layoutPointsTag = layoutPointsTag;
    this.layoutTop = layoutTop;
    this.priceLayout = priceLayout;
    this.tvFirstWeek = tvFirstWeek;
    this.tvMembershipType = tvMembershipType;
    this.tvPointsText = tvPointsText;
    this.tvPopularTag = tvPopularTag;
    this.tvPrice = tvPrice;
    this.tvPriceDetail = tvPriceDetail;
    this.tvSpecialNote = tvSpecialNote;
  }

  /**
   * Returns the exact view passed to bind, the top of the tree, which is what a caller attaches to
   * a window or parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMembershipOptionHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to resolve the root's XML layout params
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMembershipOptionHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies layout params and the inflater returns
    // the layout's own top view rather than parent; attaching, if asked for, happens separately
    // below.
    View root = inflater.inflate(R.layout.item_membership_option_horizontal, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, or addView is called on
    // null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMembershipOptionHorizontalBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // failed.
    int id;
    // Each step sets id first, then searches rootView's subtree. A null result breaks to the error
    // path below and skips the constructor. Lookups run in this fixed order, so when several views
    // are absent only the first one in that order is reported.
    missingId: {
      id = R.id.cardContainer;
      LinearLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.goodsHot;
      ImageView goodsHot = ViewBindings.findChildViewById(rootView, id);
      if (goodsHot == null) {
        break missingId;
      }

      id = R.id.layoutBottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layoutPointsTag;
      LinearLayout layoutPointsTag = ViewBindings.findChildViewById(rootView, id);
      if (layoutPointsTag == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.priceLayout;
      LinearLayout priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.tvFirstWeek;
      TextView tvFirstWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstWeek == null) {
        break missingId;
      }

      id = R.id.tvMembershipType;
      TextView tvMembershipType = ViewBindings.findChildViewById(rootView, id);
      if (tvMembershipType == null) {
        break missingId;
      }

      id = R.id.tvPointsText;
      TextView tvPointsText = ViewBindings.findChildViewById(rootView, id);
      if (tvPointsText == null) {
        break missingId;
      }

      id = R.id.tvPopularTag;
      TextView tvPopularTag = ViewBindings.findChildViewById(rootView, id);
      if (tvPopularTag == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPriceDetail;
      TextView tvPriceDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceDetail == null) {
        break missingId;
      }

      id = R.id.tvSpecialNote;
      TextView tvSpecialNote = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecialNote == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast throws ClassCastException if
      // rootView is some view other than a ConstraintLayout.
      return new ItemMembershipOptionHorizontalBinding((ConstraintLayout) rootView, cardContainer,
          goodsHot, layoutBottom, layoutPointsTag, layoutTop, priceLayout, tvFirstWeek,
          tvMembershipType, tvPointsText, tvPopularTag, tvPrice, tvPriceDetail, tvSpecialNote);
    }
    // Turns the numeric ID into its full resource name, in package:id/entry form, so a missing
    // tvPrice is reported by name instead of as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
