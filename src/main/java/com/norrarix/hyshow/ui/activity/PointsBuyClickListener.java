package com.norrarix.hyshow.ui.activity;

import android.view.View;

/**
 * Click handler for PointsBuyActivity views, one instance per selector.
 */
public final class PointsBuyClickListener implements View.OnClickListener {
    public final int selector;
    public final PointsBuyActivity activity;

    public PointsBuyClickListener(PointsBuyActivity pointsBuyActivity, int index) {
        this.selector = index;
        this.activity = pointsBuyActivity;
    }

    @Override
    public final void onClick(View view) {
        // Values 0 to 5 are named; anything else runs the default handler.
        switch (this.selector) {
            case 0:
                PointsBuyActivity.setupClickListeners$lambda$8(this.activity, view);
                return;
            case 1:
                PointsBuyActivity.setupClickListeners$lambda$7(this.activity, view);
                return;
            case 2:
                PointsBuyActivity.setupClickListeners$lambda$6(this.activity, view);
                return;
            case 3:
                PointsBuyActivity.setupClickListeners$lambda$5(this.activity, view);
                return;
            case 4:
                PointsBuyActivity.setupClickListeners$lambda$4(this.activity, view);
                return;
            case 5:
                PointsBuyActivity.setupClickListeners$lambda$1(this.activity, view);
                return;
            default:
                PointsBuyActivity.setupClickListeners$lambda$0(this.activity, view);
                return;
        }
    }
}
