package com.norrarix.hyshow.ui.activity;

/**
 * Runnable for ModelChangeActivity tasks; 0 calls the activity handler, anything else the helper
 * handler.
 */
public final class ModelChangeTaskRunnable implements Runnable {
    public final int selector;
    public final ModelChangeActivity activity;

    public ModelChangeTaskRunnable(ModelChangeActivity modelChangeActivity, int index) {
        this.selector = index;
        this.activity = modelChangeActivity;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                ModelChangeActivity.loadModuleData$lambda$0(this.activity);
                return;
            default:
                ModelChangeActivity$loadModuleData$1.loadModuleData$lambda$3(this.activity);
                return;
        }
    }
}
