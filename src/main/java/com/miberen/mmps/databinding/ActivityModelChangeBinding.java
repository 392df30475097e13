/*
 * Binds the four views of the activity_model_change layout, an ImageView, two TextViews and a
 * RecyclerView, under a ConstraintLayout root. inflate builds the layout and hands its root to
 * bind. bind resolves each id and builds the binding, or throws a NullPointerException naming the
 * first id not found.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ActivityModelChangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnChangeData;

  /**
   * btnMyMine and btnMyWorker are TextViews, not Buttons, so callers use TextView methods on them.
   */
  @NonNull
  public final TextView btnMyMine;

  @NonNull
  public final TextView btnMyWorker;

  /**
   * This view is found under the id rv_gallery, so its field name and resource name differ in
   * form.
   */
  @NonNull
  public final RecyclerView rvGallery;

  private ActivityModelChangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnChangeData, @NonNull TextView btnMyMine, @NonNull TextView btnMyWorker,
      @NonNull RecyclerView rvGallery) {
    this.rootView = rootView;
    this.btnChangeData = btnChangeData;
    this.btnMyMine = btnMyMine;
    this.btnMyWorker = btnMyWorker;
    this.rvGallery = rvGallery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModelChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModelChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the layout root, not the parent, reaches bind.
    // Attaching with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_model_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModelChangeBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing id is reported.
    int id;
    // Each failed lookup breaks out of this block with id set to its own id. For example, if only
    // rv_gallery is absent, three lookups pass and the message names rv_gallery.
    missingId: {
      id = R.id.btnChangeData;
      ImageView btnChangeData = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeData == null) {
        break missingId;
      }

      id = R.id.btnMyMine;
      TextView btnMyMine = ViewBindings.findChildViewById(rootView, id);
      if (btnMyMine == null) {
        break missingId;
      }

      id = R.id.btnMyWorker;
      TextView btnMyWorker = ViewBindings.findChildViewById(rootView, id);
      if (btnMyWorker == null) {
        break missingId;
      }

      id = R.id.rv_gallery;
      RecyclerView rvGallery = ViewBindings.findChildViewById(rootView, id);
      if (rvGallery == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all four lookups succeed, so a wrong root
      // type throws ClassCastException here.
      return new ActivityModelChangeBinding((ConstraintLayout) rootView, btnChangeData, btnMyMine,
          btnMyWorker, rvGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
