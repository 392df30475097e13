package com.norrarix.hyshow.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts from any thread.
 */
public class ToastUtil {

    /** Shows a short toast; callers off the main thread have it posted there. */
    public static void show(Context context, String message) {
        // A null context or an empty message shows nothing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context, so a toast posted for later does not keep an Activity alive.
        Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, message, Toast.LENGTH_SHORT).show());
        }
    }

    public static void displayToast(Context context, String message) {
        show(context, message);
    }
}
