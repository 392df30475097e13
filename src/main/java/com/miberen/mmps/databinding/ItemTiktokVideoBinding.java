/*
 * Binds a full-screen video item made of a FrameLayout root, a player view, a cover image, a title
 * and a description, a bottom info panel, a favorite icon, and a face panel. The face panel holds
 * a title, a face list, an add button and an action label. bind resolves eleven children in
 * alphabetical order of their ids and throws at the first one that is absent. The class holds no
 * player or adapter, so a caller must attach those to playerView and rvFaces after binding.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.imageview.ShapeableImageView;
import com.miberen.mmps.R;

public final class ItemTiktokVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomInfoPanel;

  @NonNull
  public final ImageView btnAddFace;

  /**
   * This is typed TextView rather than Button, so any TextView subclass placed under btn_do_same
   * satisfies the lookup.
   */
  @NonNull
  public final TextView btnDoSame;

  @NonNull
  public final LinearLayout facePanel;

  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final ImageView ivFavorite;

  /**
   * This is the ExoPlayer UI PlayerView, and it shows nothing until a player is set on it. The
   * view under player_view must be this class.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * This class never sets an adapter on the list, so it stays empty until a caller supplies one.
   */
  @NonNull
  public final RecyclerView rvFaces;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvFaceTitle;

  @NonNull
  public final TextView tvTitle;

  private ItemTiktokVideoBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomInfoPanel, @NonNull ImageView btnAddFace,
      @NonNull TextView btnDoSame, @NonNull LinearLayout facePanel,
      @NonNull ShapeableImageView ivCover, @NonNull ImageView ivFavorite,
      @NonNull PlayerView playerView, @NonNull RecyclerView rvFaces, @NonNull TextView tvDesc,
      @NonNull TextView tvFaceTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomInfoPanel = bottomInfoPanel;
    this.btnAddFace = btnAddFace;
    this.btnDoSame = btnDoSame;
    this.facePanel = facePanel;
    this.ivCover = ivCover;
    this.ivFavorite = ivFavorite;
    this.playerView = playerView;
    this.rvFaces = rvFaces;
    this.tvDesc = tvDesc;
    this.tvFaceTitle = tvFaceTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTiktokVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTiktokVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, and the parent only supplies layout params.
    View root = inflater.inflate(R.layout.item_tiktok_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTiktokVideoBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The first missing id stops the search. Example: if the first ten views exist and tv_title
      // does not, id ends as R.id.tv_title and the message names tv_title. If bottom_info_panel is
      // missing, none of the other ten are tried.
      id = R.id.bottom_info_panel;
      LinearLayout bottomInfoPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomInfoPanel == null) {
        break missingId;
      }

      id = R.id.btn_add_face;
      ImageView btnAddFace = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFace == null) {
        break missingId;
      }

      id = R.id.btn_do_same;
      TextView btnDoSame = ViewBindings.findChildViewById(rootView, id);
      if (btnDoSame == null) {
        break missingId;
      }

      id = R.id.face_panel;
      LinearLayout facePanel = ViewBindings.findChildViewById(rootView, id);
      if (facePanel == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      // This binding uses the snake_case id iv_favorite, while ItemTemplateBinding and
      // ItemVideoGroupBinding use ivFavorite. These are separate constants, so the layouts must
      // keep their own spellings.
      id = R.id.iv_favorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.player_view;
      // The null check only proves that a view with this id exists. A view of another type under
      // player_view throws ClassCastException at this assignment instead of the missing-view
      // exception.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rv_faces;
      RecyclerView rvFaces = ViewBindings.findChildViewById(rootView, id);
      if (rvFaces == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_face_title;
      TextView tvFaceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFaceTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemTiktokVideoBinding((FrameLayout) rootView, bottomInfoPanel, btnAddFace,
          btnDoSame, facePanel, ivCover, ivFavorite, playerView, rvFaces, tvDesc, tvFaceTitle,
          tvTitle);
    }
    // The last id that was tried becomes the resource name reported in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
