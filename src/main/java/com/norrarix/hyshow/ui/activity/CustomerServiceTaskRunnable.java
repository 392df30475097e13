/*
 * Queues one of a few CustomerServiceActivity tasks as a Runnable: a reset through the companion's
 * singleton WebViewSelectionResetter, opening the file chooser dialog, or closing the activity.
 */
package com.norrarix.hyshow.ui.activity;

import com.norrarix.hyshow.ui.activity.CustomerServiceActivity.Companion.WebViewSelectionResetter;

// Runs one of several CustomerServiceActivity callbacks, chosen by action.
public final class CustomerServiceTaskRunnable implements Runnable {
    public final int action;
    public final CustomerServiceActivity activity;

    public CustomerServiceTaskRunnable(CustomerServiceActivity customerServiceActivity, int action) {
        this.action = action;
        this.activity = customerServiceActivity;
    }

    @Override
    public final void run() {
        CustomerServiceActivity customerServiceActivity = this.activity;
        switch (this.action) {
            case 0:
                WebViewSelectionResetter.INSTANCE.reset(customerServiceActivity);
                return;
            // Actions 1 and 2 do the same thing; both open the file chooser dialog.
            case 1:
                customerServiceActivity.showFileChooserDialog();
                return;
            case 2:
                customerServiceActivity.showFileChooserDialog();
                return;
            // Any value other than 0, 1 or 2 finishes the activity.
            default:
                customerServiceActivity.finish();
                return;
        }
    }
}
