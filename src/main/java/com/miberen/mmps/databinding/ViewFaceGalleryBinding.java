/*
 * Binds the view_face_gallery layout, whose LinearLayout root holds an ImageView, a RecyclerView
 * and two TextViews. Either inflate overload ends in bind, which resolves the four children in a
 * fixed order and throws on the first one absent. The binding only holds references: setting up
 * rvFaces and wiring the other views are left to callers.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ViewFaceGalleryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final RecyclerView rvFaces;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvEmptyFace;

  private ViewFaceGalleryBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCamera,
      @NonNull RecyclerView rvFaces, @NonNull TextView tvDelete, @NonNull TextView tvEmptyFace) {
    this.rootView = rootView;
    this.ivCamera = ivCamera;
    this.rvFaces = rvFaces;
    this.tvDelete = tvDelete;
    this.tvEmptyFace = tvEmptyFace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFaceGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is left unattached and inflated with no parent to resolve its
    // layout params against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFaceGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only supplies layout params; attachToParent true with a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.view_face_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFaceGalleryBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      // The view with this id must be an androidx RecyclerView, because the lookup result is
      // assigned to that type.
      id = R.id.rv_faces;
      RecyclerView rvFaces = ViewBindings.findChildViewById(rootView, id);
      if (rvFaces == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      // Checked last, so it is reported missing only when the other three were all found.
      id = R.id.tvEmptyFace;
      TextView tvEmptyFace = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyFace == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewFaceGalleryBinding((LinearLayout) rootView, ivCamera, rvFaces, tvDelete,
          tvEmptyFace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
