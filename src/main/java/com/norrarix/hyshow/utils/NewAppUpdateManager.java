/*
 * Drives an in-app update. checkUpdate asks PublicRepository for the latest release, and
 * handleUpdateResponse compares its version code with the installed one, reporting
 * onUpdateAvailable or onNoUpdate. The caller then calls showUpdateDialog; choosing update starts
 * an APK download whose DownloadListener feeds progress to the dialog and, on success, hands the
 * file to installApk, which opens the system installer. The listener, dialog and download manager
 * are shared fields, so set the listener before checkUpdate; release clears all three.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.norrarix.hyshow.ad.AdLogger;
import com.norrarix.hyshow.base.BaseRepository;
import com.norrarix.hyshow.model.SzkjAppRenewRespVO;
import com.norrarix.hyshow.repository.PublicRepository;
import com.norrarix.hyshow.ui.dialog.UpdateDialog;

import java.io.File;

/**
 * APP更新管理类
 * 统一管理更新检查、下载、安装等功能
 */
public class NewAppUpdateManager {
    private static final String TAG = "NewAppUpdateManager";

    private Context context;
    private PublicRepository publicRepository;
    private AppDownloadManager downloadManager;
    /**
     * Created only by showUpdateDialog and null until then; download callbacks skip their dialog
     * calls while it is null.
     */
    private UpdateDialog updateDialog;
    /**
     * Optional; every callback checks it for null, so events are dropped silently when no listener
     * is set.
     */
    private OnUpdateListener updateListener;

    /**
     * 静态内部类：API响应监听器
     */
    private static class ApiResponseListener implements BaseRepository.OnResponseListener<SzkjAppRenewRespVO> {

        private final NewAppUpdateManager manager;

        ApiResponseListener(NewAppUpdateManager manager) {
            this.manager = manager;
        }

        @Override
        public void onSuccess(SzkjAppRenewRespVO updateInfo) {
            LogUtils.d(TAG, "API调用成功，返回数据: " + (updateInfo != null ? "非空" : "空"));

            if (updateInfo != null) {
                LogUtils.d(TAG, "获取到更新信息: " + updateInfo.toString());
                manager.handleUpdateResponse(updateInfo);
            } else {
                LogUtils.w(TAG, "API返回的更新信息为空");
                if (manager.updateListener != null) {
                    manager.updateListener.onNoUpdate();
                }
            }
        }

        /**
         * Reports through onUpdateError rather than onNoUpdate, so callers can tell a failed check
         * from an up-to-date app.
         */
        @Override
        public void onError(int code, String message) {
            LogUtils.e(TAG, "检查更新失败: " + message);
            if (manager.updateListener != null) {
                manager.updateListener.onUpdateError("检查更新失败: " + message);
            }
        }
    }

    /**
     * 静态内部类：下载监听器
     */
    private static class DownloadListener implements AppDownloadManager.OnDownloadListener {

        private final NewAppUpdateManager manager;

        DownloadListener(NewAppUpdateManager manager) {
            this.manager = manager;
        }

        @Override
        public void onProgress(int progress) {
            AdLogger.logValueWithSuffix("下载进度: ", progress, "%", TAG);
            if (manager.updateDialog != null) {
                manager.updateDialog.updateProgress(progress);
            }
        }

        /**
         * Dismisses the dialog and notifies onDownloadComplete before installation starts, so the
         * listener sees the file first and then an install result.
         */
        @Override
        public void onSuccess(File apkFile) {
            LogUtils.d(TAG, "下载完成: " + apkFile.getAbsolutePath());
            if (manager.updateDialog != null) {
                manager.updateDialog.dismiss();
            }
            if (manager.updateListener != null) {
                manager.updateListener.onDownloadComplete(apkFile);
            }
            // 自动安装APK
            manager.installApk(apkFile);
        }

        @Override
        public void onError(String message) {
            LogUtils.e(TAG, "下载失败: " + message);
            if (manager.updateDialog != null) {
                manager.updateDialog.dismiss();
            }
            if (manager.updateListener != null) {
                manager.updateListener.onDownloadError(message);
            }
        }
    }

    /**
     * 更新监听器接口
     */
    public interface OnUpdateListener {
        void onUpdateAvailable(SzkjAppRenewRespVO updateInfo);
        void onNoUpdate();
        void onDownloadComplete(File apkFile);
        void onDownloadError(String message);
        void onInstallComplete();
        void onInstallError(String message);
        void onUpdateError(String message);
    }

    /**
     * The repository and download manager are created once here and reused for every check and
     * download until release.
     */
    public NewAppUpdateManager(Context context) {
        this.context = context;
        this.publicRepository = new PublicRepository();
        this.downloadManager = new AppDownloadManager(context);
    }

    /**
     * 检查应用更新
     */
    public void checkUpdate() {
        try {
            LogUtils.d(TAG, "开始检查应用更新");

            // The reply arrives later through ApiResponseListener; this catch only covers
            // exceptions thrown while issuing the request, and failures reported by the repository
            // arrive through onError.
            publicRepository.checkAppUpdate(new ApiResponseListener(this));

        } catch (Exception e) {
            LogUtils.e(TAG, "检查更新异常", e);
            if (updateListener != null) {
                updateListener.onUpdateError("检查更新异常: " + e.getMessage());
            }
        }
    }

    /**
     * 处理更新响应
     */
    private void handleUpdateResponse(SzkjAppRenewRespVO updateInfo) {
        if (updateInfo == null) {
            LogUtils.w(TAG, "更新信息为空");
            if (updateListener != null) {
                updateListener.onNoUpdate();
            }
            return;
        }

        if (isUpdateAvailable(updateInfo)) {
            LogUtils.d(TAG, "检测到可用更新，版本号: " + updateInfo.getCode());
            if (updateListener != null) {
                updateListener.onUpdateAvailable(updateInfo);
            }
        } else {
            LogUtils.d(TAG, "无可用更新");
            if (updateListener != null) {
                updateListener.onNoUpdate();
            }
        }
    }

    /**
     * 判断是否有可用更新
     */
    private boolean isUpdateAvailable(SzkjAppRenewRespVO updateInfo) {
        // An update needs both a download URL and a version code strictly greater than the
        // installed one: installed 12 with latest 13 is an update, while 12 with 12, or a null
        // code, is not.
        if (updateInfo == null || !updateInfo.hasDownloadUrl()) {
            return false;
        }

        try {
            int currentVersionCode = AppVersionUtils.getVersionCode(context);
            Integer latestVersionCode = updateInfo.getCode();

            if (latestVersionCode != null && latestVersionCode > currentVersionCode) {
                LogUtils.d(TAG, "发现新版本: 当前=" + currentVersionCode + ", 最新=" + latestVersionCode);
                return true;
            }
        } catch (Exception e) {
            // A failure reading the installed version is treated as no update.
            LogUtils.e(TAG, "版本比较失败", e);
        }

        return false;
    }

    /**
     * 显示更新对话框
     */
    public void showUpdateDialog(SzkjAppRenewRespVO updateInfo) {
        if (updateInfo == null) {
            LogUtils.w(TAG, "更新信息为空，无法显示对话框");
            return;
        }

        LogUtils.d(TAG, "显示更新对话框");
        
        // Each call builds a new dialog and overwrites the field, so only the latest dialog
        // receives progress and dismiss calls.
        updateDialog = new UpdateDialog(context, updateInfo);
        updateDialog.setOnUpdateListener(new UpdateDialog.OnUpdateListener() {
            @Override
            public void onUpdate() {
                LogUtils.d(TAG, "用户选择更新，开始下载");
                startDownload(updateInfo);
            }

            @Override
            public void onCancel() {
                // Cancelling only logs, with an extra warning for mandatory updates; this listener
                // itself neither restarts the download nor closes anything.
                LogUtils.d(TAG, "用户取消更新");
                // 如果是强制更新，不允许取消
                if (updateInfo.isMandatoryUpdate()) {
                    LogUtils.w(TAG, "强制更新不允许取消");
                }
            }
        });
        
        updateDialog.show();
    }

    /**
     * 开始下载
     */
    private void startDownload(SzkjAppRenewRespVO updateInfo) {
        // Checked again here because showUpdateDialog accepts any non-null info, including one
        // without a URL.
        if (!updateInfo.hasDownloadUrl()) {
            LogUtils.e(TAG, "下载地址为空");
            if (updateListener != null) {
                updateListener.onDownloadError("下载地址为空");
            }
            return;
        }

        LogUtils.d(TAG, "开始下载更新，URL: " + updateInfo.getUrl());

        // 设置下载监听器
        downloadManager.setOnDownloadListener(new DownloadListener(this));

        // 开始下载
        String fileName = "AppUpdate_" + updateInfo.getCode() + ".apk";
        // The file name embeds the version code: code 13 gives AppUpdate_13.apk, and a null code
        // gives AppUpdate_null.apk.
        downloadManager.downloadApk(updateInfo.getUrl(), fileName);
    }

    /**
     * 安装APK
     */
    private void installApk(File apkFile) {
        try {
            LogUtils.d(TAG, "开始安装APK: " + apkFile.getAbsolutePath());
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed when context is not an Activity; setFlags replaces all flags, so
            // the read grant must be added after it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // The authority must match a FileProvider declared for this package with that suffix;
            // otherwise getUriForFile throws and the catch reports onInstallError.
            Uri apkUri = FileProvider.getUriForFile(context, 
                context.getPackageName() + ".fileprovider", apkFile);
            // Lets the installer read the content URI that points at the downloaded file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            
            LogUtils.d(TAG, "APK安装启动成功");
            
            // onInstallComplete means the installer screen was launched, not that installation
            // finished.
            if (updateListener != null) {
                updateListener.onInstallComplete();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "APK安装失败", e);
            if (updateListener != null) {
                updateListener.onInstallError("APK安装失败: " + e.getMessage());
            }
        }
    }

    /**
     * 设置更新监听器
     */
    public void setOnUpdateListener(OnUpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * 释放资源
     */
    public void release() {
        // After release the download manager is null, so no further download calls should be made
        // on this instance.
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        
        if (downloadManager != null) {
            downloadManager.release();
            downloadManager = null;
        }
        
        updateListener = null;
    }
}
