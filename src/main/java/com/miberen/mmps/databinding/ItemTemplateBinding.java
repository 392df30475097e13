/*
 * Binds a template card made of a ConstraintLayout root, a cover image, favorite and loading
 * icons, a points row with its text, and a title. inflate builds the tree from item_template and
 * delegates to bind. bind resolves six children in a fixed order and either returns a binding
 * whose fields are all non-null or throws naming the first missing id. Callers read the public
 * final fields directly, and the instance holds no other state.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.miberen.mmps.R;

public final class ItemTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ShapeableImageView is the Material subclass of ImageView. The view under iv_cover must be that
   * class, not a plain ImageView, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ImageView ivLoading;

  /**
   * pointsContainer and tvPoints are each found by their own id anywhere under the root, not
   * through each other. Both are required.
   */
  @NonNull
  public final LinearLayout pointsContainer;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvTitle;

  private ItemTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivCover, @NonNull ImageView ivFavorite,
      @NonNull ImageView ivLoading, @NonNull LinearLayout pointsContainer,
      @NonNull TextView tvPoints, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivFavorite = ivFavorite;
    this.ivLoading = ivLoading;
    this.pointsContainer = pointsContainer;
    this.tvPoints = tvPoints;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, and the parent only lends layout params.
    View root = inflater.inflate(R.layout.item_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The order is iv_cover, ivFavorite, ivLoading, points_container, tv_points, tv_title.
      // Example: a layout without points_container leaves id at R.id.points_container. tv_points
      // and tv_title are then never tried, so the message names only points_container even if
      // those are missing too.
      id = R.id.iv_cover;
      ShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      // The favorite icon here uses the camelCase id ivFavorite, a different constant from the
      // iv_favorite that ItemTiktokVideoBinding looks up. Renaming one layout's id does not affect
      // the other binding.
      id = R.id.ivFavorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.points_container;
      LinearLayout pointsContainer = ViewBindings.findChildViewById(rootView, id);
      if (pointsContainer == null) {
        break missingId;
      }

      id = R.id.tv_points;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemTemplateBinding((ConstraintLayout) rootView, ivCover, ivFavorite, ivLoading,
          pointsContainer, tvPoints, tvTitle);
    }
    // The message names only the first id that failed, taken from the last value stored in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
