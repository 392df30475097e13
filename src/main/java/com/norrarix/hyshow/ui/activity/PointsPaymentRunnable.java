package com.norrarix.hyshow.ui.activity;

/**
 * Runnable passing one string to a PointsBuyActivity payment handler.
 */
public final class PointsPaymentRunnable implements Runnable {
    public final int selector;
    public final PointsBuyActivity activity;
    public final String text;

    /**
     * Both constructors set the same fields; only the argument order differs.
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
        // Selectors 0 and 1 go to Alipay handlers; 2 and any other value go to WeChat handlers.
        switch (this.selector) {
            case 0:
                PointsBuyActivity$startAlipayPayment$1.startAlipayPayment$lambda$19(this.activity, this.text);
                return;
            case 1:
                PointsBuyActivity$startAlipayPayment$1.startAlipayPayment$lambda$15(this.activity, this.text);
                return;
            case 2:
                PointsBuyActivity$startWechatPayment$1.startWechatPayment$lambda$9$lambda$8(this.activity, this.text);
                return;
            default:
                PointsBuyActivity$startWechatPayment$1.startWechatPayment$lambda$8$lambda$6(this.activity, this.text);
                return;
        }
    }
}
