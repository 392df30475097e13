/*
 * Connects the face gallery widget's two callbacks to the profile activity: deleting the face at
 * an index goes to handleFaceDelete, and the delete-button toggle sets edit mode. One object
 * implements both interfaces.
 */
package com.norrarix.hyshow.ui.activity;

import com.norrarix.hyshow.widget.FaceGalleryView;

public final class MyProfileFaceDeleteListener implements FaceGalleryView.OnDeleteClickListener, FaceGalleryView.OnFaceDeleteListener {
    public final MyProfileActivity activity;

    public MyProfileFaceDeleteListener(MyProfileActivity myProfileActivity) {
        this.activity = myProfileActivity;
    }

    @Override
    public final void onDelete(int i) {
        this.activity.handleFaceDelete(i);
    }

    @Override
    public final void onDeleteClick(boolean z) {
        this.activity.setEditMode(z);
    }
}
