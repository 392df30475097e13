/*
 * Turns an image given as a content Uri or a file path into a JPEG in the app cache's
 * compressed_images folder, and returns the new file's absolute path, or null on failure. The two
 * compress methods share one pipeline. A bounds-only decode gives the original size, which is
 * fitted into a 2000px box keeping its proportions. A power-of-two sample size cuts the decode,
 * EXIF rotation is applied, an exact scale reaches the box, and saveCompressedImage writes the
 * file. The correctOrientation methods skip the size limit and only re-save a rotated full-size
 * copy into the same folder that clearCompressedImageCache empties.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩工具类
 * 将图片按EXIF方向矫正、缩放后以JPEG格式保存到缓存目录
 */
public class ImageCompressionUtils {
    
    private static final String TAG = "ImageCompressionUtils";
    /**
     * JPEG quality passed to Bitmap.compress for every saved file; higher values on the 0-100
     * scale keep more detail and give larger files.
     */
    private static final int COMPRESSION_QUALITY = 85; // 压缩质量 (0-100)
    
    /**
     * 压缩并保存图片
     * @param context 上下文
     * @param imageUri 图片URI
     * @return 压缩后的本地文件路径，失败返回null
     */
    public static String compressAndSaveImage(Context context, Uri imageUri) {
        // A null Uri is rejected before any stream is opened, and callers get null, the same value
        // as every other failure.
        if (imageUri == null) {
            LogUtils.e(TAG, "图片URI为空");
            return null;
        }

        try {
            // 读取图片尺寸信息
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream reads only the header and fills outWidth
            // and outHeight without allocating pixels, so even very large images cost little here.
            options.inJustDecodeBounds = true;
            
            // Each pass opens a fresh stream because decoding consumes it and a content stream
            // cannot be rewound; counting the EXIF read, the Uri is opened three times.
            try (InputStream inputStream = context.getContentResolver().openInputStream(imageUri)) {
                if (inputStream == null) {
                    LogUtils.e(TAG, "无法读取图片文件");
                    return null;
                }
                BitmapFactory.decodeStream(inputStream, null, options);
            }

            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            LogUtils.d(TAG, "原始图片尺寸: " + originalWidth + "x" + originalHeight);

            // 计算目标尺寸（使用"适应"模式，确保图片完整显示不裁剪）
            int maxDimension = 2000;     // 最大尺寸 2000px

            // Each side is capped at 2000 separately, then the ratio step below shrinks one side
            // so the result fits a 2000x2000 box in the original proportions. Example 4000x3000:
            // caps give 2000x2000, aspect is 1.333, scaledHeight 1500 fits, so the target is
            // 2000x1500. Example 3000x4000: scaledHeight 2666.7 exceeds 2000, so width becomes
            // (int)(2000*0.75)=1500 and the target is 1500x2000.
            int targetWidth = Math.min(originalWidth, maxDimension);
            int targetHeight = Math.min(originalHeight, maxDimension);

            // 计算宽高比
            float aspectRatio = (float) originalWidth / originalHeight;

            // 按宽高比缩小超出的一边，保持图片比例
            float scaledHeight = targetWidth / aspectRatio;
            // The (int) casts truncate, so a target side can come out one pixel below the exact
            // proportional value.
            if (scaledHeight <= targetHeight) {
                targetHeight = (int) scaledHeight;
            } else {
                targetWidth = (int) (targetHeight * aspectRatio);
            }
            LogUtils.d(TAG, "目标压缩尺寸: " + targetWidth + "x" + targetHeight);

            // 计算采样率
            options.inJustDecodeBounds = false;
            // Sampling only reaches powers of two; the exact size comes later from
            // createScaledBitmap. For 4000x3000 with target 2000x1500 the sample size is 2, giving
            // a 2000x1500 decode.
            options.inSampleSize = calculateInSampleSize(originalWidth, originalHeight, targetWidth, targetHeight);
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;  // 明确指定配置

            // 读取并解码图片
            Bitmap bitmap;
            try (InputStream inputStream = context.getContentResolver().openInputStream(imageUri)) {
                if (inputStream == null) {
                    LogUtils.e(TAG, "无法读取图片文件进行压缩");
                    return null;
                }
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            }

            // decodeStream returns null when the data cannot be decoded as an image.
            if (bitmap == null) {
                LogUtils.e(TAG, "无法解码原始图片");
                return null;
            }

            // 读取EXIF方向并进行矫正
            int decodedWidth = bitmap.getWidth();
            // This call may recycle bitmap and return a rotated copy, which is why its width was
            // read on the line before.
            Bitmap corrected = applyExifOrientation(context, imageUri, bitmap);
            // 旋转90/270度后宽高互换，目标尺寸随之互换
            if (corrected.getWidth() != decodedWidth) {
                int swap = targetWidth;
                targetWidth = targetHeight;
                targetHeight = swap;
            }

            // 进行精确缩放（如果需要）
            Bitmap finalBitmap = corrected;
            // Scaling runs only when a side still exceeds the target, so images already within it
            // are saved without upscaling.
            if (corrected.getWidth() > targetWidth || corrected.getHeight() > targetHeight) {
                finalBitmap = Bitmap.createScaledBitmap(corrected, targetWidth, targetHeight, true);
                // The source is recycled only when createScaledBitmap produced a distinct bitmap.
                if (finalBitmap != corrected) {
                    corrected.recycle();
                }
            }
            
            // 保存压缩后的图片
            String savedPath = saveCompressedImage(context, finalBitmap);
            
            // 回收缩放后的位图
            if (finalBitmap != corrected) {
                // Only a bitmap made by the scaling step is recycled here.
                finalBitmap.recycle();
            }
            
            return savedPath;
            
        } catch (Exception e) {
            // Failures from the streams, the decoder, scaling or saving, including IOException
            // from saveCompressedImage, are logged by message only and become null.
            LogUtils.e(TAG, "图片压缩失败: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * 压缩并保存图片文件（适用于拍照场景）
     * @param context 上下文
     * @param imageFilePath 原始图片文件路径
     * @return 压缩后的本地文件路径，失败返回null
     */
    public static String compressAndSaveImageFile(Context context, String imageFilePath) {
        // Same steps as the Uri variant, but decoding straight from the path, so no streams are
        // opened and EXIF comes from applyExifOrientationForFile.
        if (imageFilePath == null || imageFilePath.isEmpty()) {
            LogUtils.e(TAG, "图片路径为空");
            return null;
        }

        try {
            // 检查文件是否存在
            File imageFile = new File(imageFilePath);
            // Checked up front so the log names the missing path instead of reporting only a
            // decode failure further down.
            if (!imageFile.exists()) {
                LogUtils.e(TAG, "图片文件不存在: " + imageFilePath);
                return null;
            }

            // 读取图片尺寸信息
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            
            BitmapFactory.decodeFile(imageFilePath, options);

            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            LogUtils.d(TAG, "原始图片尺寸: " + originalWidth + "x" + originalHeight);

            // 计算目标尺寸（使用"适应"模式，确保图片完整显示不裁剪）
            int maxDimension = 2000;     // 最大尺寸 2000px

            int targetWidth = Math.min(originalWidth, maxDimension);
            int targetHeight = Math.min(originalHeight, maxDimension);

            // 计算宽高比
            float aspectRatio = (float) originalWidth / originalHeight;

            // 按宽高比缩小超出的一边，保持图片比例
            float scaledHeight = targetWidth / aspectRatio;
            if (scaledHeight <= targetHeight) {
                targetHeight = (int) scaledHeight;
            } else {
                targetWidth = (int) (targetHeight * aspectRatio);
            }
            LogUtils.d(TAG, "目标压缩尺寸: " + targetWidth + "x" + targetHeight);

            // 计算采样率
            options.inJustDecodeBounds = false;
            // Same sizing as the Uri path: target box first, then a power-of-two sample size from
            // the full original dimensions.
            options.inSampleSize = calculateInSampleSize(originalWidth, originalHeight, targetWidth, targetHeight);
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;  // 明确指定配置

            // 读取并解码图片
            Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath, options);
            
            if (bitmap == null) {
                LogUtils.e(TAG, "无法解码原始图片");
                return null;
            }

            // 读取EXIF方向并进行矫正
            int decodedWidth = bitmap.getWidth();
            // The rotate step may recycle bitmap, which is why decodedWidth was captured before
            // this call.
            Bitmap corrected = applyExifOrientationForFile(imageFilePath, bitmap);
            // 旋转90/270度后宽高互换，目标尺寸随之互换
            if (corrected.getWidth() != decodedWidth) {
                int swap = targetWidth;
                targetWidth = targetHeight;
                targetHeight = swap;
            }

            // 进行精确缩放（如果需要）
            Bitmap finalBitmap = corrected;
            if (corrected.getWidth() > targetWidth || corrected.getHeight() > targetHeight) {
                finalBitmap = Bitmap.createScaledBitmap(corrected, targetWidth, targetHeight, true);
                if (finalBitmap != corrected) {
                    corrected.recycle();
                }
            }
            
            // 保存压缩后的图片
            String savedPath = saveCompressedImage(context, finalBitmap);
            
            // 回收缩放后的位图
            if (finalBitmap != corrected) {
                finalBitmap.recycle();
            }
            
            return savedPath;
            
        } catch (Exception e) {
            LogUtils.e(TAG, "图片压缩失败: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * 计算图片采样率
     * @param originalWidth 原始宽度
     * @param originalHeight 原始高度  
     * @param reqWidth 目标宽度
     * @param reqHeight 目标高度
     * @return 采样率
     */
    private static int calculateInSampleSize(int originalWidth, int originalHeight, int reqWidth, int reqHeight) {
        // Starts at 1, meaning no sampling, and stays there when the original already fits the
        // target.
        int inSampleSize = 1;
        
        if (originalHeight > reqHeight || originalWidth > reqWidth) {
            final int halfHeight = originalHeight / 2;
            final int halfWidth = originalWidth / 2;
            
            // 计算最大的inSampleSize值（2的幂），使采样后的宽高仍不小于目标宽高
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        
        return inSampleSize;
    }
    
    /**
     * 清理缓存目录中的压缩图片
     * @param context 上下文
     */
    public static void clearCompressedImageCache(Context context) {
        try {
            // Must match the folder saveCompressedImage writes to; only its direct entries are
            // deleted, and an entry that fails to delete is passed over without a log line.
            File cacheDir = new File(context.getCacheDir(), "compressed_images");
            if (cacheDir.exists()) {
                // listFiles returns null when the path is not a readable directory, so that case
                // is skipped.
                File[] files = cacheDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.delete()) {
                            LogUtils.d(TAG, "已删除缓存文件: " + file.getName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "清理缓存失败: " + e.getMessage());
        }
    }

    /**
     * 根据 EXIF 方向矫正图片并返回新的本地文件路径，无需矫正时返回null
     */
    public static String correctOrientationIfNeeded(Context context, Uri imageUri) {
        try {
            int orientation;
            try (InputStream is = context.getContentResolver().openInputStream(imageUri)) {
                if (is == null) return null;
                // A missing orientation tag is read as ORIENTATION_NORMAL.
                ExifInterface exifInterface = new ExifInterface(is);
                orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }

            // Null is returned both here, when nothing needs correcting, and on any failure, so a
            // null result alone does not tell the two apart.
            if (orientation == ExifInterface.ORIENTATION_NORMAL || orientation == ExifInterface.ORIENTATION_UNDEFINED) {
                // 没有需要矫正的方向信息
                return null;
            }

            // 解码并根据EXIF旋转
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream is = context.getContentResolver().openInputStream(imageUri)) {
                if (is == null) return null;
                BitmapFactory.decodeStream(is, null, options);
            }

            options.inJustDecodeBounds = false;
            // No inSampleSize is set, so the image is decoded at full resolution before rotating.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap original;
            try (InputStream is = context.getContentResolver().openInputStream(imageUri)) {
                if (is == null) return null;
                original = BitmapFactory.decodeStream(is, null, options);
            }
            if (original == null) return null;

            // Only the 90, 180 and 270 degree tags rotate; mirrored orientations come back
            // unchanged and are re-saved as decoded.
            Bitmap rotated = rotateBitmapIfNeeded(original, orientation);
            String savedPath = saveCompressedImage(context, rotated);
            // If a new bitmap was made, rotateBitmapIfNeeded has already recycled original, so
            // only the rotated copy remains to free after saving.
            if (rotated != original) {
                rotated.recycle();
            }
            return savedPath;
        } catch (Exception e) {
            LogUtils.e(TAG, "方向矫正失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 矫正文件路径图片的EXIF方向，并返回保存到缓存目录的新文件路径
     */
    public static String correctOrientationFileIfNeeded(Context context, String imageFilePath) {
        try {
            // Reads the orientation straight from the file; a missing tag counts as
            // ORIENTATION_NORMAL.
            ExifInterface exifInterface = new ExifInterface(imageFilePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            if (orientation == ExifInterface.ORIENTATION_NORMAL || orientation == ExifInterface.ORIENTATION_UNDEFINED) {
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Decoded at full size with no sampling, unlike the compress methods.
            Bitmap original = BitmapFactory.decodeFile(imageFilePath, options);
            if (original == null) return null;

            Bitmap rotated = rotateBitmapIfNeeded(original, orientation);
            String savedPath = saveCompressedImage(context, rotated);
            if (rotated != original) {
                rotated.recycle();
            }
            return savedPath;
        } catch (Exception e) {
            LogUtils.e(TAG, "方向矫正失败: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * 按EXIF方向旋转位图，生成新位图时回收原位图
     * @param src 原位图
     * @param orientation EXIF方向值
     * @return 旋转后的位图
     */
    private static Bitmap rotateBitmapIfNeeded(Bitmap src, int orientation) {
        int degrees = 0;
        // Maps the three rotate tags to degrees; any other value, including the flip and transpose
        // tags, maps to 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        // Returning src itself lets callers detect "no rotation" by comparing references.
        if (degrees == 0) return src;

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The rotation matrix yields a new bitmap whose sides are swapped for 90 and 270 degrees;
        // the final true turns on filtering while resampling.
        Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        // After this, src is recycled whenever a new bitmap comes back, so callers must not use
        // the bitmap they passed in once the result differs from it.
        if (rotated != src) {
            src.recycle();
        }
        return rotated;
    }

    /**
     * 保存压缩后的图片到缓存目录
     * @param context 上下文
     * @param bitmap 压缩后的图片
     * @return 保存的文件路径
     */
    private static String saveCompressedImage(Context context, Bitmap bitmap) throws IOException {
        // 创建缓存目录
        File cacheDir = new File(context.getCacheDir(), "compressed_images");
        // The folder is created on first use.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        
        // 生成文件名
        String fileName = "compressed_" + System.currentTimeMillis() + ".jpg";
        File compressedFile = new File(cacheDir, fileName);
        
        // 写入文件
        FileOutputStream fos = new FileOutputStream(compressedFile);
        // JPEG has no alpha channel, so transparency in the bitmap is not kept in the saved file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESSION_QUALITY, fos);
        
        fos.flush();
        fos.close();
        
        LogUtils.d(TAG, "压缩图片已保存: " + compressedFile.getAbsolutePath());
        LogUtils.d(TAG, "压缩后文件大小: " + compressedFile.length() + " bytes");
        
        // This absolute path is what the public methods hand back to their callers.
        return compressedFile.getAbsolutePath();
    }

    /**
     * 读取 EXIF 并按需矫正方向（基于已解码的Bitmap）
     */
    public static Bitmap applyExifOrientation(Context context, Uri imageUri, Bitmap bitmap) {
        try {
            int orientation;
            try (InputStream is = context.getContentResolver().openInputStream(imageUri)) {
                // If the stream cannot be opened, the bitmap is returned unrotated instead of
                // failing.
                if (is == null) return bitmap;
                ExifInterface exifInterface = new ExifInterface(is);
                orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            return rotateBitmapIfNeeded(bitmap, orientation);
        } catch (Exception e) {
            LogUtils.e(TAG, "读取EXIF失败: " + e.getMessage());
            // An EXIF read error also returns the input unchanged, so a failure here only leaves
            // the image in its decoded orientation.
            return bitmap;
        }
    }

    /**
     * 读取 EXIF 并按需矫正方向（文件路径版本，基于已解码的Bitmap）
     */
    public static Bitmap applyExifOrientationForFile(String imageFilePath, Bitmap bitmap) {
        try {
            ExifInterface exifInterface = new ExifInterface(imageFilePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return rotateBitmapIfNeeded(bitmap, orientation);
        } catch (Exception e) {
            LogUtils.e(TAG, "读取EXIF失败: " + e.getMessage());
            // As in the Uri version, an unreadable file or EXIF block leaves the bitmap as
            // decoded.
            return bitmap;
        }
    }
}
