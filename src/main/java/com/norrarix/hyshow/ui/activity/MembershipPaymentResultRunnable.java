/*
 * Reports a failed membership payment on the activity by building a fresh PayResultCallback around
 * it and calling onPaymentFailed with the two stored strings.
 */
package com.norrarix.hyshow.ui.activity;

public final class MembershipPaymentResultRunnable implements Runnable {
    public final int selector;
    public final MembershipActivity activity;
    public final String text;
    public final String text1;

    public MembershipPaymentResultRunnable(MembershipActivity membershipActivity, String str, String str2, int index) {
        this.selector = index;
        this.activity = membershipActivity;
        this.text = str;
        this.text1 = str2;
    }

    @Override
    public final void run() {
        // The selector only sets the last argument: 0 passes 1 and every other value passes 2,
        // while the two strings go through unchanged either way.
        switch (this.selector) {
            case 0:
                new PayResultCallback(this.activity).onPaymentFailed(this.text, this.text1, 1);
                return;
            default:
                new PayResultCallback(this.activity).onPaymentFailed(this.text, this.text1, 2);
                return;
        }
    }
}
