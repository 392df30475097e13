package com.norrarix.hyshow.ui.activity;

import android.view.View;

/**
 * Click handler for PhotoSelectionActivity views; the branch is fixed at construction.
 */
public final class PhotoSelectionClickListener implements View.OnClickListener {
    public final int selector;
    public final PhotoSelectionActivity activity;

    public PhotoSelectionClickListener(PhotoSelectionActivity photoSelectionActivity, int index) {
        this.selector = index;
        this.activity = photoSelectionActivity;
    }

    @Override
    public final void onClick(View view) {
        // Values other than 0 and 1 run the default handler.
        switch (this.selector) {
            case 0:
                PhotoSelectionActivity.setupClickListeners$lambda$3(this.activity, view);
                return;
            case 1:
                PhotoSelectionActivity.setupClickListeners$lambda$2(this.activity, view);
                return;
            default:
                PhotoSelectionActivity.setupClickListeners$lambda$1(this.activity, view);
                return;
        }
    }
}
