package com.norrarix.hyshow.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version, from the package manager.
 */
public class AppVersionUtils {

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            return packageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // With no package found, the name is "" and the code is 0, so getVersionInfo gives "
            // (0)".
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return packageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** For example "6.6.7 (667)". */
    public static String getVersionInfo(Context context) {
        // Both parts query the package manager separately.
        return getVersionName(context) + " (" + getVersionCode(context) + ")";
    }
}
