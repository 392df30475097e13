package com.norrarix.hyshow.ui.fragment;

import android.view.View;

// Click listener for VideoBFragment; `action` picks the handler.
public final class VideoBClickListener implements View.OnClickListener {
    public final int action;
    public final VideoBFragment fragment;

    public VideoBClickListener(VideoBFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 2 map to the fragment's three clicks: the VIP icon, the all-tabs button and
        // the overlay's collapse button. Any other value acts as the fourth click, which, as in
        // PhotoBClickListener's default, collapses the all-tabs overlay.
        switch (action) {
            case 0:
                fragment.onHomeVipClick();
                break;
            case 1:
                fragment.toggleAllTabsOverlay(true);
                break;
            case 2:
                fragment.toggleAllTabsOverlay(false);
                break;
            default:
                fragment.toggleAllTabsOverlay(false);
                break;
        }
    }
}
