package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;
import com.youth.banner.Banner;

/**
 * Typed views for R.layout.activity_creation_result.
 */
public final class ActivityCreationResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final Banner bannerGallery;

  @NonNull
  public final ImageView ivSingleImage;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final TextView btnShare;

  /**
   * Parameters are positional; ivBack and ivSingleImage are both ImageViews and tvTitle, btnSave
   * and btnShare are all TextViews, so a swap compiles but binds the wrong views.
   */
  private ActivityCreationResultBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvTitle, @NonNull Banner bannerGallery, @NonNull ImageView ivSingleImage, @NonNull FrameLayout videoContainer, @NonNull VideoView videoView, @NonNull TextView btnSave, @NonNull TextView btnShare) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.bannerGallery = bannerGallery;
    this.ivSingleImage = ivSingleImage;
    this.videoContainer = videoContainer;
    this.videoView = videoView;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreationResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreationResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root comes back; parent only lends layout params.
    View root = inflater.inflate(R.layout.activity_creation_result, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreationResultBinding bind(@NonNull View rootView) {
    int id;
    // The break leaves id on the first missing view, checked in this order from ivBack to
    // btnShare.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.bannerGallery;
      Banner bannerGallery = ViewBindings.findChildViewById(rootView, id);
      if (bannerGallery == null) {
        break missingId;
      }

      id = R.id.ivSingleImage;
      ImageView ivSingleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSingleImage == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnShare;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this throws ClassCastException.
      return new ActivityCreationResultBinding((ConstraintLayout) rootView, ivBack, tvTitle, bannerGallery, ivSingleImage, videoContainer, videoView, btnSave, btnShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
