/*
 * Appends the app's name, company name and support e-mail to a base URL as the URL-encoded query
 * parameters appname, companyname and appemail. getCurrentAppType returns AI_PHOTO in every path,
 * and getAppInfoByType maps it to one fixed AppInfo. buildAgreementUrl and buildPrivacyUrl pass
 * straight through to buildUrlWithParams. On any failure the base URL comes back unchanged.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;

import com.norrarix.hyshow.common.Const;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * URL构建工具类
 * 用于统一处理相关URL的参数拼接
 */
public class UrlBuilder {
    
    private static final String TAG = "UrlBuilder";
    
    /**
     * 构建包含应用信息的URL链接
     * 自动根据应用类型添加对应的查询参数
     * 
     * @param context 上下文
     * @param baseUrl 基础URL
     * @return 包含参数的完整URL
     */
    public static String buildUrlWithParams(Context context, String baseUrl) {
        // Null or empty input is returned as is, so a null base URL gives null back.
        if (baseUrl == null || baseUrl.isEmpty()) {
            LogUtils.w(TAG, "基础URL为空");
            return baseUrl;
        }
        
        // Any exception, including a NullPointerException from encoding a null AppInfo field,
        // returns baseUrl without parameters.
        try {
            // 获取当前应用信息
            AppInfo appInfo = getCurrentAppInfo(context);
            
            LogUtils.d(TAG, "构建URL参数:");
            LogUtils.d(TAG, "  应用名称: " + appInfo.appName);
            LogUtils.d(TAG, "  公司名称: " + appInfo.companyName);
            LogUtils.d(TAG, "  应用邮箱: " + appInfo.appEmail);
            
            // URL编码参数值
            String encodedAppName = URLEncoder.encode(appInfo.appName, StandardCharsets.UTF_8.name());
            String encodedCompanyName = URLEncoder.encode(appInfo.companyName, StandardCharsets.UTF_8.name());
            String encodedAppEmail = URLEncoder.encode(appInfo.appEmail, StandardCharsets.UTF_8.name());
            
            // 构建完整URL
            StringBuilder urlBuilder = new StringBuilder(baseUrl);
            if (baseUrl.contains("?")) {
                urlBuilder.append("&");
            } else {
                urlBuilder.append("?");
            }
            
            urlBuilder.append("appname=").append(encodedAppName)
                      .append("&companyname=").append(encodedCompanyName)
                      .append("&appemail=").append(encodedAppEmail);
            
            String finalUrl = urlBuilder.toString();
            LogUtils.d(TAG, "构建的完整URL: " + finalUrl);
            
            return finalUrl;
            
        } catch (Exception e) {
            LogUtils.e(TAG, "构建URL失败: " + e.getMessage());
            return baseUrl; // 失败时返回原始URL
        }
    }
    
    /**
     * 获取当前应用信息
     */
    public static AppInfo getCurrentAppInfo(Context context) {
        Const.AppType appType = getCurrentAppType(context);
        return getAppInfoByType(appType);
    }
    
    /**
     * 获取当前应用类型（包名无法识别时使用默认值）
     */
    public static Const.AppType getCurrentAppType(Context context) {
        // The package name is only logged; both the normal path and the catch return AI_PHOTO.
        try {
            String packageName = context.getPackageName();
            LogUtils.d(TAG, "当前包名: " + packageName);

            // 包名无法识别，返回默认应用类型
            LogUtils.d(TAG, "包名无法识别，使用默认值");
            return Const.AppType.AI_PHOTO;
        } catch (Exception e) {
            LogUtils.e(TAG, "获取应用类型失败: " + e.getMessage());
            return Const.AppType.AI_PHOTO;
        }
    }
    
    /**
     * 根据应用类型获取对应的应用信息
     */
    public static AppInfo getAppInfoByType(Const.AppType appType) {
        // appType must not be null, since switching on a null enum throws NullPointerException;
        // getCurrentAppType never returns null. Both branches build the same AppInfo.
        switch (appType) {
            case AI_PHOTO:
                 return new AppInfo(
                    "美萌相机",
                    "星辰示例工作室",
                    "support@mail.example"
                 );
            default:
                // 默认返回AI摄影的信息
                return new AppInfo(
                    "美萌相机",
                    "星辰示例工作室",
                    "support@mail.example"
                );
        }
    }
    
    /**
     * 构建用户协议URL
     * 用于各个用户协议页面
     */
    public static String buildAgreementUrl(Context context, String baseUrl) {
        return buildUrlWithParams(context, baseUrl);
    }
    
    /**
     * 构建隐私政策URL
     * 用于各个隐私政策页面
     */
    public static String buildPrivacyUrl(Context context, String baseUrl) {
        return buildUrlWithParams(context, baseUrl);
    }
    
    /**
     * 应用信息类
     */
    public static class AppInfo {
        /**
         * Set once in the constructor; buildUrlWithParams encodes each field, so none may be null.
         */
        public final String appName;
        public final String companyName;
        public final String appEmail;
        
        public AppInfo(String appName, String companyName, String appEmail) {
            this.appName = appName;
            this.companyName = companyName;
            this.appEmail = appEmail;
        }
    }
}
