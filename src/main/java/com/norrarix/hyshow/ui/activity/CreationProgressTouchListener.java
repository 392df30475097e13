/*
 * Forwards touch events on the creation-progress screen to one of two edge-touch checks of the
 * activity; the selector set at construction picks the check, and that check's boolean result
 * becomes the onTouch result.
 */
package com.norrarix.hyshow.ui.activity;

import android.view.MotionEvent;
import android.view.View;

public final class CreationProgressTouchListener implements View.OnTouchListener {
    public final int selector;
    public final CreationProgressActivity activity;

    public CreationProgressTouchListener(CreationProgressActivity creationProgressActivity, int index) {
        this.selector = index;
        this.activity = creationProgressActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes the event, so the view's own touch handling never sees it; any
        // selector other than 0 uses the left-edge check.
        switch (this.selector) {
            case 0:
                return this.activity.interceptMiuiEdgeTouch(motionEvent);
            default:
                return this.activity.interceptLeftEdgeTouch(motionEvent);
        }
    }
}
