/*
 * Captures a time value, a count and a window, and passes them to one of two static
 * RetentionPopupWindow.WebViewJSInterface actions when run. This lets the call be deferred with
 * its arguments fixed.
 */
package com.norrarix.hyshow.ui.dialog;

public final class RetentionDelayedTask implements Runnable {
    public final int count;
    public final int mode;
    public final RetentionPopupWindow popupWindow;
    public final long timeMillis;

    /**
     * The parameter order picks the action: (window, time, count) sets mode 0, the purchase
     * action.
     */
    public RetentionDelayedTask(RetentionPopupWindow retentionPopupWindow, long timeMillis, int count) {
        this.mode = 0;
        this.popupWindow = retentionPopupWindow;
        this.timeMillis = timeMillis;
        this.count = count;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        long timeMillis = this.timeMillis;
        RetentionPopupWindow retentionPopupWindow = this.popupWindow;
        int count = this.count;
        switch (mode) {
            case 0:
                RetentionPopupWindow.WebViewJSInterface.runPurchaseAction(timeMillis, count, retentionPopupWindow);
                return;
            default:
                RetentionPopupWindow.WebViewJSInterface.runNativeClickAction(timeMillis, count, retentionPopupWindow);
                return;
        }
    }

    /**
     * The same types in the order (time, count, window) set mode 1, the native click action, so
     * swapping the argument order changes which action runs.
     */
    public RetentionDelayedTask(long timeMillis, int count, RetentionPopupWindow retentionPopupWindow) {
        this.mode = 1;
        this.timeMillis = timeMillis;
        this.count = count;
        this.popupWindow = retentionPopupWindow;
    }
}
