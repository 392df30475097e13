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
        // Codes 0 to 2 map to their own handlers. Any other value reaches handleFourthClick, so an
        // unknown code acts as the fourth click instead of failing.
        switch (action) {
            case 0:
                VideoBFragment.handleFirstClick(fragment, view);
                break;
            case 1:
                VideoBFragment.handleSecondClick(fragment, view);
                break;
            case 2:
                VideoBFragment.handleThirdClick(fragment, view);
                break;
            default:
                VideoBFragment.handleFourthClick(fragment, view);
                break;
        }
    }
}
