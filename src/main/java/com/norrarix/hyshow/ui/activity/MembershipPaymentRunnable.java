/*
 * Carries one string to a membership payment step: showing an order error, paying an order through
 * payAlipayOrder, or starting WeChat pay through WechatPaymentListener.
 */
package com.norrarix.hyshow.ui.activity;

public final class MembershipPaymentRunnable implements Runnable {
    public final int selector;
    public final MembershipActivity activity;
    public final String text;

    /**
     * This constructor fixes the selector at 1, so run always hands the string to payAlipayOrder.
     */
    public MembershipPaymentRunnable(MembershipActivity membershipActivity, String str) {
        this.selector = 1;
        this.activity = membershipActivity;
        this.text = str;
    }

    /**
     * Takes the string first and an explicit selector; 0 shows the error, 1 pays through
     * payAlipayOrder, and 2 or any other value starts WeChat pay.
     */
    public MembershipPaymentRunnable(String str, MembershipActivity membershipActivity, int index) {
        this.selector = index;
        this.text = str;
        this.activity = membershipActivity;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                this.activity.showOrderError(this.text);
                return;
            case 1:
                this.activity.payAlipayOrder(this.text);
                return;
            default:
                WechatPaymentListener.startWechatPay(this.activity, this.text);
                return;
        }
    }
}
