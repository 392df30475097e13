/*
 * Binds the fragment_photo_b_category layout, whose only required child is recyclerView under a
 * ConstraintLayout root. inflate creates the tree and bind looks the child up, throwing a
 * NullPointerException that names R.id.recyclerView if it is absent.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

import me.jingbin.library.ByRecyclerView;

public final class FragmentPhotoBCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ByRecyclerView recyclerView;

  private FragmentPhotoBCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ByRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoBCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoBCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so bind gets this layout's own root. With attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_photo_b_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoBCategoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.recyclerView;
      ByRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast runs only after the child is found, so a root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new FragmentPhotoBCategoryBinding((ConstraintLayout) rootView, recyclerView);
    }
    // With a single lookup, id can only be R.id.recyclerView at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
