/*
 * Wraps one of three RetentionPopupWindow actions in a Runnable so it can be posted or run later.
 * The action is chosen by a mode fixed at construction and runs through the static helpers on the
 * nested WebViewJSInterface, which receive the stored window.
 */
package com.norrarix.hyshow.ui.dialog;

public final class RetentionActionTask implements Runnable {
    public final int mode;
    public final RetentionPopupWindow popupWindow;

    public RetentionActionTask(RetentionPopupWindow retentionPopupWindow, int mode) {
        this.mode = mode;
        this.popupWindow = retentionPopupWindow;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        RetentionPopupWindow retentionPopupWindow = this.popupWindow;
        switch (mode) {
            case 0:
                RetentionPopupWindow.WebViewJSInterface.runSureBtnAction(retentionPopupWindow);
                return;
            case 1:
                RetentionPopupWindow.WebViewJSInterface.runCloseAction(retentionPopupWindow);
                return;
            // Modes other than 0 and 1 all run the membership action.
            default:
                RetentionPopupWindow.WebViewJSInterface.runMembershipAction(retentionPopupWindow);
                return;
        }
    }
}
