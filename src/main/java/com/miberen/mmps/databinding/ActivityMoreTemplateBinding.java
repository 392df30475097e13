/*
 * Binds the views of the activity_more_template layout (an image, a list, tabs, a toolbar and a
 * title) to typed final fields, so callers need no lookups by ID. Both inflate overloads build the
 * view tree and pass it to bind. bind creates the object only when every child is found, and
 * otherwise throws naming the first ID it could not find.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.miberen.mmps.R;

import me.jingbin.library.ByRecyclerView;

// 编译期自动生成 View Binding 代码：根据布局文件生成。
// 这个类一般由 ViewBinding/DataBinding 编译阶段生成，属于自动代码。
public final class ActivityMoreTemplateBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it as a LinearLayout; bind casts the root to that
   * type, so a root of another class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMoreTab;

  @NonNull
  public final ByRecyclerView recyclerView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @NonNull
  public static ActivityMoreTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @NonNull
  public static ActivityMoreTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    @SuppressWarnings("UnnecessaryLocalVariable")
    View root = inflater.inflate(R.layout.activity_more_template, parent, false);
    // Attaching is done by hand; when attachToParent is true the parent must not be null, or
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private ActivityMoreTemplateBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMoreTab,
      @NonNull ByRecyclerView recyclerView, @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivMoreTab = ivMoreTab;
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @NonNull
  public static ActivityMoreTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before looking it up, so a break leaves id holding the first
    // ID not found; for example, a missing tabLayout exits after ivMoreTab and recyclerView with
    // id = R.id.tabLayout.
    missingId: {
      id = R.id.ivMoreTab;
      ImageView ivMoreTab = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreTab == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      ByRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityMoreTemplateBinding((LinearLayout) rootView, ivMoreTab, recyclerView,
          tabLayout, toolbar, tvTitle);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // view and not a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
