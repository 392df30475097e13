/*
 * Decides whether an image is acceptable by pixel size and byte size, given either as a content
 * Uri or as a local file path. Each public entry point builds an ImageInfo through a chain of
 * readers and passes it to performBasicValidation for the limit checks. The chain tries a
 * bounds-only decode first, then a full decode sampled down by 8, then a fixed 800x600 guess. A
 * result is invalid only when a limit check fails, or, for the path variant, when the path is
 * empty or the file is missing. Unreadable info and thrown exceptions both yield a valid result,
 * and the object keeps no mutable state.
 */
package com.norrarix.hyshow.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import java.io.File

/**
 * 通用图片验证器
 * 使用基础的解码方法获取图片信息，失败时回退到默认值
 */

object UniversalImageValidator {
    
    private const val TAG = "UniversalImageValidator"
    
    // 验证参数
    private const val MIN_IMAGE_SIZE = 100 // 最小尺寸100*100像素
    /**
     * Both limits are Int values compared against the Long fileSize. The messages in
     * performBasicValidation spell out 10KB and 10MB as literal text, so they do not follow a
     * change made here.
     */
    private const val MIN_FILE_SIZE = 10 * 1024 // 10KB
    private const val MAX_FILE_SIZE = 10 * 1024 * 1024 // 10MB
    
    /**
     * 验证结果数据类
     */
    data class ValidationResult(
        val isValid: Boolean,
        val message: String,
        val compressedImagePath: String? = null
    )
    
    /**
     * 验证图片文件（主要方法）
     */
    fun validateImage(context: Context, imageUri: Uri): ValidationResult {
        /**
         * Any exception below, whether from reading or from logging, ends in a valid result
         * instead of reaching the caller.
         */
        return try {
            LogUtils.d(TAG, "=== 开始通用图片验证 ===")
            LogUtils.d(TAG, "设备信息: ${Build.BRAND} ${Build.MODEL}")
            
            // 使用最基础的方法获取图片信息
            val imageInfo = getImageInfoBasic(context, imageUri)
            // getImageInfoBasic returns an 800x600 guess rather than null when decoding fails, so
            // null arrives here only from its catch block; that case passes too.
            if (imageInfo == null) {
                LogUtils.w(TAG, "无法获取图片信息，使用默认验证")
                return ValidationResult(
                    isValid = true, // 无法获取信息时，给个默认值通过
                    message = "图片验证通过（默认）"
                )
            }
            
            // When both decoders failed, the size logged here is the 800x600 guess. That guess
            // clears the 100-pixel check, leaving the byte-size checks to decide the result.
            LogUtils.d(TAG, "图片信息: ${imageInfo.width}x${imageInfo.height}, ${imageInfo.fileSize} bytes")
            
            // 执行基础验证
            val basicValidation = performBasicValidation(imageInfo)
            if (!basicValidation.isValid) {
                LogUtils.w(TAG, "基础验证失败: ${basicValidation.message}")
                return basicValidation
            }
            
            LogUtils.d(TAG, "图片验证通过")
            ValidationResult(isValid = true, message = "图片验证通过")
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "图片验证异常: ${e.message}")
            // 异常时给个默认值通过
            ValidationResult(isValid = true, message = "图片验证通过（异常处理）")
        }
    }
    
    /**
     * 验证本地文件图片
     */
    fun validateImageFile(context: Context, imagePath: String): ValidationResult {
        return try {
            LogUtils.d(TAG, "=== 开始本地文件图片验证 ===")
            LogUtils.d(TAG, "设备信息: ${Build.BRAND} ${Build.MODEL}")
            
            // An empty path gets its own message here, distinct from the missing-file message
            // below.
            if (imagePath.isEmpty()) {
                return ValidationResult(isValid = false, message = "图片路径为空")
            }
            
            val file = File(imagePath)
            // Only this path variant treats an empty or missing input as invalid; validateImage
            // has no matching check.
            if (!file.exists()) {
                return ValidationResult(isValid = false, message = "图片文件不存在")
            }
            
            // 使用最基础的方法获取图片信息
            val imageInfo = getImageInfoFromFileBasic(imagePath)
            // getImageInfoFromFileBasic also falls back to 800x600, so null comes only from its
            // catch block, and that case passes as well.
            if (imageInfo == null) {
                LogUtils.w(TAG, "无法获取图片信息，使用默认验证")
                return ValidationResult(
                    isValid = true, // 无法获取信息时，给个默认值通过
                    message = "图片验证通过（默认）"
                )
            }
            
            LogUtils.d(TAG, "图片信息: ${imageInfo.width}x${imageInfo.height}, ${imageInfo.fileSize} bytes")
            
            // 执行基础验证
            val basicValidation = performBasicValidation(imageInfo)
            if (!basicValidation.isValid) {
                LogUtils.w(TAG, "基础验证失败: ${basicValidation.message}")
                return basicValidation
            }
            
            LogUtils.d(TAG, "图片验证通过")
            ValidationResult(isValid = true, message = "图片验证通过")
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "图片验证异常: ${e.message}")
            // 异常时给个默认值通过
            ValidationResult(isValid = true, message = "图片验证通过（异常处理）")
        }
    }
    
    /**
     * 获取图片信息 - 最基础方法
     */
    private fun getImageInfoBasic(context: Context, imageUri: Uri): ImageInfo? {
        return try {
            LogUtils.d(TAG, "使用基础方法获取图片信息")
            
            // 方法1：使用Stream方法
            var info = getImageInfoFromStream(context, imageUri)
            // The bounds-only read runs first because it decodes no pixels. getImageInfoFromStream
            // already returns null for non-positive sizes, so this check only repeats that rule.
            if (info != null && info.width > 0 && info.height > 0) {
                LogUtils.d(TAG, "Stream方法成功: ${info.width}x${info.height}")
                return info
            }
            
            // 方法2：直接使用BitmapFactory解码
            info = getImageInfoFromDirectDecode(context, imageUri)
            // Reached when the bounds read gave null. The sampled full decode tried here yields
            // only an estimated size.
            if (info != null && info.width > 0 && info.height > 0) {
                LogUtils.d(TAG, "直接解码方法成功: ${info.width}x${info.height}")
                return info
            }
            
            // 方法3：默认值
            LogUtils.w(TAG, "所有方法都失败，使用默认值")
            // The fallback dimensions are fixed. fileSize is 0 when the provider reports no size,
            // and a 0 then fails the 10KB minimum in performBasicValidation.
            val fileSize = getFileSizeBasic(context, imageUri)
            ImageInfo(
                width = 800, // 默认宽度
                height = 600, // 默认高度
                fileSize = fileSize
            )
            
        } catch (e: Exception) {
            LogUtils.w(TAG, "获取图片信息失败: ${e.message}")
            null
        }
    }
    
    /**
     * 直接解码获取图片信息 - 最基础方法
     */
    private fun getImageInfoFromDirectDecode(context: Context, imageUri: Uri): ImageInfo? {
        return try {
            // openInputStream may return null, which is handled here, or throw, which lands in the
            // catch block and returns null.
            val inputStream = context.contentResolver.openInputStream(imageUri)
            if (inputStream == null) {
                LogUtils.w(TAG, "无法打开输入流进行直接解码")
                return null
            }
            
            // 使用最基础的BitmapFactory.Options
            val options = BitmapFactory.Options().apply {
                // This is a full decode, so a bitmap is allocated. With inSampleSize 8 it holds
                // about 1/64 of the original pixels, at 2 bytes each in RGB_565.
                inJustDecodeBounds = false // 直接解码
                inSampleSize = 8 // 大幅采样
                inPreferredConfig = Bitmap.Config.RGB_565
            }
            
            val bitmap = BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()
            
            if (bitmap != null) {
                // Multiplying back by 8 gives an estimate that is a multiple of 8. A decoded
                // 250x188 bitmap reports 2000x1504, while a 12x10 bitmap reports 96x80 and later
                // fails the 100-pixel minimum.
                val width = bitmap.width * 8 // 乘以采样率
                val height = bitmap.height * 8
                // The size comes from a separate provider query on the same Uri and does not
                // depend on the decoded bitmap.
                val fileSize = getFileSizeBasic(context, imageUri)
                
                // 立即释放bitmap
                bitmap.recycle()
                
                ImageInfo(
                    width = width,
                    height = height,
                    fileSize = fileSize
                )
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "直接解码方法失败: ${e.message}")
            null
        }
    }
    
    /**
     * 获取文件大小 - 基础方法
     */
    private fun getFileSizeBasic(context: Context, imageUri: Uri): Long {
        return try {
            // Requests only the OpenableColumns.SIZE column, and use closes the cursor. A null
            // cursor, an empty result or a missing column all give 0, as does any exception.
            context.contentResolver.query(imageUri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (sizeIndex != -1) {
                        cursor.getLong(sizeIndex)
                    } else {
                        0L
                    }
                } else {
                    0L
                }
            } ?: 0L
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取文件大小失败: ${e.message}")
            0L
        }
    }
    
    /**
     * 获取图片信息 - 基础方法
     */
    private fun getImageInfoFromStream(context: Context, imageUri: Uri): ImageInfo? {
        return try {
            val options = BitmapFactory.Options().apply {
                // In bounds mode decodeStream allocates no bitmap and fills only outWidth and
                // outHeight. Those stay -1 when the data cannot be decoded, which is why the check
                // below rejects non-positive sizes.
                inJustDecodeBounds = true
            }
            
            val inputStream = context.contentResolver.openInputStream(imageUri)
            if (inputStream == null) {
                LogUtils.w(TAG, "无法打开输入流")
                return null
            }
            
            // The return value is ignored because bounds mode yields no bitmap.
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()
            
            val width = options.outWidth
            val height = options.outHeight
            // The size is looked up even when the decode found no dimensions, and it is then
            // discarded when null is returned.
            val fileSize = getFileSizeBasic(context, imageUri)
            
            if (width > 0 && height > 0) {
                ImageInfo(width, height, fileSize)
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "Stream方法失败: ${e.message}")
            null
        }
    }
    
    /**
     * 执行基础验证
     */
    private fun performBasicValidation(imageInfo: ImageInfo): ValidationResult {
        // 1. 尺寸验证
        if (imageInfo.width < MIN_IMAGE_SIZE || imageInfo.height < MIN_IMAGE_SIZE) {
            // Either side below 100 rejects the image; for example, 1200x90 fails because its
            // height is under the minimum.
            val message = "图片尺寸过小，最小需要${MIN_IMAGE_SIZE}*${MIN_IMAGE_SIZE}像素，当前尺寸：${imageInfo.width}x${imageInfo.height}"
            LogUtils.w(TAG, message)
            return ValidationResult(isValid = false, message = message)
        }
        
        // 2. 文件大小验证
        if (imageInfo.fileSize < MIN_FILE_SIZE) {
            // For example, a fileSize of 5000 bytes formats as 4.9KB.
            val sizeKB = String.format("%.1f", imageInfo.fileSize / 1024.0)
            val message = "文件大小过小，最小需要10KB，当前大小：${sizeKB}KB"
            LogUtils.w(TAG, message)
            return ValidationResult(isValid = false, message = message)
        }
        
        // The upper limit is inclusive: exactly 10485760 bytes passes, while 15728640 bytes is
        // reported as 15.0MB.
        if (imageInfo.fileSize > MAX_FILE_SIZE) {
            val sizeMB = String.format("%.1f", imageInfo.fileSize / 1024.0 / 1024.0)
            val message = "文件大小过大，最大允许10MB，当前大小：${sizeMB}MB"
            LogUtils.w(TAG, message)
            return ValidationResult(isValid = false, message = message)
        }
        
        return ValidationResult(isValid = true, message = "验证通过")
    }
    
    /**
     * 从文件获取图片信息 - 基础方法
     */
    private fun getImageInfoFromFileBasic(imagePath: String): ImageInfo? {
        // Mirrors the Uri chain for a local path, using decodeFile and File.length in place of the
        // content resolver.
        return try {
            LogUtils.d(TAG, "使用基础方法获取本地文件图片信息")
            
            // 方法1：使用File方法
            var info = getImageInfoFromFile(imagePath)
            if (info != null && info.width > 0 && info.height > 0) {
                LogUtils.d(TAG, "File方法成功: ${info.width}x${info.height}")
                return info
            }
            
            // 方法2：直接解码方法
            info = getImageInfoFromFileDirectDecode(imagePath)
            if (info != null && info.width > 0 && info.height > 0) {
                LogUtils.d(TAG, "文件直接解码方法成功: ${info.width}x${info.height}")
                return info
            }
            
            // 方法3：默认值
            LogUtils.w(TAG, "所有方法都失败，使用默认值")
            val file = File(imagePath)
            // File.length gives 0 if the file has disappeared since the caller's existence check,
            // and that 0 then fails the 10KB minimum.
            val fileSize = file.length()
            ImageInfo(
                width = 800, // 默认宽度
                height = 600, // 默认高度
                fileSize = fileSize
            )
        } catch (e: Exception) {
            LogUtils.w(TAG, "获取本地文件图片信息失败: ${e.message}")
            null
        }
    }
    
    /**
     * 文件直接解码方法
     */
    private fun getImageInfoFromFileDirectDecode(imagePath: String): ImageInfo? {
        return try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = false // 直接解码
                // Uses the same sampling as the Uri decoder, so the reported size is again the
                // decoded size times 8.
                inSampleSize = 8 // 大幅采样
                inPreferredConfig = Bitmap.Config.RGB_565
            }
            
            val bitmap = BitmapFactory.decodeFile(imagePath, options)
            if (bitmap != null) {
                val width = bitmap.width * 8
                val height = bitmap.height * 8
                val file = File(imagePath)
                val fileSize = file.length()
                
                bitmap.recycle()
                
                ImageInfo(width, height, fileSize)
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "文件直接解码方法失败: ${e.message}")
            null
        }
    }
    
    /**
     * 从文件获取图片信息
     */
    private fun getImageInfoFromFile(imagePath: String): ImageInfo? {
        return try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // Bounds mode reads only the image header. The return value is ignored, and the result
            // is taken from options.
            BitmapFactory.decodeFile(imagePath, options)
            
            val width = options.outWidth
            val height = options.outHeight
            val file = File(imagePath)
            val fileSize = file.length()
            
            // outWidth and outHeight remain -1 when decodeFile cannot parse the file, so this
            // yields null and the caller moves on to the sampled decode.
            if (width > 0 && height > 0) {
                ImageInfo(width, height, fileSize)
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "File方法失败: ${e.message}")
            null
        }
    }
    
    /**
     * 图片信息数据类
     */
    data class ImageInfo(
        val width: Int,
        val height: Int,
        val fileSize: Long
    )
}
