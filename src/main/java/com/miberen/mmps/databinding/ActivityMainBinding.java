/*
 * Binds the four views of the activity_main layout, a bottom navigation bar, a FrameLayout host
 * and an image and text pair, under a ConstraintLayout root. inflate builds the layout and passes
 * its root to bind. bind resolves each id and builds the binding, or throws a NullPointerException
 * naming the absent id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.miberen.mmps.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This view is found under the id bottom_navigation, so its field name and resource id differ in
   * form.
   */
  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final ImageView btnGetPoints;

  /**
   * This view is found under the id nav_host_fragment and is typed only as a FrameLayout, so it
   * exposes just FrameLayout methods.
   */
  @NonNull
  public final FrameLayout navHostFragment;

  @NonNull
  public final TextView tvGetPoints;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull ImageView btnGetPoints,
      @NonNull FrameLayout navHostFragment, @NonNull TextView tvGetPoints) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.btnGetPoints = btnGetPoints;
    this.navHostFragment = navHostFragment;
    this.tvGetPoints = tvGetPoints;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that bind receives the layout root and not the parent. A
    // non-null parent only lends layout params, and attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing id is reported.
    int id;
    // Each failed lookup breaks out of this block with id set to that lookup's id. For example, if
    // tvGetPoints alone is absent, the first three lookups pass and the message names tvGetPoints.
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.btnGetPoints;
      ImageView btnGetPoints = ViewBindings.findChildViewById(rootView, id);
      if (btnGetPoints == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FrameLayout navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.tvGetPoints;
      TextView tvGetPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvGetPoints == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every child lookup has succeeded, so
      // a wrong root type shows up as ClassCastException, not as a missing id.
      return new ActivityMainBinding((ConstraintLayout) rootView, bottomNavigation, btnGetPoints,
          navHostFragment, tvGetPoints);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
