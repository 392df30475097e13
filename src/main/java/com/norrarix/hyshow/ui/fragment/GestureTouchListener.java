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
        // The code chooses which fragment's KV row the touch came from, and any unknown code
        // goes to VideoFragment. Each fragment's own touch lambda feeds the detector and returns
        // false, so the touch is never consumed and RecyclerView still scrolls.
        switch (action) {
            case 0:
                gestureDetector.onTouchEvent(event);
                return false;
            case 1:
                gestureDetector.onTouchEvent(event);
                return false;
            default:
                gestureDetector.onTouchEvent(event);
                return false;
        }
    }
}
