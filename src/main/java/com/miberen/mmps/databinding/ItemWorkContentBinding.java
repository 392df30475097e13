/*
 * Holds direct references to the views of the item_work_content layout, so callers can skip
 * repeated id lookups. A caller either inflates the layout through one of the two inflate methods,
 * both of which end in bind, or passes an already inflated root to bind. bind resolves eleven
 * child views in a fixed order and stops at the first one absent, throwing an error that names its
 * resource. When all are found, they go into one instance with final fields whose root is a
 * FrameLayout.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.miberen.mmps.R;

public final class ItemWorkContentBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which narrows the ViewBinding return type to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ShapeableImageView ivImage1;

  @NonNull
  public final ShapeableImageView ivImage2;

  @NonNull
  public final ShapeableImageView ivImage3;

  @NonNull
  public final ShapeableImageView ivImage4;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final LinearLayout layoutMaking;

  @NonNull
  public final LinearLayout layoutMultiImages;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvImageCount;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which checks every argument before construction.
   */
  private ItemWorkContentBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCover,
      @NonNull ShapeableImageView ivImage1, @NonNull ShapeableImageView ivImage2,
      @NonNull ShapeableImageView ivImage3, @NonNull ShapeableImageView ivImage4,
      @NonNull ImageView ivLoading, @NonNull LinearLayout layoutMaking,
      @NonNull LinearLayout layoutMultiImages, @NonNull ProgressBar progressBar,
      @NonNull TextView tvImageCount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivImage1 = ivImage1;
    this.ivImage2 = ivImage2;
    this.ivImage3 = ivImage3;
    this.ivImage4 = ivImage4;
    this.ivLoading = ivLoading;
    this.layoutMaking = layoutMaking;
    this.layoutMultiImages = layoutMultiImages;
    this.progressBar = progressBar;
    this.tvImageCount = tvImageCount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWorkContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is left unattached and the inflater has no parent to build its
    // layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWorkContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached: the parent only supplies layout params, and attaching is done by addView
    // below. parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_work_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWorkContentBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the error names the earliest.
      // For example, if iv_image_2 and tv_title are both absent, the message reports iv_image_2.
      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_image_1;
      ShapeableImageView ivImage1 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage1 == null) {
        break missingId;
      }

      id = R.id.iv_image_2;
      ShapeableImageView ivImage2 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage2 == null) {
        break missingId;
      }

      id = R.id.iv_image_3;
      ShapeableImageView ivImage3 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage3 == null) {
        break missingId;
      }

      id = R.id.iv_image_4;
      ShapeableImageView ivImage4 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage4 == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.layout_making;
      LinearLayout layoutMaking = ViewBindings.findChildViewById(rootView, id);
      if (layoutMaking == null) {
        break missingId;
      }

      id = R.id.layout_multi_images;
      LinearLayout layoutMultiImages = ViewBindings.findChildViewById(rootView, id);
      if (layoutMultiImages == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_image_count;
      TextView tvImageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvImageCount == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here, even after every child was found.
      return new ItemWorkContentBinding((FrameLayout) rootView, ivCover, ivImage1, ivImage2,
          ivImage3, ivImage4, ivLoading, layoutMaking, layoutMultiImages, progressBar, tvImageCount,
          tvTitle);
    }
    // Reached only through a break, with id still holding the value whose lookup returned null;
    // getResourceName turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
