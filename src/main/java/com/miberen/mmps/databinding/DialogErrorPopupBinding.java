/*
 * Binds the dialog_error_popup layout. Its RelativeLayout root holds primary and secondary action
 * TextViews, close and error-icon ImageViews, a button-row LinearLayout, and title and message
 * TextViews. inflate turns the layout resource into a view tree, and bind resolves the seven
 * children by ID, one after another, into final fields. A binding either has every reference
 * non-null or is never created, because bind throws at the first lookup that returns null.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class DialogErrorPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnMainAction;

  @NonNull
  public final TextView btnSecondary;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivErrorIcon;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private DialogErrorPopupBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnMainAction, @NonNull TextView btnSecondary, @NonNull ImageView ivClose,
      @NonNull ImageView ivErrorIcon, @NonNull LinearLayout layoutButtons,
      @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnMainAction = btnMainAction;
    this.btnSecondary = btnSecondary;
    this.ivClose = ivClose;
    this.ivErrorIcon = ivErrorIcon;
    this.layoutButtons = layoutButtons;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogErrorPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving the caller to place getRoot() in a
    // container or dialog.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogErrorPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attaching, so that inflate returns the layout root that bind
    // needs instead of the parent. Attaching is done by addView just after.
    View root = inflater.inflate(R.layout.dialog_error_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogErrorPopupBinding bind(@NonNull View rootView) {
      int id;
      missingId:
      {
        // Lookups run in field order and stop at the first null. If btnSecondary is missing, id
        // holds R.id.btnSecondary and none of the later five views are searched.
        id = R.id.btnMainAction;
        TextView btnMainAction = ViewBindings.findChildViewById(rootView, id);
        if (btnMainAction == null) {
          break missingId;
        }

        id = R.id.btnSecondary;
        TextView btnSecondary = ViewBindings.findChildViewById(rootView, id);
        if (btnSecondary == null) {
          break missingId;
        }

        id = R.id.ivClose;
        ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
        if (ivClose == null) {
          break missingId;
        }

        id = R.id.ivErrorIcon;
        ImageView ivErrorIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivErrorIcon == null) {
          break missingId;
        }

        id = R.id.layoutButtons;
        LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
        if (layoutButtons == null) {
          break missingId;
        }

        id = R.id.tvMessage;
        TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
        if (tvMessage == null) {
          break missingId;
        }

        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
          break missingId;
        }

        // Casts the root to RelativeLayout; a layout whose root is another type fails here with
        // ClassCastException.
        return new DialogErrorPopupBinding((RelativeLayout) rootView, btnMainAction, btnSecondary,
            ivClose, ivErrorIcon, layoutButtons, tvMessage, tvTitle);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
