package com.norrarix.hyshow.ui.activity;

import android.view.View;

import com.norrarix.hyshow.ui.adapter.TikTokVideoAdapter;
import com.norrarix.hyshow.ui.dialog.PrivacyAgreementDialog;
import com.norrarix.hyshow.ui.fragment.MineFragment;

/**
 * Click handler with no target object; each branch is a view-only click handler of one of several
 * screens (three of them are empty listeners).
 */
public final class ProfileSharedClickListener implements View.OnClickListener {
    public final int selector;

    public ProfileSharedClickListener(int i) {
        this.selector = i;
    }

    @Override
    public final void onClick(View view) {
        // Values other than 0 to 2 run the MineFragment handler.
        switch (this.selector) {
            case 0:
                // MyProfileActivity's version row: its listener is empty.
                return;
            case 1:
                // TikTokVideoAdapter's row itself: its listener is empty.
                return;
            case 2:
                PrivacyAgreementDialog.dispatchRejectClick(view);
                return;
            default:
                // MineFragment's version row: its listener is empty.
                return;
        }
    }
}
