/*
 * Collects typed, non-null references to the views of the activity_magic_interface layout, so
 * callers reach each view through a field rather than a lookup. Either inflate method builds the
 * layout and passes its root to bind, or a caller hands bind a view that already holds the layout.
 * bind resolves eleven ids under the root and hands them, with the root, to the private
 * constructor. If any id is not found, bind throws a NullPointerException that names it. An
 * instance keeps no state beyond the views it was built with.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ActivityMagicInterfaceBinding implements ViewBinding {
  /**
   * The root of the tree, returned by getRoot. bind casts the incoming view to ConstraintLayout,
   * so a layout with any other root type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flBookContainer;

  @NonNull
  public final View gestureOverlay;

  @NonNull
  public final RelativeLayout ivMyProfile;

  @NonNull
  public final ImageView ivPageAnimation;

  /**
   * This field is declared as a TextView, so callers get TextView methods on it whatever its
   * prefix suggests.
   */
  @NonNull
  public final TextView ivVideoFaceSwap;

  @NonNull
  public final RelativeLayout ivWorksCollection;

  @NonNull
  public final LinearLayout llBottomButtons;

  /**
   * This field is filled by casting the root itself, not by an id lookup, so it holds the same
   * object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rvBookContent;

  @NonNull
  public final RecyclerView rvBooksContainer;

  @NonNull
  public final RecyclerView rvVerticalTabs;

  @NonNull
  public final ConstraintLayout videoContainer;

  /**
   * The constructor is private, so bind is the only way to create an instance and every field is
   * set from a successful lookup.
   */
  private ActivityMagicInterfaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flBookContainer, @NonNull View gestureOverlay,
      @NonNull RelativeLayout ivMyProfile, @NonNull ImageView ivPageAnimation,
      @NonNull TextView ivVideoFaceSwap, @NonNull RelativeLayout ivWorksCollection,
      @NonNull LinearLayout llBottomButtons, @NonNull ConstraintLayout rootLayout,
      @NonNull RecyclerView rvBookContent, @NonNull RecyclerView rvBooksContainer,
      @NonNull RecyclerView rvVerticalTabs, @NonNull ConstraintLayout videoContainer) {
    this.rootView = rootView;
    this.flBookContainer = flBookContainer;
    this.gestureOverlay = gestureOverlay;
    this.ivMyProfile = ivMyProfile;
    this.ivPageAnimation = ivPageAnimation;
    this.ivVideoFaceSwap = ivVideoFaceSwap;
    this.ivWorksCollection = ivWorksCollection;
    this.llBottomButtons = llBottomButtons;
    this.rootLayout = rootLayout;
    this.rvBookContent = rvBookContent;
    this.rvBooksContainer = rvBooksContainer;
    this.rvVerticalTabs = rvVerticalTabs;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMagicInterfaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMagicInterfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because inflating with true would return the parent
    // instead of the layout's own root, and bind must receive the layout root. The parent, when
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_magic_interface, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation. parent must be non-null whenever attachToParent
      // is true, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMagicInterfaceBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing id is reported.
    int id;
    // A break leaves this labeled block and skips the return, reaching the throw below while id
    // still holds the id that failed.
    missingId: {
      id = R.id.flBookContainer;
      // findChildViewById is generic, so the assignment carries an unchecked cast. A view that
      // exists under this id but is not a FrameLayout throws ClassCastException here rather than
      // being reported as missing.
      FrameLayout flBookContainer = ViewBindings.findChildViewById(rootView, id);
      if (flBookContainer == null) {
        break missingId;
      }

      id = R.id.gestureOverlay;
      View gestureOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gestureOverlay == null) {
        break missingId;
      }

      id = R.id.ivMyProfile;
      RelativeLayout ivMyProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivMyProfile == null) {
        break missingId;
      }

      id = R.id.ivPageAnimation;
      ImageView ivPageAnimation = ViewBindings.findChildViewById(rootView, id);
      if (ivPageAnimation == null) {
        break missingId;
      }

      id = R.id.ivVideoFaceSwap;
      TextView ivVideoFaceSwap = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoFaceSwap == null) {
        break missingId;
      }

      id = R.id.ivWorksCollection;
      RelativeLayout ivWorksCollection = ViewBindings.findChildViewById(rootView, id);
      if (ivWorksCollection == null) {
        break missingId;
      }

      id = R.id.llBottomButtons;
      LinearLayout llBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (llBottomButtons == null) {
        break missingId;
      }

      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rvBookContent;
      RecyclerView rvBookContent = ViewBindings.findChildViewById(rootView, id);
      if (rvBookContent == null) {
        break missingId;
      }

      id = R.id.rvBooksContainer;
      RecyclerView rvBooksContainer = ViewBindings.findChildViewById(rootView, id);
      if (rvBooksContainer == null) {
        break missingId;
      }

      id = R.id.rvVerticalTabs;
      RecyclerView rvVerticalTabs = ViewBindings.findChildViewById(rootView, id);
      if (rvVerticalTabs == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      ConstraintLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // This line is reached only after all eleven lookups return non-null views.
      return new ActivityMagicInterfaceBinding((ConstraintLayout) rootView, flBookContainer,
          gestureOverlay, ivMyProfile, ivPageAnimation, ivVideoFaceSwap, ivWorksCollection,
          llBottomButtons, rootLayout, rvBookContent, rvBooksContainer, rvVerticalTabs,
          videoContainer);
    }
    // getResourceName yields the package:type/entry form, so the message shows a readable id name
    // instead of its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
