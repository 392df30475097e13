/*
 * Wraps the native_ad_draw_layout view tree and exposes its main image and title views. Callers
 * inflate through either inflate overload, both of which end in bind, or call bind on an existing
 * root. bind finds the two children in order and fails on the first one missing.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class NativeAdDrawLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView nativeAdMainImage;

  @NonNull
  public final TextView nativeAdTitle;

  private NativeAdDrawLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView nativeAdMainImage, @NonNull TextView nativeAdTitle) {
    this.rootView = rootView;
    this.nativeAdMainImage = nativeAdMainImage;
    this.nativeAdTitle = nativeAdTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdDrawLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root stays unattached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeAdDrawLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only supplies layout params; attaching happens below and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.native_ad_draw_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdDrawLayoutBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      // The image is looked up first, so if both views are missing the error names
      // native_ad_main_image.
      id = R.id.native_ad_main_image;
      ImageView nativeAdMainImage = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdMainImage == null) {
        break missingId;
      }

      id = R.id.native_ad_title;
      TextView nativeAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdTitle == null) {
        break missingId;
      }

      // Succeeds only when the root is a FrameLayout; any other root type throws
      // ClassCastException.
      return new NativeAdDrawLayoutBinding((FrameLayout) rootView, nativeAdMainImage, nativeAdTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
