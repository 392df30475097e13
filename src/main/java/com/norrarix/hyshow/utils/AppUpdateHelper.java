/*
 * Wraps NewAppUpdateManager in a process-wide singleton so a caller can start an update check with
 * one call. Each checkUpdate variant first registers an adapter listener on the shared manager and
 * then asks the manager to check. The no-argument form logs every event and opens the manager's
 * update dialog itself. The listener form logs each event and forwards it to the caller. The
 * helper and its manager live until release(); after that, getInstance creates new ones.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;

import com.norrarix.hyshow.model.SzkjAppRenewRespVO;

import java.io.File;

/**
 * 应用更新帮助类
 * 提供简单的应用更新功能集成接口
 */
public class AppUpdateHelper {
    
    /**
     * Log tag used by every message from both checkUpdate variants.
     */
    private static final String TAG = "AppUpdateHelper";
    
    // 单例实例
    private static AppUpdateHelper instance;
    
    // 应用更新管理器
    private NewAppUpdateManager updateManager;
    
    // 上下文
    private Context context;
    
    /**
     * 更新检查回调接口
     */
    public interface OnUpdateCheckListener {
        /**
         * Mirrors NewAppUpdateManager.OnUpdateListener one callback for one, so
         * checkUpdate(listener) can forward each event unchanged.
         */
        void onUpdateAvailable(SzkjAppRenewRespVO appInfo);
        void onNoUpdate();
        void onUpdateError(String message);
        void onDownloadComplete(java.io.File apkFile);
        void onDownloadError(String message);
        void onInstallError(String message);
        /**
         * Its log line records that the install was launched successfully, not that it finished.
         */
        void onInstallComplete();
    }
    
    /**
     * 私有构造函数
     */
    private AppUpdateHelper(Context context) {
        // Only the application context is stored in the field, while the manager below is built
        // from the context argument as passed.
        this.context = context.getApplicationContext();
        updateManager = new NewAppUpdateManager(context);
    }
    
    /**
     * 获取单例实例
     */
    public static AppUpdateHelper getInstance(Context context) {
        // Double-checked locking. The outer test skips the lock once an instance exists, and the
        // inner test stops two threads that both saw null from creating two helpers. The context
        // argument is used only when an instance is created; later calls ignore it until release()
        // clears the instance.
        if (instance == null) {
            synchronized (AppUpdateHelper.class) {
                if (instance == null) {
                    instance = new AppUpdateHelper(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * 检查应用更新（简化实现，内部设置监听器）
     */
    public void checkUpdate() {
        LogUtils.d(TAG, "开始检查应用更新");
        
        // 设置监听器（内部处理所有回调）
        updateManager.setOnUpdateListener(new NewAppUpdateManager.OnUpdateListener() {
            @Override
            public void onUpdateAvailable(SzkjAppRenewRespVO appInfo) {
                LogUtils.d(TAG, "检测到可用更新: " + appInfo.toString());
                // In this variant an available update goes straight to the manager's dialog, and
                // every other event below is only logged.
                updateManager.showUpdateDialog(appInfo);
            }
            
            @Override
            public void onNoUpdate() {
                LogUtils.d(TAG, "无可用更新");
            }
            
            @Override
            public void onUpdateError(String message) {
                LogUtils.w(TAG, "检查更新失败: " + message);
            }
            
            @Override
            public void onDownloadComplete(java.io.File apkFile) {
                LogUtils.d(TAG, "下载完成: " + apkFile.getAbsolutePath());
            }
            
            @Override
            public void onDownloadError(String message) {
                LogUtils.w(TAG, "下载失败: " + message);
            }
            
            @Override
            public void onInstallComplete() {
                LogUtils.d(TAG, "安装启动成功");
            }
            
            @Override
            public void onInstallError(String message) {
                LogUtils.w(TAG, "安装失败: " + message);
            }
        });
        
        // 开始检查更新
        updateManager.checkUpdate();
    }
    
    /**
     * 检查应用更新（带回调版本）
     */
    public void checkUpdate(final OnUpdateCheckListener listener) {
        LogUtils.d(TAG, "开始检查应用更新（带回调）");
        
        // 设置监听器
        updateManager.setOnUpdateListener(new NewAppUpdateManager.OnUpdateListener() {
            @Override
            public void onUpdateAvailable(SzkjAppRenewRespVO appInfo) {
                LogUtils.d(TAG, "检测到可用更新: " + appInfo.toString());
                // The listener may be null, and then events are only logged. Unlike checkUpdate(),
                // this variant never opens a dialog for an available update, so the caller has to
                // call showUpdateDialog itself.
                if (listener != null) {
                    listener.onUpdateAvailable(appInfo);
                }
            }
            
            @Override
            public void onNoUpdate() {
                LogUtils.d(TAG, "无可用更新");
                if (listener != null) {
                    listener.onNoUpdate();
                }
            }
            
            @Override
            public void onUpdateError(String message) {
                LogUtils.w(TAG, "检查更新失败: " + message);
                if (listener != null) {
                    listener.onUpdateError(message);
                }
            }
            
            @Override
            public void onDownloadComplete(java.io.File apkFile) {
                LogUtils.d(TAG, "下载完成: " + apkFile.getAbsolutePath());
                if (listener != null) {
                    listener.onDownloadComplete(apkFile);
                }
            }
            
            @Override
            public void onDownloadError(String message) {
                LogUtils.w(TAG, "下载失败: " + message);
                if (listener != null) {
                    listener.onDownloadError(message);
                }
            }
            
            @Override
            public void onInstallComplete() {
                LogUtils.d(TAG, "安装启动成功");
                if (listener != null) {
                    listener.onInstallComplete();
                }
            }
            
            @Override
            public void onInstallError(String message) {
                LogUtils.w(TAG, "安装失败: " + message);
                if (listener != null) {
                    listener.onInstallError(message);
                }
            }
        });
        
        // 开始检查更新
        updateManager.checkUpdate();
    }
    
    /**
     * 手动显示更新对话框
     */
    public void showUpdateDialog(SzkjAppRenewRespVO appInfo) {
        // A null appInfo is ignored without any log or callback.
        if (appInfo != null) {
            updateManager.showUpdateDialog(appInfo);
        }
    }
    
    /**
     * 释放资源
     */
    public void release() {
        if (updateManager != null) {
            updateManager.release();
        }
        // Clearing the singleton makes the next getInstance build a fresh helper and manager. Code
        // still holding the old helper keeps a manager whose release() has already run.
        instance = null;
    }
}
