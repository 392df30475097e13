/*
 * Holds typed references to a RelativeLayout-rooted dialog: cancel and confirm TextViews, a
 * RecyclerView for data items, and four TextViews for the title, the warning, the secondary
 * warning and the confirm text. inflate produces the view tree and bind locates all seven children
 * by ID, storing them in final fields alongside the root. bind throws at the first absent ID, so a
 * returned binding never carries a null view.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

/**
 * DialogLogoutBinding - 登出确认弹窗
 * <p>
 * 对应 dialog_logout.xml 布局
 * </p>
 */
public final class DialogLogoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  /**
   * Only the RecyclerView widget is referenced here; this binding sets no adapter or layout
   * manager on it.
   */
  @NonNull
  public final RecyclerView rvDataItems;

  @NonNull
  public final TextView tvConfirmText;

  @NonNull
  public final TextView tvSecondaryWarning;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWarningMessage;

  private DialogLogoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull RecyclerView rvDataItems,
      @NonNull TextView tvConfirmText, @NonNull TextView tvSecondaryWarning,
      @NonNull TextView tvTitle, @NonNull TextView tvWarningMessage) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.rvDataItems = rvDataItems;
    this.tvConfirmText = tvConfirmText;
    this.tvSecondaryWarning = tvSecondaryWarning;
    this.tvTitle = tvTitle;
    this.tvWarningMessage = tvWarningMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no layout parameters from a parent; the caller decides where
    // the view goes, such as a dialog's content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_logout, parent, false);
    // Attaching needs a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogoutBinding bind(@NonNull View rootView) {
      int id;
      // All seven lookups share id and this label, and the first null breaks out with id left on
      // that view. For example, a layout without tvConfirmText stops on the fourth lookup and
      // reports tvConfirmText.
      missingId:
      {
        id = R.id.btnCancel;
        TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
        if (btnCancel == null) {
          break missingId;
        }

        id = R.id.btnConfirm;
        TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
        if (btnConfirm == null) {
          break missingId;
        }

        id = R.id.rvDataItems;
        RecyclerView rvDataItems = ViewBindings.findChildViewById(rootView, id);
        if (rvDataItems == null) {
          break missingId;
        }

        id = R.id.tvConfirmText;
        TextView tvConfirmText = ViewBindings.findChildViewById(rootView, id);
        if (tvConfirmText == null) {
          break missingId;
        }

        id = R.id.tvSecondaryWarning;
        TextView tvSecondaryWarning = ViewBindings.findChildViewById(rootView, id);
        if (tvSecondaryWarning == null) {
          break missingId;
        }

        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
          break missingId;
        }

        id = R.id.tvWarningMessage;
        TextView tvWarningMessage = ViewBindings.findChildViewById(rootView, id);
        if (tvWarningMessage == null) {
          break missingId;
        }

        // The root must be a RelativeLayout; otherwise this cast throws ClassCastException even
        // though every child was found.
        return new DialogLogoutBinding((RelativeLayout) rootView, btnCancel, btnConfirm,
            rvDataItems, tvConfirmText, tvSecondaryWarning, tvTitle, tvWarningMessage);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
