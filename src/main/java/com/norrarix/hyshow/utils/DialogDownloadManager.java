/*
 * Downloads an APK over HTTP into a folder under the public Downloads directory, showing progress
 * in an UpdateDialog and reporting the result to an OnDownloadListener. startDownload creates a
 * fresh AsyncTask each time, because an AsyncTask instance can run only once. The task reads the
 * dialog and listener fields when its callbacks fire, so the listener must be set before the
 * download finishes to receive the result. cancelDownload and cleanDownloadedApk act on the same
 * running task and the same folder/prefix naming rule that the task writes with.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.norrarix.hyshow.ui.dialog.UpdateDialog;
import com.miberen.mmps.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 弹窗下载管理器
 * 负责处理APK文件的下载功能
 */
public class DialogDownloadManager {
    
    private static final String TAG = "DialogDownloadManager";
    private static final String DOWNLOAD_FOLDER = "SampleApp/updates";
    private static final String APK_FILE_PREFIX = "SampleApp_";
    
    private Context context;
    private UpdateDialog updateDialog;
    private OnDownloadListener downloadListener;
    private DownloadTask downloadTask;
    
    /**
     * 下载监听器接口
     */
    public interface OnDownloadListener {
        void onDownloadComplete(File apkFile);
        void onDownloadError(String error);
    }
    
    public DialogDownloadManager(Context context, UpdateDialog updateDialog) {
        // Only the application context is kept; the background task uses it to look up result
        // message strings.
        this.context = context.getApplicationContext();
        this.updateDialog = updateDialog;
    }
    
    /**
     * 设置下载监听器
     */
    public void setOnDownloadListener(OnDownloadListener listener) {
        this.downloadListener = listener;
    }
    
    /**
     * 开始下载APK
     */
    public void startDownload(String apkUrl, String versionName) {
        // A second call while a task is RUNNING is ignored, not queued. A finished or cancelled
        // task is replaced by a new instance.
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            LogUtils.w(TAG, "下载任务正在进行中");
            return;
        }
        
        downloadTask = new DownloadTask();
        downloadTask.execute(apkUrl, versionName);
    }
    
    /**
     * 取消下载
     */
    public void cancelDownload() {
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            // Passing true interrupts the worker thread. AsyncTask then calls onCancelled instead
            // of onPostExecute, so the listener hears nothing about a cancellation. Clearing the
            // field lets the next startDownload create a fresh task.
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }
    
    /**
     * 清理下载的APK文件
     */
    public void cleanDownloadedApk() {
        try {
            File downloadDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), DOWNLOAD_FOLDER);
            
            if (downloadDir.exists()) {
                File[] files = downloadDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Only files matching the task's own naming pattern,
                        // SampleApp_<version>.apk, are removed. A failed delete is not reported,
                        // and listFiles returns null when the path is not a readable directory.
                        if (file.getName().startsWith(APK_FILE_PREFIX) && 
                            file.getName().endsWith(".apk")) {
                            file.delete();
                        }
                    }
                }
            }
            
        } catch (Exception e) {
            LogUtils.e(TAG, "清理下载文件失败", e);
        }
    }
    
    /**
     * 下载结果类
     */
    public static class DownloadResult {
        private boolean success;
        private String message;
        private File file;
        
        public DownloadResult(boolean success, String message, File file) {
            this.success = success;
            this.message = message;
            this.file = file;
        }
        
        public boolean isSuccess() {
            return success;
        }
        
        public String getMessage() {
            return message;
        }
        
        public File getFile() {
            return file;
        }
    }
    
    /**
     * 下载任务类
     */
    public class DownloadTask extends AsyncTask<String, Integer, DownloadResult> {
        
        /**
         * The private constructor limits task creation to startDownload, which keeps the
         * single-task guard meaningful.
         */
        private DownloadTask() {}
        
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (updateDialog != null) {
                updateDialog.showDownloadProgress();
            }
        }
        
        @Override
        public DownloadResult doInBackground(String... params) {
            // Parameters are positional and must arrive as (url, versionName), matching the
            // execute call in startDownload.
            String apkUrl = params[0];
            String versionName = params[1];
            
            try {
                LogUtils.d(TAG, "开始下载: " + apkUrl);
                
                // 创建下载目录
                File downloadDir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), DOWNLOAD_FOLDER);
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                
                // 创建APK文件
                String fileName = APK_FILE_PREFIX + versionName + ".apk";
                // A file with the same version name is overwritten by the FileOutputStream below,
                // so re-downloading one version reuses the path.
                File apkFile = new File(downloadDir, fileName);
                
                // 开始下载
                URL url = new URL(apkUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // The connect timeout is 10 s and each read may block up to 30 s; exceeding either
                // raises an IOException handled below.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                
                // 获取文件总大小
                int fileSize = connection.getContentLength();
                if (fileSize > 0) {
                    LogUtils.d(TAG, "文件大小: " + fileSize + " bytes");
                }
                
                InputStream inputStream = connection.getInputStream();
                FileOutputStream outputStream = new FileOutputStream(apkFile);
                
                byte[] buffer = new byte[8192];
                int bytesRead;
                int totalBytesRead = 0;
                
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    // Cancellation is checked once per 8 KB read, and the partial file is deleted.
                    // This returned result goes to onCancelled, not onPostExecute, so its message
                    // is not shown.
                    if (isCancelled()) {
                        inputStream.close();
                        outputStream.close();
                        apkFile.delete();
                        String cancelMessage = context.getString(R.string.download_cancelled);
                        return new DownloadResult(false, cancelMessage, null);
                    }
                    
                    outputStream.write(buffer, 0, bytesRead);
                    totalBytesRead += bytesRead;
                    
                    // 发布下载进度（百分比、已下载字节数、总字节数）
                    if (fileSize > 0) {
                        // The 100L widens the product to long so large files do not overflow int.
                        // For example, 30,000,000 bytes × 100 exceeds the int range, while
                        // 4,096,000 of 8,192,000 gives 50.
                        int progress = (int) ((totalBytesRead * 100L) / fileSize);
                        publishProgress(progress, totalBytesRead, fileSize);
                    }
                }
                
                inputStream.close();
                outputStream.close();
                
                LogUtils.d(TAG, "下载完成: " + apkFile.getAbsolutePath() + ", 大小: " + apkFile.length() + " bytes");
                String successMessage = context.getString(R.string.download_complete);
                return new DownloadResult(true, successMessage, apkFile);
                
            } catch (IOException e) {
                LogUtils.e(TAG, "下载失败", e);
                // 根据异常类型提供更具体的错误信息
                String errorMessage = context.getString(R.string.download_failed_with_reason, e.getMessage());
                String reason = e.getMessage();
                // Reasons are matched by substring in this order, and the first match wins. An
                // unmatched or null message keeps the generic text containing e.getMessage().
                if (reason != null && reason.contains("Cleartext HTTP traffic")) {
                    errorMessage = context.getString(R.string.download_failed_https);
                } else if (reason != null && reason.contains("Network is unreachable")) {
                    errorMessage = context.getString(R.string.download_failed_unreachable);
                } else if (reason != null && reason.contains("timeout")) {
                    errorMessage = context.getString(R.string.download_failed_timeout);
                }
                return new DownloadResult(false, errorMessage, null);
            } catch (Exception e) {
                LogUtils.e(TAG, "下载异常", e);
                String errorMessage = context.getString(R.string.download_exception_with_reason, e.getMessage());
                return new DownloadResult(false, errorMessage, null);
            }
        }
        
        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Only the percentage in values[0] is used; the byte counts published alongside it are
            // ignored here.
            if (updateDialog != null && values.length >= 1) {
                int progress = values[0];
                updateDialog.updateProgress(progress);
            }
        }
        
        @Override
        public void onPostExecute(DownloadResult result) {
            super.onPostExecute(result);
            
            if (result.isSuccess()) {
                // 下载完成，进度显示为100%
                if (updateDialog != null) {
                    // Progress is forced to 100 because the last published value can be below 100,
                    // or nothing was published when the length was unknown. The dialog is left
                    // open on success for the listener to handle the file.
                    updateDialog.updateProgress(100);
                }
                if (downloadListener != null) {
                    downloadListener.onDownloadComplete(result.getFile());
                }
            } else {
                // 关闭弹窗并回调错误信息
                if (updateDialog != null) {
                    // On failure the dialog is dismissed before the listener receives the message,
                    // so the listener sees a closed dialog.
                    updateDialog.dismiss();
                }
                if (downloadListener != null) {
                    downloadListener.onDownloadError(result.getMessage());
                }
            }
        }
        
        @Override
        public void onCancelled() {
            super.onCancelled();
            // Cancellation only closes the dialog; no listener callback follows.
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
        }
    }
}
