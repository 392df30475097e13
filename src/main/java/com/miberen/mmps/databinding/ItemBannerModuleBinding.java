/*
 * Gives typed access to the item_banner_module layout, whose root is a CardView, exposing an
 * action arrow, a banner image, a loading ImageView, and title and description TextViews. bind
 * resolves those five children and builds the binding. Both inflate overloads funnel into bind
 * after creating the view tree, and getRoot returns the CardView the binding was built on.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ItemBannerModuleBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivActionArrow;

  @NonNull
  public final ImageView ivBannerImage;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final TextView tvBannerDescription;

  @NonNull
  public final TextView tvBannerTitle;

  private ItemBannerModuleBinding(@NonNull CardView rootView, @NonNull ImageView ivActionArrow,
      @NonNull ImageView ivBannerImage, @NonNull ImageView ivLoading,
      @NonNull TextView tvBannerDescription, @NonNull TextView tvBannerTitle) {
    this.rootView = rootView;
    this.ivActionArrow = ivActionArrow;
    this.ivBannerImage = ivBannerImage;
    this.ivLoading = ivLoading;
    this.tvBannerDescription = tvBannerDescription;
    this.tvBannerTitle = tvBannerTitle;
  }

  @NonNull
  public static ItemBannerModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root the parent's layout params
    // without adding it; addView then attaches it only on request.
    View root = inflater.inflate(R.layout.item_banner_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerModuleBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in the order of the constructor arguments and stop at the first miss. So for a
    // layout lacking both ivLoading and tv_banner_title, only ivLoading is reported.
    missingId: {
      id = R.id.iv_action_arrow;
      ImageView ivActionArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivActionArrow == null) {
        break missingId;
      }

      id = R.id.iv_banner_image;
      ImageView ivBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerImage == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tv_banner_description;
      TextView tvBannerDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerDescription == null) {
        break missingId;
      }

      id = R.id.tv_banner_title;
      TextView tvBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerTitle == null) {
        break missingId;
      }

      // The cast requires the view handed to bind to be a CardView; a root of another type throws
      // ClassCastException instead of the missing-view error.
      return new ItemBannerModuleBinding((CardView) rootView, ivActionArrow, ivBannerImage, ivLoading,
          tvBannerDescription, tvBannerTitle);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
