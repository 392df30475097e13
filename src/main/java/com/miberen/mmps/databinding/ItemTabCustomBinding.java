/*
 * Wraps a layout whose root is itself a TextView, so one view is held under two names: getRoot and
 * tvTab return the same object. Both inflate overloads create the view and hand it to bind, which
 * does no child lookup and only checks the view and casts it.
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

public final class ItemTabCustomBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTab;

  private ItemTabCustomBinding(@NonNull TextView rootView, @NonNull TextView tvTab) {
    this.rootView = rootView;
    this.tvTab = tvTab;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the new root gets no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tab_custom, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabCustomBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a TextView.
    TextView tvTab = (TextView) rootView;

    return new ItemTabCustomBinding((TextView) rootView, tvTab);
  }
}
