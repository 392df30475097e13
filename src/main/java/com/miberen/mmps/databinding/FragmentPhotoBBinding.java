/*
 * Binds the fragment_photo_b layout. inflate builds its view tree and passes the root to bind,
 * which looks up thirteen child views by id in a fixed order and, if all exist, wraps them with
 * the root in a new instance. The first lookup that returns null ends the search, and bind throws
 * a NullPointerException naming that id. The root must be a ConstraintLayout, and each field is
 * final and set once.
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

import com.norrarix.hyshow.ui.widget.CircleIndicatorView;
import com.google.android.material.tabs.TabLayout;
import com.miberen.mmps.R;
import com.youth.banner.Banner;

public final class FragmentPhotoBBinding implements ViewBinding {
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
  public final CircleIndicatorView kvIndicator;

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
  public final TextView tvPointsValue;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * vipLayout is a ConstraintLayout found inside the tree, separate from the root ConstraintLayout
   * that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout vipLayout;

  /**
   * Called only from bind once every lookup succeeded, so all thirteen arguments are non-null.
   */
  private FragmentPhotoBBinding(@NonNull ConstraintLayout rootView, @NonNull Banner banner,
      @NonNull ImageView homeVipImg, @NonNull ImageView ivMoreTab,
      @NonNull LinearLayout kvContainer, @NonNull CircleIndicatorView kvIndicator,
      @NonNull LinearLayout pointsContainer, @NonNull RecyclerView rvAllTabs,
      @NonNull RecyclerView rvKv, @NonNull TabLayout tabLayout,
      @NonNull FrameLayout tabLayoutContainer, @NonNull TextView tvPointsValue,
      @NonNull ViewPager2 viewPager, @NonNull ConstraintLayout vipLayout) {
    this.rootView = rootView;
    this.banner = banner;
    this.homeVipImg = homeVipImg;
    this.ivMoreTab = ivMoreTab;
    this.kvContainer = kvContainer;
    this.kvIndicator = kvIndicator;
    this.pointsContainer = pointsContainer;
    this.rvAllTabs = rvAllTabs;
    this.rvKv = rvKv;
    this.tabLayout = tabLayout;
    this.tabLayoutContainer = tabLayoutContainer;
    this.tvPointsValue = tvPointsValue;
    this.viewPager = viewPager;
    this.vipLayout = vipLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoBBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params; the caller supplies them when
    // adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the returned view is this layout's own root rather than
    // parent, and bind always receives it.
    View root = inflater.inflate(R.layout.fragment_photo_b, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoBBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A null lookup breaks to the throw below with id still set to the id that failed. For
    // example, if banner is found but homeVipImg is not, id ends as R.id.homeVipImg.
    missingId: {
      id = R.id.banner;
      // A view found under this id but of another class throws ClassCastException at this
      // assignment instead of reaching the missing-view path.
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

      id = R.id.kv_indicator;
      CircleIndicatorView kvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (kvIndicator == null) {
        break missingId;
      }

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
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabLayoutContainer;
      FrameLayout tabLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutContainer == null) {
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

      // The root is cast only after all thirteen children are found, so a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new FragmentPhotoBBinding((ConstraintLayout) rootView, banner, homeVipImg, ivMoreTab,
          kvContainer, kvIndicator, pointsContainer, rvAllTabs, rvKv, tabLayout, tabLayoutContainer,
          tvPointsValue, viewPager, vipLayout);
    }
    // Converts the failed id to its resource name for the message. When several views are absent,
    // only the first in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
