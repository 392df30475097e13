/*
 * Binds the fragment_photo layout. inflate produces the tree, and bind finds ten required children
 * by id in a fixed order and builds an instance, or throws a NullPointerException naming the first
 * missing id. Several ids here, such as banner, tabLayout, viewPager and vipLayout, are the same
 * R.id constants that FragmentPhotoBBinding looks up, but each binding searches only the tree it
 * is given.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

import me.jingbin.library.ByRecyclerView;

public final class FragmentPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final ImageView homeVipImg;

  @NonNull
  public final ImageView ivMoreTab;

  @NonNull
  public final CircleIndicatorView kvIndicator;

  /**
   * recyclerView is a ByRecyclerView while rvKv is a plain RecyclerView; each is looked up as its
   * own declared type.
   */
  @NonNull
  public final ByRecyclerView recyclerView;

  @NonNull
  public final RecyclerView rvKv;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final FrameLayout tabLayoutContainer;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final ConstraintLayout vipLayout;

  /**
   * Only bind calls this, after all ten lookups succeed.
   */
  private FragmentPhotoBinding(@NonNull ConstraintLayout rootView, @NonNull Banner banner,
      @NonNull ImageView homeVipImg, @NonNull ImageView ivMoreTab,
      @NonNull CircleIndicatorView kvIndicator, @NonNull ByRecyclerView recyclerView,
      @NonNull RecyclerView rvKv, @NonNull TabLayout tabLayout,
      @NonNull FrameLayout tabLayoutContainer, @NonNull ViewPager2 viewPager,
      @NonNull ConstraintLayout vipLayout) {
    this.rootView = rootView;
    this.banner = banner;
    this.homeVipImg = homeVipImg;
    this.ivMoreTab = ivMoreTab;
    this.kvIndicator = kvIndicator;
    this.recyclerView = recyclerView;
    this.rvKv = rvKv;
    this.tabLayout = tabLayout;
    this.tabLayoutContainer = tabLayoutContainer;
    this.viewPager = viewPager;
    this.vipLayout = vipLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, not parent. Attaching
    // happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // On a null lookup the block is left with id holding that lookup's id. For example, a layout
    // lacking rv_kv stops right after recyclerView is found, with id equal to R.id.rv_kv.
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

      id = R.id.kv_indicator;
      CircleIndicatorView kvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (kvIndicator == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // A view under this id that is not a ByRecyclerView throws ClassCastException at this
      // assignment.
      ByRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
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

      // Casting the root last means a wrong root type is reported only once all children exist.
      return new FragmentPhotoBinding((ConstraintLayout) rootView, banner, homeVipImg, ivMoreTab,
          kvIndicator, recyclerView, rvKv, tabLayout, tabLayoutContainer, viewPager, vipLayout);
    }
    // The message names only the first absent view in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
