/*
 * Routes clicks on the creation-progress screen to one of two handlers of the given activity,
 * chosen by an integer fixed when the listener is built, so one class serves more than one button.
 */
package com.norrarix.hyshow.ui.activity;

import android.view.View;

public final class CreationProgressClickListener implements View.OnClickListener {
    public final int selector;
    public final CreationProgressActivity activity;

    public CreationProgressClickListener(CreationProgressActivity creationProgressActivity, int index) {
        this.selector = index;
        this.activity = creationProgressActivity;
    }

    @Override
    public final void onClick(View view) {
        // Selector 0 runs onLookLaterClick; 1 or any other value, negative ones included, falls to
        // onBackClick.
        switch (this.selector) {
            case 0:
                this.activity.onLookLaterClick();
                return;
            default:
                this.activity.onBackClick();
                return;
        }
    }
}
