package com.norrarix.hyshow.ui.activity;

import android.view.View;

/**
 * One click handler type for every MyProfileActivity view; the selector fixed at construction
 * picks the handler.
 */
public final class MyProfileClickListener implements View.OnClickListener {
    public final int selector;
    public final MyProfileActivity activity;

    public MyProfileClickListener(MyProfileActivity myProfileActivity, int index) {
        this.selector = index;
        this.activity = myProfileActivity;
    }

    @Override
    public final void onClick(View view) {
        // Values 0 to 13 map to named handlers; any other value runs the default, so a mistyped
        // index runs the wrong action without any error.
        switch (this.selector) {
            case 0:
                MyProfileActivity.setupClickListeners$lambda$13$lambda$11(this.activity, view);
                return;
            case 1:
                // Only this branch calls the face gallery handler; the others call click setup
                // handlers.
                MyProfileActivity.setupFaceGalleryListener$lambda$2(this.activity, view);
                return;
            case 2:
                MyProfileActivity.setupClickListeners$lambda$10(this.activity, view);
                return;
            case 3:
                MyProfileActivity.setupClickListeners$lambda$6(this.activity, view);
                return;
            case 4:
                MyProfileActivity.setupClickListeners$lambda$5(this.activity, view);
                return;
            case 5:
                MyProfileActivity.setupClickListeners$lambda$3(this.activity, view);
                return;
            case 6:
                MyProfileActivity.setupClickListeners$lambda$2(this.activity, view);
                return;
            case 7:
                MyProfileActivity.setupClickListeners$lambda$1(this.activity, view);
                return;
            case 8:
                MyProfileActivity.setupClickListeners$lambda$0(this.activity, view);
                return;
            case 9:
                MyProfileActivity.setupClickListeners$lambda$8(this.activity, view);
                return;
            case 10:
                MyProfileActivity.setupClickListeners$lambda$9(this.activity, view);
                return;
            case 11:
                MyProfileActivity.setupClickListeners$lambda$7(this.activity, view);
                return;
            case 12:
                MyProfileActivity.setupClickListeners$lambda$4(this.activity, view);
                return;
            case 13:
                MyProfileActivity.setupClickListeners$lambda$14(this.activity, view);
                return;
            default:
                MyProfileActivity.setupClickListeners$lambda$15(this.activity, view);
                return;
        }
    }
}
