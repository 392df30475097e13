package com.norrarix.hyshow.ui.activity;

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
        // Values other than 0, 1 and 2 all reach the default, which finishes the activity, so a
        // wrong code closes the screen.
        switch (this.action) {
            case 0:
                CustomerServiceActivity.clearWebViewSelection(customerServiceActivity);
                return;
            case 1:
                CustomerServiceActivity$initView$3.onSelectImageRequested(customerServiceActivity);
                return;
            case 2:
                CustomerServiceActivity$initView$3.onUploadImageRequested(customerServiceActivity);
                return;
            default:
                CustomerServiceActivity$initView$3.finishActivity(customerServiceActivity);
                return;
        }
    }
}
