package com.norrarix.hyshow.utils;

/**
 * The user's tokens, as MMKVManager keeps them.
 */
public class TokenManager extends MMKVManager {
    public static boolean hasUserAccessToken() {
        // An empty token counts as signed out.
        return !getUserAccessToken().isEmpty();
    }
}
