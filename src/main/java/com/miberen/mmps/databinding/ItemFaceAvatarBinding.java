/*
 * Wraps the item_face_avatar layout: a FrameLayout root holding a face ImageView, a mask view and
 * a delete TextView. inflate creates the views and delegates to bind. bind resolves the three
 * children and builds the binding, or throws with the name of the first absent one.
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

public final class ItemFaceAvatarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivFace;

  @NonNull
  public final View ivMask;

  @NonNull
  public final TextView tvDelete;

  private ItemFaceAvatarBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivFace,
      @NonNull View ivMask, @NonNull TextView tvDelete) {
    this.rootView = rootView;
    this.ivFace = ivFace;
    this.ivMask = ivMask;
    this.tvDelete = tvDelete;
  }

  @NonNull
  public static ItemFaceAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFaceAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but not attaching gives the root layout params that fit the parent. A
    // true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_face_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFaceAvatarBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.iv_face;
      ImageView ivFace = ViewBindings.findChildViewById(rootView, id);
      if (ivFace == null) {
        break missingId;
      }

      // The mask is typed as a plain View, so any widget with the iv_mask id satisfies this
      // lookup; only its presence is checked.
      id = R.id.iv_mask;
      View ivMask = ViewBindings.findChildViewById(rootView, id);
      if (ivMask == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      // The FrameLayout cast fails with ClassCastException when bind is handed a root of another
      // type.
      return new ItemFaceAvatarBinding((FrameLayout) rootView, ivFace, ivMask, tvDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
