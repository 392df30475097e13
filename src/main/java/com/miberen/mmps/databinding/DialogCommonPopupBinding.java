/*
 * Binds the dialog_common_popup layout. Its RelativeLayout root holds a main action TextView, a
 * content LinearLayout, a close ImageView, a terms LinearLayout, and five TextViews for the title,
 * the message and three terms links. The inflate overloads build the tree from the layout resource
 * and pass its root to bind. bind looks up nine children by ID in a fixed order and stores them,
 * with the root, in final public fields. A binding is created only when every lookup succeeds;
 * otherwise bind throws an exception naming the first absent ID.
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

public final class DialogCommonPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnMainAction;

  @NonNull
  public final LinearLayout dialogContent;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout layoutTerms;

  /**
   * Holds the same RelativeLayout object as rootView, because bind fills it by casting the root
   * rather than by looking up a child.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView tvMembershipServiceTerms;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvSubscriptionTerms;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserTerms;

  private DialogCommonPopupBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnMainAction, @NonNull LinearLayout dialogContent,
      @NonNull ImageView ivClose, @NonNull LinearLayout layoutTerms,
      @NonNull RelativeLayout rootLayout, @NonNull TextView tvMembershipServiceTerms,
      @NonNull TextView tvMessage, @NonNull TextView tvSubscriptionTerms,
      @NonNull TextView tvTitle, @NonNull TextView tvUserTerms) {
    this.rootView = rootView;
    this.btnMainAction = btnMainAction;
    this.dialogContent = dialogContent;
    this.ivClose = ivClose;
    this.layoutTerms = layoutTerms;
    this.rootLayout = rootLayout;
    this.tvMembershipServiceTerms = tvMembershipServiceTerms;
    this.tvMessage = tvMessage;
    this.tvSubscriptionTerms = tvSubscriptionTerms;
    this.tvTitle = tvTitle;
    this.tvUserTerms = tvUserTerms;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_common_popup, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonPopupBinding bind(@NonNull View rootView) {
      int id;
      // The labeled block is the single exit for any failure. Each null check breaks out with id
      // still set to the view just sought, and only a full pass reaches the return.
      missingId:
      {
        id = R.id.btnMainAction;
        TextView btnMainAction = ViewBindings.findChildViewById(rootView, id);
        if (btnMainAction == null) {
          break missingId;
        }

        id = R.id.dialog_content;
        LinearLayout dialogContent = ViewBindings.findChildViewById(rootView, id);
        if (dialogContent == null) {
          break missingId;
        }

        id = R.id.ivClose;
        ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
        if (ivClose == null) {
          break missingId;
        }

        id = R.id.layoutTerms;
        LinearLayout layoutTerms = ViewBindings.findChildViewById(rootView, id);
        if (layoutTerms == null) {
          break missingId;
        }

        // The root is the rootLayout view itself, so it is taken by a cast and has no null check.
        // The cast fails with ClassCastException if the inflated root is not a RelativeLayout.
        RelativeLayout rootLayout = (RelativeLayout) rootView;

        id = R.id.tvMembershipServiceTerms;
        TextView tvMembershipServiceTerms = ViewBindings.findChildViewById(rootView, id);
        if (tvMembershipServiceTerms == null) {
          break missingId;
        }

        id = R.id.tvMessage;
        TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
        if (tvMessage == null) {
          break missingId;
        }

        id = R.id.tvSubscriptionTerms;
        TextView tvSubscriptionTerms = ViewBindings.findChildViewById(rootView, id);
        if (tvSubscriptionTerms == null) {
          break missingId;
        }

        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
          break missingId;
        }

        id = R.id.tvUserTerms;
        TextView tvUserTerms = ViewBindings.findChildViewById(rootView, id);
        if (tvUserTerms == null) {
          break missingId;
        }

        return new DialogCommonPopupBinding((RelativeLayout) rootView, btnMainAction, dialogContent,
            ivClose, layoutTerms, rootLayout, tvMembershipServiceTerms, tvMessage,
            tvSubscriptionTerms, tvTitle, tvUserTerms);
      }
      // Turns the numeric ID into its package:type/name resource name so the error names the view.
      // For example, a missing tvMessage, found after the five earlier lookups pass, is reported
      // by that name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
