package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.miberen.mmps.R;

/**
 * Typed views for R.layout.activity_component_selector.
 */
public final class ActivityComponentSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityComponentSelectorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComponentSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComponentSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is done by addView below, so inflate returns the layout root and not parent.
    View root = inflater.inflate(R.layout.activity_component_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * This layout has no child IDs to look up, so binding only checks and casts the root.
   */
  @NonNull
  public static ActivityComponentSelectorBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root must be a LinearLayout, or this throws ClassCastException.
    return new ActivityComponentSelectorBinding((LinearLayout) rootView);
  }
}
