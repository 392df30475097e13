/*
 * Binds the view_vip_card layout: a LinearLayout root with one ImageView and three TextViews.
 * inflate builds the tree and defers to bind, which fetches iv_vip_icon, tv_vip_action,
 * tv_vip_desc and tv_vip_status in that order and throws, naming the first one not found. When all
 * exist they go into a binding whose fields are final, so each view reference stays fixed for the
 * binding's life.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ViewVipCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivVipIcon;

  @NonNull
  public final TextView tvVipAction;

  @NonNull
  public final TextView tvVipDesc;

  @NonNull
  public final TextView tvVipStatus;

  /**
   * Private, so a binding can only be built by bind after all four lookups succeed.
   */
  private ViewVipCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivVipIcon,
      @NonNull TextView tvVipAction, @NonNull TextView tvVipDesc, @NonNull TextView tvVipStatus) {
    this.rootView = rootView;
    this.ivVipIcon = ivVipIcon;
    this.tvVipAction = tvVipAction;
    this.tvVipDesc = tvVipDesc;
    this.tvVipStatus = tvVipStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVipCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVipCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent only supplies layout params, and it must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_vip_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVipCardBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      // If only tv_vip_desc and tv_vip_status are missing, the icon and action lookups succeed and
      // the error names tv_vip_desc.
      id = R.id.iv_vip_icon;
      ImageView ivVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVipIcon == null) {
        break missingId;
      }

      id = R.id.tv_vip_action;
      TextView tvVipAction = ViewBindings.findChildViewById(rootView, id);
      if (tvVipAction == null) {
        break missingId;
      }

      id = R.id.tv_vip_desc;
      TextView tvVipDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDesc == null) {
        break missingId;
      }

      id = R.id.tv_vip_status;
      TextView tvVipStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvVipStatus == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewVipCardBinding((LinearLayout) rootView, ivVipIcon, tvVipAction, tvVipDesc,
          tvVipStatus);
    }
    // id here is the value whose lookup returned null, since each break leaves it unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
