// Part of the AnyThink stand-in (com.anythink.*, not served by the registry), no SDK class: what
// every ad format of the stand-in shows (a solid block with the word "AD") and how it answers
// (on the main thread).
package com.anythink.core.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class ATAdPlaceholder {
    private ATAdPlaceholder() {
    }

    /** Runs the callback on the main thread, after the caller's current step. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** An ad for a placement that cannot be served fails; any other loads at once. */
    public static AdError checkPlacement(String placementId) {
        return placementId == null || placementId.trim().isEmpty()
                ? new AdError("2001", "placement id is empty") : null;
    }

    /** The placeholder: a blue-grey block with a white "AD". */
    public static TextView create(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setTextSize(32);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF455A64);
        return view;
    }

    /**
     * Shows the placeholder full screen in a dialog. A tap runs onTap and closes it; back closes
     * it too; onClosed runs once it is closed either way.
     */
    public static Dialog showFullScreen(Activity activity, Runnable onTap, Runnable onClosed) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = create(activity);
        view.setOnClickListener(v -> {
            onTap.run();
            dialog.dismiss();
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
        return dialog;
    }
}
