/*
 * Checks an image, given either as a content Uri or as a file path, against pixel and byte limits
 * and tells the caller whether it can be used. Both entry points follow the same order: read only
 * the bounds to get width and height, then reject if either side is under the minimum. Next they
 * read the byte size and reject if it is under the minimum. Finally they hand the image to
 * ImageCompressionUtils when a side or the size is over the maximum, and return the outcome, a
 * message and any compressed copy's path in a ValidationResult.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

/**
 * 图片验证工具类
 * 用于验证图片的文件大小和尺寸是否符合要求
 */
public class ImageValidationUtils {
    private static final String TAG = "ImageValidationUtils";
    
    // 文件大小限制 (bytes)
    public static final long MIN_FILE_SIZE = 50 * 1024; // 50KB
    /**
     * Bounds in bytes are 51,200 and 2,097,152. A smaller file is rejected, while a larger one is
     * not rejected but sent to compression.
     */
    public static final long MAX_FILE_SIZE = 2 * 1024 * 1024; // 2MB
    
    // 图片尺寸限制 (pixels)
    public static final int MIN_IMAGE_SIZE = 200;
    /**
     * Side lengths are in pixels. Either side under 200 rejects the image, and either side over
     * 2000 triggers compression.
     */
    public static final int MAX_IMAGE_SIZE = 2000;
    
    /**
     * 验证图片文件
     * @param context 上下文
     * @param imageUri 图片URI
     * @return ValidationResult 包含验证结果和可能的压缩路径
     */
    public static ValidationResult validateImage(Context context, Uri imageUri) {
        if (imageUri == null) {
            return new ValidationResult(false, "图片URI为空", null);
        }
        
        try {
            // 首先检查图片尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads the header into outWidth and outHeight without allocating
            // pixels, so even a large image is measured cheaply.
            options.inJustDecodeBounds = true;
            
            InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
            if (imageStream == null) {
                return new ValidationResult(false, "无法读取图片文件", null);
            }
            
                         // If the stream cannot be decoded, BitmapFactory leaves outWidth and
                         // outHeight at -1. The image then falls into the too-small branch with a
                         // size such as -1x-1 rather than throwing.
                         BitmapFactory.decodeStream(imageStream, null, options);
             imageStream.close();
            
            int width = options.outWidth;
            int height = options.outHeight;
            
            LogUtils.d(TAG, "图片尺寸: " + width + "x" + height);
            
            // 检查图片尺寸
            if (width < MIN_IMAGE_SIZE || height < MIN_IMAGE_SIZE) {
                // Dimensions are checked before byte size, so an image failing both reports only
                // the pixel message. For example, 1920x150 fails here on its height.
                return new ValidationResult(false, 
                    String.format("图片尺寸过小，最小边长需要%d像素，当前尺寸：%dx%d", 
                        MIN_IMAGE_SIZE, width, height), null);
            }
            
            // 检查文件大小
            long fileSize = getFileSize(context, imageUri);
            // getFileSize yields 0 when the provider has no SIZE column, returns no row or throws,
            // so such a Uri is rejected below as 0.0KB.
            LogUtils.d(TAG, "文件大小: " + fileSize + " bytes");
            
            if (fileSize < MIN_FILE_SIZE) {
                return new ValidationResult(false, 
                    String.format("文件大小过小，最小需要%dKB，当前大小：%.1fKB", 
                        MIN_FILE_SIZE / 1024, fileSize / 1024.0), null);
            }
            
            // 如果图片尺寸过大或文件过大，进行压缩
            if (width > MAX_IMAGE_SIZE || height > MAX_IMAGE_SIZE || fileSize > MAX_FILE_SIZE) {
                // Any one condition is enough: 2500x1000 at 100KB and 1500x1500 at 3MB both go to
                // compression. Only a non-null path from the compressor gives a valid result, and
                // that path is carried in the result.
                LogUtils.d(TAG, "图片尺寸或文件大小超过限制，开始自动压缩");
                
                String compressedPath = ImageCompressionUtils.compressAndSaveImage(context, imageUri);
                if (compressedPath != null) {
                    LogUtils.d(TAG, "图片压缩成功，压缩后路径: " + compressedPath);
                    return new ValidationResult(true, "图片已自动压缩", compressedPath);
                } else {
                    LogUtils.e(TAG, "图片压缩失败");
                    return new ValidationResult(false, "图片尺寸或文件大小超过限制，且自动压缩失败", null);
                }
            }
            
            // Reached only when both sides are 200 to 2000 and the size is 51,200 to 2,097,152
            // bytes, so no compressed path is set.
            return new ValidationResult(true, "图片验证通过", null);
            
        } catch (Exception e) {
            // Any exception, such as FileNotFoundException from openInputStream, becomes a failed
            // result carrying its message instead of propagating.
            LogUtils.e(TAG, "图片验证失败: " + e.getMessage());
            return new ValidationResult(false, "图片验证失败: " + e.getMessage(), null);
        }
    }
    
    /**
     * 验证图片文件（文件路径版本）
     * @param context 上下文
     * @param imagePath 图片文件路径
     * @return ValidationResult 包含验证结果和可能的压缩路径
     */
    public static ValidationResult validateImageFile(Context context, String imagePath) {
        // Follows validateImage step for step, with three differences: the path is first checked
        // for existence, decodeFile replaces the stream, and the byte size comes from File.length.
        if (imagePath == null || imagePath.isEmpty()) {
            return new ValidationResult(false, "图片路径为空", null);
        }
        
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            return new ValidationResult(false, "图片文件不存在", null);
        }
        
        try {
            // 检查图片尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            
            int width = options.outWidth;
            int height = options.outHeight;
            
            LogUtils.d(TAG, "图片尺寸: " + width + "x" + height);
            
            // 检查图片尺寸
            if (width < MIN_IMAGE_SIZE || height < MIN_IMAGE_SIZE) {
                return new ValidationResult(false, 
                    String.format("图片尺寸过小，最小边长需要%d像素，当前尺寸：%dx%d", 
                        MIN_IMAGE_SIZE, width, height), null);
            }
            
            // 检查文件大小
            long fileSize = imageFile.length();
            LogUtils.d(TAG, "文件大小: " + fileSize + " bytes");
            
            if (fileSize < MIN_FILE_SIZE) {
                return new ValidationResult(false, 
                    String.format("文件大小过小，最小需要%dKB，当前大小：%.1fKB", 
                        MIN_FILE_SIZE / 1024, fileSize / 1024.0), null);
            }
            
            // 如果图片尺寸过大或文件过大，进行压缩
            if (width > MAX_IMAGE_SIZE || height > MAX_IMAGE_SIZE || fileSize > MAX_FILE_SIZE) {
                LogUtils.d(TAG, "图片尺寸或文件大小超过限制，开始自动压缩");
                
                String compressedPath = ImageCompressionUtils.compressAndSaveImageFile(context, imagePath);
                if (compressedPath != null) {
                    LogUtils.d(TAG, "图片压缩成功，压缩后路径: " + compressedPath);
                    return new ValidationResult(true, "图片已自动压缩", compressedPath);
                } else {
                    LogUtils.e(TAG, "图片压缩失败");
                    return new ValidationResult(false, "图片尺寸或文件大小超过限制，且自动压缩失败", null);
                }
            }
            
            return new ValidationResult(true, "图片验证通过", null);
            
        } catch (Exception e) {
            LogUtils.e(TAG, "图片验证失败: " + e.getMessage());
            return new ValidationResult(false, "图片验证失败: " + e.getMessage(), null);
        }
    }
    
    /**
     * 获取文件大小
     */
    private static long getFileSize(Context context, Uri uri) {
        try {
            Cursor cursor = context.getContentResolver().query(uri, 
                new String[]{android.provider.MediaStore.Images.Media.SIZE}, null, null, null);
            
            // Asks the content provider for the MediaStore SIZE column of the Uri's first row. A
            // null cursor, an empty result or a missing column all fall through to 0.
            if (cursor != null && cursor.moveToFirst()) {
                int sizeIndex = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.SIZE);
                if (sizeIndex != -1) {
                    long size = cursor.getLong(sizeIndex);
                    cursor.close();
                    return size;
                }
                cursor.close();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "获取文件大小失败: " + e.getMessage());
        }
        return 0;
    }
    
    /**
     * 验证结果类
     */
    public static class ValidationResult {
        /**
         * Immutable once built; compressedImagePath is non-null only when validation triggered a
         * successful compression.
         */
        private final boolean isValid;
        private final String message;
        private final String compressedImagePath;
        
        public ValidationResult(boolean isValid, String message, String compressedImagePath) {
            this.isValid = isValid;
            this.message = message;
            this.compressedImagePath = compressedImagePath;
        }
        
        public boolean isValid() {
            return isValid;
        }
        
        public String getMessage() {
            return message;
        }
        
        public String getCompressedImagePath() {
            return compressedImagePath;
        }
        
        /**
         * Returns the same field as getCompressedImagePath, so it is null whenever no compression
         * ran.
         */
        public String getFinalImagePath() {
            return compressedImagePath;
        }
    }
}
