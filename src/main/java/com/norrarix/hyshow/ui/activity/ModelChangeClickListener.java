/*
 * Handles clicks on the model-change screen: two selectors open another screen with an explicit
 * Intent from the activity, and one reloads the module data.
 */
package com.norrarix.hyshow.ui.activity;

import android.content.Intent;
import android.view.View;

public final class ModelChangeClickListener implements View.OnClickListener {
    public final int selector;
    public final ModelChangeActivity activity;

    public ModelChangeClickListener(ModelChangeActivity modelChangeActivity, int index) {
        this.selector = index;
        this.activity = modelChangeActivity;
    }

    @Override
    public final void onClick(View view) {
        // Selector 0 opens MyProfileActivity, 1 reloads, and 2 or any other value opens
        // WorksCollectionActivity; neither Intent carries extras.
        switch (this.selector) {
            case 0:
                this.activity.startActivity(new Intent(this.activity, MyProfileActivity.class));
                return;
            case 1:
                this.activity.loadModuleData();
                return;
            default:
                this.activity.startActivity(new Intent(this.activity, WorksCollectionActivity.class));
                return;
        }
    }
}
