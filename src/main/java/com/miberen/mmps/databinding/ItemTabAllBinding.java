/*
 * Binds item_tab_all, whose whole layout is a single TextView. bind casts the root and stores it
 * twice, as both rootView and tvTab, so there are no ID lookups and no missing-view error path.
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

public final class ItemTabAllBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTab;

  /**
   * Both parameters are the same TextView instance when called from bind.
   */
  private ItemTabAllBinding(@NonNull TextView rootView, @NonNull TextView tvTab) {
    this.rootView = rootView;
    this.tvTab = tvTab;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false for attachToRoot means the inflater returns the TextView itself. If attachToParent is
    // true, a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_tab_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabAllBinding bind(@NonNull View rootView) {
    // Gives a null argument a NullPointerException with the message rootView before any cast is
    // attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as tvTab. Any view other than a TextView throws ClassCastException here.
    TextView tvTab = (TextView) rootView;

    return new ItemTabAllBinding((TextView) rootView, tvTab);
  }
}
