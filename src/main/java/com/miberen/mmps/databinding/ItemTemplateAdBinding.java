/*
 * Binds an ad item made of a ConstraintLayout root, a FrameLayout container and a loading image. A
 * caller either inflates item_template_ad, optionally adding it to a parent, or passes an existing
 * root to bind. Both paths end in bind, which resolves the two children by id and throws naming
 * the first one not found.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ItemTemplateAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is typed FrameLayout, so the view under ad_container must be a FrameLayout, or the
   * assignment in bind throws ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView ivLoading;

  private ItemTemplateAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull ImageView ivLoading) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.ivLoading = ivLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies only layout params here. Attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.item_template_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateAdBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.ad_container;
      // If ad_container is missing, ivLoading is never looked up and the message names
      // ad_container.
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      // ItemTemplateBinding uses the same ivLoading id constant. Each lookup searches only under
      // its own rootView, so sharing the id across layouts causes no clash.
      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root passed in is a ConstraintLayout.
      return new ItemTemplateAdBinding((ConstraintLayout) rootView, adContainer, ivLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
