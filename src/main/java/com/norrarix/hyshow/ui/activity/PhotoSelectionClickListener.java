/*
 * Routes clicks on the photo-selection screen to the activity: start creating, change the image or
 * go back, chosen by the selector set at construction.
 */
package com.norrarix.hyshow.ui.activity;

import android.view.View;

public final class PhotoSelectionClickListener implements View.OnClickListener {
    public final int selector;
    public final PhotoSelectionActivity activity;

    public PhotoSelectionClickListener(PhotoSelectionActivity photoSelectionActivity, int index) {
        this.selector = index;
        this.activity = photoSelectionActivity;
    }

    @Override
    public final void onClick(View view) {
        // Selector 2 and any other unmatched value, negative ones included, run onBackClick rather
        // than doing nothing.
        switch (this.selector) {
            case 0:
                this.activity.onStartCreateClick();
                return;
            case 1:
                this.activity.onChangeImageClick();
                return;
            default:
                this.activity.onBackClick();
                return;
        }
    }
}
