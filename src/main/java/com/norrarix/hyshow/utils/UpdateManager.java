/*
 * Asks the update service whether a newer build exists and reports the answer through
 * OnUpdateListener. checkUpdate builds an UpdateRequest from the given app and user types, the
 * installed version as "V" plus versionName, and a platform type that, when not given, is
 * "androiddebug" or "android" depending on debug detection, then enqueues it on UpdateApi. Each
 * outcome goes to one listener method: onUpdateAvailable, onNoUpdate, or onUpdateError with a
 * localized message. The static helpers read the force-update flag and content text from a
 * returned UpdateData and accept null.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norrarix.hyshow.api.UpdateApi;
import com.norrarix.hyshow.model.UpdateRequest;
import com.norrarix.hyshow.model.UpdateResponse;
import com.miberen.mmps.R;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 更新管理器 负责管理APP更新检查的接口请求和数据处理
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";
    /**
     * Used for string resources and PackageManager lookups; kept as given, so passing an Activity
     * keeps that Activity referenced for the manager's lifetime.
     */
    private Context context;
    private UpdateApi updateApi;
    /**
     * Read when the callback runs, not at enqueue time, so a listener set before the response
     * arrives still receives it; while null, results are dropped.
     */
    private OnUpdateListener updateListener;

    public interface OnUpdateListener {

        /**
         * 有更新可用
         */
        void onUpdateAvailable(UpdateResponse.UpdateData updateData);

        /**
         * 无更新
         */
        void onNoUpdate();

        /**
         * 更新检查失败
         */
        void onUpdateError(String errorMessage);
    }

    public UpdateManager(Context context, UpdateApi updateApi) {
        this.context = context;
        this.updateApi = updateApi;
    }

    public void setUpdateListener(OnUpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * 检查APP更新 - 简化版本，平台类型自动检测
     *
     * @param app_type   应用类型
     * @param user_type  用户类型
     */
    public void checkUpdate(int app_type, String user_type) {
        // Passes null so the platform type is detected from the build.
        checkUpdate(app_type, user_type, null);
    }

    /**
     * 检查APP更新 - 完整版本，支持自定义平台类型
     *
     * @param AppType      应用类型
     * @param UserType     用户类型
     * @param platformType 平台类型（可选，null时自动检测）
     */
    public void checkUpdate(int AppType, String UserType, String platformType) {
        // Failures while building or enqueuing the request go to onUpdateError with
        // check_update_exception_with_reason; failures of the call itself arrive later in
        // onFailure.
        try {
            // 获取当前版本
            String currentVersion = getCurrentVersion();

            // 获取平台类型
            String finalPlatformType = platformType != null ? platformType : getPlatformType();

            // 构建请求参数
            UpdateRequest request = new UpdateRequest(
                    AppType,
                    finalPlatformType,
                    currentVersion,
                    UserType
            );

            LogUtils.d(TAG, "检查更新请求: " + request.toString());

            // 发起网络请求
            updateApi.checkUpdate(request).enqueue(new retrofit2.Callback<UpdateResponse>() {
                @Override
                public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
                    // Only a 2xx response with a body reaches the business check; anything else is
                    // reported with the HTTP code, e.g. a 404 fills
                    // network_request_failed_with_code with 404.
                    if (response.isSuccessful() && response.body() != null) {
                        UpdateResponse updateResponse = response.body();
                        LogUtils.d(TAG, "更新检查响应: " + updateResponse.toString());

                        // 检查业务状态码
                        if (updateResponse.isSuccess()) {
                            // Within a successful business status, hasUpdate chooses between
                            // onUpdateAvailable with getData() and onNoUpdate.
                            if (updateResponse.hasUpdate()) {
                                // 有新版本
                                if (updateListener != null) {
                                    updateListener.onUpdateAvailable(updateResponse.getData());
                                }
                            } else {
                                // 无更新
                                if (updateListener != null) {
                                    updateListener.onNoUpdate();
                                }
                            }
                        } else {
                            // 业务错误
                            if (updateListener != null) {
                                // Business failure: the server's msg is placed into the
                                // server_error_with_reason text.
                                updateListener.onUpdateError(context.getString(R.string.server_error_with_reason, updateResponse.getMsg()));
                            }
                        }
                    } else {
                        // 网络错误
                        if (updateListener != null) {
                            updateListener.onUpdateError(context.getString(R.string.network_request_failed_with_code, response.code()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<UpdateResponse> call, Throwable t) {
                    // Called when no HTTP response was obtained at all, for example on a
                    // connection failure; the throwable's message goes into the error text.
                    LogUtils.e(TAG, "更新检查失败", t);
                    if (updateListener != null) {
                        updateListener.onUpdateError(context.getString(R.string.network_request_exception_with_reason, t.getMessage()));
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.e(TAG, "检查更新异常", e);
            if (updateListener != null) {
                updateListener.onUpdateError(context.getString(R.string.check_update_exception_with_reason, e.getMessage()));
            }
        }
    }

    /**
     * 获取当前版本信息
     */
    private String getCurrentVersion() {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // For example, versionName "1.2.3" is sent as "V1.2.3"; when the package cannot be
            // found, the fixed "V1.0.0" is sent instead.
            String versionName = packageInfo.versionName;

            // 转换为 V+版本号 的格式
            return "V" + versionName;

        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "获取版本信息失败", e);
            return "V1.0.0"; // 默认版本
        }
    }

    /**
     * 获取平台类型
     */
    private String getPlatformType() {
        // 检查是否为Debug模式
        boolean isDebug = isDebugMode();
        return isDebug ? "androiddebug" : "android";
    }

    /**
     * 检查是否为Debug模式
     */
    private boolean isDebugMode() {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // 通过BuildConfig.DEBUG检查
            try {
                // BuildConfig is looked up under the runtime package name, which can differ from
                // the Java package it was generated in; a failed lookup or field read falls back
                // to the FLAG_DEBUGGABLE test.
                Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
                return clazz.getField("DEBUG").getBoolean(null);
            } catch (Exception e) {
                LogUtils.d(TAG,  "无法访问BuildConfig，使用备用方法检测Debug模式");
                // 备用方法：检查应用是否可调试
                return (packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (Exception e) {
            // Any other failure counts as a release build, so the platform type becomes "android".
            LogUtils.e(TAG, "检测Debug模式失败", e);
            return false;
        }
    }

    /**
     * 获取格式化的更新内容
     */
    public static String getUpdateContentString(UpdateResponse.UpdateData updateData) {
        // Returns "" when either the data or its update info is null, so callers can show the
        // result without a null check.
        if (updateData != null && updateData.getUpdateInfo() != null) {
            return updateData.getUpdateInfo().getUpdateContentString();
        }
        return "";
    }

    /**
     * 是否为强制更新
     */
    public static boolean isForceUpdate(UpdateResponse.UpdateData updateData) {
        // False when the data or its update info is null, so a missing block is treated as an
        // optional update.
        return updateData != null && updateData.getUpdateInfo() != null
                && updateData.getUpdateInfo().isForceUpdate();
    }
}
