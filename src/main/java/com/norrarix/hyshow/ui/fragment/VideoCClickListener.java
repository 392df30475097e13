/*
 * Shows VideoCFragment's all-tabs overlay for code 0 and hides it for any other code, so the open
 * and close buttons each get an instance with their own code.
 */
package com.norrarix.hyshow.ui.fragment;

import android.view.View;

// Click listener for VideoCFragment; `action` picks the handler.
public final class VideoCClickListener implements View.OnClickListener {
    public final int action;
    public final VideoCFragment fragment;

    public VideoCClickListener(VideoCFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                fragment.toggleAllTabsOverlay(true);
                break;
            default:
                fragment.toggleAllTabsOverlay(false);
                break;
        }
    }
}
