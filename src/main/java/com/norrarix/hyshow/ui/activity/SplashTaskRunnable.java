/*
 * Runs the splash screen's login-flow steps: silent login, fetching pay-pop data after login,
 * checking the view type before navigating, going to the main screen, or opening phone binding
 * through a new SilentLoginListener or PerformLoginListener built around the activity. The
 * selector fixed at construction picks the step.
 */
package com.norrarix.hyshow.ui.activity;

public final class SplashTaskRunnable implements Runnable {
    public final int selector;
    public final SplashActivity activity;

    public SplashTaskRunnable(SplashActivity splashActivity, int index) {
        this.selector = index;
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        // Most steps repeat: 2, 3 and 8 to 11 fetch pay-pop data; 4 and 7 check the view type; 1
        // and any value above 13 or below 0 run silent login; 0 and 13 go through
        // SilentLoginListener, while 6 and 12 go through PerformLoginListener.
        switch (this.selector) {
            case 0:
                // A new listener is built around the activity on each run, so no listener state
                // survives between runs; only its openPhoneBinding is used.
                new SilentLoginListener(this.activity).openPhoneBinding();
                return;
            case 1:
                this.activity.performSilentLogin();
                return;
            case 2:
                this.activity.fetchPayPopDataAfterLogin();
                return;
            case 3:
                this.activity.fetchPayPopDataAfterLogin();
                return;
            case 4:
                // Cases 4 to 14 are the steps the login callbacks post, but all receive the same
                // activity.
                this.activity.checkViewTypeAndNavigate();
                return;
            case 5:
                this.activity.gotoMain();
                return;
            case 6:
                new PerformLoginListener(this.activity).openPhoneBinding();
                return;
            case 7:
                this.activity.checkViewTypeAndNavigate();
                return;
            case 8:
                this.activity.fetchPayPopDataAfterLogin();
                return;
            case 9:
                this.activity.fetchPayPopDataAfterLogin();
                return;
            case 10:
                this.activity.fetchPayPopDataAfterLogin();
                return;
            case 11:
                this.activity.fetchPayPopDataAfterLogin();
                return;
            case 12:
                new PerformLoginListener(this.activity).openPhoneBinding();
                return;
            case 13:
                new SilentLoginListener(this.activity).openPhoneBinding();
                return;
            default:
                this.activity.performSilentLogin();
                return;
        }
    }
}
