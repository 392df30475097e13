/*
 * Binds a video group item made of a LinearLayout root, a favorite icon, a leading image, a nested
 * list for the group's content, a "more" label, a group title and a title. inflate creates the
 * tree from item_video_group and delegates to bind. bind resolves six children in a fixed order
 * and throws naming the first missing id. No adapter or listener is set here, so callers must wire
 * rvGroupContent and the clickable views themselves.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.miberen.mmps.R;

public final class ItemVideoGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ShapeableImageView ivFirstImage;

  /**
   * The nested list stays empty until a caller sets an adapter on it, because this class never
   * does.
   */
  @NonNull
  public final RecyclerView rvGroupContent;

  @NonNull
  public final TextView tvGroupMore;

  /**
   * tvGroupTitle and tvTitle are two distinct views, found under tv_group_title and tv_title.
   * tv_title is the same constant the other bindings use for their titles.
   */
  @NonNull
  public final TextView tvGroupTitle;

  @NonNull
  public final TextView tvTitle;

  private ItemVideoGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFavorite,
      @NonNull ShapeableImageView ivFirstImage, @NonNull RecyclerView rvGroupContent,
      @NonNull TextView tvGroupMore, @NonNull TextView tvGroupTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivFavorite = ivFavorite;
    this.ivFirstImage = ivFirstImage;
    this.rvGroupContent = rvGroupContent;
    this.tvGroupMore = tvGroupMore;
    this.tvGroupTitle = tvGroupTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching is done below only when requested.
    View root = inflater.inflate(R.layout.item_video_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoGroupBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The order is ivFavorite, iv_first_image, rv_group_content, tv_group_more, tv_group_title,
      // tv_title. This layout uses the camelCase ivFavorite, like ItemTemplateBinding, not the
      // iv_favorite of ItemTiktokVideoBinding.
      id = R.id.ivFavorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.iv_first_image;
      ShapeableImageView ivFirstImage = ViewBindings.findChildViewById(rootView, id);
      if (ivFirstImage == null) {
        break missingId;
      }

      id = R.id.rv_group_content;
      // Example: if rv_group_content is missing, id holds R.id.rv_group_content and the last three
      // ids are never tried. A view of a non-RecyclerView type under that id throws
      // ClassCastException here instead.
      RecyclerView rvGroupContent = ViewBindings.findChildViewById(rootView, id);
      if (rvGroupContent == null) {
        break missingId;
      }

      id = R.id.tv_group_more;
      TextView tvGroupMore = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupMore == null) {
        break missingId;
      }

      id = R.id.tv_group_title;
      TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemVideoGroupBinding((LinearLayout) rootView, ivFavorite, ivFirstImage,
          rvGroupContent, tvGroupMore, tvGroupTitle, tvTitle);
    }
    // The readable name of the first failed id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
