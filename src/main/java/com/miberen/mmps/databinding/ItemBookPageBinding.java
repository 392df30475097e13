/*
 * Binds the item_book_page layout, which pairs a left and a right CardView, each with an
 * ImageView, under a ConstraintLayout root. inflate produces the view tree and hands it to bind.
 * bind checks the four children in a fixed order and either wraps them in a new binding or throws,
 * so no half-filled binding is ever returned.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ItemBookPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvLeftPage;

  @NonNull
  public final CardView cvRightPage;

  @NonNull
  public final ImageView ivLeftImage;

  @NonNull
  public final ImageView ivRightImage;

  private ItemBookPageBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvLeftPage,
      @NonNull CardView cvRightPage, @NonNull ImageView ivLeftImage,
      @NonNull ImageView ivRightImage) {
    this.rootView = rootView;
    this.cvLeftPage = cvLeftPage;
    this.cvRightPage = cvRightPage;
    this.ivLeftImage = ivLeftImage;
    this.ivRightImage = ivRightImage;
  }

  @NonNull
  public static ItemBookPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. When attachToParent is true, addView attaches the
    // root, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_book_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookPageBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Order matters only for the error message: the cards are checked before the images, so a
    // layout missing both cvRightPage and ivLeftImage reports cvRightPage.
    missingId: {
      id = R.id.cvLeftPage;
      CardView cvLeftPage = ViewBindings.findChildViewById(rootView, id);
      if (cvLeftPage == null) {
        break missingId;
      }

      id = R.id.cvRightPage;
      CardView cvRightPage = ViewBindings.findChildViewById(rootView, id);
      if (cvRightPage == null) {
        break missingId;
      }

      id = R.id.ivLeftImage;
      ImageView ivLeftImage = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftImage == null) {
        break missingId;
      }

      id = R.id.ivRightImage;
      ImageView ivRightImage = ViewBindings.findChildViewById(rootView, id);
      if (ivRightImage == null) {
        break missingId;
      }

      // All four children exist at this point; the root cast throws ClassCastException if bind got
      // a view that is not a ConstraintLayout.
      return new ItemBookPageBinding((ConstraintLayout) rootView, cvLeftPage, cvRightPage,
          ivLeftImage, ivRightImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
