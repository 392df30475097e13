// Stand-in for blankj AndroidUtilCode's DeviceUtils (com.blankj.utilcode.util): only
// getUniqueDeviceId(), an id made once per installation and kept in the app's SharedPreferences.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static synchronized String getUniqueDeviceId() {
        SharedPreferences prefs = ActivityThread.currentApplication()
                .getSharedPreferences("utilcode_device", 0);
        String id = prefs.getString("unique_device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("unique_device_id", id).apply();
        }
        return id;
    }
}
