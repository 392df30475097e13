/*
 * Runs one of two deferred profile-screen updates on the activity: refreshing the face gallery for
 * selector 0, or showing default user info for any other selector. It carries no data of its own,
 * and both methods are called without arguments.
 */
package com.norrarix.hyshow.ui.activity;

public final class MyProfileTaskRunnable implements Runnable {
    public final int selector;
    public final MyProfileActivity activity;

    public MyProfileTaskRunnable(MyProfileActivity myProfileActivity, int index) {
        this.selector = index;
        this.activity = myProfileActivity;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                this.activity.updateFaceGallery();
                return;
            default:
                this.activity.showDefaultUserInfo();
                return;
        }
    }
}
