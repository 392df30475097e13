/*
 * Sends clicks on the phone-binding screen to the activity's bind, send-code, agreement or
 * toolbar-navigation handler, passing the clicked view through unchanged.
 */
package com.norrarix.hyshow.ui.activity;

import android.view.View;

public final class PhoneBindingClickListener implements View.OnClickListener {
    public final int selector;
    public final PhoneBindingActivity activity;

    public PhoneBindingClickListener(PhoneBindingActivity phoneBindingActivity, int index) {
        this.selector = index;
        this.activity = phoneBindingActivity;
    }

    @Override
    public final void onClick(View view) {
        // Selector 3 and any value outside 0 to 2 go to the toolbar navigation handler.
        switch (this.selector) {
            case 0:
                this.activity.onBindClicked(view);
                return;
            case 1:
                this.activity.onSendCodeClicked(view);
                return;
            case 2:
                this.activity.onAgreementClicked(view);
                return;
            default:
                this.activity.onToolbarNavigationClicked(view);
                return;
        }
    }
}
