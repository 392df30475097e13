/*
 * Routes a click to the PhotoSelectionDialog using the mode set at construction: 0 takes a photo
 * and any other mode starts creation, with the clicked view passed through.
 */
package com.norrarix.hyshow.ui.dialog;

import android.view.View;

public final class PhotoSelectionClickListener implements View.OnClickListener {
    public final int mode;
    public final PhotoSelectionDialog photoDialog;

    public PhotoSelectionClickListener(PhotoSelectionDialog photoSelectionDialog, int mode) {
        this.mode = mode;
        this.photoDialog = photoSelectionDialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        PhotoSelectionDialog photoSelectionDialog = this.photoDialog;
        switch (mode) {
            case 0:
                photoSelectionDialog.onTakePhotoClick(view);
                return;
            // Every mode except 0, negative values included, goes to the start-create handler.
            default:
                photoSelectionDialog.onStartCreateClick(view);
                return;
        }
    }
}
