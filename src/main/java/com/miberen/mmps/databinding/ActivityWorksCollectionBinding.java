/*
 * Binds the works collection layout's emptyView, ivBack, llTitleBar and recyclerView to typed
 * fields, with a ConstraintLayout root. inflate produces the view tree and passes it to bind. bind
 * requires all four ids and throws, naming the first one it cannot find.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

import me.jingbin.library.ByRecyclerView;

public final class ActivityWorksCollectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout llTitleBar;

  /**
   * Typed as the library's ByRecyclerView, so the layout entry with this id must be that class or
   * a subclass, or bind throws ClassCastException when assigning it.
   */
  @NonNull
  public final ByRecyclerView recyclerView;

  private ActivityWorksCollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout emptyView, @NonNull ImageView ivBack,
      @NonNull RelativeLayout llTitleBar, @NonNull ByRecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.ivBack = ivBack;
    this.llTitleBar = llTitleBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorksCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorksCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. The root is attached afterwards, and only if
    // asked, so bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.activity_works_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorksCollectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is assigned before its lookup, so when a break exits this block, id names the view
    // that was not found.
    missingId: {
      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llTitleBar;
      RelativeLayout llTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (llTitleBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      ByRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast after every lookup has succeeded, so a non-ConstraintLayout root throws
      // ClassCastException here rather than the missing-view exception.
      return new ActivityWorksCollectionBinding((ConstraintLayout) rootView, emptyView, ivBack,
          llTitleBar, recyclerView);
    }
    // Turns the missing integer id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
