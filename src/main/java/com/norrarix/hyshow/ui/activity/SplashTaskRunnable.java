package com.norrarix.hyshow.ui.activity;

/**
 * Runnable for SplashActivity tasks; the selector picks the handler.
 */
public final class SplashTaskRunnable implements Runnable {
    public final int selector;
    public final SplashActivity activity;

    public SplashTaskRunnable(SplashActivity splashActivity, int index) {
        this.selector = index;
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        // Values 0 to 13 are named; any other value runs the default, so a stray index runs that
        // handler.
        switch (this.selector) {
            case 0:
                SplashActivity.performSilentLogin$lambda$17(this.activity);
                return;
            case 1:
                SplashActivity.performSilentLogin$lambda$18(this.activity);
                return;
            case 2:
                SplashActivity.getSilentUserInfoAfterLogin$lambda$11$lambda$8(this.activity);
                return;
            case 3:
                SplashActivity.getSilentUserInfoAfterLogin$lambda$11(this.activity);
                return;
            case 4:
                // Cases 4 to 14 call handlers in helper classes, but all receive the same
                // activity.
                SplashActivity$checkPhoneBindingStatus$1.getSilentUserInfoAfterLogin$lambda$9(this.activity);
                return;
            case 5:
                SplashActivity$checkPhoneBindingStatus$1$onError$1.getSilentUserInfoAfterLogin$lambda$7$lambda$6(this.activity);
                return;
            case 6:
                SplashActivity$checkPhoneBindingStatus$1$onSuccess$2.getUserInfoAfterLogin$lambda$27$lambda$26(this.activity);
                return;
            case 7:
                SplashActivity$fetchPayPopDataAfterLogin$1.getUserInfoAfterLogin$lambda$25$lambda$22(this.activity);
                return;
            case 8:
                SplashActivity$getSilentUserInfoAfterLogin$1.checkPhoneBindingStatus$lambda$40$lambda$39(this.activity);
                return;
            case 9:
                SplashActivity$getSilentUserInfoAfterLogin$1.fetchPayPopDataAfterLogin$lambda$7$lambda$6$lambda$2(this.activity);
                return;
            case 10:
                SplashActivity$getUserInfoAfterLogin$1.performLogin$lambda$20$lambda$19(this.activity);
                return;
            case 11:
                SplashActivity$getUserInfoAfterLogin$1.getUserInfoAfterLogin$lambda$20$lambda$13$lambda$12(this.activity);
                return;
            case 12:
                SplashActivity$performLogin$1.checkPhoneBindingStatus$lambda$44$lambda$42(this.activity);
                return;
            case 13:
                SplashActivity$performSilentLogin$1.fetchPayPopDataAfterLogin$lambda$3(this.activity);
                return;
            default:
                SplashActivity$performSilentLogin$1.onCreate$lambda$2(this.activity);
                return;
        }
    }
}
