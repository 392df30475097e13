/*
 * Binds the fragment_video_b layout and exposes its root ConstraintLayout and thirteen child views
 * as final public fields. The children are a Banner, two ImageViews, two LinearLayouts, two
 * RecyclerViews, a TabLayout with a FrameLayout container, two TextViews, a ViewPager2 and a
 * nested ConstraintLayout. Both inflate overloads inflate the layout and pass its root to bind,
 * which stays public for views inflated elsewhere. bind fetches the children one id at a time in a
 * fixed order and throws on the first it cannot find, so a constructed binding never holds a null
 * field.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.miberen.mmps.R;
import com.youth.banner.Banner;

public final class FragmentVideoBBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final ImageView homeVipImg;

  @NonNull
  public final ImageView ivMoreTab;

  @NonNull
  public final LinearLayout kvContainer;

  @NonNull
  public final LinearLayout pointsContainer;

  @NonNull
  public final RecyclerView rvAllTabs;

  @NonNull
  public final RecyclerView rvKv;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final FrameLayout tabLayoutContainer;

  @NonNull
  public final TextView tvPointsLabel;

  @NonNull
  public final TextView tvPointsValue;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final ConstraintLayout vipLayout;

  @NonNull
  public static FragmentVideoBBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without layout params from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from parent while attachToRoot stays false. The attach, when
    // requested, is done by addView, so bind always receives the inflated root itself. Callers
    // passing true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.fragment_video_b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Being private, this constructor is reached only through bind, after every lookup has
   * succeeded.
   */
  private FragmentVideoBBinding(@NonNull ConstraintLayout rootView, @NonNull Banner banner,
      @NonNull ImageView homeVipImg, @NonNull ImageView ivMoreTab,
      @NonNull LinearLayout kvContainer, @NonNull LinearLayout pointsContainer,
      @NonNull RecyclerView rvAllTabs, @NonNull RecyclerView rvKv, @NonNull TabLayout tabLayout,
      @NonNull FrameLayout tabLayoutContainer, @NonNull TextView tvPointsLabel,
      @NonNull TextView tvPointsValue, @NonNull ViewPager2 viewPager,
      @NonNull ConstraintLayout vipLayout) {
    this.rootView = rootView;
    this.banner = banner;
    this.homeVipImg = homeVipImg;
    this.ivMoreTab = ivMoreTab;
    this.kvContainer = kvContainer;
    this.pointsContainer = pointsContainer;
    this.rvAllTabs = rvAllTabs;
    this.rvKv = rvKv;
    this.tabLayout = tabLayout;
    this.tabLayoutContainer = tabLayoutContainer;
    this.tvPointsLabel = tvPointsLabel;
    this.tvPointsValue = tvPointsValue;
    this.viewPager = viewPager;
    this.vipLayout = vipLayout;
  }

  @NonNull
  public static FragmentVideoBBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds its id for the error message.
    int id;
    missingId: {
      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.homeVipImg;
      ImageView homeVipImg = ViewBindings.findChildViewById(rootView, id);
      if (homeVipImg == null) {
        break missingId;
      }

      id = R.id.ivMoreTab;
      ImageView ivMoreTab = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreTab == null) {
        break missingId;
      }

      id = R.id.kvContainer;
      LinearLayout kvContainer = ViewBindings.findChildViewById(rootView, id);
      if (kvContainer == null) {
        break missingId;
      }

      // The ids use two naming styles. points_container, rv_kv and tv_points_label feed the
      // camel-case fields pointsContainer, rvKv and tvPointsLabel. Renaming an id in the layout
      // must be matched in this lookup, while the field name stays as it is.
      id = R.id.points_container;
      LinearLayout pointsContainer = ViewBindings.findChildViewById(rootView, id);
      if (pointsContainer == null) {
        break missingId;
      }

      id = R.id.rvAllTabs;
      RecyclerView rvAllTabs = ViewBindings.findChildViewById(rootView, id);
      if (rvAllTabs == null) {
        break missingId;
      }

      id = R.id.rv_kv;
      RecyclerView rvKv = ViewBindings.findChildViewById(rootView, id);
      if (rvKv == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      // The result is assigned to a TabLayout. A view of another class under this id throws
      // ClassCastException on this line rather than later, when the field is used.
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabLayoutContainer;
      FrameLayout tabLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutContainer == null) {
        break missingId;
      }

      id = R.id.tv_points_label;
      TextView tvPointsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPointsLabel == null) {
        break missingId;
      }

      id = R.id.tvPointsValue;
      TextView tvPointsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPointsValue == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.vipLayout;
      ConstraintLayout vipLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipLayout == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout. vipLayout is a second
      // ConstraintLayout, found by id beneath it.
      return new FragmentVideoBBinding((ConstraintLayout) rootView, banner, homeVipImg, ivMoreTab,
          kvContainer, pointsContainer, rvAllTabs, rvKv, tabLayout, tabLayoutContainer,
          tvPointsLabel, tvPointsValue, viewPager, vipLayout);
    }
    // This line is reached only through a break, and id then names the lookup that failed. For
    // example, if banner is present but homeVipImg is missing, id is R.id.homeVipImg, and the
    // exception message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
