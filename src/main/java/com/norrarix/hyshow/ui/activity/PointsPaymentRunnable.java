/*
 * Carries a string into one of the points-purchase order steps: showing an order-creation error,
 * or paying an order through one of two payment routes. The selector set at construction decides
 * which.
 */
package com.norrarix.hyshow.ui.activity;

public final class PointsPaymentRunnable implements Runnable {
    public final int selector;
    public final PointsBuyActivity activity;
    public final String text;

    /**
     * The two constructors differ only in argument order and store the same three fields, so the
     * selector alone picks the branch.
     */
    public PointsPaymentRunnable(PointsBuyActivity pointsBuyActivity, String str, int index) {
        this.selector = index;
        this.activity = pointsBuyActivity;
        this.text = str;
    }

    public PointsPaymentRunnable(String str, PointsBuyActivity pointsBuyActivity, int index) {
        this.selector = index;
        this.text = str;
        this.activity = pointsBuyActivity;
    }

    @Override
    public final void run() {
        // Selectors 0 and 1 serve the Alipay order; 2 and any other value serve the WeChat order.
        switch (this.selector) {
            case 0:
                // Cases 0 and 2 both pass the string to showCreateOrderError, so the error path is
                // the same for both payment routes.
                this.activity.showCreateOrderError(this.text);
                return;
            case 1:
                this.activity.payAlipayOrder(this.text);
                return;
            case 2:
                this.activity.showCreateOrderError(this.text);
                return;
            default:
                this.activity.payWechatOrder(this.text);
                return;
        }
    }
}
