/*
 * Asks a remote service whether a different app build exists, and drives the dialog, download and
 * install steps through a DialogUpdateManager. The constructor builds the Retrofit UpdateApi and
 * registers an internal listener on the dialog manager. checkUpdate then sends the current version
 * code, and handleUpdateResponse compares the server's version string with it and reports the
 * result to the listener given by setOnUpdateListener. Outcomes decided from a non-null response
 * are posted to the main thread, while HTTP failures reach the listener directly from the Retrofit
 * callback. A finished download is installed automatically.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norrarix.hyshow.api.UpdateApi;
import com.norrarix.hyshow.model.UpdateInfo;
import com.norrarix.hyshow.model.UpdateRequest;
import com.norrarix.hyshow.model.UpdateResponse;
import com.norrarix.hyshow.network.RetrofitManager;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 应用更新管理器
 * 负责检查更新、处理下载、安装等完整流程
 */
public class AppUpdateManager {
    
    private static final String TAG = "AppUpdateManager";
    
    /**
     * Application context from the constructor, used to read the version code and to build the
     * dialog manager.
     */
    private Context context;
    private UpdateApi updateApi;
    /**
     * Does the dialog, download and install work; its events are translated by the listener
     * registered in initDialogUpdateManager.
     */
    private DialogUpdateManager dialogUpdateManager;
    /**
     * Caller's listener. It may be null, and then most outcomes are only logged.
     */
    private OnUpdateListener updateListener;
    
    /**
     * 更新监听器接口
     */
    public interface OnUpdateListener {
        void onUpdateAvailable(UpdateInfo updateInfo);
        void onNoUpdate();
        void onUpdateError(String message);
    }
    
    public AppUpdateManager(Context context) {
        this.context = context.getApplicationContext();
        // context must already be assigned here, because initDialogUpdateManager passes it to the
        // DialogUpdateManager constructor.
        initRetrofit();
        initDialogUpdateManager();
    }
    
    /**
     * 初始化Retrofit
     */
    private void initRetrofit() {
        updateApi = RetrofitManager.getInstance().createService(UpdateApi.class);
    }
    
    /**
     * 初始化对话框更新管理器
     */
    private void initDialogUpdateManager() {
        dialogUpdateManager = new DialogUpdateManager(context);
        dialogUpdateManager.setOnUpdateListener(new DialogUpdateManager.OnUpdateListener() {
            @Override
            public void onNoUpdate() {
                // Events are re-posted to the main Looper, so updateListener runs on the UI thread
                // whatever thread the dialog manager reports from.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (isContextValid() && updateListener != null) {
                        updateListener.onNoUpdate();
                    }
                });
            }
            
            @Override
            public void onUpdateAvailable(UpdateInfo updateInfo) {
                // An update reported by the dialog manager opens its dialog directly and is never
                // passed on to updateListener.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (isContextValid()) {
                        dialogUpdateManager.showUpdateDialog(updateInfo);
                    } else {
                        Log.w(TAG, "Context is not valid, cannot show update dialog");
                    }
                });
            }
            
            @Override
            public void onUpdateError(String message) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (isContextValid() && updateListener != null) {
                        updateListener.onUpdateError(message);
                    }
                });
            }
            
            @Override
            public void onDownloadComplete(java.io.File apkFile) {
                // 下载完成后自动安装
                dialogUpdateManager.installApk(apkFile);
            }
            
            @Override
            public void onDownloadError(String message) {
                // Download and install outcomes end here: they are logged and never reach
                // updateListener.
                android.util.Log.e(TAG, "下载失败: " + message);
            }
            
            @Override
            public void onInstallComplete() {
                android.util.Log.d(TAG, "安装完成");
            }
            
            @Override
            public void onInstallError(String message) {
                android.util.Log.e(TAG, "安装失败: " + message);
            }
        });
    }
    
    /**
     * 检查更新
     */
    public void checkUpdate() {
        try {
            // 获取当前版本号
            int currentVersionCode = AppVersionUtils.getVersionCode(context);
            Log.d(TAG, "检查更新 - 当前版本码: " + currentVersionCode);
            
            // The version code is sent with a "V" prefix (versionCode 12 becomes "V12"), the same
            // form that isUpdateAvailable compares against.
            UpdateRequest request = new UpdateRequest(
                2,
                "android",
                "V" + currentVersionCode,
                "cn"
            );
            
            Log.d(TAG, "发送更新请求: " + request.toString());
            
            updateApi.checkUpdate(request).enqueue(new retrofit2.Callback<UpdateResponse>() {
                @Override
                public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
                    Log.d(TAG, "收到服务器响应: " + response.code());
                    
                    // A non-2xx status, or a 2xx reply with no body, is reported as an error
                    // carrying the HTTP code.
                    if (response.isSuccessful() && response.body() != null) {
                        UpdateResponse updateResponse = response.body();
                        Log.d(TAG, "响应数据: " + updateResponse.toString());
                        handleUpdateResponse(updateResponse);
                    } else {
                        String error = "服务器响应错误: " + response.code();
                        Log.e(TAG, error);
                        if (updateListener != null) {
                            // This path, onFailure and the catch below call the listener directly,
                            // without the main-thread post that handleUpdateResponse uses.
                            updateListener.onUpdateError(error);
                        }
                    }
                }
                
                @Override
                public void onFailure(Call<UpdateResponse> call, Throwable t) {
                    String error = "网络请求失败: " + t.getMessage();
                    Log.e(TAG, error, t);
                    
                    Log.d(TAG, "网络请求失败，尝试使用模拟数据");
                    
                    // The failure message reaches the listener as an ordinary update error.
                    if (updateListener != null) {
                        updateListener.onUpdateError(error);
                    }
                }
            });
        } catch (Exception e) {
            // Catches synchronous failures, such as reading the version code or building the call;
            // asynchronous failures arrive in onFailure instead.
            String error = "检查更新异常: " + e.getMessage();
            Log.e(TAG, error, e);
            if (updateListener != null) {
                updateListener.onUpdateError(error);
            }
        }
    }
    
    /**
     * 处理更新响应
     */
    public void handleUpdateResponse(UpdateResponse updateResponse) {
        // Can be called directly with any response. A null response is reported at once on the
        // calling thread, and every other outcome is posted to the main thread.
        Log.d(TAG, "处理更新响应: " + (updateResponse != null ? updateResponse.toString() : "null"));
        
        if (updateResponse == null) {
            Log.w(TAG, "响应数据为空");
            if (updateListener != null) {
                updateListener.onUpdateError("响应数据为空");
            }
            return;
        }
        
        // isSuccess is the server's own result flag, not the HTTP status. When it is false, the
        // server's msg text becomes the error.
        if (updateResponse.isSuccess()) {
            UpdateInfo updateInfo = updateResponse.getUpdateInfo();
            Log.d(TAG, "获取到更新信息: " + (updateInfo != null ? updateInfo.toString() : "null"));
            
            // A successful reply that carries no update info is treated as "no update", not as an
            // error.
            if (updateInfo != null && isUpdateAvailable(updateInfo)) {
                Log.d(TAG, "检测到可用更新，准备显示对话框");
                // 在主线程中更新UI
                new Handler(Looper.getMainLooper()).post(() -> {
                    notifyUpdateAvailable(updateInfo);
                });
            } else {
                Log.d(TAG, "无可用更新");
                // 在主线程中通知无更新
                new Handler(Looper.getMainLooper()).post(() -> {
                    notifyNoUpdate();
                });
            }
        } else {
            String error = updateResponse.getMsg();
            Log.w(TAG, "服务器返回错误: " + error);
            // 在主线程中通知错误
            new Handler(Looper.getMainLooper()).post(() -> {
                notifyUpdateError(error);
            });
        }
    }
    
    /**
     * 处理模拟的更新信息
     */
    private void handleUpdateResponse(UpdateInfo updateInfo, int currentVersionCode) {
        Log.d(TAG, "模拟数据更新信息: " + updateInfo.toString());
        String currentVersion = "V" + currentVersionCode;
        String remoteVersion = updateInfo.getCurversion();
        if (remoteVersion != null && !remoteVersion.equals(currentVersion)) {
            if (updateListener != null) {
                updateListener.onUpdateAvailable(updateInfo);
            }
        } else {
            if (updateListener != null) {
                updateListener.onNoUpdate();
            }
        }
    }
    
    /**
     * 检查是否有可用更新
     */
    private boolean isUpdateAvailable(UpdateInfo updateInfo) {
        if (updateInfo == null) {
            return false;
        }
        
        // Any difference counts, not only a higher number. With versionCode 12 the local string is
        // "V12", so remote "V13" and also "V11" return true. "V12" or a null curversion returns
        // false, and so does a failure to read the version code.
        try {
            // 获取当前版本号
            int currentVersionCode = AppVersionUtils.getVersionCode(context);
            String currentVersion = "V" + currentVersionCode;
            String remoteVersion = updateInfo.getCurversion();
            return remoteVersion != null && !remoteVersion.equals(currentVersion);
        } catch (Exception e) {
            Log.e(TAG, "获取当前版本号失败", e);
            return false;
        }
    }
    
    /**
     * 通知有更新可用
     */
    public void notifyUpdateAvailable(UpdateInfo updateInfo) {
        // No dialog is opened here; what happens next is up to updateListener.
        Log.d(TAG, "在主线程中执行UI操作");
        if (isContextValid() && updateListener != null) {
            Log.d(TAG, "Context有效，通知更新可用");
            updateListener.onUpdateAvailable(updateInfo);
        } else {
            Log.w(TAG, "Context无效或监听器为空，无法通知更新可用");
        }
    }
    
    /**
     * 通知无更新
     */
    public void notifyNoUpdate() {
        if (isContextValid() && updateListener != null) {
            updateListener.onNoUpdate();
        } else {
            Log.w(TAG, "Context无效或监听器为空，无法通知无更新");
        }
    }
    
    /**
     * 通知更新错误
     */
    private void notifyUpdateError(String error) {
        if (isContextValid() && updateListener != null) {
            updateListener.onUpdateError(error);
        } else {
            Log.w(TAG, "Context无效或监听器为空，无法通知更新错误");
        }
    }
    
    /**
     * 检查Context是否有效
     */
    private boolean isContextValid() {
        // True when either field is set. With a non-null context stored by the constructor this is
        // always true, so the notify methods are effectively gated by their own updateListener
        // check.
        return updateListener != null || context != null;
    }
    
    /**
     * 显示更新对话框
     */
    public void showUpdateDialog(UpdateInfo updateInfo) {
        if (dialogUpdateManager != null) {
            // The stored application context is handed to the dialog manager only when a listener
            // is registered; otherwise no context is set here before showing.
            if (updateListener != null) {
                dialogUpdateManager.setActivityContext(context);
            }
            dialogUpdateManager.showUpdateDialog(updateInfo);
        }
    }
    
    /**
     * 显示更新对话框（使用指定的Activity Context）
     */
    public void showUpdateDialog(UpdateInfo updateInfo, Context activityContext) {
        if (dialogUpdateManager != null) {
            // Sets the given Activity context on the dialog manager before showing the dialog.
            dialogUpdateManager.setActivityContext(activityContext);
            dialogUpdateManager.showUpdateDialog(updateInfo);
        }
    }
    
    /**
     * 设置更新监听器
     */
    public void setOnUpdateListener(OnUpdateListener listener) {
        // Replaces any earlier listener; passing null stops every callback to the caller.
        this.updateListener = listener;
    }
    
    /**
     * 取消下载
     */
    public void cancelDownload() {
        // This method and the two after it only delegate to the dialog manager, and do nothing if
        // it is null.
        if (dialogUpdateManager != null) {
            dialogUpdateManager.cancelDownload();
        }
    }
    
    /**
     * 清理下载的APK文件
     */
    public void cleanDownloadedApk() {
        if (dialogUpdateManager != null) {
            dialogUpdateManager.cleanDownloadedApk();
        }
    }
    
    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        if (dialogUpdateManager != null) {
            dialogUpdateManager.dismissDialog();
        }
    }
    
    /**
     * 报告更新状态（可选）
     */
    public void reportUpdateStatus(int status, String errorMsg, String errorCode, String errorInfo) {
        try {
            // The outcome is only logged. onResponse logs success for any HTTP status, including
            // error codes.
            updateApi.reportUpdateStatus(status, errorMsg, errorCode, errorInfo).enqueue(new retrofit2.Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Log.d(TAG, "更新状态报告成功");
                }
                
                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Log.e(TAG, "更新状态报告失败", t);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "报告更新状态异常", e);
        }
    }
}
