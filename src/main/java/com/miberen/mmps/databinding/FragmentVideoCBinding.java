/*
 * Binds the fragment_video_c layout, exposing its root ConstraintLayout plus an ImageView, a
 * TabLayout, a LinearLayout container and a ViewPager2 as final fields. Either inflate overload
 * inflates the layout and hands the root to bind. bind can also be used directly on an existing
 * view. It fetches the four children by id in order and throws on the first missing one, so every
 * field of a returned binding is set.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.miberen.mmps.R;

public final class FragmentVideoCBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMoreTab;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LinearLayout tabLayoutContainer;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public static FragmentVideoCBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoCBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false. Attaching, if requested,
    // is done by addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_video_c, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private FragmentVideoCBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMoreTab,
      @NonNull TabLayout tabLayout, @NonNull LinearLayout tabLayoutContainer,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.ivMoreTab = ivMoreTab;
    this.tabLayout = tabLayout;
    this.tabLayoutContainer = tabLayoutContainer;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentVideoCBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds its id for the error message.
    int id;
    missingId: {
      id = R.id.ivMoreTab;
      ImageView ivMoreTab = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreTab == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The tabLayoutContainer id is read as a LinearLayout in this class, so the view under that
      // id in this layout must be a LinearLayout. Otherwise this assignment throws
      // ClassCastException.
      id = R.id.tabLayoutContainer;
      LinearLayout tabLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutContainer == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentVideoCBinding((ConstraintLayout) rootView, ivMoreTab, tabLayout,
          tabLayoutContainer, viewPager);
    }
    // Only the lookup that broke out is named. If tabLayout and viewPager are both absent, the
    // message names tabLayout, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
