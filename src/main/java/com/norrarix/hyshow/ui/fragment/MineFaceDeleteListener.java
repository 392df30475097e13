/*
 * Relays both of FaceGalleryView's delete callbacks to MineFragment: deleting a face by index, and
 * switching the gallery's edit mode.
 */
package com.norrarix.hyshow.ui.fragment;

import com.norrarix.hyshow.widget.FaceGalleryView;

// Forwards FaceGalleryView delete events to MineFragment.
public final class MineFaceDeleteListener implements FaceGalleryView.OnDeleteClickListener, FaceGalleryView.OnFaceDeleteListener {
    public final MineFragment fragment;

    public MineFaceDeleteListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDelete(int index) {
        fragment.onFaceDeleteRequested(index);
    }

    @Override
    public final void onDeleteClick(boolean editMode) {
        // The flag is passed on unchanged, so the fragment's edit mode follows the gallery's.
        fragment.setEditMode(editMode);
    }
}
