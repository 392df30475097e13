/*
 * Binds a layout whose root is a single VerticalTabView, exposed both by getRoot and as
 * verticalTabView. Both refer to the same object. bind has no children to look up, so it only
 * checks for null and casts.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norrarix.hyshow.ui.widget.VerticalTabView;
import com.miberen.mmps.R;

public final class ItemVerticalTabBinding implements ViewBinding {
  @NonNull
  private final VerticalTabView rootView;

  /**
   * This is the same object as rootView, not a separate child view.
   */
  @NonNull
  public final VerticalTabView verticalTabView;

  private ItemVerticalTabBinding(@NonNull VerticalTabView rootView,
      @NonNull VerticalTabView verticalTabView) {
    this.rootView = rootView;
    this.verticalTabView = verticalTabView;
  }

  @Override
  @NonNull
  public VerticalTabView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVerticalTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVerticalTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done separately below.
    View root = inflater.inflate(R.layout.item_vertical_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVerticalTabBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException with the message rootView before the cast
    // can be reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is any other view type.
    VerticalTabView verticalTabView = (VerticalTabView) rootView;

    return new ItemVerticalTabBinding((VerticalTabView) rootView, verticalTabView);
  }
}
