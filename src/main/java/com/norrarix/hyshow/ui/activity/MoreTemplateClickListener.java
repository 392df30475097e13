/*
 * Handles clicks on the more-template screen: closing the activity, or showing or hiding the
 * all-tabs overlay, with the choice fixed by the selector given at construction.
 */
package com.norrarix.hyshow.ui.activity;

import android.view.View;

public final class MoreTemplateClickListener implements View.OnClickListener {
    public final int selector;
    public final MoreTemplateActivity activity;

    public MoreTemplateClickListener(MoreTemplateActivity moreTemplateActivity, int index) {
        this.selector = index;
        this.activity = moreTemplateActivity;
    }

    @Override
    public final void onClick(View view) {
        // Selector 1 passes true, and 2 or any other value passes false, to toggleAllTabsOverlay,
        // so one method serves both the open and the close button.
        switch (this.selector) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                this.activity.toggleAllTabsOverlay(true);
                return;
            default:
                this.activity.toggleAllTabsOverlay(false);
                return;
        }
    }
}
