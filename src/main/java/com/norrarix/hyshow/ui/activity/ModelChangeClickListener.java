package com.norrarix.hyshow.ui.activity;

import android.view.View;

/**
 * Click handler for ModelChangeActivity views, branch fixed by selector at construction.
 */
public final class ModelChangeClickListener implements View.OnClickListener {
    public final int selector;
    public final ModelChangeActivity activity;

    public ModelChangeClickListener(ModelChangeActivity modelChangeActivity, int index) {
        this.selector = index;
        this.activity = modelChangeActivity;
    }

    @Override
    public final void onClick(View view) {
        // Values other than 0 and 1 run the default handler.
        switch (this.selector) {
            case 0:
                ModelChangeActivity.setupClickListeners$lambda$2(this.activity, view);
                return;
            case 1:
                ModelChangeActivity.setupClickListeners$lambda$1(this.activity, view);
                return;
            default:
                ModelChangeActivity.setupClickListeners$lambda$0(this.activity, view);
                return;
        }
    }
}
