/*
 * Builds the customer-service page URL by appending the user's current access token and a fixed
 * set of query parameters to either a stored feedback URL or a default page address.
 * buildCustomerServiceUrl handles a supplied base and falls back to buildDefaultCustomerServiceUrl
 * when the base is empty or building throws. The two public entry points read the stored
 * feedbackUrl from PayPopManager and delegate to these builders. The token is read from
 * TokenManager on every call, so a URL always carries the token current at call time. Region is
 * taken from the pay-popup data when it is present.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norrarix.hyshow.ad.AdLogger;
import com.norrarix.hyshow.common.Const;
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO;

/**
 * 客服URL构建工具类
 * 处理feedbackUrl的拼接逻辑
 */
public class CustomerServiceUrlBuilder {
    private static final String TAG = "CustomerServiceUrlBuilder";

    /**
     * 构建客服URL
     * @param context 上下文
     * @param feedbackUrl 基础URL
     * @return 完整的客服URL
     */
    public static String buildCustomerServiceUrl(Context context, String feedbackUrl) {
        // Every path returns a usable string: an empty base or any exception during building both
        // fall through to the default URL.
        try {
            if (TextUtils.isEmpty(feedbackUrl)) {
                LogUtils.w(TAG, "feedbackUrl为空，使用默认URL");
                return buildDefaultCustomerServiceUrl(context);
            }

            // The builder starts from the base unchanged, so any query or fragment already in
            // feedbackUrl stays ahead of the added parameters.
            StringBuilder urlBuilder = new StringBuilder(feedbackUrl);

            // 检查URL是否已经包含查询参数
            boolean hasQueryParams = feedbackUrl.contains("?");

            // 添加token参数
            String userToken = TokenManager.getUserAccessToken();
            // The token parameter is always written, with an empty value when there is no token,
            // so "token=" is present in every URL built here.
            if (!TextUtils.isEmpty(userToken)) {
                if (hasQueryParams) {
                    urlBuilder.append("&");
                } else {
                    urlBuilder.append("?");
                }
                urlBuilder.append("token=").append(userToken);
                LogUtils.d(TAG, "添加token参数: " + userToken.substring(0, Math.min(10, userToken.length())) + "...");
            } else {
                LogUtils.w(TAG, "token为空，使用空token");
                if (hasQueryParams) {
                    urlBuilder.append("&");
                } else {
                    urlBuilder.append("?");
                }
                urlBuilder.append("token=");
            }

            // This separator is added unconditionally, which is why appCode below carries no
            // leading "&". For example, base "p?a=1" with token "abc" becomes
            // "p?a=1&token=abc&appCode=1005&…".
            urlBuilder.append("&");

            // 添加应用标识参数
            String appCode = "1005";
            String apkCode = "1005";
            
            // 根据viewType确定areaCode: viewType 0 -> us, 其他 -> default
            int viewType = 1; // 默认值
            // With no pay-popup data, viewType stays 1 and areaCode resolves to "default"; only a
            // viewType of exactly 0 yields "us".
            SzkjGoodsPayPopRespMapVO payPopData = PayPopManager.getInstance().getPayPopData();
            if (payPopData != null) {
                viewType = payPopData.getViewType();
            }
            
            String areaCode = (viewType == 0) ? "us" : "default";
            LogUtils.d(TAG, "[buildCustomerServiceUrl] 根据viewType=" + viewType + "设置areaCode=" + areaCode);
            
            urlBuilder.append("appCode=").append(appCode)
                     .append("&apkCode=").append(apkCode);

            // 添加区域和渠道参数：区域使用动态areaCode，渠道使用default
            urlBuilder.append("&areaCode=").append(areaCode)
                     .append("&channelCode=default");

            // 添加att参数（应用版本号）
            String versionName = AppVersionUtils.getVersionName(context);
            // An empty version name is replaced by "1.0", so att is never blank.
            if (!TextUtils.isEmpty(versionName)) {
                urlBuilder.append("&att=").append(versionName);
            } else {
                urlBuilder.append("&att=1.0");
            }

            // 固定空字段
            urlBuilder.append("&channel=")
                     .append("&accountId=")
                     .append("&adplanId=");

            String finalUrl = urlBuilder.toString();
            // The logged copy has every occurrence of the token replaced by "***"; the returned
            // URL keeps the real token.
            LogUtils.d(TAG, "构建的客服URL: " + (TextUtils.isEmpty(userToken) ? finalUrl : finalUrl.replace(userToken, "***")));
            return finalUrl;

        } catch (Exception e) {
            LogUtils.e(TAG, "构建客服URL失败", e);
            return buildDefaultCustomerServiceUrl(context);
        }
    }

    /**
     * 构建默认客服URL
     * @param context 上下文
     * @return 默认客服URL
     */
    private static String buildDefaultCustomerServiceUrl(Context context) {
        try {
            // The query is appended after the "#/customerServiceIndex" fragment, so the parameters
            // sit inside the fragment. Token therefore always opens with "?" here, unlike the
            // feedback path, which checks for an existing "?".
            StringBuilder urlBuilder = new StringBuilder(UrlUtils.pagesHost() + "#/customerServiceIndex");

            // 添加token参数
            String userToken = TokenManager.getUserAccessToken();
            if (!TextUtils.isEmpty(userToken)) {
                urlBuilder.append("?token=").append(userToken);
                LogUtils.d(TAG, "添加默认URL的token参数: " + userToken.substring(0, Math.min(10, userToken.length())) + "...");
            } else {
                LogUtils.w(TAG, "默认URL的token为空，使用空token");
                urlBuilder.append("?token=");
            }

            // 添加应用标识参数
            String appCode = "1005";
            String apkCode = "1005";
            
            // 根据viewType确定areaCode: viewType 0 -> us, 其他 -> default
            int viewType = 1; // 默认值
            SzkjGoodsPayPopRespMapVO payPopData = PayPopManager.getInstance().getPayPopData();
            if (payPopData != null) {
                viewType = payPopData.getViewType();
            }
            
            String areaCode = (viewType == 0) ? "us" : "default";
            // The same areaCode rule as the feedback path is used, so both URLs report the same
            // region for the same pay-popup data.
            LogUtils.d(TAG, "[buildCustomerServiceUrl] 根据viewType=" + viewType + "设置areaCode=" + areaCode);
            
            urlBuilder.append("&appCode=").append(appCode)
                     .append("&apkCode=").append(apkCode);

            // 添加区域和渠道参数：区域使用动态areaCode，渠道使用default
            urlBuilder.append("&areaCode=").append(areaCode)
                     .append("&channelCode=default");

            // 添加att参数（应用版本号）
            String versionName = AppVersionUtils.getVersionName(context);
            if (!TextUtils.isEmpty(versionName)) {
                urlBuilder.append("&att=").append(versionName);
            } else {
                urlBuilder.append("&att=1.0");
            }

            // 固定空字段
            urlBuilder.append("&channel=")
                     .append("&accountId=")
                     .append("&adplanId=");

            String defaultUrl = urlBuilder.toString();
            LogUtils.d(TAG, "构建的默认客服URL: " + defaultUrl);
            return defaultUrl;

        } catch (Exception e) {
            LogUtils.e(TAG, "构建默认客服URL失败", e);
            // This last-resort value has no query at all, so it is the only returned URL without
            // "token=".
            return UrlUtils.pagesHost() + "#/customerServiceIndex";
        }
    }

    /**
     * 直接获取客服URL（基于当前token）
     * 从存储的数据中获取feedbackUrl，并使用最新的token
     * @param context 上下文
     * @return 客服URL
     */
    public static String getCustomerServiceUrlDirectly(Context context) {
        // The emptiness check here duplicates the one inside buildCustomerServiceUrl. Both routes
        // end in the default URL, so the explicit branch mainly gives separate logging.
        try {
            LogUtils.d(TAG, "直接获取客服URL");

            // 获取当前最新的token
            String userToken = TokenManager.getUserAccessToken();
            LogUtils.d(TAG, "当前token: " + (TextUtils.isEmpty(userToken) ? "空" : userToken.substring(0, Math.min(10, userToken.length())) + "..."));

            // 从PayPopManager获取存储的feedbackUrl
            PayPopManager manager = PayPopManager.getInstance();
            String storedFeedbackUrl = manager.getFeedbackUrl();
            LogUtils.d(TAG, "从PayPopManager获取到feedbackUrl: " + storedFeedbackUrl);

            if (!TextUtils.isEmpty(storedFeedbackUrl)) {
                // 使用feedbackUrl构建新的URL，会包含最新的token
                String customerServiceUrl = buildCustomerServiceUrl(context, storedFeedbackUrl);
                LogUtils.d(TAG, "构建的客服URL: " + customerServiceUrl);
                return customerServiceUrl;
            } else {
                LogUtils.w(TAG, "已存储的feedbackUrl为空，使用默认URL");
                String defaultCustomerServiceUrl = buildDefaultCustomerServiceUrl(context);
                LogUtils.d(TAG, "使用默认客服URL: " + defaultCustomerServiceUrl);
                return defaultCustomerServiceUrl;
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "直接获取客服URL异常", e);
            String fallbackUrl = buildDefaultCustomerServiceUrl(context);
            AdLogger.logConcat("异常情况下使用默认客服URL: ", fallbackUrl, TAG);
            return fallbackUrl;
        }
    }

    /**
     * 从存储的数据中获取客服URL
     * @param context 上下文
     * @param callback 回调接口
     */
    public static void getCustomerServiceUrlFromStoredData(Context context, OnCustomerServiceUrlListener callback) {
        // This runs synchronously and calls the callback on the caller's thread before returning.
        // Only onSuccess is ever invoked, including after an exception. A null callback means the
        // built URL is discarded.
        try {
            LogUtils.d(TAG, "开始从已存储的数据获取feedbackUrl");

            // 从PayPopManager获取存储的feedbackUrl
            PayPopManager manager = PayPopManager.getInstance();
            String storedFeedbackUrl = manager.getFeedbackUrl();

            LogUtils.d(TAG, "从PayPopManager获取到feedbackUrl: " + storedFeedbackUrl);

            if (!TextUtils.isEmpty(storedFeedbackUrl)) {
                // 使用存储的feedbackUrl构建URL
                String customerServiceUrl = buildCustomerServiceUrl(context, storedFeedbackUrl);
                if (callback != null) {
                    callback.onSuccess(customerServiceUrl);
                }
            } else {
                LogUtils.w(TAG, "已存储的feedbackUrl为空，使用默认URL");
                String customerServiceUrl = buildDefaultCustomerServiceUrl(context);
                if (callback != null) {
                    callback.onSuccess(customerServiceUrl);
                }
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "获取已存储的feedbackUrl异常", e);
            String customerServiceUrl = buildDefaultCustomerServiceUrl(context);
            if (callback != null) {
                callback.onSuccess(customerServiceUrl);
            }
        }
    }

    /**
     * 测试Token和URL构建功能
     * @param context 上下文
     */
    public static void testTokenAndUrlBuilding(Context context) {
        // This routine only logs. It runs the same path as getCustomerServiceUrlDirectly and
        // reports whether "token=" is present.
        try {
            LogUtils.d(TAG, "=== 测试Token和URL构建 ===");

            // 测试TokenManager
            String tokenFromManager = TokenManager.getUserAccessToken();
            LogUtils.d(TAG, "TokenManager获取的token: " + (TextUtils.isEmpty(tokenFromManager) ? "空" : tokenFromManager.substring(0, Math.min(10, tokenFromManager.length())) + "..."));

            // 测试Const.appToken
            String appToken = Const.appToken;
            LogUtils.d(TAG, "Const.appToken: " + (TextUtils.isEmpty(appToken) ? "空" : appToken.substring(0, Math.min(10, appToken.length())) + "..."));

            // 测试URL构建
            String customerServiceUrl = getCustomerServiceUrlDirectly(context);
            LogUtils.d(TAG, "构建的测试URL: " + customerServiceUrl);

            // 检查URL是否包含token
            if (customerServiceUrl.contains("token=")) {
                LogUtils.d(TAG, "✅ URL包含token参数");
            } else {
                LogUtils.w(TAG, "❌ URL不包含token参数");
            }

            LogUtils.d(TAG, "=== Token和URL构建测试完成 ===");

        } catch (Exception e) {
            LogUtils.e(TAG, "测试Token和URL构建失败", e);
        }
    }

    /**
     * 客服URL获取回调接口
     */
    public interface OnCustomerServiceUrlListener {
        /**
         * The builder methods in this class call only onSuccess; onError is never invoked by them.
         */
        void onSuccess(String customerServiceUrl);
        void onError(String error);
    }
}
