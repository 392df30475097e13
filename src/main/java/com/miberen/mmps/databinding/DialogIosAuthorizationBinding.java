/*
 * Holds typed references to the dialog_ios_authorization layout: a LinearLayout root with cancel
 * and confirm Buttons and title and message TextViews. The two inflate overloads create the tree,
 * and bind fills the four fields by ID lookup, throwing if any view is absent. Callers therefore
 * get either a complete binding or an exception.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

/**
 * DialogIosAuthorizationBinding - iOS风格授权弹窗界面
 * <p>
 * 含标题、消息以及取消和确认按钮
 * </p>
 */
public final class DialogIosAuthorizationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private DialogIosAuthorizationBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIosAuthorizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIosAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate itself is never asked to attach, so the returned View is always the inflated root;
    // the parent only lends layout parameters.
    View root = inflater.inflate(R.layout.dialog_ios_authorization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIosAuthorizationBinding bind(@NonNull View rootView) {
      int id;
      // On any null lookup, control jumps past the return to the throw below, with id naming the
      // view that failed. For example, if btn_cancel and btn_confirm exist but tv_message does
      // not, the message names tv_message.
      missingId:
      {
        id = R.id.btn_cancel;
        Button btnCancel = ViewBindings.findChildViewById(rootView, id);
        if (btnCancel == null) {
          break missingId;
        }

        id = R.id.btn_confirm;
        Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
        if (btnConfirm == null) {
          break missingId;
        }

        id = R.id.tv_message;
        TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
        if (tvMessage == null) {
          break missingId;
        }

        id = R.id.tv_title;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
          break missingId;
        }

        return new DialogIosAuthorizationBinding((LinearLayout) rootView, btnCancel, btnConfirm,
            tvMessage, tvTitle);
      }
      // getResourceName converts the integer ID into its readable resource name for the exception
      // text.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
