/*
 * Handles two touch roles in one class, selected by mode. Mode 0 hands the touch to a
 * CommonPopupDialog along with an extra view; any other mode feeds the event to a
 * ScaleGestureDetector and returns its result.
 */
package com.norrarix.hyshow.ui.dialog;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public final class TouchDispatchListener implements View.OnTouchListener {
    /**
     * Typed as Object so both roles fit: in mode 0 it must be a View, and otherwise a
     * ScaleGestureDetector, or the cast throws ClassCastException.
     */
    public final Object auxiliary;
    public final int mode;
    public final Object target;

    public TouchDispatchListener(Object target, Object auxiliary, int mode) {
        this.mode = mode;
        this.target = target;
        this.auxiliary = auxiliary;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int mode = this.mode;
        Object auxiliary = this.auxiliary;
        Object target = this.target;
        switch (mode) {
            case 0:
                return ((CommonPopupDialog) target).onRootTouched((View) auxiliary, view, motionEvent);
            default:
                return ((ScaleGestureDetector) auxiliary).onTouchEvent(motionEvent);
        }
    }
}
