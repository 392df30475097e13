/*
 * Binds the item_face_avatar_simple layout: a FrameLayout root, an inner FrameLayout container and
 * a face ImageView. Both inflate overloads funnel into bind, which requires both children to be
 * present before it constructs the binding.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ItemFaceAvatarSimpleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout faceContainer;

  @NonNull
  public final ImageView ivFace;

  private ItemFaceAvatarSimpleBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout faceContainer, @NonNull ImageView ivFace) {
    this.rootView = rootView;
    this.faceContainer = faceContainer;
    this.ivFace = ivFace;
  }

  @NonNull
  public static ItemFaceAvatarSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFaceAvatarSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater for layout params only. When attachToParent is true the root
    // is added by addView, so parent cannot be null then.
    View root = inflater.inflate(R.layout.item_face_avatar_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFaceAvatarSimpleBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // A miss breaks out with id unchanged. So if faceContainer is present but iv_face is not, id
    // is R.id.iv_face and the exception names it.
    missingId: {
      id = R.id.faceContainer;
      FrameLayout faceContainer = ViewBindings.findChildViewById(rootView, id);
      if (faceContainer == null) {
        break missingId;
      }

      id = R.id.iv_face;
      ImageView ivFace = ViewBindings.findChildViewById(rootView, id);
      if (ivFace == null) {
        break missingId;
      }

      // The root and faceContainer are both FrameLayouts but separate views; the cast requires the
      // bound root to be a FrameLayout.
      return new ItemFaceAvatarSimpleBinding((FrameLayout) rootView, faceContainer, ivFace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
