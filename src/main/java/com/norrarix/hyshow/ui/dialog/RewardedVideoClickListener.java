/*
 * Sends a click to the RewardedVideoDialog according to a mode set at construction: 0 runs the
 * create-now handler and any other value closes. No view is forwarded.
 */
package com.norrarix.hyshow.ui.dialog;

import android.view.View;

public final class RewardedVideoClickListener implements View.OnClickListener {
    public final int mode;
    public final RewardedVideoDialog videoDialog;

    public RewardedVideoClickListener(RewardedVideoDialog rewardedVideoDialog, int mode) {
        this.mode = mode;
        this.videoDialog = rewardedVideoDialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        RewardedVideoDialog rewardedVideoDialog = this.videoDialog;
        switch (mode) {
            case 0:
                rewardedVideoDialog.handleCreateNowClick();
                return;
            // Every non-zero mode lands on the close handler.
            default:
                rewardedVideoDialog.onCloseClicked();
                return;
        }
    }
}
