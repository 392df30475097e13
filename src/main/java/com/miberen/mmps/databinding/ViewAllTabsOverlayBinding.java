/*
 * Binds the view_all_tabs_overlay layout: a LinearLayout root holding a collapse control and a
 * grid of tabs. bind looks up btnCollapse, then gvAllTabs, and fails with the name of the first
 * one missing. layoutAllTabsOverlay is not looked up; it is the root itself, so it and getRoot
 * refer to the same view.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ViewAllTabsOverlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnCollapse;

  @NonNull
  public final GridView gvAllTabs;

  /**
   * Same object as rootView; bind assigns it from the root rather than searching for it.
   */
  @NonNull
  public final LinearLayout layoutAllTabsOverlay;

  private ViewAllTabsOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnCollapse, @NonNull GridView gvAllTabs,
      @NonNull LinearLayout layoutAllTabsOverlay) {
    this.rootView = rootView;
    this.btnCollapse = btnCollapse;
    this.gvAllTabs = gvAllTabs;
    this.layoutAllTabsOverlay = layoutAllTabsOverlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAllTabsOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAllTabsOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only supplies layout params, and it must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_all_tabs_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAllTabsOverlayBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      // btnCollapse is typed as a LinearLayout, so the element with this id must be a LinearLayout
      // or a subclass, or the assignment throws ClassCastException.
      id = R.id.btnCollapse;
      LinearLayout btnCollapse = ViewBindings.findChildViewById(rootView, id);
      if (btnCollapse == null) {
        break missingId;
      }

      id = R.id.gvAllTabs;
      GridView gvAllTabs = ViewBindings.findChildViewById(rootView, id);
      if (gvAllTabs == null) {
        break missingId;
      }

      // Needs no null check because it reuses the root; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      LinearLayout layoutAllTabsOverlay = (LinearLayout) rootView;

      return new ViewAllTabsOverlayBinding((LinearLayout) rootView, btnCollapse, gvAllTabs,
          layoutAllTabsOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
