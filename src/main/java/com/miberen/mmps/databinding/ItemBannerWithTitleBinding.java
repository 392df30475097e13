/*
 * Exposes the views of the item_banner_with_title layout: a ConstraintLayout root with a CardView
 * info container, arrow and banner ImageViews, and description and title TextViews. Creation
 * always ends in bind, which finds all five children before calling the private constructor, so a
 * constructed binding has no null fields. Callers can inflate a fresh view, optionally attaching
 * it to a parent, or bind a view they already hold.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ItemBannerWithTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardInfoContainer;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  private ItemBannerWithTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardInfoContainer, @NonNull ImageView ivArrow, @NonNull ImageView ivBanner,
      @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cardInfoContainer = cardInfoContainer;
    this.ivArrow = ivArrow;
    this.ivBanner = ivBanner;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemBannerWithTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerWithTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using parent during inflation gives the root layout params that fit that parent. Attaching
    // is done separately by addView so that it can be conditional, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_banner_with_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerWithTitleBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The label and the later local String share the name missingId; Java keeps labels and
    // variables in separate namespaces, so they do not clash. A break leaves id on the failed
    // lookup, so a layout without tvDescription reports R.id.tvDescription even though tvTitle was
    // never checked.
    missingId: {
      id = R.id.cardInfoContainer;
      CardView cardInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoContainer == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivBanner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout.
      return new ItemBannerWithTitleBinding((ConstraintLayout) rootView, cardInfoContainer, ivArrow,
          ivBanner, tvDescription, tvTitle);
    }
    // This lookup needs id to be a real resource, which it is, because every value it takes comes
    // from R.id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
