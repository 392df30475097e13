/*
 * Downloads a file over HTTP on a background thread into an updates folder under the app's
 * external Downloads directory, and posts progress, success or failure to one listener on the main
 * thread. downloadApk refuses to overlap runs, then starts the worker and records it in
 * downloadThread. The worker checks that field before deleting its file, reporting an error or
 * clearing the busy flag, so a worker that a newer download has replaced does none of these.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppDownloadManager {
    private static final String TAG = "AppDownloadManager";

    private Context context;
    public OnDownloadListener downloadListener;
    /**
     * Marked volatile so the worker's identity checks see the thread stored by downloadApk, which
     * runs on the caller's thread.
     */
    private volatile Thread downloadThread;
    /**
     * Set true before the worker starts. It is reset in the worker's finally only while that
     * worker is still current, and at once by cancelDownload.
     */
    private boolean isDownloading = false;

    public interface OnDownloadListener {
        void onProgress(int progress);
        void onSuccess(File file);
        void onError(String message);
    }

    public AppDownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * 下载APK文件
     * @param downloadUrl 下载地址
     * @param fileName 文件名
     */
    public void downloadApk(String downloadUrl, String fileName) {
        if (isDownloading) {
            LogUtils.w(TAG, "正在下载中，请等待当前下载完成");
            return;
        }

        // A null or blank URL is reported synchronously on the caller's thread, not posted, and
        // the busy flag stays false.
        if (downloadUrl == null || downloadUrl.trim().isEmpty()) {
            LogUtils.e(TAG, "下载地址为空");
            if (downloadListener != null) {
                downloadListener.onError("下载地址为空");
            }
            return;
        }

        LogUtils.d(TAG, "开始下载APK: " + downloadUrl);
        LogUtils.d(TAG, "文件名: " + fileName);

        isDownloading = true;
        downloadThread = new Thread(() -> downloadApkInternal(
                downloadUrl, fileName
        ));
        downloadThread.start();
    }

    private void downloadApkInternal(String downloadUrl, String fileName) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            // 创建下载目录
            File downloadDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "updates");
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }

            // 创建文件
            File apkFile = resolveInDir(downloadDir, fileName);
            if (apkFile.exists()) {
                apkFile.delete();
            }

            // 打开连接
            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30000); // 30秒连接超时
            connection.setReadTimeout(60000); // 60秒读取超时
            connection.setRequestProperty("User-Agent", "SampleApp-Android");

            // 获取文件总大小
            int contentLength = connection.getContentLength();
            // getContentLength returns -1 when the server sends no length, and then both the
            // progress reports and the size check below are skipped.
            LogUtils.d(TAG, "文件大小: " + contentLength + " bytes");

            // 获取输入流
            inputStream = connection.getInputStream();
            fileOutputStream = new FileOutputStream(apkFile);

            // 开始下载
            byte[] buffer = new byte[8192];
            int totalBytesRead = 0;
            int bytesRead;
            int lastProgress = -1;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // The interrupt from cancelDownload is seen only here, after a read returns. The
                // thrown IOException sends the run down the error path.
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("下载已取消");
                }
                fileOutputStream.write(buffer, 0, bytesRead);
                totalBytesRead += bytesRead;

                // 计算进度
                if (contentLength > 0) {
                    // The multiplication is done in long because an int total times 100 would
                    // overflow past about 21 MB. For example, 507904 of 1000000 bytes gives 50.
                    int progress = (int) ((totalBytesRead * 100L) / contentLength);
                    // Only a changed percentage is posted, so the main thread gets one post per
                    // percent rather than one per 8 KB chunk.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        LogUtils.d(TAG, "下载进度: " + progress + "%");

                        // 回调进度
                        if (downloadListener != null) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                // The listener is checked again on the main thread because release
                                // may clear it between posting and running.
                                if (downloadListener != null) {
                                    downloadListener.onProgress(progress);
                                }
                            });
                        }
                    }
                }
            }

            // 确保所有数据都写入文件
            fileOutputStream.flush();

            LogUtils.d(TAG, "下载完成: " + apkFile.getAbsolutePath());
            LogUtils.d(TAG, "文件大小: " + apkFile.length() + " bytes");

            // 验证下载的文件
            if (contentLength > 0 && apkFile.length() != contentLength) {
                throw new IOException("文件下载不完整，期望大小: " + contentLength + ", 实际大小: " + apkFile.length());
            }

            // 回调下载成功
            if (downloadListener != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (downloadListener != null) {
                        downloadListener.onSuccess(apkFile);
                    }
                });
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "下载失败", e);

            // 删除可能损坏的文件
            try {
                File downloadDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "updates");
                File apkFile = resolveInDir(downloadDir, fileName);
                // A worker replaced by a newer download leaves the file alone, because the newer
                // run writes to the same path when given the same name.
                if (downloadThread == Thread.currentThread() && apkFile.exists()) {
                    apkFile.delete();
                }
            } catch (Exception deleteEx) {
                LogUtils.e(TAG, "删除损坏文件失败", deleteEx);
            }

            // 回调错误
            if (downloadListener != null && downloadThread == Thread.currentThread()) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (downloadListener != null) {
                        downloadListener.onError("下载失败: " + e.getMessage());
                    }
                });
            }

        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "关闭资源失败", e);
            }

            // Cleared when this thread is still the current download, so a later call can start a
            // new one.
            if (downloadThread == Thread.currentThread()) {
                isDownloading = false;
            }
        }
    }

    /**
     * Throws if the canonical path lands outside the directory, as with a name like ../x.apk. The
     * caller's catch then turns this into onError.
     */
    private static File resolveInDir(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("无效的文件名: " + name);
        }
        return file;
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        // This only interrupts the worker, which notices at its next chunk. The flag drops here at
        // once, so downloadApk may start a new thread before the old one ends.
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.interrupt();
            LogUtils.d(TAG, "下载已取消");
        }
        isDownloading = false;
    }

    /**
     * 是否正在下载
     */
    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * 清理资源
     */
    public void release() {
        cancelDownload();
        // The listener is cleared after the cancel, so callbacks posted earlier find null and do
        // nothing.
        downloadListener = null;
    }
}
