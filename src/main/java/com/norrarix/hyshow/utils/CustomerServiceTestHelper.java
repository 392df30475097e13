/*
 * Runs a manual check of the customer service flow: testCustomerService first logs the URLs
 * produced by UrlUtils and CustomerServiceUrlBuilder, then starts CustomerServiceActivity. Each
 * step catches and logs its own exceptions, so a failing URL check does not stop the activity
 * launch, and no Exception reaches the caller. getCustomerServiceUrl is a separate wrapper over
 * UrlUtils for callers that want a value instead of an exception.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.content.Intent;

import com.norrarix.hyshow.ui.activity.CustomerServiceActivity;

/**
 * 客服功能测试工具类
 * 用于测试客服功能是否正常工作
 */
public class CustomerServiceTestHelper {
    private static final String TAG = "CustomerServiceTestHelper";

    /**
     * 测试客服功能
     * @param context 上下文
     */
    public static void testCustomerService(Context context) {
        LogUtils.d(TAG, "=== 开始测试客服功能 ===");

        try {
            // 1. 测试URL生成
            testUrlGeneration(context);

            // 2. 测试客服页面启动
            launchCustomerService(context);

            LogUtils.d(TAG, "=== 客服功能测试完成 ===");

        } catch (Exception e) {
            LogUtils.e(TAG, "客服功能测试失败", e);
        }
    }

    /**
     * 测试URL生成功能
     */
    private static void testUrlGeneration(Context context) {
        LogUtils.d(TAG, "--- 测试URL生成 ---");

        try {
            // 1. 测试基础URL生成
            String baseUrl = UrlUtils.getCustomerServiceUrl(context);
            LogUtils.d(TAG, "默认客服URL: " + baseUrl);

            // 2. 测试Token与URL构建
            CustomerServiceUrlBuilder.testTokenAndUrlBuilding(context);

            // 3. 测试直接获取URL
            String directUrl = CustomerServiceUrlBuilder.getCustomerServiceUrlDirectly(context);
            LogUtils.d(TAG, "直接获取的客服URL: " + directUrl);

            // 4. 测试从存储数据获取URL
            CustomerServiceUrlBuilder.getCustomerServiceUrlFromStoredData(context,
                    new CustomerServiceUrlBuilder.OnCustomerServiceUrlListener() {
                        @Override
                        public void onSuccess(String url) {
                            LogUtils.d(TAG, "从已存储数据获取的客服URL: " + url);
                        }

                        @Override
                        public void onError(String error) {
                            LogUtils.e(TAG, "从已存储数据获取客服URL失败: " + error);
                        }
                    });

            // Logged once the calls above return without throwing; it does not depend on whether
            // the listener reported success or error.
            LogUtils.d(TAG, "URL生成测试通过");

        } catch (Exception e) {
            LogUtils.e(TAG, "URL生成测试失败", e);
        }
    }

    /**
     * 测试客服页面启动
     */
    private static void launchCustomerService(Context context) {
        LogUtils.d(TAG, "--- 启动客服页面 ---");

        try {
            Intent intent = new Intent(context, CustomerServiceActivity.class);
            // A failure to start the activity is logged and swallowed, so testCustomerService
            // still logs completion.
            context.startActivity(intent);
            LogUtils.d(TAG, "客服页面启动成功");

        } catch (Exception e) {
            LogUtils.e(TAG, "客服页面启动失败", e);
        }
    }

    /**
     * 获取客服URL，失败时返回空字符串
     */
    public static String getCustomerServiceUrl(Context context) {
        try {
            return UrlUtils.getCustomerServiceUrl(context);
        } catch (Exception e) {
            // The exception is logged here and not rethrown.
            LogUtils.e(TAG, "获取客服URL失败", e);
            return "";
        }
    }
}
