/*
 * Classifies error text as network-related, maps it to a user-facing message, and checks whether
 * the device has a connected active network. The two string helpers apply their own matching rules
 * independently, so a message can pass isNetworkError yet still get the generic tip.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetworkUtils {
    
    /**
     * 判断是否为网络错误
     */
    public static boolean isNetworkError(String errorMessage) {
        if (errorMessage == null) {
            return false;
        }
        
        // Matching is by substring on the lowercased text, so "Connect timed out" counts as a
        // network error through "connect".
        String lowerCaseMessage = errorMessage.toLowerCase();
        return lowerCaseMessage.contains("502") ||
               lowerCaseMessage.contains("网络") ||
               lowerCaseMessage.contains("timeout") ||
               lowerCaseMessage.contains("connection") ||
               lowerCaseMessage.contains("connect") ||
               lowerCaseMessage.contains("unable to resolve host") ||
               lowerCaseMessage.contains("no route to host") ||
               lowerCaseMessage.contains("connection refused");
    }
    
    /**
     * 获取网络错误提示信息
     */
    public static String getNetworkErrorTip(String errorMessage) {
        if (errorMessage == null) {
            return "网络连接失败";
        }
        
        // Checks run in this order and the first hit wins, so a message containing both "502" and
        // "timeout" gets the server-unavailable tip.
        if (errorMessage.contains("502")) {
            return "服务器暂时不可用，请稍后重试";
        } else if (errorMessage.contains("timeout")) {
            return "网络连接超时，请检查网络";
        } else if (errorMessage.contains("connection")) {
            return "连接服务器失败，请检查网络";
        } else if (errorMessage.contains("网络")) {
            return "网络连接异常，请检查网络设置";
        } else {
            return "网络连接失败，请稍后重试";
        }
    }
    
    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context returns false instead of throwing.
        if (context == null) {
            return false;
        }
        
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        
        return false;
    }
}
