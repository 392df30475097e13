/*
 * Starts login from the splash screen's clickable views; both branches call performLogin, so any
 * int works as a selector and never changes what a click does.
 */
package com.norrarix.hyshow.ui.activity;

import android.view.View;

public final class SplashClickListener implements View.OnClickListener {
    public final int selector;
    public final SplashActivity activity;

    public SplashClickListener(SplashActivity splashActivity, int index) {
        this.selector = index;
        this.activity = splashActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                this.activity.performLogin();
                return;
            default:
                this.activity.performLogin();
                return;
        }
    }
}
