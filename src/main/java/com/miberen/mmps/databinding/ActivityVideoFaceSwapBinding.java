/*
 * Binds the views of the video face swap layout, whose root is a RelativeLayout, to typed fields.
 * The inflate overloads inflate the layout and hand the root to bind. bind looks up the six
 * required ids in order and builds the instance only if all are present; otherwise it throws with
 * the first missing id's name.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ActivityVideoFaceSwapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnChange;

  @NonNull
  public final LinearLayout btnMine;

  @NonNull
  public final LinearLayout btnWorks;

  @NonNull
  public final LinearLayout llBottomNav;

  @NonNull
  public final RelativeLayout rlGalleryContainer;

  @NonNull
  public final RecyclerView rvGallery;

  /**
   * Only bind calls this, after checking that each view is non-null, so all fields hold views from
   * the same tree as rootView.
   */
  private ActivityVideoFaceSwapBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnChange,
      @NonNull LinearLayout btnMine, @NonNull LinearLayout btnWorks,
      @NonNull LinearLayout llBottomNav, @NonNull RelativeLayout rlGalleryContainer,
      @NonNull RecyclerView rvGallery) {
    this.rootView = rootView;
    this.btnChange = btnChange;
    this.btnMine = btnMine;
    this.btnWorks = btnWorks;
    this.llBottomNav = llBottomNav;
    this.rlGalleryContainer = rlGalleryContainer;
    this.rvGallery = rvGallery;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoFaceSwapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoFaceSwapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false yields layout params based on the parent while returning
    // the layout's root, which bind must receive instead of the parent.
    View root = inflater.inflate(R.layout.activity_video_face_swap, parent, false);
    // A null parent with attachToParent true fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoFaceSwapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves id set to the id just looked up, so the code after this block can name it;
    // the lookup order decides which id is reported when several are missing.
    missingId: {
      id = R.id.btn_change;
      ImageView btnChange = ViewBindings.findChildViewById(rootView, id);
      if (btnChange == null) {
        break missingId;
      }

      id = R.id.btn_mine;
      LinearLayout btnMine = ViewBindings.findChildViewById(rootView, id);
      if (btnMine == null) {
        break missingId;
      }

      id = R.id.btn_works;
      LinearLayout btnWorks = ViewBindings.findChildViewById(rootView, id);
      if (btnWorks == null) {
        break missingId;
      }

      id = R.id.ll_bottom_nav;
      LinearLayout llBottomNav = ViewBindings.findChildViewById(rootView, id);
      if (llBottomNav == null) {
        break missingId;
      }

      id = R.id.rl_gallery_container;
      RelativeLayout rlGalleryContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlGalleryContainer == null) {
        break missingId;
      }

      id = R.id.rv_gallery;
      RecyclerView rvGallery = ViewBindings.findChildViewById(rootView, id);
      if (rvGallery == null) {
        break missingId;
      }

      // Casting after the lookups means a root that is not a RelativeLayout throws
      // ClassCastException only once every child has been found.
      return new ActivityVideoFaceSwapBinding((RelativeLayout) rootView, btnChange, btnMine,
          btnWorks, llBottomNav, rlGalleryContainer, rvGallery);
    }
    // Converts the failing integer id into its resource name, so the exception says which layout
    // entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
