/*
 * Handles long presses for two screens: the profile activity refreshes user info, and MineFragment
 * decides through handleLongPress.
 */
package com.norrarix.hyshow.ui.activity;

import android.view.View;

import com.norrarix.hyshow.ui.fragment.MineFragment;

public final class ProfileLongClickListener implements View.OnLongClickListener {
    public final int selector;
    public final Object target;

    /**
     * The target is cast in onLongClick: selector 0 needs a MyProfileActivity and any other a
     * MineFragment, or the cast throws ClassCastException when the press happens.
     */
    public ProfileLongClickListener(Object obj, int i) {
        this.selector = i;
        this.target = obj;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.selector) {
            case 0:
                ((MyProfileActivity) this.target).refreshUserInfo();
                return true;
            default:
                return ((MineFragment) this.target).handleLongPress(view);
        }
    }
}
