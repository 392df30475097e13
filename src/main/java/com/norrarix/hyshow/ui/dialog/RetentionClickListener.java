/*
 * Forwards a click to the static handlers on RetentionPopupWindow, passing them the stored window
 * and the clicked view. Mode 0 confirms and any other mode closes.
 */
package com.norrarix.hyshow.ui.dialog;

import android.view.View;

public final class RetentionClickListener implements View.OnClickListener {
    public final int mode;
    public final RetentionPopupWindow popupWindow;

    public RetentionClickListener(RetentionPopupWindow retentionPopupWindow, int mode) {
        this.mode = mode;
        this.popupWindow = retentionPopupWindow;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        RetentionPopupWindow retentionPopupWindow = this.popupWindow;
        switch (mode) {
            case 0:
                RetentionPopupWindow.onConfirmClick(retentionPopupWindow, view);
                return;
            // Any non-zero mode takes the close path, not only 1.
            default:
                RetentionPopupWindow.onCloseClick(retentionPopupWindow, view);
                return;
        }
    }
}
