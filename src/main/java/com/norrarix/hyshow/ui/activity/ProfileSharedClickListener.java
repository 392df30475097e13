package com.norrarix.hyshow.ui.activity;

import android.view.View;

import com.norrarix.hyshow.ui.adapter.TikTokVideoAdapter;
import com.norrarix.hyshow.ui.dialog.PrivacyAgreementDialog;
import com.norrarix.hyshow.ui.fragment.MineFragment;

/**
 * Click handler with no target object; each branch calls a static handler taking only the view,
 * across several screens.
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
                MyProfileActivity.setupClickListeners$lambda$13$lambda$10(view);
                return;
            case 1:
                TikTokVideoAdapter.onBindViewHolder$lambda$3$lambda$2(view);
                return;
            case 2:
                PrivacyAgreementDialog.setupClickListeners$lambda$0$lambda$1(view);
                return;
            default:
                MineFragment.setupClickListeners$lambda$9(view);
                return;
        }
    }
}
