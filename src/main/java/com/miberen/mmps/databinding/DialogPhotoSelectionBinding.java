/*
 * Holds typed references to the nineteen required child views of the dialog_photo_selection layout
 * under a ConstraintLayout root: seven TextViews, four Material ShapeableImageViews each paired
 * with an ImageView whose name ends in Sel, three LinearLayouts and one FrameLayout. Both inflate
 * overloads build the layout and pass its top view to bind, which looks up all nineteen ids in the
 * same alphabetical order as the fields. bind calls the private constructor only when every lookup
 * succeeds, so a returned binding never has a null field. The first missing id instead ends the
 * search with a NullPointerException carrying its resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.miberen.mmps.R;

public final class DialogPhotoSelectionBinding implements ViewBinding {
  /**
   * getRoot returns this as a ConstraintLayout, so callers get the root without casting from View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnStartCreate;

  @NonNull
  public final TextView btnTakePhoto;

  @NonNull
  public final FrameLayout frameMainPhoto;

  /**
   * ShapeableImageView is a Material subclass of ImageView; the lookup cast requires the view
   * under this id to be that class, not a plain ImageView.
   */
  @NonNull
  public final ShapeableImageView ivAltPhoto1;

  @NonNull
  public final ImageView ivAltPhoto1Sel;

  @NonNull
  public final ShapeableImageView ivAltPhoto2;

  @NonNull
  public final ImageView ivAltPhoto2Sel;

  @NonNull
  public final ShapeableImageView ivAltPhoto3;

  @NonNull
  public final ImageView ivAltPhoto3Sel;

  @NonNull
  public final ShapeableImageView ivMainPhoto;

  @NonNull
  public final ImageView ivMainPhotoSel;

  @NonNull
  public final LinearLayout layoutAlternativePhotos;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutSecondaryTitle;

  @NonNull
  public final TextView tvAltLabel1;

  @NonNull
  public final TextView tvAltLabel2;

  @NonNull
  public final TextView tvAltLabel3;

  @NonNull
  public final TextView tvMainTitle;

  @NonNull
  public final TextView tvSecondaryTitle;

  /**
   * Many parameters share a type, so swapping two TextViews or two ImageViews in the call from
   * bind would still compile and bind the wrong views; the argument order must match this list.
   */
  private DialogPhotoSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnStartCreate, @NonNull TextView btnTakePhoto,
      @NonNull FrameLayout frameMainPhoto, @NonNull ShapeableImageView ivAltPhoto1,
      @NonNull ImageView ivAltPhoto1Sel, @NonNull ShapeableImageView ivAltPhoto2,
      @NonNull ImageView ivAltPhoto2Sel, @NonNull ShapeableImageView ivAltPhoto3,
      @NonNull ImageView ivAltPhoto3Sel, @NonNull ShapeableImageView ivMainPhoto,
      @NonNull ImageView ivMainPhotoSel, @NonNull LinearLayout layoutAlternativePhotos,
      @NonNull LinearLayout layoutButtons, @NonNull LinearLayout layoutSecondaryTitle,
      @NonNull TextView tvAltLabel1, @NonNull TextView tvAltLabel2, @NonNull TextView tvAltLabel3,
      @NonNull TextView tvMainTitle, @NonNull TextView tvSecondaryTitle) {
    this.rootView = rootView;
    this.btnStartCreate = btnStartCreate;
    this.btnTakePhoto = btnTakePhoto;
    this.frameMainPhoto = frameMainPhoto;
    this.ivAltPhoto1 = ivAltPhoto1;
    this.ivAltPhoto1Sel = ivAltPhoto1Sel;
    this.ivAltPhoto2 = ivAltPhoto2;
    this.ivAltPhoto2Sel = ivAltPhoto2Sel;
    this.ivAltPhoto3 = ivAltPhoto3;
    this.ivAltPhoto3Sel = ivAltPhoto3Sel;
    this.ivMainPhoto = ivMainPhoto;
    this.ivMainPhotoSel = ivMainPhotoSel;
    this.layoutAlternativePhotos = layoutAlternativePhotos;
    this.layoutButtons = layoutButtons;
    this.layoutSecondaryTitle = layoutSecondaryTitle;
    this.tvAltLabel1 = tvAltLabel1;
    this.tvAltLabel2 = tvAltLabel2;
    this.tvAltLabel3 = tvAltLabel3;
    this.tvMainTitle = tvMainTitle;
    this.tvSecondaryTitle = tvSecondaryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attach stays false so the result is the layout's
    // top view rather than parent, which bind requires.
    View root = inflater.inflate(R.layout.dialog_photo_selection, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; addView places the root after
      // parent's existing children.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoSelectionBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    missingId: {
      // Lookups run in a fixed order, so when several views are missing, the error names only the
      // first one in this sequence.
      id = R.id.btnStartCreate;
      TextView btnStartCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnStartCreate == null) {
        break missingId;
      }

      id = R.id.btnTakePhoto;
      TextView btnTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnTakePhoto == null) {
        break missingId;
      }

      id = R.id.frameMainPhoto;
      FrameLayout frameMainPhoto = ViewBindings.findChildViewById(rootView, id);
      if (frameMainPhoto == null) {
        break missingId;
      }

      id = R.id.ivAltPhoto1;
      // findChildViewById is generic, so the result is cast to ShapeableImageView here; a plain
      // ImageView with this id throws ClassCastException instead of reaching the null check.
      ShapeableImageView ivAltPhoto1 = ViewBindings.findChildViewById(rootView, id);
      if (ivAltPhoto1 == null) {
        break missingId;
      }

      id = R.id.ivAltPhoto1Sel;
      ImageView ivAltPhoto1Sel = ViewBindings.findChildViewById(rootView, id);
      if (ivAltPhoto1Sel == null) {
        break missingId;
      }

      id = R.id.ivAltPhoto2;
      ShapeableImageView ivAltPhoto2 = ViewBindings.findChildViewById(rootView, id);
      if (ivAltPhoto2 == null) {
        break missingId;
      }

      id = R.id.ivAltPhoto2Sel;
      ImageView ivAltPhoto2Sel = ViewBindings.findChildViewById(rootView, id);
      if (ivAltPhoto2Sel == null) {
        break missingId;
      }

      id = R.id.ivAltPhoto3;
      ShapeableImageView ivAltPhoto3 = ViewBindings.findChildViewById(rootView, id);
      if (ivAltPhoto3 == null) {
        break missingId;
      }

      id = R.id.ivAltPhoto3Sel;
      ImageView ivAltPhoto3Sel = ViewBindings.findChildViewById(rootView, id);
      if (ivAltPhoto3Sel == null) {
        break missingId;
      }

      id = R.id.ivMainPhoto;
      ShapeableImageView ivMainPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivMainPhoto == null) {
        break missingId;
      }

      id = R.id.ivMainPhotoSel;
      ImageView ivMainPhotoSel = ViewBindings.findChildViewById(rootView, id);
      if (ivMainPhotoSel == null) {
        break missingId;
      }

      id = R.id.layoutAlternativePhotos;
      // Container layouts are checked like leaf views; finding a container does not imply its
      // children exist, since each child has its own check.
      LinearLayout layoutAlternativePhotos = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlternativePhotos == null) {
        break missingId;
      }

      id = R.id.layoutButtons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.layoutSecondaryTitle;
      LinearLayout layoutSecondaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecondaryTitle == null) {
        break missingId;
      }

      id = R.id.tvAltLabel1;
      TextView tvAltLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAltLabel1 == null) {
        break missingId;
      }

      id = R.id.tvAltLabel2;
      TextView tvAltLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAltLabel2 == null) {
        break missingId;
      }

      id = R.id.tvAltLabel3;
      TextView tvAltLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (tvAltLabel3 == null) {
        break missingId;
      }

      id = R.id.tvMainTitle;
      TextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      id = R.id.tvSecondaryTitle;
      TextView tvSecondaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondaryTitle == null) {
        break missingId;
      }

      // All nineteen views exist here; the ConstraintLayout cast still throws ClassCastException
      // if bind was handed a root of another type.
      return new DialogPhotoSelectionBinding((ConstraintLayout) rootView, btnStartCreate,
          btnTakePhoto, frameMainPhoto, ivAltPhoto1, ivAltPhoto1Sel, ivAltPhoto2, ivAltPhoto2Sel,
          ivAltPhoto3, ivAltPhoto3Sel, ivMainPhoto, ivMainPhotoSel, layoutAlternativePhotos,
          layoutButtons, layoutSecondaryTitle, tvAltLabel1, tvAltLabel2, tvAltLabel3, tvMainTitle,
          tvSecondaryTitle);
    }
    // Only a break reaches this line. For example, with tvAltLabel2 missing, fifteen lookups
    // succeed and the sixteenth fails with id equal to R.id.tvAltLabel2. tvAltLabel3, tvMainTitle
    // and tvSecondaryTitle are skipped, and getResourceName gives the package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException even though nothing was dereferenced; its message is
    // the fixed prefix joined to that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
