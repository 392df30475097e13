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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

/**
 * Typed views for R.layout.activity_creation_progress.
 */
public final class ActivityCreationProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivProcessingImage;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvProgressText;

  @NonNull
  public final TextView tvProgressInfo;

  @NonNull
  public final TextView tvLookLater;

  @NonNull
  public final FrameLayout bannerAdContainer;

  /**
   * Arguments are positional and several share a type (three ImageViews, two LinearLayouts, three
   * TextViews), so a swapped argument still compiles but binds the wrong view.
   */
  private ActivityCreationProgressBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack, @NonNull ImageView ivProcessingImage, @NonNull LinearLayout loadingContainer, @NonNull ImageView ivLoading, @NonNull LinearLayout progressContainer, @NonNull ProgressBar progressBar, @NonNull TextView tvProgressText, @NonNull TextView tvProgressInfo, @NonNull TextView tvLookLater, @NonNull FrameLayout bannerAdContainer) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivProcessingImage = ivProcessingImage;
    this.loadingContainer = loadingContainer;
    this.ivLoading = ivLoading;
    this.progressContainer = progressContainer;
    this.progressBar = progressBar;
    this.tvProgressText = tvProgressText;
    this.tvProgressInfo = tvProgressInfo;
    this.tvLookLater = tvLookLater;
    this.bannerAdContainer = bannerAdContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreationProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreationProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the root view is returned; parent, if given, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.activity_creation_progress, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreationProgressBinding bind(@NonNull View rootView) {
    int id;
    // The ten views are looked up in declaration order. The first one missing ends the block, and
    // its ID, held in id, is reported. Views after it are not looked up.
    missingId: {
      id = R.id.ivBack;
      // Assigning to a typed local casts the result, so a view of another type under this ID
      // throws ClassCastException.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivProcessingImage;
      ImageView ivProcessingImage = ViewBindings.findChildViewById(rootView, id);
      if (ivProcessingImage == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvProgressText;
      TextView tvProgressText = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressText == null) {
        break missingId;
      }

      id = R.id.tvProgressInfo;
      TextView tvProgressInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressInfo == null) {
        break missingId;
      }

      id = R.id.tvLookLater;
      TextView tvLookLater = ViewBindings.findChildViewById(rootView, id);
      if (tvLookLater == null) {
        break missingId;
      }

      id = R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; argument order must match the constructor's.
      return new ActivityCreationProgressBinding((ConstraintLayout) rootView, ivBack, ivProcessingImage, loadingContainer, ivLoading, progressContainer, progressBar, tvProgressText, tvProgressInfo, tvLookLater, bannerAdContainer);
    }
    // getResourceName turns the ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
