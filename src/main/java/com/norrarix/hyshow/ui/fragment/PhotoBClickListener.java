/*
 * Maps a click to one of PhotoBFragment's actions by the code given at construction: 0 calls
 * onHomeVipClick, 1 shows the all-tabs overlay, and any other code hides it.
 */
package com.norrarix.hyshow.ui.fragment;

import android.view.View;

// Click listener for PhotoBFragment; `action` picks the handler.
public final class PhotoBClickListener implements View.OnClickListener {
    public final int action;
    public final PhotoBFragment fragment;

    public PhotoBClickListener(PhotoBFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Because the default hides the overlay, an unexpected code can never open it.
        switch (action) {
            case 0:
                fragment.onHomeVipClick();
                break;
            case 1:
                fragment.toggleAllTabsOverlay(true);
                break;
            default:
                fragment.toggleAllTabsOverlay(false);
                break;
        }
    }
}
