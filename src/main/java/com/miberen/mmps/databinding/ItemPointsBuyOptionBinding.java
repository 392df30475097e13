/*
 * Binds the item_points_buy_option layout. Its ConstraintLayout root contains six required views:
 * a FrameLayout, a LinearLayout, an ImageView and three TextViews. Both inflate overloads delegate
 * to bind, which resolves the views by ID in order and constructs the holder only when every one
 * is present. Otherwise it throws a NullPointerException naming the first absent ID. Instances
 * just hold references to one inflated tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ItemPointsBuyOptionBinding implements ViewBinding {
  /**
   * Private root view returned by getRoot, typed ConstraintLayout because bind casts to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout giftTag;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final TextView tvGiftText;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvPrice;

  /**
   * Private. bind is the only caller and passes views it has already checked for null.
   */
  private ItemPointsBuyOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull LinearLayout giftTag, @NonNull ImageView ivGift,
      @NonNull TextView tvGiftText, @NonNull TextView tvPoints, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.container = container;
    this.giftTag = giftTag;
    this.ivGift = ivGift;
    this.tvGiftText = tvGiftText;
    this.tvPoints = tvPoints;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPointsBuyOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: null parent, attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPointsBuyOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the returned view as the layout root, while parent still lets the
    // inflater build layout params for it.
    View root = inflater.inflate(R.layout.item_points_buy_option, parent, false);
    // Callers passing true must also pass a non-null parent, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPointsBuyOptionBinding bind(@NonNull View rootView) {
    // Outlives the labeled block, so the throw below reports the lookup that failed.
    int id;
    // Lookups run from container down to tv_price. The first one returning null breaks out, and
    // later views are not searched.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.gift_tag;
      LinearLayout giftTag = ViewBindings.findChildViewById(rootView, id);
      if (giftTag == null) {
        break missingId;
      }

      id = R.id.iv_gift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.tv_gift_text;
      TextView tvGiftText = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftText == null) {
        break missingId;
      }

      id = R.id.tv_points;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // Only reached when all six views were found. Throws ClassCastException if rootView is not a
      // ConstraintLayout.
      return new ItemPointsBuyOptionBinding((ConstraintLayout) rootView, container, giftTag,
          ivGift, tvGiftText, tvPoints, tvPrice);
    }
    // Resolves the ID to a package:id/entry name, such as one ending in gift_tag, for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
