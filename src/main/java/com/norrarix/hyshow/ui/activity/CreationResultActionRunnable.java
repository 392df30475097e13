/*
 * Wraps a CreationResultActivity callback that takes one string, so the callback can be handed on
 * as a Runnable and run later. The action number picks the target. Actions 0 and 1 show the
 * payment error dialog. Actions 2 and 4 dispatch an Alipay error, and 3 dispatches an Alipay
 * success. Action 5 dispatches a WeChat error, and any other value dispatches a WeChat success.
 */
package com.norrarix.hyshow.ui.activity;

// Runs one of several CreationResultActivity callbacks with a text value, chosen by action.
public final class CreationResultActionRunnable implements Runnable {
    public final int action;
    public final CreationResultActivity activity;
    public final String value;

    public CreationResultActionRunnable(CreationResultActivity creationResultActivity, String value, int action) {
        this.action = action;
        this.activity = creationResultActivity;
        this.value = value;
    }

    /**
     * Takes the string before the activity; otherwise it stores the same three fields as the other
     * constructor, so run() behaves the same for either overload.
     */
    public CreationResultActionRunnable(String value, CreationResultActivity creationResultActivity, int action) {
        this.action = action;
        this.value = value;
        this.activity = creationResultActivity;
    }

    @Override
    public final void run() {
        CreationResultActivity creationResultActivity = this.activity;
        String value = this.value;
        // The action is not range-checked, so any value outside 0 to 5, negatives included,
        // reaches the WeChat success branch.
        switch (this.action) {
            case 0:
                creationResultActivity.showPaymentErrorDialog(value);
                return;
            case 1:
                creationResultActivity.showPaymentErrorDialog(value);
                return;
            case 2:
                AlipayOrderListener.Companion.dispatchError(creationResultActivity, value);
                return;
            case 3:
                AlipayOrderListener.Companion.dispatchSuccess(creationResultActivity, value);
                return;
            case 4:
                AlipayOrderListener.Companion.dispatchError(creationResultActivity, value);
                return;
            case 5:
                WechatOrderListener.Companion.dispatchError(creationResultActivity, value);
                return;
            default:
                WechatOrderListener.Companion.dispatchSuccess(creationResultActivity, value);
                return;
        }
    }
}
