/*
 * Routes VideoFragment clicks by the code given at construction: 0 calls onHomeVipClick, and every
 * other code shows the all-tabs overlay.
 */
package com.norrarix.hyshow.ui.fragment;

import android.view.View;

// Click listener for VideoFragment; `action` picks the handler.
public final class VideoClickListener implements View.OnClickListener {
    public final int action;
    public final VideoFragment fragment;

    public VideoClickListener(VideoFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // No branch here hides the overlay; that has to be wired elsewhere.
        switch (action) {
            case 0:
                fragment.onHomeVipClick();
                break;
            default:
                fragment.toggleAllTabsOverlay(true);
                break;
        }
    }
}
