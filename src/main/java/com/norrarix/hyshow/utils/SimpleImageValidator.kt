/*
 * Checks that a picked image, given as a content Uri or a local file path, is at least 50x50
 * pixels and at least 5 KB. Both public entry points follow the same sequence: they read width,
 * height and byte size through a bounds-only decode helper, test the dimensions first and the size
 * second, and return the first failing message. When the image info cannot be read, or anything
 * throws, the result is marked valid with a message saying so. The compressedImagePath field of
 * every result built here is null.
 */
package com.norrarix.hyshow.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import java.io.File

/**
 * 简化的图片验证器
 * 使用更简单的方法获取图片信息
 */
object SimpleImageValidator {

    private const val TAG = "SimpleImageValidator"
    /**
     * Each side is tested with strict less-than, so 50x50 passes while 50x49 fails.
     */
    private const val MIN_IMAGE_SIZE = 50 // 最小50*50像素
    /**
     * 5120 bytes. A size of 0, which getFileSizeSimple returns when the provider reports no size,
     * fails this minimum.
     */
    private const val MIN_FILE_SIZE = 5 * 1024 // 最小5KB

    /**
     * Outcome returned to callers. message is user-facing text for both passes and rejections, and
     * compressedImagePath is null on every return path in this object.
     */
    data class ValidationResult(
        val isValid: Boolean,
        val message: String,
        val compressedImagePath: String?
    )

    data class ImageInfo(
        val width: Int,
        val height: Int,
        val fileSize: Long
    )

    /**
     * 主要验证函数：验证图片是否满足要求
     * 使用简化的方法获取图片信息
     */
    fun validateImage(context: Context, imageUri: Uri): ValidationResult {
        try {
            LogUtils.d(TAG, "=== 开始简化图片验证 ===")
            LogUtils.d(TAG, "设备信息: ${Build.BRAND} ${Build.MODEL}")

            // 获取图片基本信息
            val imageInfo = getImageInfoSimple(context, imageUri)
            // Info is null only when the stream could not be opened or the helper threw, and in
            // that case the image is accepted rather than blocked.
            if (imageInfo == null) {
                LogUtils.w(TAG, "无法获取图片信息，默认通过验证")
                return ValidationResult(true, "图片验证通过（默认）", null)
            }

            LogUtils.d(TAG, "图片信息: ${imageInfo.width}x${imageInfo.height}, ${imageInfo.fileSize} bytes")

            // 验证最小尺寸
            if (imageInfo.width < MIN_IMAGE_SIZE || imageInfo.height < MIN_IMAGE_SIZE) {
                // Width and height are checked on their own, so a 1000x40 image is rejected here
                // before its file size is looked at.
                val msg = "图片尺寸过小，最小需要${MIN_IMAGE_SIZE}*${MIN_IMAGE_SIZE}像素，当前尺寸：${imageInfo.width}x${imageInfo.height}。请选择超过50*50像素的图片"
                LogUtils.w(TAG, msg)
                return ValidationResult(false, msg, null)
            }

            // 验证文件大小（不能太小）
            if (imageInfo.fileSize < MIN_FILE_SIZE) {
                // Example: 3072 bytes / 1024.0 gives "3.0", shown against the 5KB minimum.
                // String.format uses the default locale, so the decimal mark can vary.
                val fileSizeKB = String.format("%.1f", imageInfo.fileSize / 1024.0)
                val msg = "文件大小过小，最小需要${MIN_FILE_SIZE / 1024}KB，当前大小：${fileSizeKB}KB"
                LogUtils.w(TAG, msg)
                return ValidationResult(false, msg, null)
            }

            LogUtils.d(TAG, "图片验证通过")
            return ValidationResult(true, "图片验证通过", null)

        } catch (e: Exception) {
            // Any unexpected exception is treated as a pass, the same as the unreadable-info
            // branch.
            LogUtils.e(TAG, "图片验证异常: ${e.message}")
            return ValidationResult(true, "图片验证通过（异常处理）", null)
        }
    }

    /**
     * 从本地文件路径验证图片是否满足要求
     * @param context 上下文
     * @param imagePath 图片文件路径
     * @return ValidationResult 验证结果
     */
    fun validateImageFile(context: Context, imagePath: String): ValidationResult {
        try {
            LogUtils.d(TAG, "=== 开始本地文件图片验证 ===")
            LogUtils.d(TAG, "设备信息: ${Build.BRAND} ${Build.MODEL}")

            // Only the file-path variant can reject for missing input: an empty path or an absent
            // file fails before any decoding.
            if (imagePath.isEmpty()) {
                return ValidationResult(false, "图片路径为空", null)
            }

            val file = File(imagePath)
            if (!file.exists()) {
                return ValidationResult(false, "图片文件不存在", null)
            }

            // 获取图片基本信息
            val imageInfo = getImageInfoFromFileSimple(imagePath)
            if (imageInfo == null) {
                LogUtils.w(TAG, "无法获取图片信息，默认通过验证")
                return ValidationResult(true, "图片验证通过（默认）", null)
            }

            LogUtils.d(TAG, "图片信息: ${imageInfo.width}x${imageInfo.height}, ${imageInfo.fileSize} bytes")

            // 验证最小尺寸
            if (imageInfo.width < MIN_IMAGE_SIZE || imageInfo.height < MIN_IMAGE_SIZE) {
                val msg = "图片尺寸过小，最小需要${MIN_IMAGE_SIZE}*${MIN_IMAGE_SIZE}像素，当前尺寸：${imageInfo.width}x${imageInfo.height}。请选择超过50*50像素的图片"
                LogUtils.w(TAG, msg)
                return ValidationResult(false, msg, null)
            }

            // 验证文件大小（不能太小）
            if (imageInfo.fileSize < MIN_FILE_SIZE) {
                val fileSizeKB = String.format("%.1f", imageInfo.fileSize / 1024.0)
                val msg = "文件大小过小，最小需要${MIN_FILE_SIZE / 1024}KB，当前大小：${fileSizeKB}KB"
                LogUtils.w(TAG, msg)
                return ValidationResult(false, msg, null)
            }

            LogUtils.d(TAG, "图片验证通过")
            return ValidationResult(true, "图片验证通过", null)

        } catch (e: Exception) {
            LogUtils.e(TAG, "图片验证异常: ${e.message}")
            return ValidationResult(true, "图片验证通过（异常处理）", null)
        }
    }

    /**
     * 简化的图片信息获取
     */
    private fun getImageInfoSimple(context: Context, uri: Uri): ImageInfo? {
        // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight from the header
        // without allocating pixels. The returned bitmap is null and is ignored.
        return try {
            // 只解码边界，获取尺寸
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }

            val inputStream = context.contentResolver.openInputStream(uri)
            // A null stream gives null info, which validateImage treats as a pass.
            if (inputStream == null) {
                LogUtils.w(TAG, "无法打开输入流")
                return null
            }
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()

            // outWidth and outHeight are -1 when the header cannot be decoded, and the check below
            // catches that case.
            val width = options.outWidth
            val height = options.outHeight

            // 获取文件大小
            val fileSize = getFileSizeSimple(context, uri)

            // 验证获取到的尺寸
            if (width <= 0 || height <= 0) {
                // The 800x600 fallback clears the 50-pixel check, so such an image can still be
                // rejected only by its size.
                LogUtils.w(TAG, "获取图片尺寸失败，使用默认值")
                return ImageInfo(800, 600, fileSize) // 返回默认值
            }

            ImageInfo(width, height, fileSize)

        } catch (e: Exception) {
            LogUtils.w(TAG, "获取图片信息失败: ${e.message}")
            null
        }
    }

    /**
     * 简化的文件大小获取
     */
    private fun getFileSizeSimple(context: Context, uri: Uri): Long {
        return try {
            // Asks the provider for OpenableColumns.SIZE. A null cursor, an empty cursor, a
            // missing column or an exception all yield 0.
            context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                        if (sizeIndex != -1) {
                            cursor.getLong(sizeIndex)
                        } else 0L
                    } else 0L
                } ?: 0L
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取文件大小失败: ${e.message}")
            0L
        }
    }

    /**
     * 从文件路径获取图片信息
     */
    private fun getImageInfoFromFileSimple(filePath: String): ImageInfo? {
        return try {
            // 只解码边界，获取尺寸
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }

            // For a missing or undecodable path, decodeFile leaves outWidth and outHeight at -1,
            // so the fallback below applies.
            BitmapFactory.decodeFile(filePath, options)

            val width = options.outWidth
            val height = options.outHeight

            // 获取文件大小
            val fileSize = File(filePath).length()

            // 验证获取到的尺寸
            if (width <= 0 || height <= 0) {
                // This is the same fallback as the Uri path, but here the size comes directly from
                // File.length.
                LogUtils.w(TAG, "获取图片尺寸失败，使用默认值")
                return ImageInfo(800, 600, fileSize) // 返回默认值
            }

            ImageInfo(width, height, fileSize)

        } catch (e: Exception) {
            LogUtils.w(TAG, "获取本地文件图片信息失败: ${e.message}")
            null
        }
    }
}
