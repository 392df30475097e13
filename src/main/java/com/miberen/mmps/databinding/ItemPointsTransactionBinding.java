/*
 * Binds the item_points_transaction layout. Its root is a LinearLayout holding four required
 * views: a plain View and three TextViews. inflate creates the tree and calls bind, which looks up
 * each view by ID and builds the holder, or throws a NullPointerException naming the first missing
 * ID.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ItemPointsTransactionBinding implements ViewBinding {
  /**
   * Private root typed LinearLayout, matching the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so the layout may use any view type for this ID without bind failing.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final TextView tvDescription;

  private ItemPointsTransactionBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull TextView tvAmount, @NonNull TextView tvDateTime, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.divider = divider;
    this.tvAmount = tvAmount;
    this.tvDateTime = tvDateTime;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPointsTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPointsTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root rather than parent, which is
    // the view bind needs.
    View root = inflater.inflate(R.layout.item_points_transaction, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPointsTransactionBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup so the error path can name it after a break.
    int id;
    // Checks divider, tv_amount, tv_date_time and tv_description in that order, and breaks on the
    // first null.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_date_time;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the root is not a LinearLayout.
      return new ItemPointsTransactionBinding((LinearLayout) rootView, divider, tvAmount,
          tvDateTime, tvDescription);
    }
    // Reports the missing view by resource name, not by its integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
