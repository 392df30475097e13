/*
 * Binds the views of the activity_photo_selection layout (a navigation bar with back button and
 * title, the selected photo, and a bottom container with change-image and start-create buttons) to
 * typed final fields. Both inflate overloads inflate the layout and pass its root to bind. bind
 * builds the object only when all seven children are found, and otherwise throws naming the first
 * one missing. The root here is a ConstraintLayout, not a LinearLayout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

// 编译期自动生成 View Binding 代码：根据布局文件生成。
// 这个类一般由 ViewBinding/DataBinding 编译阶段生成，属于自动代码。
public final class ActivityPhotoSelectionBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout, and set from the cast in bind, so a root of another
   * class fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final LinearLayout btnChangeImage;

  @NonNull
  public final LinearLayout btnStartCreate;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSelectedPhoto;

  @NonNull
  public final LinearLayout navigationBar;

  @NonNull
  public final TextView tvTitle;

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @NonNull
  public static ActivityPhotoSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @NonNull
  public static ActivityPhotoSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    @SuppressWarnings("UnnecessaryLocalVariable")
    View root = inflater.inflate(R.layout.activity_photo_selection, parent, false);
    // Attaching is a separate step after inflating; attachToParent true with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Private, so instances come only from bind, which passes only views it found. The argument
   * order in bind must match these parameters, since several neighbours share a type and a swap
   * would still compile.
   */
  private ActivityPhotoSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomContainer, @NonNull LinearLayout btnChangeImage,
      @NonNull LinearLayout btnStartCreate, @NonNull ImageView ivBack,
      @NonNull ImageView ivSelectedPhoto, @NonNull LinearLayout navigationBar,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.btnChangeImage = btnChangeImage;
    this.btnStartCreate = btnStartCreate;
    this.ivBack = ivBack;
    this.ivSelectedPhoto = ivSelectedPhoto;
    this.navigationBar = navigationBar;
    this.tvTitle = tvTitle;
  }

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @NonNull
  public static ActivityPhotoSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID in id before searching, so a break leaves id naming the first
    // absent view; e.g. a missing ivBack exits after the three LinearLayouts with id =
    // R.id.ivBack.
    missingId: {
      id = R.id.bottomContainer;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btnChangeImage;
      LinearLayout btnChangeImage = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeImage == null) {
        break missingId;
      }

      id = R.id.btnStartCreate;
      LinearLayout btnStartCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnStartCreate == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSelectedPhoto;
      ImageView ivSelectedPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedPhoto == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      LinearLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null, which is what makes the @NonNull
      // fields hold.
      return new ActivityPhotoSelectionBinding((ConstraintLayout) rootView, bottomContainer,
          btnChangeImage, btnStartCreate, ivBack, ivSelectedPhoto, navigationBar, tvTitle);
    }
    // getResourceName maps the numeric ID to its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
