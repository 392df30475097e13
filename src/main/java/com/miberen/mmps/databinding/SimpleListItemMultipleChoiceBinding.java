/*
 * Binds the simple_list_item_multiple_choice layout, whose root is itself the only bound view:
 * text1 and getRoot return the same CheckedTextView. No child lookup happens, so bind can fail
 * only on a null root or one of the wrong type.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.miberen.mmps.R;

public final class SimpleListItemMultipleChoiceBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  private SimpleListItemMultipleChoiceBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleListItemMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleListItemMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_list_item_multiple_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleListItemMultipleChoiceBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check a null root would yield a binding holding
    // nulls; here it fails at once with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast rather than searched, so a root that is not a CheckedTextView throws
    // ClassCastException.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new SimpleListItemMultipleChoiceBinding((CheckedTextView) rootView, text1);
  }
}
