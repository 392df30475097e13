/*
 * Gives typed, direct access to the views of the template detail layout, so callers use fields
 * instead of repeated id lookups. Instances come only from bind, which the inflate methods call
 * after inflating the layout, so a caller either inflates here or binds a root that was inflated
 * elsewhere. bind fetches each required view by id in a fixed order. It either returns a fully
 * populated instance or throws, naming the first id it could not find. All fields are final and
 * set once, so a binding stays tied to the one view tree it was built from.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.miberen.mmps.R;
import com.youth.banner.Banner;

/**
 * Every public view field is non-null once an instance exists, because the only constructor is
 * private and is reached only after bind has found all of them.
 */
public final class ActivityTemplateDetailBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed through getRoot as the ViewBinding
   * interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner bannerGallery;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final LinearLayout btnStartCreate;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ShapeableImageView ivFemaleAvatar;

  @NonNull
  public final ImageView ivFemaleAvatarBox;

  @NonNull
  public final ShapeableImageView ivFemaleAvatarSmall;

  @NonNull
  public final ShapeableImageView ivMaleAvatar;

  @NonNull
  public final ImageView ivMaleAvatarBox;

  @NonNull
  public final ConstraintLayout ivMaleAvatarLayout;

  @NonNull
  public final ShapeableImageView ivMaleAvatarSmall;

  @NonNull
  public final ImageView ivSingleImage;

  @NonNull
  public final LinearLayout layoutFaceGallery;

  @NonNull
  public final ConstraintLayout layoutGenderSelection;

  @NonNull
  public final LinearLayout layoutPoints;

  @NonNull
  public final LinearLayout navigationBar;

  @NonNull
  public final RecyclerView rvFaceGallery;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvStartCreate;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final VideoView videoPlayer;

  /**
   * Private, so construction always goes through bind; the arguments are stored without checks
   * because bind has already rejected every null.
   */
  private ActivityTemplateDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Banner bannerGallery, @NonNull LinearLayout bottomContainer,
      @NonNull LinearLayout btnStartCreate, @NonNull ImageView ivBack, @NonNull ImageView ivCamera,
      @NonNull ImageView ivFavorite, @NonNull ShapeableImageView ivFemaleAvatar,
      @NonNull ImageView ivFemaleAvatarBox, @NonNull ShapeableImageView ivFemaleAvatarSmall,
      @NonNull ShapeableImageView ivMaleAvatar, @NonNull ImageView ivMaleAvatarBox,
      @NonNull ConstraintLayout ivMaleAvatarLayout, @NonNull ShapeableImageView ivMaleAvatarSmall,
      @NonNull ImageView ivSingleImage, @NonNull LinearLayout layoutFaceGallery,
      @NonNull ConstraintLayout layoutGenderSelection, @NonNull LinearLayout layoutPoints,
      @NonNull LinearLayout navigationBar, @NonNull RecyclerView rvFaceGallery,
      @NonNull TextView textView1, @NonNull TextView textView2, @NonNull TextView tvPoints,
      @NonNull TextView tvStartCreate, @NonNull TextView tvTitle, @NonNull VideoView videoPlayer) {
    this.rootView = rootView;
    this.bannerGallery = bannerGallery;
    this.bottomContainer = bottomContainer;
    this.btnStartCreate = btnStartCreate;
    this.ivBack = ivBack;
    this.ivCamera = ivCamera;
    this.ivFavorite = ivFavorite;
    this.ivFemaleAvatar = ivFemaleAvatar;
    this.ivFemaleAvatarBox = ivFemaleAvatarBox;
    this.ivFemaleAvatarSmall = ivFemaleAvatarSmall;
    this.ivMaleAvatar = ivMaleAvatar;
    this.ivMaleAvatarBox = ivMaleAvatarBox;
    this.ivMaleAvatarLayout = ivMaleAvatarLayout;
    this.ivMaleAvatarSmall = ivMaleAvatarSmall;
    this.ivSingleImage = ivSingleImage;
    this.layoutFaceGallery = layoutFaceGallery;
    this.layoutGenderSelection = layoutGenderSelection;
    this.layoutPoints = layoutPoints;
    this.navigationBar = navigationBar;
    this.rvFaceGallery = rvFaceGallery;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.tvPoints = tvPoints;
    this.tvStartCreate = tvStartCreate;
    this.tvTitle = tvTitle;
    this.videoPlayer = videoPlayer;
  }

  /**
   * Returns the same view that was passed to bind, so it belongs to the same tree as every field.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflated root is not attached anywhere and gets no layout params from a
   * parent.
   */
  @NonNull
  public static ActivityTemplateDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is dereferenced to add the
   * root.
   */
  @NonNull
  public static ActivityTemplateDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false while still passing parent lets the parent generate layout
    // params for the root, yet returns the layout's own root rather than the parent, which is what
    // bind must receive.
    View root = inflater.inflate(R.layout.activity_template_detail, parent, false);
    // Attaching by hand after inflation puts the root in the parent just as an attached inflate
    // would, while root keeps pointing at the layout's top view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root inflated anywhere. The root must contain every required id below it and must
   * itself be a ConstraintLayout, otherwise an exception is thrown and no instance is returned.
   */
  @NonNull
  public static ActivityTemplateDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this labeled block straight to the error path, skipping the
    // constructor; id always holds the id of the lookup that just ran, which is how the error path
    // knows which view was missing.
    missingId: {
      // Lookups run in this order, so only the first missing id is reported. For example, if
      // bannerGallery is found but bottomContainer is not, the block exits with id equal to
      // R.id.bottomContainer, and the ids after it are never checked.
      id = R.id.bannerGallery;
      // The generic lookup casts to the declared variable type, so a view of another class under
      // this id throws ClassCastException here instead of reaching the null check.
      Banner bannerGallery = ViewBindings.findChildViewById(rootView, id);
      if (bannerGallery == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btnStartCreate;
      LinearLayout btnStartCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnStartCreate == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCamera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.ivFavorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.ivFemaleAvatar;
      ShapeableImageView ivFemaleAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivFemaleAvatar == null) {
        break missingId;
      }

      id = R.id.ivFemaleAvatarBox;
      ImageView ivFemaleAvatarBox = ViewBindings.findChildViewById(rootView, id);
      if (ivFemaleAvatarBox == null) {
        break missingId;
      }

      id = R.id.ivFemaleAvatarSmall;
      ShapeableImageView ivFemaleAvatarSmall = ViewBindings.findChildViewById(rootView, id);
      if (ivFemaleAvatarSmall == null) {
        break missingId;
      }

      id = R.id.ivMaleAvatar;
      ShapeableImageView ivMaleAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMaleAvatar == null) {
        break missingId;
      }

      id = R.id.ivMaleAvatarBox;
      ImageView ivMaleAvatarBox = ViewBindings.findChildViewById(rootView, id);
      if (ivMaleAvatarBox == null) {
        break missingId;
      }

      id = R.id.ivMaleAvatarLayout;
      ConstraintLayout ivMaleAvatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivMaleAvatarLayout == null) {
        break missingId;
      }

      id = R.id.ivMaleAvatarSmall;
      ShapeableImageView ivMaleAvatarSmall = ViewBindings.findChildViewById(rootView, id);
      if (ivMaleAvatarSmall == null) {
        break missingId;
      }

      id = R.id.ivSingleImage;
      ImageView ivSingleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSingleImage == null) {
        break missingId;
      }

      id = R.id.layoutFaceGallery;
      LinearLayout layoutFaceGallery = ViewBindings.findChildViewById(rootView, id);
      if (layoutFaceGallery == null) {
        break missingId;
      }

      id = R.id.layoutGenderSelection;
      ConstraintLayout layoutGenderSelection = ViewBindings.findChildViewById(rootView, id);
      if (layoutGenderSelection == null) {
        break missingId;
      }

      id = R.id.layoutPoints;
      LinearLayout layoutPoints = ViewBindings.findChildViewById(rootView, id);
      if (layoutPoints == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      LinearLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.rvFaceGallery;
      RecyclerView rvFaceGallery = ViewBindings.findChildViewById(rootView, id);
      if (rvFaceGallery == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvStartCreate;
      TextView tvStartCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartCreate == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.videoPlayer;
      VideoView videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root of another type passes every
      // find and then throws ClassCastException here.
      return new ActivityTemplateDetailBinding((ConstraintLayout) rootView, bannerGallery,
          bottomContainer, btnStartCreate, ivBack, ivCamera, ivFavorite, ivFemaleAvatar,
          ivFemaleAvatarBox, ivFemaleAvatarSmall, ivMaleAvatar, ivMaleAvatarBox,
          ivMaleAvatarLayout, ivMaleAvatarSmall, ivSingleImage, layoutFaceGallery,
          layoutGenderSelection, layoutPoints, navigationBar, rvFaceGallery, textView1, textView2,
          tvPoints, tvStartCreate, tvTitle, videoPlayer);
    }
    // Reached only through a break, so id is the first id whose view was not found;
    // getResourceName converts that integer into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example "com.miberen.mmps:id/videoPlayer",
    // which identifies the layout entry to check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
