/*
 * Wraps a reload of the model-change screen's data in a Runnable, so the reload can be handed to
 * anything that accepts one.
 */
package com.norrarix.hyshow.ui.activity;

/**
 * Runnable for ModelChangeActivity tasks; both branches load the module data again.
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
        // No selector value can make run do anything else, so callers may pass any int, negative
        // ones included.
        switch (this.selector) {
            case 0:
                this.activity.loadModuleData();
                return;
            default:
                this.activity.loadModuleData();
                return;
        }
    }
}
