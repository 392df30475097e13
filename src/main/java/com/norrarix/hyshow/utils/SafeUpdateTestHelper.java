/*
 * Exercises the app update path and logs its results. safeTestUpdateFunction logs the version
 * values from AppVersionUtils, then calls PublicRepository.checkAppUpdate and logs the returned
 * SzkjAppRenewRespVO fields from its listener. createSafeTestUpdateInfo builds a fixed update
 * record. testUpdateDialog passes that record to an UpdateDialog and logs which button the user
 * picks. Every method catches Exception and logs it, so none passes an Exception to the caller.
 * Apart from the log, the only sign of failure is the null return from createSafeTestUpdateInfo.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;

import com.norrarix.hyshow.base.BaseRepository;
import com.norrarix.hyshow.model.SzkjAppRenewRespVO;
import com.norrarix.hyshow.repository.PublicRepository;
import com.norrarix.hyshow.ui.dialog.UpdateDialog;

/**
 * 安全的更新功能测试工具类
 * 避免空指针异常的测试方法
 */
public class SafeUpdateTestHelper {
    private static final String TAG = "SafeUpdateTestHelper";

    /**
     * 安全地测试更新功能
     * @param context 上下文
     */
    public static void safeTestUpdateFunction(Context context) {
        LogUtils.d(TAG, "=== 开始安全测试更新功能 ===");

        try {
            // 1. 测试版本工具类
            testVersionUtils(context);

            // 2. 测试API调用（不会崩溃）
            testApiCall(context);

            LogUtils.d(TAG, "=== 更新功能安全测试完成 ===");

        } catch (Exception e) {
            LogUtils.e(TAG, "更新功能安全测试失败", e);
        }
    }

    /**
     * 测试版本工具类
     */
    private static void testVersionUtils(Context context) {
        LogUtils.d(TAG, "--- 测试版本工具类 ---");

        try {
            String versionName = AppVersionUtils.getVersionName(context);
            int versionCode = AppVersionUtils.getVersionCode(context);
            String versionInfo = AppVersionUtils.getVersionInfo(context);

            LogUtils.d(TAG, "版本名称: " + versionName);
            LogUtils.d(TAG, "版本代码: " + versionCode);
            LogUtils.d(TAG, "版本信息: " + versionInfo);

            LogUtils.d(TAG, "版本工具类测试通过");

        } catch (Exception e) {
            LogUtils.e(TAG, "版本工具类测试失败", e);
        }
    }

    /**
     * 测试API调用（安全版本）
     */
    private static void testApiCall(Context context) {
        LogUtils.d(TAG, "--- 测试API调用 ---");

        try {
            // A new repository is created on each call, and nothing is kept between runs.
            PublicRepository repository = new PublicRepository();

            LogUtils.d(TAG, "开始调用checkAppUpdate API");

            // The response is only logged; both onSuccess and onError end the test without
            // changing any state here.
            repository.checkAppUpdate(new BaseRepository.OnResponseListener<SzkjAppRenewRespVO>() {
                @Override
                public void onSuccess(SzkjAppRenewRespVO result) {
                    LogUtils.d(TAG, "API调用成功");
                    // Each read of result is guarded, so a null success value logs "null" instead
                    // of throwing inside the callback.
                    LogUtils.d(TAG, "返回数据类型: " + (result != null ? result.getClass().getSimpleName() : "null"));
                    LogUtils.d(TAG, "返回数据内容: " + (result != null ? result.toString() : "null"));

                    if (result != null) {
                        LogUtils.d(TAG, "版本号: " + result.getCode());
                        LogUtils.d(TAG, "强制更新: " + result.getMandatory());
                        LogUtils.d(TAG, "下载地址: " + result.getUrl());
                        LogUtils.d(TAG, "更新内容: " + result.getContent());
                    }

                    LogUtils.d(TAG, "API调用测试通过");
                }

                @Override
                public void onError(int code, String error) {
                    // Only the message is logged; the numeric code parameter is dropped.
                    LogUtils.e(TAG, "API调用失败: " + error);
                    LogUtils.d(TAG, "API调用测试完成（预期失败）");
                }
            });

        } catch (Exception e) {
            LogUtils.e(TAG, "API调用测试异常", e);
        }
    }

    /**
     * 创建一个简单的测试更新信息
     */
    public static SzkjAppRenewRespVO createSafeTestUpdateInfo() {
        LogUtils.d(TAG, "创建安全的测试更新信息");

        try {
            // Every field gets a fixed value, so each call returns a new record with the same
            // contents.
            SzkjAppRenewRespVO updateInfo = new SzkjAppRenewRespVO();

            // 使用安全的方式设置属性
            updateInfo.setId(1L);
            updateInfo.setCode(101); // 测试版本号
            updateInfo.setMandatory(0); // 不强制更新
            updateInfo.setUrl("https://example.com/test.apk");
            updateInfo.setContent("测试更新内容\n1. 修复已知问题\n2. 优化用户体验");
            updateInfo.setAppCode("1000");
            updateInfo.setCreateTime("2025-08-19T10:00:00Z");

            LogUtils.d(TAG, "测试更新信息创建成功");
            return updateInfo;

        } catch (Exception e) {
            LogUtils.e(TAG, "创建测试更新信息失败", e);
            // A null return marks failure; testUpdateDialog checks for it before building a
            // dialog.
            return null;
        }
    }

    /**
     * 测试更新对话框
     */
    public static void testUpdateDialog(Context context) {
        LogUtils.d(TAG, "--- 测试更新对话框 ---");

        try {
            SzkjAppRenewRespVO testInfo = createSafeTestUpdateInfo();
            if (testInfo != null) {
                // The dialog is built from the given context and the fixed record, not from data
                // returned by checkAppUpdate.
                UpdateDialog dialog = new UpdateDialog(context, testInfo);
                // The listener is set before show(), so a click right after the dialog appears is
                // already reported.
                dialog.setOnUpdateListener(new UpdateDialog.OnUpdateListener() {
                    @Override
                    public void onUpdate() {
                        LogUtils.d(TAG, "用户点击更新按钮");
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.d(TAG, "用户点击取消按钮");
                    }
                });

                // An exception from show() goes to the catch below and is logged rather than
                // propagated.
                dialog.show();
                LogUtils.d(TAG, "更新对话框测试成功");
            } else {
                LogUtils.e(TAG, "无法创建测试更新信息");
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "更新对话框测试失败", e);
        }
    }
}
