/*
 * Gives typed access to the views of the item_membership_option_vertical layout, whose root is a
 * FrameLayout. Either inflate overload creates the tree and passes its top view to bind. bind
 * looks up thirteen descendants by ID in a fixed order and, if all are found, wraps them in a new
 * instance. A missing view stops binding with a NullPointerException that names the absent ID, so
 * a layout edit that removes or renames one of these IDs fails at bind time rather than later.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ItemMembershipOptionVerticalBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot. It is the same object bind received, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgHot;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final LinearLayout layoutGoods;

  @NonNull
  public final LinearLayout layoutLeft;

  @NonNull
  public final LinearLayout layoutPointsTag;

  @NonNull
  public final LinearLayout layoutRight;

  @NonNull
  public final TextView tvMembershipType;

  @NonNull
  public final TextView tvPointsText;

  @NonNull
  public final TextView tvPopularTag;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceDetail;

  @NonNull
  public final TextView tvPriceNote;

  @NonNull
  public final TextView tvSpecialNote;

  /**
   * Private, so the only path to an instance is bind, which guarantees that none of these
   * arguments is null.
   */
  private ItemMembershipOptionVerticalBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imgHot, @NonNull LinearLayout layout1, @NonNull LinearLayout layoutGoods,
      @NonNull LinearLayout layoutLeft, @NonNull LinearLayout layoutPointsTag,
      @NonNull LinearLayout layoutRight, @NonNull TextView tvMembershipType,
      @NonNull TextView tvPointsText, @NonNull TextView tvPopularTag, @NonNull TextView tvPrice,
      @NonNull TextView tvPriceDetail, @NonNull TextView tvPriceNote,
      @NonNull TextView tvSpecialNote) {
    this.rootView = rootView;
    this.imgHot = imgHot;
    this.layout1 = layout1;
    this.layoutGoods = layoutGoods;
    this.layoutLeft = layoutLeft;
    this.layoutPointsTag = layoutPointsTag;
    this.layoutRight = layoutRight;
    this.tvMembershipType = tvMembershipType;
    this.tvPointsText = tvPointsText;
    this.tvPopularTag = tvPopularTag;
    this.tvPrice = tvPrice;
    this.tvPriceDetail = tvPriceDetail;
    this.tvPriceNote = tvPriceNote;
    this.tvSpecialNote = tvSpecialNote;
  }

  /**
   * Exposes the FrameLayout so callers can place it in a container. The public fields are all
   * descendants of this view.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMembershipOptionVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached tree: no parent for layout params and no attach step.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMembershipOptionVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot keeps the return value as the layout's own root. With true,
    // the inflater would return parent and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.item_membership_option_vertical, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null, so callers
      // must supply both together.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMembershipOptionVerticalBinding bind(@NonNull View rootView) {
    // Survives the labeled block, so the error path knows which lookup broke out.
    int id;
    // Every lookup records its ID before searching, then breaks to the error path on null. The
    // order of these steps decides which ID appears in the message when more than one view is
    // missing.
    missingId: {
      id = R.id.imgHot;
      ImageView imgHot = ViewBindings.findChildViewById(rootView, id);
      if (imgHot == null) {
        break missingId;
      }

      id = R.id.layout1;
      LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layoutGoods;
      LinearLayout layoutGoods = ViewBindings.findChildViewById(rootView, id);
      if (layoutGoods == null) {
        break missingId;
      }

      id = R.id.layoutLeft;
      LinearLayout layoutLeft = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeft == null) {
        break missingId;
      }

      id = R.id.layoutPointsTag;
      LinearLayout layoutPointsTag = ViewBindings.findChildViewById(rootView, id);
      if (layoutPointsTag == null) {
        break missingId;
      }

      id = R.id.layoutRight;
      LinearLayout layoutRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutRight == null) {
        break missingId;
      }

      id = R.id.tvMembershipType;
      TextView tvMembershipType = ViewBindings.findChildViewById(rootView, id);
      if (tvMembershipType == null) {
        break missingId;
      }

      id = R.id.tvPointsText;
      TextView tvPointsText = ViewBindings.findChildViewById(rootView, id);
      if (tvPointsText == null) {
        break missingId;
      }

      id = R.id.tvPopularTag;
      TextView tvPopularTag = ViewBindings.findChildViewById(rootView, id);
      if (tvPopularTag == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPriceDetail;
      TextView tvPriceDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceDetail == null) {
        break missingId;
      }

      id = R.id.tvPriceNote;
      TextView tvPriceNote = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceNote == null) {
        break missingId;
      }

      id = R.id.tvSpecialNote;
      TextView tvSpecialNote = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecialNote == null) {
        break missingId;
      }

      // Runs only when nothing above broke out. The cast fails with ClassCastException if the
      // bound root is not a FrameLayout.
      return new ItemMembershipOptionVerticalBinding((FrameLayout) rootView, imgHot, layout1,
          layoutGoods, layoutLeft, layoutPointsTag, layoutRight, tvMembershipType, tvPointsText,
          tvPopularTag, tvPrice, tvPriceDetail, tvPriceNote, tvSpecialNote);
    }
    // Maps the failing ID to its package:id/entry name for the exception message, for example the
    // name of imgHot when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
