/*
 * Builds the web page URLs the app opens for the auto-debit agreement, privacy policy, user
 * agreement, membership agreement and customer service. Each address starts with the host from
 * pagesHost. The agreement pages get app parameters from UrlBuilder, while getCustomerServiceUrl
 * assembles its own query from the stored access token, the pay-popup view type from PayPopManager
 * and the app version.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;

import com.norrarix.hyshow.ad.AdLogger;
import com.norrarix.hyshow.common.Const;
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO;
import com.norrarix.hyshow.network.RetrofitManager;

/**
 * URL工具类 用于处理各种链接的参数拼接
 */
public class UrlUtils {

    private static final String TAG = "UrlUtils";

    /**
     * Host of the agreement and customer-service pages: the setting "hyshow.pages.url", by default the server's address
     * (see RetrofitManager), where the server stand-in serves them.
     */
    static String pagesHost() {
        return System.getProperty("hyshow.pages.url",
                System.getProperty(RetrofitManager.SERVER_URL_PROPERTY, RetrofitManager.DEFAULT_SERVER_URL));
    }

    /**
     * 获取免密代扣协议URL，自动添加应用信息参数
     */
    public static String getAutoAgreeUrl(Context context) {
        String baseUrl = pagesHost() + "serviceAgreement.html";
        String finalUrl = UrlBuilder.buildUrlWithParams(context, baseUrl);
        AdLogger.logWithPrefix("Auto Agree URL: ", finalUrl, TAG);
        return finalUrl;
    }

    /**
     * 获取客户服务URL
     * 格式：https://wltest.appsite.example/#/customerServiceIndex?token={userToken}&appCode={appCode}&apkCode={apkCode}&areaCode={areaCode}&channelCode={channelCode}&att={att}&channel={channel}&accountId={accountId}&adplanId={adplanId}
     */
    public static String getCustomerServiceUrl(Context context) {
        try {
            // The query follows "#/customerServiceIndex", so all parameters sit in the URL
            // fragment, which browsers do not send in the HTTP request.
            StringBuilder urlBuilder = new StringBuilder(pagesHost() + "#/customerServiceIndex");
            
            // token参数 - 使用Const.appToken
            String token = TokenManager.getUserAccessToken();
            // An empty or missing token still writes "?token=", so every later parameter can start
            // with "&".
            if (token != null && !token.isEmpty()) {
                urlBuilder.append("?token=").append(token);
            } else {
                urlBuilder.append("?token=");
            }

            // appCode和apkCode参数 - 直接使用固定值1005
            urlBuilder.append("&appCode=1005&apkCode=1005");

            // areaCode参数 - 根据viewType决定值
            // viewType=0时areaCode=us; 其他情况areaCode=default
            String areaCode = "default";
            SzkjGoodsPayPopRespMapVO payPopData = PayPopManager.getInstance().getPayPopData();
            // Missing pay-popup data counts as viewType 1. Only viewType 0 gives areaCode "us";
            // any other value, such as 1 or 2, gives "default".
            int viewType = payPopData != null ? payPopData.getViewType() : 1;
            if (viewType == 0) {
                areaCode = "us";
            }
            urlBuilder.append("&areaCode=").append(areaCode);
            LogUtils.d(TAG, "[getCustomerServiceUrl] 根据viewType=" + viewType + "设置areaCode=" + areaCode);

            // channelCode参数 - 设置为default
            urlBuilder.append("&channelCode=default");

            // att参数 - 使用真实版本号
            String version = AppVersionUtils.getVersionName(context);
            // A null or empty version name falls back to "1.0".
            if (version != null && !version.isEmpty()) {
                urlBuilder.append("&att=").append(version);
            } else {
                urlBuilder.append("&att=1.0");
            }

            // channel参数 - 设置为空
            // accountId参数 - 设置为空
            // adplanId参数 - 设置为空
            urlBuilder.append("&channel=&accountId=&adplanId=");

            // The token value is masked in the log line only; the returned URL keeps the real
            // token.
            String finalUrl = urlBuilder.toString();
            // 日志中隐藏token
            LogUtils.d(TAG, "Customer Service URL: " + finalUrl.replaceFirst("token=[^&]*", "token=***"));
            return finalUrl;

        } catch (Exception e) {
            // On failure, the page path is returned without any query parameters.
            LogUtils.e(TAG, "构建客服URL失败", e);
            // 失败时返回基础URL
            return pagesHost() + "#/customerServiceIndex";
        }
    }

    /**
     * 获取隐私政策URL，自动添加应用信息参数
     */
    public static String getPrivacyPolicyUrl(Context context) {
        // Like getAutoAgreeUrl, the privacy, user and membership builders differ only in page file
        // and log label, and all end in UrlBuilder.buildUrlWithParams.
        String baseUrl = pagesHost() + "privacyPolicyAZ.html";
        String finalUrl = UrlBuilder.buildPrivacyUrl(context, baseUrl);
        AdLogger.logWithPrefix("Privacy Policy URL: ", finalUrl, TAG);
        return finalUrl;
    }

    /**
     * 获取用户协议URL，自动添加应用信息参数
     */
    public static String getUserAgreementUrl(Context context) {
        String baseUrl = pagesHost() + "userAgreementAZ.html";
        String finalUrl = UrlBuilder.buildAgreementUrl(context, baseUrl);
        AdLogger.logWithPrefix("User Agreement URL: ", finalUrl, TAG);
        return finalUrl;
    }

    /**
     * 获取用户会员服务协议URL，自动添加应用信息参数
     */
    public static String getMembershipServiceAgreementUrl(Context context) {
        String baseUrl = pagesHost() + "MembershipServiceAZ.html";
        String finalUrl = UrlBuilder.buildAgreementUrl(context, baseUrl);
        AdLogger.logWithPrefix("Membership Service Agreement URL: ", finalUrl, TAG);
        return finalUrl;
    }
}
