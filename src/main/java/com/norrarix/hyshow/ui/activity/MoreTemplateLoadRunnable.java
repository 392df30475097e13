/*
 * Runs a deferred step of the more-template list load: stopping the load animations or showing the
 * end-of-list notice.
 */
package com.norrarix.hyshow.ui.activity;

public final class MoreTemplateLoadRunnable implements Runnable {
    public final int selector;
    public final MoreTemplateActivity activity;

    public MoreTemplateLoadRunnable(MoreTemplateActivity moreTemplateActivity, int index) {
        this.selector = index;
        this.activity = moreTemplateActivity;
    }

    @Override
    public final void run() {
        // Selectors 0 and 1 both stop the animations; 2 and any other value show the load-more end
        // notice.
        switch (this.selector) {
            case 0:
                this.activity.stopLoadAnimations();
                return;
            case 1:
                this.activity.stopLoadAnimations();
                return;
            default:
                this.activity.showLoadMoreEndNotice();
                return;
        }
    }
}
