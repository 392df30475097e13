package com.norrarix.hyshow.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags and small values kept in the app's SharedPreferences.
 */
public class SharedPreferencesManager {
    private static final String TELNUM_TYPE_KEY = "telnum_type";
    private static SharedPreferencesManager instance;
    private final SharedPreferences prefs;

    private SharedPreferencesManager(Context context) {
        // Application context, so the singleton never holds an Activity.
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Each call replaces the instance; until the first call, getInstance returns null.
     */
    public static synchronized void init(Context context) {
        instance = new SharedPreferencesManager(context);
    }

    public static SharedPreferencesManager getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but the new value is readable at once.
        prefs.edit().putBoolean(key, value).apply();
    }

    /** A null telnumType removes the saved value. */
    public void saveTelnumType(Integer telnumType) {
        if (telnumType == null) {
            prefs.edit().remove(TELNUM_TYPE_KEY).apply();
        } else {
            prefs.edit().putInt(TELNUM_TYPE_KEY, telnumType).apply();
        }
    }
}
