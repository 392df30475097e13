/*
 * Binds the view_no_network layout and exposes its reload TextView beside the FrameLayout root.
 * With only one required child, bind needs no labeled block and throws directly when btn_reload is
 * absent.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

public final class ViewNoNetworkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnReload;

  private ViewNoNetworkBinding(@NonNull FrameLayout rootView, @NonNull TextView btnReload) {
    this.rootView = rootView;
    this.btnReload = btnReload;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNoNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_no_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoNetworkBinding bind(@NonNull View rootView) {
    int id = R.id.btn_reload;
    TextView btnReload = ViewBindings.findChildViewById(rootView, id);
    // The message carries the resource name from getResourceName, so a missing view is identified
    // by name rather than by its integer id.
    if (btnReload == null) {
      throw new NullPointerException("Missing required view with ID: "
              .concat(rootView.getResources().getResourceName(id)));
    }

    // The cast requires the layout's root to be a FrameLayout, or it throws ClassCastException.
    return new ViewNoNetworkBinding((FrameLayout) rootView, btnReload);
  }
}
