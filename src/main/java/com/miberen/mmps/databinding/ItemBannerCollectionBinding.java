/*
 * Holds typed references into the item_banner_collection layout: a ShapeableImageView banner, a
 * favorite ImageView and a title TextView under a ConstraintLayout root. inflate creates the view
 * tree and defers to bind. bind resolves the three children and returns a binding only when all
 * are present, so every field is non-null once the binding is constructed.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.miberen.mmps.R;

public final class ItemBannerCollectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivBanner;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final TextView tvTitle;

  private ItemBannerCollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivBanner, @NonNull ImageView ivFavorite,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
    this.ivFavorite = ivFavorite;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemBannerCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is honoured by calling addView after inflating, so parent must be non-null
    // when attachToParent is true. The null parent from the one-argument overload is fine because
    // that overload never attaches.
    View root = inflater.inflate(R.layout.item_banner_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerCollectionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Field names are camel case while some ids use underscores, so ivBanner maps to iv_banner
      // and tvTitle to tv_title, but ivFavorite keeps its own spelling.
      id = R.id.iv_banner;
      ShapeableImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.ivFavorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemBannerCollectionBinding((ConstraintLayout) rootView, ivBanner, ivFavorite,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
