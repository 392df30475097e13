/*
 * Binds the item_model_change layout, whose ConstraintLayout root holds three required views, one
 * of them a Material ShapeableImageView. inflate builds the tree and calls bind, and bind checks
 * each view by ID before building the instance. A missing view raises a NullPointerException
 * naming it.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.miberen.mmps.R;

public final class ItemModelChangeBinding implements ViewBinding {
  /**
   * Private root typed ConstraintLayout to match the cast in bind, and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ImageView viewDivider;

  private ItemModelChangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivCover, @NonNull ImageView ivFavorite,
      @NonNull ImageView viewDivider) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivFavorite = ivFavorite;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemModelChangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModelChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the return value is the layout root, not parent. That keeps bind
    // searching the right tree.
    View root = inflater.inflate(R.layout.item_model_change, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModelChangeBinding bind(@NonNull View rootView) {
    // Holds the last ID tried, so after a break it is the ID that was not found.
    int id;
    // Lookups use the snake_case IDs iv_cover, iv_favorite and view_divider, stored in camelCase
    // fields. A null result jumps past the constructor to the throw.
    missingId: {
      id = R.id.iv_cover;
      ShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_favorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.view_divider;
      ImageView viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Casting throws ClassCastException if rootView is not a ConstraintLayout.
      return new ItemModelChangeBinding((ConstraintLayout) rootView, ivCover, ivFavorite,
          viewDivider);
    }
    // Builds the message from the resource name, such as package:id/iv_favorite, rather than the
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
