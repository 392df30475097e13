/*
 * Keeps the user's access and refresh tokens in the default MMKV store under fixed keys. init must
 * run first: until it does, every setter and clear method does nothing. Both getters then return
 * an empty string, the same value returned for a token never stored.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class MMKVManager {
    private static MMKV kv;
    private static final String USER_ACCESS_TOKEN_KEY = "userAccessToken";
    private static final String USER_REFRESH_TOKEN_KEY = "userRefreshToken";
    public static void init(Context context) {
        MMKV.initialize(context);
         kv = MMKV.defaultMMKV();
    }
    
    public static void setUserAccessToken(String value) {
        if (kv != null) {
            kv.encode(USER_ACCESS_TOKEN_KEY, value);
        }
    }

    public static void setUserRefreshToken(String value) {
        if (kv != null) {
            kv.encode(USER_REFRESH_TOKEN_KEY, value);
        }
    }

    public static String getUserAccessToken() {
        if (kv != null) {
            // The second argument is the default returned when the key is absent, so a cleared
            // token reads as an empty string.
            return kv.decodeString(USER_ACCESS_TOKEN_KEY, "");
        }
        return "";
    }

    public static String getUserRefreshToken() {
        if (kv != null) {
            return kv.decodeString(USER_REFRESH_TOKEN_KEY, "");
        }
        return "";
    }

    public static void clearUserAccessToken(){
        if (kv != null) {
            kv.removeValueForKey(USER_ACCESS_TOKEN_KEY);
        }
    }

    public static void clearUserRefreshToken(){
        if (kv != null) {
            kv.removeValueForKey(USER_REFRESH_TOKEN_KEY);
        }
    }
}
