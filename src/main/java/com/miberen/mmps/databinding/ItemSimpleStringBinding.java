/*
 * Binds item_simple_string, a layout whose root is itself a TextView. bind does no child lookup:
 * it casts the given view and stores it as both the root and tvItem.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.miberen.mmps.R;

public final class ItemSimpleStringBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvItem;

  /**
   * rootView and tvItem receive the same object, so changes through either field affect one view.
   */
  private ItemSimpleStringBinding(@NonNull TextView rootView, @NonNull TextView tvItem) {
    this.rootView = rootView;
    this.tvItem = tvItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleStringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimpleStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the TextView rather than parent. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_simple_string, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleStringBinding bind(@NonNull View rootView) {
    // The explicit check makes a null argument fail with the message rootView instead of inside
    // the casts below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the only view, so no ID search is needed. Throws ClassCastException if rootView
    // is not a TextView.
    TextView tvItem = (TextView) rootView;

    return new ItemSimpleStringBinding((TextView) rootView, tvItem);
  }
}
