/*
 * Checks a server for a newer app version, shows an update dialog, downloads the package and
 * launches the system installer, reporting each stage through OnUpdateListener. The usual order is
 * checkUpdate, whose asynchronous result reaches onUpdateAvailable, then showUpdateDialog with
 * that UpdateInfo. The dialog's update button starts DialogDownloadManager, whose completion is
 * forwarded to onDownloadComplete, after which the caller can pass the file to installApk. The
 * context, dialog and download manager are shared fields: showUpdateDialog replaces the last two
 * on every call, and setActivityContext can swap the stored context for an Activity, which
 * isActivityValid then checks for finishing or destruction.
 */
package com.norrarix.hyshow.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.norrarix.hyshow.api.UpdateApi;
import com.norrarix.hyshow.model.SzkjAppRenewRespVO;
import com.norrarix.hyshow.model.UpdateInfo;
import com.norrarix.hyshow.model.UpdateRequest;
import com.norrarix.hyshow.model.UpdateResponse;
import com.norrarix.hyshow.network.RetrofitManager;
import com.norrarix.hyshow.ui.dialog.UpdateDialog;
import com.miberen.mmps.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 简化的更新管理器
 */
public class DialogUpdateManager {
    
    private static final String TAG = "DialogUpdateManager";
    
    /**
     * Starts as the application context; setActivityContext may replace it with an Activity, and
     * every dialog, string lookup and startActivity call uses whichever is current at that moment.
     */
    private Context context;
    /**
     * Both this and downloadManager are rebuilt by each showUpdateDialog call and are null before
     * the first one, which is why cancelDownload, cleanDownloadedApk and dismissDialog check for
     * null.
     */
    private UpdateDialog updateDialog;
    private DialogDownloadManager downloadManager;
    /**
     * May stay null; every callback site checks it, so events are dropped silently when no
     * listener is set.
     */
    private OnUpdateListener updateListener;
    private UpdateApi updateApi;
    
    public DialogUpdateManager(Context context) {
        // Keeps the application context rather than the caller, so an Activity passed here is not
        // retained; a window-bound context for dialogs comes only through setActivityContext.
        this.context = context.getApplicationContext();
    
        initRetrofit();
    }
    
    /**
     * 将UpdateInfo转换为SzkjAppRenewRespVO格式
     */
    private SzkjAppRenewRespVO convertUpdateInfoToNewFormat(UpdateInfo updateInfo) {
        // Maps the server's UpdateInfo to the shape UpdateDialog takes. Version text "V110" gives
        // code 110; text without a leading V, such as "110", or a non-numeric tail such as "Vbeta"
        // falls back to 100.
        SzkjAppRenewRespVO newFormatInfo = new SzkjAppRenewRespVO();

        try {
            // 解析版本码：从"V110"格式提取数字部分
            String curversion = updateInfo.getCurversion();
            if (curversion != null && curversion.startsWith("V")) {
                int versionNumber = Integer.parseInt(curversion.substring(1));
                newFormatInfo.setCode(versionNumber);
            } else {
                // 如果无法解析，使用默认值
                newFormatInfo.setCode(100);
            }
        } catch (Exception e) {
            // 解析失败时使用默认值
            newFormatInfo.setCode(100);
        }

        // 设置其他必要字段
        newFormatInfo.setMandatory(updateInfo.isForceUpdate() ? 1 : 0);
        newFormatInfo.setUrl(updateInfo.getDownloadUrl());
        
        // 设置内容 - 将更新内容列表转换为字符串
        if (updateInfo.getUpdateContent() != null && !updateInfo.getUpdateContent().isEmpty()) {
            // Lines are joined with newlines and the trailing one trimmed, so ["Fix A", "Fix B"]
            // becomes "Fix A\nFix B"; a null or empty list gives the fixed text instead.
            StringBuilder contentBuilder = new StringBuilder();
            for (String line : updateInfo.getUpdateContent()) {
                contentBuilder.append(line).append("\n");
            }
            newFormatInfo.setContent(contentBuilder.toString().trim());
        } else {
            newFormatInfo.setContent("应用更新");
        }
        
        // 设置其他字段
        newFormatInfo.setAppCode("1000");
        // Stamps the moment of conversion from the device clock in the default locale, with Z
        // added as literal text rather than produced by a time zone conversion.
        newFormatInfo.setCreateTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).format(new Date()));
        
        return newFormatInfo;
    }
    
    /**
     * 初始化Retrofit
     */
    private void initRetrofit() {
        // Built once in the constructor, so checkUpdate can use updateApi straight away.
        updateApi = RetrofitManager.getInstance().createService(UpdateApi.class);
    }
    
    /**
     * 取消下载
     */
    public void cancelDownload() {
        if (downloadManager != null) {
            downloadManager.cancelDownload();
        }
    }
    
    /**
     * 检查更新
     */
    public void checkUpdate() {
        try {
            // The local version code is sent prefixed with V, so 110 is reported as "V110", the
            // same form convertUpdateInfoToNewFormat parses back.
            int currentVersionCode = AppVersionUtils.getVersionCode(context);
            LogUtils.d(TAG, "检查更新 - 当前版本码: " + currentVersionCode);

            // 构建请求数据
            UpdateRequest request = new UpdateRequest(2, "android", "V" + currentVersionCode, "cn");

            // 始终调用真实接口，不使用模拟数据
            updateApi.checkUpdate(request).enqueue(new Callback<UpdateResponse>() {
                @Override
                public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
                    // An HTTP success with no body is treated like an HTTP error and reported with
                    // the status code.
                    if (response.isSuccessful() && response.body() != null) {
                        UpdateResponse updateResponse = response.body();
                        handleUpdateResponse(updateResponse, currentVersionCode);
                    } else {
                        String errorMsg = context.getString(R.string.server_response_error, response.code());
                        LogUtils.e(TAG, errorMsg);

                        if (updateListener != null) {
                            updateListener.onUpdateError(errorMsg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<UpdateResponse> call, Throwable t) {
                    // Transport failures such as timeouts or no connection land here and are
                    // reported only as an error; no other data is used in their place.
                    String errorMsg = context.getString(R.string.network_request_failed_with_reason, t.getMessage());
                    LogUtils.e(TAG, errorMsg, t);

                    // 网络异常时不使用模拟数据，直接返回错误
                    LogUtils.d(TAG, "网络请求失败，尝试使用模拟数据");
                    
                    if (updateListener != null) {
                        updateListener.onUpdateError(errorMsg);
                    }
                }
            });
                
        } catch (Exception e) {
            // Failures raised synchronously while reading the version or enqueuing the call are
            // reported the same way as network errors.
            String errorMsg = context.getString(R.string.check_update_exception_with_reason, e.getMessage());
            LogUtils.e(TAG, errorMsg, e);

            if (updateListener != null) {
                updateListener.onUpdateError(errorMsg);
            }
        }
    }
    
    /**
     * 处理更新响应
     */
    private void handleUpdateResponse(UpdateResponse updateResponse, int currentVersionCode) {
        LogUtils.d(TAG, "服务器返回更新响应: " + updateResponse.toString());

        // Three outcomes: success with update data calls onUpdateAvailable; success without an
        // update, or with the data or its UpdateInfo missing, calls onNoUpdate; a non-success
        // response reports the server message as an error.
        if (updateResponse.isSuccess()) {
            if (updateResponse.hasUpdate()) {
                UpdateResponse.UpdateData data = updateResponse.getData();
                if (data != null && data.getUpdateInfo() != null) {
                    if (updateListener != null) {
                        updateListener.onUpdateAvailable(data.getUpdateInfo());
                    }
                } else {
                    if (updateListener != null) {
                        updateListener.onNoUpdate();
                    }
                }
            } else {
                if (updateListener != null) {
                    updateListener.onNoUpdate();
                }
            }
        } else {
            String errorMsg = context.getString(R.string.server_error_with_reason, updateResponse.getMsg());
            LogUtils.e(TAG, errorMsg);

            if (updateListener != null) {
                updateListener.onUpdateError(errorMsg);
            }
        }
    }

    /**
     * 处理模拟数据的更新响应
     */
    private void handleUpdateResponse(UpdateInfo updateInfo, int currentVersionCode) {
        // Decides by exact string match: server "V110" against local code 110 means no update, and
        // any other non-null server version, older or newer, counts as available.
        LogUtils.d(TAG, "模拟数据更新信息: " + updateInfo.toString());

        String currentVersionName = "V" + currentVersionCode;
        String serverVersionName = updateInfo.getCurversion();

        // 比较版本
        if (serverVersionName == null || serverVersionName.equals(currentVersionName)) {
            if (updateListener != null) {
                updateListener.onNoUpdate();
            }
        } else {
            if (updateListener != null) {
                updateListener.onUpdateAvailable(updateInfo);
            }
        }
    }
    
    /**
     * 显示更新对话框
     */
    public void showUpdateDialog(UpdateInfo updateInfo) {
        LogUtils.d(TAG, "开始显示更新对话框");
        
        // Returns without any listener callback when the stored Activity is finishing, destroyed
        // or being recreated.
        if (!isActivityValid()) {
            LogUtils.w(TAG, "Activity is not valid, cannot show update dialog");
            return;
        }
        
        LogUtils.d(TAG, "Activity状态检查通过");
        
        // 如果已有对话框在显示，先关闭
        if (updateDialog != null && updateDialog.isShowing()) {
            LogUtils.d(TAG, "关闭已存在的对话框");
            updateDialog.dismiss();
        }
        
        // 转换为新的数据格式
        LogUtils.d(TAG, "创建新的UpdateDialog");
        SzkjAppRenewRespVO newFormatInfo = convertUpdateInfoToNewFormat(updateInfo);
        updateDialog = new UpdateDialog(context, newFormatInfo);
        
        // 创建带对话框的下载管理器
        LogUtils.d(TAG, "创建DialogDownloadManager");
        // A new download manager is bound to this dialog each time and replaces the previous one
        // in the field, so later cancelDownload and cleanDownloadedApk calls reach only the
        // newest.
        downloadManager = new DialogDownloadManager(context, updateDialog);
        downloadManager.setOnDownloadListener(new DialogDownloadManager.OnDownloadListener() {
            @Override
            public void onDownloadComplete(File apkFile) {
                LogUtils.d(TAG, "下载完成: " + apkFile.getAbsolutePath());
                if (updateListener != null) {
                    updateListener.onDownloadComplete(apkFile);
                }
            }
            
            @Override
            public void onDownloadError(String error) {
                LogUtils.e(TAG, "下载失败: " + error);
                if (updateListener != null) {
                    updateListener.onDownloadError(error);
                }
            }
        });
        
        // The cancel button stops any running download before closing; the update button downloads
        // from the original UpdateInfo URL and version, not from the converted copy.
        updateDialog.setOnUpdateListener(new UpdateDialog.OnUpdateListener() {
            @Override
            public void onCancel() {
                LogUtils.d(TAG, "用户点击取消按钮");
                // 取消下载
                if (downloadManager != null) {
                    downloadManager.cancelDownload();
                }
                // 关闭对话框
                if (updateDialog != null) {
                    updateDialog.dismiss();
                }
            }
            
            @Override
            public void onUpdate() {
                LogUtils.d(TAG, "用户点击更新按钮");
                // 开始下载
                if (downloadManager != null) {
                    downloadManager.startDownload(updateInfo.getDownloadUrl(), updateInfo.getCurversion());
                }
            }
        });
        
        LogUtils.d(TAG, "准备显示对话框");
        // A failure to show is only logged; the listener hears nothing about it.
        try {
            updateDialog.show();
            LogUtils.d(TAG, "对话框显示成功");
        } catch (Exception e) {
            LogUtils.e(TAG, "显示对话框失败", e);
        }
    }
    
    /**
     * 安装APK
     */
    public void installApk(File apkFile) {
        // Checks that the file exists and is non-empty, then hands it to the system package
        // installer through a content URI; either failed check ends in onInstallError without
        // touching the dialog.
        try {
            LogUtils.d(TAG, "开始安装APK: " + apkFile.getAbsolutePath());
            
            // 检查文件是否存在
            if (!apkFile.exists()) {
                String errorMsg = context.getString(R.string.apk_file_not_exists, apkFile.getAbsolutePath());
                LogUtils.e(TAG, errorMsg);
                if (updateListener != null) {
                    updateListener.onInstallError(errorMsg);
                }
                return;
            }
            
            // 检查文件大小
            long fileSize = apkFile.length();
            LogUtils.d(TAG, "APK文件大小: " + fileSize + " bytes");
            if (fileSize == 0) {
                String errorMsg = context.getString(R.string.apk_file_empty, apkFile.getAbsolutePath());
                LogUtils.e(TAG, errorMsg);
                if (updateListener != null) {
                    updateListener.onInstallError(errorMsg);
                }
                return;
            }
            
            // 在安装之前关闭对话框
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the stored context may be the application context rather
            // than an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // 使用 FileProvider 获取 APK 的 Uri
            String authority = context.getPackageName() + ".fileprovider";
            LogUtils.d(TAG, "使用FileProvider authority: " + authority);
            Uri apkUri = FileProvider.getUriForFile(context, authority, apkFile);
            LogUtils.d(TAG, "获取到APK URI: " + apkUri);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // Lets the installer app read the content URI it is given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            
            context.startActivity(intent);
            LogUtils.d(TAG, "启动APK安装成功");
            
            // 启动安装后通知监听器
            if (updateListener != null) {
                // Fires once the installer screen is launched; whether the user finishes
                // installing is not known here.
                updateListener.onInstallComplete();
            }
            
            // 启动安装后关闭对话框
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            
        } catch (IllegalArgumentException e) {
            String errorMsg = context.getString(R.string.file_provider_config_error, e.getMessage());
            LogUtils.e(TAG, errorMsg, e);
            if (updateListener != null) {
                updateListener.onInstallError(errorMsg);
            }
        } catch (Exception e) {
            String errorMsg = context.getString(R.string.install_apk_failed_with_reason, e.getMessage());
            LogUtils.e(TAG, errorMsg, e);
            if (updateListener != null) {
                updateListener.onInstallError(errorMsg);
            }
        }
    }
    
    /**
     * 清理下载的APK文件
     */
    public void cleanDownloadedApk() {
        if (downloadManager != null) {
            downloadManager.cleanDownloadedApk();
        }
    }
    
    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }
    
    /**
     * 设置Activity上下文（用于显示对话框）
     */
    public void setActivityContext(Context context) {
        // Non-Activity contexts are ignored, leaving the current context in place.
        if (context instanceof Activity) {
            this.context = context;
        }
    }
    
    /**
     * 设置更新监听器
     */
    public void setOnUpdateListener(OnUpdateListener listener) {
        this.updateListener = listener;
    }
    
    /**
     * 检查Activity是否有效
     */
    private boolean isActivityValid() {
        // A non-Activity context, such as the application context set in the constructor, passes
        // as long as it is not null.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // 检查Activity是否已经finish、正在销毁或正在重建
            return !activity.isFinishing() && 
                   !activity.isDestroyed() && 
                   !activity.isChangingConfigurations();
        }
        return context != null;
    }
    
    /**
     * 检查Context是否有效
     */
    private boolean isContextValid() {
        return context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing());
    }
    
    /**
     * A check ends in one of the first three methods; the download pair follows the dialog's
     * update button, and the install pair follows installApk.
     */
    public interface OnUpdateListener {
        void onUpdateAvailable(UpdateInfo updateInfo);
        void onNoUpdate();
        void onUpdateError(String error);
        void onDownloadComplete(File apkFile);
        void onDownloadError(String error);
        void onInstallComplete();
        void onInstallError(String error);
    }
}
