/*
 * Copies bytes from a web URL or a content Uri into a new file in the app cache directory and
 * returns it, or null if any step throws. Both methods name the file temp_image_ plus the current
 * time in milliseconds with a .jpg suffix whatever the content is, and neither deletes it, so the
 * caller owns the file.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 文件下载工具类
 * 支持从不同来源获取文件
 */
public class FileDownloadUtil {
    
    private static final String TAG = "FileDownloadUtil";
    
    /**
     * 从URL下载文件到应用缓存目录的临时文件
     */
    public static File downloadFileFromUrl(Context context, String fileUrl) {
        // Blocking network I/O: on Android's main thread it throws NetworkOnMainThreadException,
        // which the catch turns into a null result.
        try {
            LogUtils.d(TAG, "开始下载文件: " + fileUrl);
            
            // 创建临时文件
            File tempFile = new File(context.getCacheDir(), "temp_image_" + System.currentTimeMillis() + ".jpg");
            
            // 从URL下载文件
            URL url = new URL(fileUrl);
            URLConnection connection = url.openConnection();
            // Both connecting and each read wait at most 30 seconds before throwing, which also
            // ends in null.
            connection.setConnectTimeout(30000); // 30秒超时
            connection.setReadTimeout(30000);
            
            InputStream inputStream = connection.getInputStream();
            FileOutputStream outputStream = new FileOutputStream(tempFile);
            
            // Copies in 4096-byte chunks until read returns -1 at end of stream, writing only the
            // bytes actually read each time.
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            
            outputStream.close();
            inputStream.close();
            
            LogUtils.d(TAG, "文件下载完成: " + tempFile.getAbsolutePath());
            LogUtils.d(TAG, "文件大小: " + tempFile.length() + " bytes");
            
            return tempFile;
            
        } catch (Exception e) {
            LogUtils.e(TAG, "下载文件失败: " + fileUrl, e);
            return null;
        }
    }
    
    /**
     * 从Uri创建临时文件
     */
    public static File createFileFromUri(Context context, Uri uri) {
        // A Uri whose provider cannot open it makes openInputStream throw, and the method returns
        // null, as with any copy error.
        try {
            LogUtils.d(TAG, "从Uri创建文件: " + uri);
            
            // 创建临时文件
            File tempFile = new File(context.getCacheDir(), "temp_image_" + System.currentTimeMillis() + ".jpg");
            
            // 从Uri读取文件
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(tempFile);
            
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            
            outputStream.close();
            inputStream.close();
            
            LogUtils.d(TAG, "文件创建完成: " + tempFile.getAbsolutePath());
            LogUtils.d(TAG, "文件大小: " + tempFile.length() + " bytes");
            
            return tempFile;
            
        } catch (Exception e) {
            LogUtils.e(TAG, "从Uri创建文件失败: " + uri, e);
            return null;
        }
    }
}
