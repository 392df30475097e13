/*
 * Holds typed references to the five required child views of the dialog_permission_explanation
 * layout, rooted in a LinearLayout. inflate builds the layout and passes its top view to bind.
 * bind resolves the ids in a fixed order and stops at the first one not found, reporting it by
 * resource name in a NullPointerException. Otherwise it calls the private constructor, so every
 * field of a returned binding is non-null.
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

public final class DialogPermissionExplanationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final ImageView ivPermissionIcon;

  @NonNull
  public final TextView tvPermissionDescription;

  @NonNull
  public final TextView tvPermissionTitle;

  private DialogPermissionExplanationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnContinue,
      @NonNull ImageView ivPermissionIcon, @NonNull TextView tvPermissionDescription,
      @NonNull TextView tvPermissionTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnContinue = btnContinue;
    this.ivPermissionIcon = ivPermissionIcon;
    this.tvPermissionDescription = tvPermissionDescription;
    this.tvPermissionTitle = tvPermissionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is not attached, and its layout_ attributes have no
    // container to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; passing true would make inflate return parent
    // instead of the layout's top view.
    View root = inflater.inflate(R.layout.dialog_permission_explanation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionExplanationBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    // Each step records its id before the lookup, so that id is still set when the break skips to
    // the error path.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.iv_permission_icon;
      ImageView ivPermissionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPermissionIcon == null) {
        break missingId;
      }

      id = R.id.tv_permission_description;
      TextView tvPermissionDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionDescription == null) {
        break missingId;
      }

      id = R.id.tv_permission_title;
      TextView tvPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionTitle == null) {
        break missingId;
      }

      // Every lookup has succeeded by here; the LinearLayout cast throws ClassCastException if the
      // root is some other type.
      return new DialogPermissionExplanationBinding((LinearLayout) rootView, btnCancel, btnContinue,
          ivPermissionIcon, tvPermissionDescription, tvPermissionTitle);
    }
    // For example, a layout lacking iv_permission_icon breaks after the third lookup with id equal
    // to R.id.iv_permission_icon. The message carries that name, and the last two views are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
