/*
 * Test helpers for the update flow. createTestUpdateInfo returns a fixed sample
 * SzkjAppRenewRespVO, and testUpdateFunction logs the app's version values from AppVersionUtils
 * and then triggers AppUpdateHelper's update check, logging any exception instead of throwing it.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;

import com.norrarix.hyshow.model.SzkjAppRenewRespVO;

/**
 * 更新功能测试工具 用于测试和验证更新功能的正确性
 */
public class UpdateTestHelper {

    private static final String TAG = "UpdateTestHelper";

    /**
     * 创建测试用的更新信息
     */
    public static SzkjAppRenewRespVO createTestUpdateInfo() {
        // Sample values only; a mandatory flag of 0 marks an optional update, and the URL points
        // to a reserved example domain.
        SzkjAppRenewRespVO testInfo = new SzkjAppRenewRespVO();
        testInfo.setId(1L);
        testInfo.setCode(101);
        testInfo.setMandatory(0); // 默认非强制更新，测试强制更新时改为1
        testInfo.setUrl("https://example.com/test.apk");
        testInfo.setContent("测试更新内容\n1. 修复已知问题\n2. 优化用户体验");
        testInfo.setAppCode("1000");
        testInfo.setCreateTime("2025-08-19T10:00:00Z");
        return testInfo;
    }

    /**
     * 测试更新功能
     */
    public static void testUpdateFunction(Context context) {
        LogUtils.d(TAG, "开始测试更新功能");

        // The version step runs first; if it throws, the update check is skipped and only the
        // failure is logged.
        try {
            // 测试版本工具类
            testVersionUtils(context);

            // 测试更新助手
            testUpdateHelper(context);

            LogUtils.d(TAG, "更新功能测试完成");

        } catch (Exception e) {
            LogUtils.e(TAG, "更新功能测试失败", e);
        }
    }

    /**
     * 测试版本工具类
     */
    private static void testVersionUtils(Context context) {
        LogUtils.d(TAG, "测试版本工具类");

        String versionName = AppVersionUtils.getVersionName(context);
        int versionCode = AppVersionUtils.getVersionCode(context);
        String versionInfo = AppVersionUtils.getVersionInfo(context);

        LogUtils.d(TAG, "版本名称: " + versionName);
        LogUtils.d(TAG, "版本代码: " + versionCode);
        LogUtils.d(TAG, "版本信息: " + versionInfo);
    }

    /**
     * 测试更新助手
     */
    private static void testUpdateHelper(Context context) {
        LogUtils.d(TAG, "测试更新助手");

        AppUpdateHelper updateHelper = AppUpdateHelper.getInstance(context);

        // 测试检查更新
        updateHelper.checkUpdate();

        // Marks only that checkUpdate has returned.
        LogUtils.d(TAG, "更新助手测试完成");
    }
}
