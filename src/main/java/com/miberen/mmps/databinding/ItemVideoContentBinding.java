/*
 * Binds a video content item made of a RelativeLayout root, a load-more label, a cover image and a
 * title. Both inflate overloads build the tree from item_video_content and always route through
 * bind. bind looks up the three children in order and throws naming the first absent id, so a
 * returned binding never holds a null view.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.miberen.mmps.R;

public final class ItemVideoContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * All three children are required. A layout variant that leaves out btn_load_more makes bind
   * throw, while a view that is present but hidden still satisfies the lookup.
   */
  @NonNull
  public final TextView btnLoadMore;

  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final TextView tvTitle;

  private ItemVideoContentBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnLoadMore,
      @NonNull ShapeableImageView ivCover, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnLoadMore = btnLoadMore;
    this.ivCover = ivCover;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, so the parent only provides layout params.
    View root = inflater.inflate(R.layout.item_video_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoContentBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_load_more;
      // Example: btn_load_more is found and iv_cover is missing. id then stays at R.id.iv_cover,
      // tv_title is never tried, and the message names iv_cover.
      TextView btnLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadMore == null) {
        break missingId;
      }

      // iv_cover is the same id constant that ItemTemplateBinding and ItemTiktokVideoBinding look
      // up. Each search is scoped to its own root, so the shared name does not conflict.
      id = R.id.iv_cover;
      ShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ItemVideoContentBinding((RelativeLayout) rootView, btnLoadMore, ivCover, tvTitle);
    }
    // Only the first missing id is reported, even if later ones are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
