package com.norrarix.hyshow.ui.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

// Touch listener that hands events to a fragment's gesture handling; `action` picks the fragment.
public final class GestureTouchListener implements View.OnTouchListener {
    public final int action;
    public final GestureDetector gestureDetector;

    public GestureTouchListener(GestureDetector gestureDetector, int action) {
        this.action = action;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The code chooses which fragment's static handler gets the detector, and any unknown code
        // goes to VideoFragment. The returned boolean tells Android whether the touch was
        // consumed, so it must come from the handler.
        switch (action) {
            case 0:
                return PhotoBFragment.forwardTouchToDetector(gestureDetector, view, event);
            case 1:
                return PhotoFragment.onKvTouch(gestureDetector, view, event);
            default:
                return VideoFragment.onKvTouch(gestureDetector, view, event);
        }
    }
}
