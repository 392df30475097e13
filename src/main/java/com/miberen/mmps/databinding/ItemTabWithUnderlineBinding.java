/*
 * Binds a tab layout made of a LinearLayout root, a text label and an indicator view. Both inflate
 * overloads create the tree from item_tab_with_underline and always pass it to bind. bind looks up
 * the two children by id and either returns a binding whose fields are all non-null or throws
 * naming the child that is absent.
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

public final class ItemTabWithUnderlineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTab;

  @NonNull
  public final View viewIndicator;

  private ItemTabWithUnderlineBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTab,
      @NonNull View viewIndicator) {
    this.rootView = rootView;
    this.tvTab = tvTab;
    this.viewIndicator = viewIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabWithUnderlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabWithUnderlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so a given parent only supplies layout params for the
    // root. Attaching happens only in the next step, and only when asked.
    View root = inflater.inflate(R.layout.item_tab_with_underline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabWithUnderlineBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.tv_tab;
      // Lookups run in a fixed order, and the first null ends the block, so later ids are never
      // tried. Example: tv_tab is found and view_indicator is missing, so id holds
      // R.id.view_indicator when the block is left.
      TextView tvTab = ViewBindings.findChildViewById(rootView, id);
      if (tvTab == null) {
        break missingId;
      }

      id = R.id.view_indicator;
      View viewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicator == null) {
        break missingId;
      }

      // The cast assumes the root passed in is a LinearLayout, and any other root type throws
      // ClassCastException.
      return new ItemTabWithUnderlineBinding((LinearLayout) rootView, tvTab, viewIndicator);
    }
    // This is reached only through a break. getResourceName turns the numeric id into a readable
    // name of the form package:id/entry, such as one ending in view_indicator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
