/*
 * Ties the fragment_play layout to typed fields: the root ConstraintLayout, a Banner, a
 * FrameLayout container and two TextViews. Either inflate overload inflates the layout and hands
 * the root to bind. bind can also be called directly on a view that was inflated elsewhere. It
 * looks up each child by id in a fixed order and builds an instance only when all four are found,
 * so no field is ever null.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;
import com.youth.banner.Banner;

public final class FragmentPlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner galleryBanner;

  @NonNull
  public final FrameLayout indicatorContainer;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public static FragmentPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params suited to parent without
    // adding it. The optional attach is done separately just below.
    View root = inflater.inflate(R.layout.fragment_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private FragmentPlayBinding(@NonNull ConstraintLayout rootView, @NonNull Banner galleryBanner,
      @NonNull FrameLayout indicatorContainer, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.galleryBanner = galleryBanner;
    this.indicatorContainer = indicatorContainer;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static FragmentPlayBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds its id for the error message.
    int id;
    // Every failed lookup breaks out of this labeled block to the error path. The block is left
    // only by that break or by the return.
    missingId: {
      id = R.id.galleryBanner;
      Banner galleryBanner = ViewBindings.findChildViewById(rootView, id);
      if (galleryBanner == null) {
        break missingId;
      }

      id = R.id.indicatorContainer;
      FrameLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (indicatorContainer == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentPlayBinding((ConstraintLayout) rootView, galleryBanner, indicatorContainer,
          tvSubTitle, tvTitle);
    }
    // Only the first missing view is reported. If tvSubTitle and tvTitle were both absent, the
    // lookup stops at tvSubTitle, and the message carries that name in the package:type/entry form
    // that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
