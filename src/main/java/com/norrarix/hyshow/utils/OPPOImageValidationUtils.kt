/*
 * Checks an image, given either as a content Uri or as a local file path, against minimum and
 * maximum pixel and byte sizes. When the image is too large, it writes a downscaled JPEG copy into
 * the app cache. Each public entry point first reads the device model, then gathers width, height
 * and byte size into an ImageInfo through a chain of fallback readers; models containing r11 try
 * Exif, then bounds decoding, then a sampled decode, and finally a fixed 800x600 guess. The
 * ImageInfo then goes through two rejection checks in order, pixels too small and then bytes too
 * small, before the over-limit check triggers compression. Every Exception is caught and returned
 * as a ValidationResult, whose compressedImagePath is non-null only when a compressed copy was
 * written.
 */
package com.norrarix.hyshow.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min

/**
 * OPPO设备图片验证工具类
 * 专门处理OPPO设备的图片验证和自动压缩功能
 */
object OPPOImageValidationUtils {

    /**
     * Log tag passed to every LogUtils call in this object.
     */
    private const val TAG = "OPPOImageValidationUtils"

    // OPPO设备图片要求
    private const val MIN_IMAGE_SIZE = 300 // 最小图片尺寸300*300
    /**
     * Upper pixel bound per side. An image with either side above it is not rejected but sent to
     * compression, and the same value caps each side of the compression target; MIN_IMAGE_SIZE
     * above is replaced by 150 on the r11 path.
     */
    private const val MAX_IMAGE_SIZE = 2000 // 最大图片尺寸2000*2000
    /**
     * Lower byte bound of 51200 bytes. The r11 branch of each validate method replaces it with 30
     * * 1024 = 30720.
     */
    private const val MIN_FILE_SIZE = 50 * 1024 // 最小文件大小50KB
    /**
     * Upper byte bound of 2097152 bytes. Exceeding it alone also triggers compression, even when
     * both sides are within MAX_IMAGE_SIZE.
     */
    private const val MAX_FILE_SIZE = 2 * 1024 * 1024 // 最大文件大小2MB

    /**
     * 图片信息数据类
     */
    data class ImageInfo(
        val width: Int,
        val height: Int,
        val fileSize: Long
    )

    /**
     * 验证结果数据类
     */
    data class ValidationResult(
        val isValid: Boolean,
        val message: String,
        val compressedImagePath: String?
    )
    
    /**
     * 验证OPPO设备的图片是否符合要求
     */
    fun validateOPPOImage(context: Context, imageUri: Uri): ValidationResult {
        /**
         * Every early return below produces an invalid result with a user-facing message, and any
         * Exception thrown inside lands in the catch below and also becomes an invalid result
         * carrying its message.
         */
        return try {
            LogUtils.d(TAG, "=== 开始OPPO设备图片验证 ===")
            
            // 检测是否为OPPO设备
            val isOppoDevice = OPPOCompatibilityUtils.isOPPODevice()
            // This flag only decides whether a failed bounds-only decode is retried with a full
            // decode in getImageInfoOptimized; the thresholds below do not depend on it.
            LogUtils.d(TAG, "是否为OPPO设备: $isOppoDevice")
            
            // 检测是否为OPPO R11s设备
            val isOppoR11s = isOPPOR11sDevice()
            // The r11 flag both selects the Exif-first fallback chain and loosens the two minimum
            // thresholds.
            LogUtils.d(TAG, "是否为OPPO R11s: $isOppoR11s")
            
            // 获取图片信息 - 使用优化的方法
            val imageInfo = getImageInfoOptimized(context, imageUri, isOppoDevice, isOppoR11s)
                ?: return ValidationResult(false, "无法获取图片信息", null)
            
            LogUtils.d(TAG, "图片信息: ${imageInfo.width}x${imageInfo.height}, ${imageInfo.fileSize} bytes")
            
            // OPPO设备特殊验证规则
            val minSize = if (isOppoR11s) 150 else MIN_IMAGE_SIZE // OPPO R11s使用更宽松的最小尺寸
            // Example: a 200x200 image of 40 KB passes both minimum checks on the r11 path (150
            // px, 30720 bytes) but fails the pixel check elsewhere (300 px).
            val minFileSize = if (isOppoR11s) 30 * 1024 else MIN_FILE_SIZE // OPPO R11s使用更宽松的最小文件大小
            
            LogUtils.d(TAG, "使用验证规则: 最小尺寸=${minSize}x${minSize}, 最小文件大小=${minFileSize/1024}KB")
            
            // 验证图片尺寸
            if (imageInfo.width < minSize || imageInfo.height < minSize) {
                // Both sides must reach the minimum, so a 1000x250 image fails on its height
                // alone. An ImageInfo with zero or negative sides from a failed decode also ends
                // here.
                val message = "图片尺寸过小，最小需要${minSize}*${minSize}像素，当前尺寸：${imageInfo.width}x${imageInfo.height}。请选择超过${minSize}*${minSize}像素的图片"
                LogUtils.w(TAG, message)
                return ValidationResult(false, message, null)
            }
            
            // 验证文件大小
            if (imageInfo.fileSize < minFileSize) {
                // A fileSize of 0, which getFileSize returns when both size lookups fail, is
                // always rejected here. The message shows kilobytes with one decimal, e.g. 40960
                // bytes prints as 40.0KB.
                val message = "文件大小过小，最小需要${minFileSize/1024}KB，当前大小：${String.format("%.1f", imageInfo.fileSize / 1024.0)}KB"
                LogUtils.w(TAG, message)
                return ValidationResult(false, message, null)
            }
            
            // OPPO设备特殊处理：图片尺寸过大或文件过大时自动压缩
            if (imageInfo.width > MAX_IMAGE_SIZE || imageInfo.height > MAX_IMAGE_SIZE || imageInfo.fileSize > MAX_FILE_SIZE) {
                // Reached only after both minimum checks pass, and any one of the three limits is
                // enough. For example, 1800x1800 at 2.5 MB is compressed because of its byte size
                // alone.
                LogUtils.d(TAG, "图片尺寸或文件大小超过限制，开始自动压缩")
                
                // The compressed copy is a new JPEG in the cache directory; the source Uri is only
                // read, and the returned path is handed back in the result.
                val compressedPath = compressImage(context, imageUri, imageInfo)
                if (compressedPath != null) {
                    LogUtils.d(TAG, "图片压缩成功，压缩后路径: $compressedPath")
                    return ValidationResult(true, "图片已自动压缩", compressedPath)
                } else {
                    LogUtils.e(TAG, "图片压缩失败")
                    return ValidationResult(false, "图片尺寸或文件大小超过限制，且自动压缩失败", null)
                }
            }
            
            LogUtils.d(TAG, "图片验证通过")
            // A null compressedImagePath together with isValid true tells the caller to use the
            // original image as is.
            return ValidationResult(true, "图片验证通过", null)
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "图片验证失败: ${e.message}")
            ValidationResult(false, "图片验证失败: ${e.message}", null)
        }
    }
    
    /**
     * 验证OPPO设备的图片文件是否符合要求（本地文件版本）
     */
    fun validateOPPOImageFile(context: Context, imagePath: String): ValidationResult {
        // Runs the same check sequence and thresholds as validateOPPOImage, but reads dimensions
        // and size from the path directly and compresses through compressImageFile.
        return try {
            LogUtils.d(TAG, "=== 开始OPPO设备本地图片验证 ===")
            
            // An empty path is rejected before any File is created.
            if (imagePath.isEmpty()) {
                return ValidationResult(false, "图片路径为空", null)
            }
            
            val file = File(imagePath)
            // Existence is checked only here; the readers below do not check again and treat an
            // unreadable file as missing information.
            if (!file.exists()) {
                return ValidationResult(false, "图片文件不存在", null)
            }
            
            // 检测是否为OPPO设备
            val isOppoDevice = OPPOCompatibilityUtils.isOPPODevice()
            LogUtils.d(TAG, "是否为OPPO设备: $isOppoDevice")
            
            // 检测是否为OPPO R11s设备
            val isOppoR11s = isOPPOR11sDevice()
            LogUtils.d(TAG, "是否为OPPO R11s: $isOppoR11s")
            
            // 获取图片信息
            val imageInfo = getImageInfoFromFileOptimized(imagePath, isOppoDevice, isOppoR11s)
                ?: return ValidationResult(false, "无法获取图片信息", null)
            
            LogUtils.d(TAG, "图片信息: ${imageInfo.width}x${imageInfo.height}, ${imageInfo.fileSize} bytes")
            
            // OPPO设备特殊验证规则
            val minSize = if (isOppoR11s) 150 else MIN_IMAGE_SIZE // OPPO R11s使用更宽松的最小尺寸
            // Same loosened minimums on the r11 path as in the Uri version: 150 px per side and
            // 30720 bytes.
            val minFileSize = if (isOppoR11s) 30 * 1024 else MIN_FILE_SIZE // OPPO R11s使用更宽松的最小文件大小
            
            LogUtils.d(TAG, "使用验证规则: 最小尺寸=${minSize}x${minSize}, 最小文件大小=${minFileSize/1024}KB")
            
            // 验证图片尺寸
            if (imageInfo.width < minSize || imageInfo.height < minSize) {
                // Fails when either side is under the minimum, including the -1 sides left by a
                // failed bounds decode.
                val message = "图片尺寸过小，最小需要${minSize}*${minSize}像素，当前尺寸：${imageInfo.width}x${imageInfo.height}。请选择超过${minSize}*${minSize}像素的图片"
                LogUtils.w(TAG, message)
                return ValidationResult(false, message, null)
            }
            
            // 验证文件大小
            if (imageInfo.fileSize < minFileSize) {
                // File.length() returns 0 for a file that cannot be read, which this check
                // rejects.
                val message = "文件大小过小，最小需要${minFileSize/1024}KB，当前大小：${String.format("%.1f", imageInfo.fileSize / 1024.0)}KB"
                LogUtils.w(TAG, message)
                return ValidationResult(false, message, null)
            }
            
            // OPPO设备特殊处理：图片尺寸过大或文件过大时自动压缩
            if (imageInfo.width > MAX_IMAGE_SIZE || imageInfo.height > MAX_IMAGE_SIZE || imageInfo.fileSize > MAX_FILE_SIZE) {
                LogUtils.d(TAG, "图片尺寸或文件大小超过限制，开始自动压缩")
                
                // Writes a new JPEG into the cache directory; the file at imagePath is only read.
                val compressedPath = compressImageFile(context, imagePath, imageInfo)
                if (compressedPath != null) {
                    LogUtils.d(TAG, "图片压缩成功，压缩后路径: $compressedPath")
                    return ValidationResult(true, "图片已自动压缩", compressedPath)
                } else {
                    LogUtils.e(TAG, "图片压缩失败")
                    return ValidationResult(false, "图片尺寸或文件大小超过限制，且自动压缩失败", null)
                }
            }
            
            LogUtils.d(TAG, "图片验证通过")
            return ValidationResult(true, "图片验证通过", null)
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "图片验证失败: ${e.message}")
            ValidationResult(false, "图片验证失败: ${e.message}", null)
        }
    }
    
    /**
     * 优化的图片信息获取方法
     */
    private fun getImageInfoOptimized(
        context: Context, 
        imageUri: Uri, 
        isOppoDevice: Boolean, 
        isOppoR11s: Boolean
    ): ImageInfo? {
        // Returns null only when the stream cannot be opened or an exception is thrown. A decode
        // that yields no dimensions still produces an ImageInfo, and the caller's minimum check
        // rejects its non-positive sides.
        return try {
            LogUtils.d(TAG, "开始获取图片信息，OPPO设备: $isOppoDevice, OPPO R11s: $isOppoR11s")
            
            // 对于OPPO R11s，使用专用的图片信息获取方法
            if (isOppoR11s) {
                // The r11 path skips the bounds decode below and uses its own fallback chain,
                // whose non-null results always have positive sides.
                return getImageInfoForOPPOR11s(context, imageUri)
            }
            
            // 首先尝试使用BitmapFactory获取图片尺寸
            val options = BitmapFactory.Options().apply {
                // Bounds-only decoding fills outWidth and outHeight without allocating pixels;
                // when the format cannot be parsed, they stay at -1.
                inJustDecodeBounds = true
            }
            
            // Each decode needs a fresh stream because decodeStream consumes it, which is why the
            // retry below opens a second one.
            val inputStream = context.contentResolver.openInputStream(imageUri)
            if (inputStream == null) {
                LogUtils.e(TAG, "无法读取图片文件")
                return null
            }
            
            // In bounds mode the returned bitmap is null, so only options is read afterwards.
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()
            
            var width = options.outWidth
            var height = options.outHeight
            
            // 对于OPPO设备，如果BitmapFactory获取失败，尝试其他方法
            if (isOppoDevice && (width <= 0 || height <= 0)) {
                // A full decode at inSampleSize 1 allocates the whole bitmap just to read its
                // size, so this retry costs as much memory as the image itself. It runs only when
                // the OPPO flag is set and the bounds decode failed.
                LogUtils.d(TAG, "OPPO设备图片尺寸异常，尝试重新解码")
                
                // 使用不同的解码方式
                val options2 = BitmapFactory.Options().apply {
                    inJustDecodeBounds = false
                    inSampleSize = 1
                }
                
                val inputStream2 = context.contentResolver.openInputStream(imageUri)
                if (inputStream2 != null) {
                    val bitmap = BitmapFactory.decodeStream(inputStream2, null, options2)
                    inputStream2.close()
                    if (bitmap != null) {
                        width = bitmap.width
                        height = bitmap.height
                        LogUtils.d(TAG, "OPPO设备重新解码成功: ${width}x${height}")
                        // The pixels are not needed once width and height have been copied out.
                        bitmap.recycle()
                    }
                }
            }
            
            // 获取文件大小
            val fileSize = getFileSize(context, imageUri)
            
            // fileSize comes from MediaStore or a stream byte count, not from the decoded pixels.
            ImageInfo(width, height, fileSize)
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取图片信息失败: ${e.message}")
            null
        }
    }
    
    /**
     * OPPO R11s专用图片信息获取方法
     */
    private fun getImageInfoForOPPOR11s(context: Context, imageUri: Uri): ImageInfo? {
        // Tries three readers in order and returns the first with both sides positive. Each reader
        // catches its own exceptions and returns null, so a failure moves on to the next one.
        return try {
            LogUtils.d(TAG, "使用OPPO R11s专用图片信息获取方法")
            
            // 方法1：使用Exif信息获取
            try {
                // Exif width and length tags need no pixel decoding, but only files that carry
                // these tags yield a result.
                val exifInfo = getImageInfoFromExif(context, imageUri)
                if (exifInfo != null && exifInfo.width > 0 && exifInfo.height > 0) {
                    LogUtils.d(TAG, "OPPO R11s Exif获取成功: ${exifInfo.width}x${exifInfo.height}")
                    return exifInfo
                }
            } catch (e: Exception) {
                LogUtils.w(TAG, "OPPO R11s Exif获取失败: ${e.message}")
            }
            
            // 方法2：使用BitmapFactory获取（多种配置）
            val bitmapInfo = getImageInfoFromBitmapFactory(context, imageUri)
            // Second reader: a bounds decode, then a full RGB_565 decode if the bounds decode
            // fails.
            if (bitmapInfo != null && bitmapInfo.width > 0 && bitmapInfo.height > 0) {
                LogUtils.d(TAG, "OPPO R11s BitmapFactory获取成功: ${bitmapInfo.width}x${bitmapInfo.height}")
                return bitmapInfo
            }
            
            // 方法3：使用直接解码（最后的尝试）
            val directInfo = getImageInfoFromDirectDecode(context, imageUri)
            // Third reader: a sampled decode, whose sides are estimates at multiples of 8.
            if (directInfo != null && directInfo.width > 0 && directInfo.height > 0) {
                LogUtils.d(TAG, "OPPO R11s 直接解码获取成功: ${directInfo.width}x${directInfo.height}")
                return directInfo
            }
            
            // 如果所有方法都失败，返回默认值（假设图片是有效的）
            LogUtils.w(TAG, "OPPO R11s 所有获取方法都失败，使用默认值")
            // When every reader fails, the image is still treated as 800x600, which clears both
            // the 150 px minimum and the 2000 px maximum, so only the byte checks can still reject
            // or compress it.
            val fileSize = getFileSize(context, imageUri)
            ImageInfo(800, 600, fileSize) // 假设是标准尺寸
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "OPPO R11s图片信息获取失败: ${e.message}")
            null
        }
    }
    
    /**
     * 使用BitmapFactory获取图片信息
     */
    private fun getImageInfoFromBitmapFactory(context: Context, imageUri: Uri): ImageInfo? {
        // Returns null rather than non-positive dimensions, unlike getImageInfoOptimized, so the
        // r11 chain can fall through to its next reader.
        return try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            
            val inputStream = context.contentResolver.openInputStream(imageUri)
            if (inputStream == null) {
                return null
            }
            
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()
            
            var width = options.outWidth
            var height = options.outHeight
            
            // 如果第一次解码失败，尝试不同的配置
            if (width <= 0 || height <= 0) {
                LogUtils.d(TAG, "OPPO R11s 第一次BitmapFactory失败，尝试不同配置")
                
                val inputStream2 = context.contentResolver.openInputStream(imageUri)
                if (inputStream2 != null) {
                    val options2 = BitmapFactory.Options().apply {
                        inJustDecodeBounds = false
                        inSampleSize = 1
                        // RGB_565 uses two bytes per pixel instead of four, halving the memory of
                        // this full-size decode that is done only to learn the size.
                        inPreferredConfig = android.graphics.Bitmap.Config.RGB_565
                    }
                    
                    val bitmap = BitmapFactory.decodeStream(inputStream2, null, options2)
                    inputStream2.close()
                    
                    if (bitmap != null) {
                        width = bitmap.width
                        height = bitmap.height
                        LogUtils.d(TAG, "OPPO R11s 第二次BitmapFactory成功: ${width}x${height}")
                        bitmap.recycle()
                    }
                }
            }
            
            // The byte size is looked up only when dimensions were found.
            if (width > 0 && height > 0) {
                val fileSize = getFileSize(context, imageUri)
                ImageInfo(width, height, fileSize)
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "BitmapFactory获取失败: ${e.message}")
            null
        }
    }
    
    /**
     * 使用直接解码获取图片信息
     */
    private fun getImageInfoFromDirectDecode(context: Context, imageUri: Uri): ImageInfo? {
        // Decodes at 1/8 scale in RGB_565 to keep memory low, then multiplies the decoded sides
        // back up, so the result is an approximation.
        return try {
            val inputStream = context.contentResolver.openInputStream(imageUri)
            if (inputStream == null) {
                return null
            }
            
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = false
                inSampleSize = 8 // 使用较大的采样率减少内存使用
                inPreferredConfig = android.graphics.Bitmap.Config.RGB_565 // 使用较小的配置
            }
            
            val bitmap = BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()
            
            // Reported sides are always multiples of 8; for example, a 504x378 decode is reported
            // as 4032x3024.
            if (bitmap != null) {
                // 即使bitmap被采样，我们也可以获取到大概的尺寸信息
                val width = bitmap.width * 8 // 估算原始尺寸
                val height = bitmap.height * 8
                val fileSize = getFileSize(context, imageUri)
                bitmap.recycle()
                
                ImageInfo(width, height, fileSize)
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "直接解码获取失败: ${e.message}")
            null
        }
    }
    
    /**
     * 使用Exif信息获取图片信息
     */
    private fun getImageInfoFromExif(context: Context, imageUri: Uri): ImageInfo? {
        // Reads only the Exif tags from the stream. An image without width and length tags yields
        // 0 for both, and the method returns null.
        return try {
            val inputStream = context.contentResolver.openInputStream(imageUri)
            if (inputStream == null) {
                return null
            }
            
            // ExifInterface parses the attributes while it is being constructed, so the stream can
            // be closed straight after.
            val exif = ExifInterface(inputStream)
            inputStream.close()
            
            // TAG_IMAGE_LENGTH is the Exif name for the image height.
            val width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
            val height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
            
            if (width > 0 && height > 0) {
                val fileSize = getFileSize(context, imageUri)
                ImageInfo(width, height, fileSize)
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "Exif获取失败: ${e.message}")
            null
        }
    }
    
    /**
     * 优化的文件图片信息获取方法
     */
    private fun getImageInfoFromFileOptimized(
        imagePath: String, 
        isOppoDevice: Boolean, 
        isOppoR11s: Boolean
    ): ImageInfo? {
        // Path-based counterpart of getImageInfoOptimized: it runs the same bounds decode and
        // optional full-decode retry, but the size is File.length() instead of a content query.
        return try {
            LogUtils.d(TAG, "开始获取本地文件图片信息，OPPO设备: $isOppoDevice, OPPO R11s: $isOppoR11s")
            
            // 对于OPPO R11s，使用专用的本地文件图片信息获取方法
            if (isOppoR11s) {
                return getImageInfoFromFileForOPPOR11s(imagePath)
            }
            
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            
            // decodeFile opens and closes the file itself, so no stream handling is needed here.
            BitmapFactory.decodeFile(imagePath, options)
            
            var width = options.outWidth
            var height = options.outHeight
            
            // 对于OPPO设备，如果BitmapFactory获取失败，尝试其他方法
            if (isOppoDevice && (width <= 0 || height <= 0)) {
                // Full-size decode when the OPPO flag is set, as in the Uri version.
                LogUtils.d(TAG, "OPPO设备本地文件图片尺寸异常，尝试重新解码")
                
                val options2 = BitmapFactory.Options().apply {
                    inJustDecodeBounds = false
                    inSampleSize = 1
                }
                
                val bitmap = BitmapFactory.decodeFile(imagePath, options2)
                if (bitmap != null) {
                    width = bitmap.width
                    height = bitmap.height
                    LogUtils.d(TAG, "OPPO设备本地文件重新解码成功: ${width}x${height}")
                    bitmap.recycle()
                }
            }
            
            val file = File(imagePath)
            // 0 when the file cannot be read, which the minimum byte check then rejects.
            val fileSize = file.length()
            
            // Non-positive sides are passed through here, for the caller's minimum check to
            // reject.
            ImageInfo(width, height, fileSize)
        } catch (e: Exception) {
            LogUtils.e(TAG, "从文件获取图片信息失败: ${e.message}")
            null
        }
    }
    
    /**
     * OPPO R11s专用本地文件图片信息获取方法
     */
    private fun getImageInfoFromFileForOPPOR11s(imagePath: String): ImageInfo? {
        // Same three-reader order and 800x600 fallback as the Uri version, reading from the path.
        return try {
            LogUtils.d(TAG, "使用OPPO R11s专用本地文件图片信息获取方法")
            
            // 方法1：使用Exif信息获取
            try {
                val exifInfo = getImageInfoFromFileExif(imagePath)
                if (exifInfo != null && exifInfo.width > 0 && exifInfo.height > 0) {
                    LogUtils.d(TAG, "OPPO R11s 本地文件Exif获取成功: ${exifInfo.width}x${exifInfo.height}")
                    return exifInfo
                }
            } catch (e: Exception) {
                LogUtils.w(TAG, "OPPO R11s 本地文件Exif获取失败: ${e.message}")
            }
            
            // 方法2：使用BitmapFactory获取（多种配置）
            val bitmapInfo = getImageInfoFromFileBitmapFactory(imagePath)
            if (bitmapInfo != null && bitmapInfo.width > 0 && bitmapInfo.height > 0) {
                LogUtils.d(TAG, "OPPO R11s 本地文件BitmapFactory获取成功: ${bitmapInfo.width}x${bitmapInfo.height}")
                return bitmapInfo
            }
            
            // 方法3：使用直接解码（最后的尝试）
            val directInfo = getImageInfoFromFileDirectDecode(imagePath)
            if (directInfo != null && directInfo.width > 0 && directInfo.height > 0) {
                LogUtils.d(TAG, "OPPO R11s 本地文件直接解码获取成功: ${directInfo.width}x${directInfo.height}")
                return directInfo
            }
            
            // 如果所有方法都失败，返回默认值（假设图片是有效的）
            LogUtils.w(TAG, "OPPO R11s 本地文件所有获取方法都失败，使用默认值")
            val file = File(imagePath)
            // The length can be 0 here, in which case the minimum byte check still rejects the
            // image despite the assumed dimensions.
            ImageInfo(800, 600, file.length()) // 假设是标准尺寸
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "OPPO R11s本地文件图片信息获取失败: ${e.message}")
            null
        }
    }
    
    /**
     * 使用BitmapFactory获取本地文件图片信息
     */
    private fun getImageInfoFromFileBitmapFactory(imagePath: String): ImageInfo? {
        // Returns null when neither decode yields positive sides, letting the r11 chain try the
        // sampled decode next.
        return try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            
            BitmapFactory.decodeFile(imagePath, options)
            
            var width = options.outWidth
            var height = options.outHeight
            
            // 如果第一次解码失败，尝试不同的配置
            if (width <= 0 || height <= 0) {
                LogUtils.d(TAG, "OPPO R11s 本地文件第一次BitmapFactory失败，尝试不同配置")
                
                val options2 = BitmapFactory.Options().apply {
                    inJustDecodeBounds = false
                    inSampleSize = 1
                    inPreferredConfig = android.graphics.Bitmap.Config.RGB_565
                }
                
                // Full RGB_565 decode at sample 1, done only to read the size.
                val bitmap = BitmapFactory.decodeFile(imagePath, options2)
                if (bitmap != null) {
                    width = bitmap.width
                    height = bitmap.height
                    LogUtils.d(TAG, "OPPO R11s 本地文件第二次BitmapFactory成功: ${width}x${height}")
                    bitmap.recycle()
                }
            }
            
            if (width > 0 && height > 0) {
                val file = File(imagePath)
                ImageInfo(width, height, file.length())
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "本地文件BitmapFactory获取失败: ${e.message}")
            null
        }
    }
    
    /**
     * 使用直接解码获取本地文件图片信息
     */
    private fun getImageInfoFromFileDirectDecode(imagePath: String): ImageInfo? {
        // Same 1/8-scale RGB_565 estimate as getImageInfoFromDirectDecode, so the reported sides
        // are multiples of 8.
        return try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = false
                inSampleSize = 8
                inPreferredConfig = android.graphics.Bitmap.Config.RGB_565
            }
            
            val bitmap = BitmapFactory.decodeFile(imagePath, options)
            
            if (bitmap != null) {
                val width = bitmap.width * 8
                val height = bitmap.height * 8
                val file = File(imagePath)
                bitmap.recycle()
                
                ImageInfo(width, height, file.length())
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "本地文件直接解码获取失败: ${e.message}")
            null
        }
    }
    
    /**
     * 使用Exif获取本地文件图片信息
     */
    private fun getImageInfoFromFileExif(imagePath: String): ImageInfo? {
        return try {
            // Builds ExifInterface straight from the path; an exception here is caught below and
            // gives null.
            val exif = ExifInterface(imagePath)
            
            val width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
            val height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
            
            // Both tags must be positive; otherwise null lets the next reader run.
            if (width > 0 && height > 0) {
                val file = File(imagePath)
                ImageInfo(width, height, file.length())
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "本地文件Exif获取失败: ${e.message}")
            null
        }
    }
    
    /**
     * 获取文件大小
     */
    private fun getFileSize(context: Context, imageUri: Uri): Long {
        // MediaStore's SIZE column is the first source and is used only when it is present,
        // non-null and above 0. Otherwise the whole stream is read and counted.
        return try {
            // query returns null when the provider gives no cursor, and use closes the cursor
            // however the block ends.
            val size = context.contentResolver.query(imageUri, arrayOf(MediaStore.Images.Media.SIZE), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)
                        // getColumnIndex returns -1 when the provider did not return the requested
                        // column.
                        if (sizeColumn != -1 && !cursor.isNull(sizeColumn)) cursor.getLong(sizeColumn) else 0L
                    } else 0L
                } ?: 0L
            // A provider size of 0 is treated as unknown and replaced by a byte count, so 0 is
            // returned only when the stream is empty or cannot be read.
            if (size > 0L) size else countStreamBytes(context, imageUri)
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取文件大小失败: ${e.message}")
            // Returning 0 instead of throwing means a failed size lookup shows up later as a
            // too-small rejection.
            0L
        }
    }

    /**
     * 通过读取数据流统计文件大小
     */
    private fun countStreamBytes(context: Context, imageUri: Uri): Long {
        // Reads the entire content through an 8 KB buffer, so its cost grows with the file size.
        // It runs only when MediaStore gives no usable size.
        return try {
            context.contentResolver.openInputStream(imageUri)?.use { input ->
                val buffer = ByteArray(8192)
                var total = 0L
                var read = input.read(buffer)
                while (read != -1) {
                    // read returns the number of bytes actually filled, which can be less than the
                    // buffer size, and -1 at the end of the stream.
                    total += read
                    read = input.read(buffer)
                }
                // use closes the stream before this total is returned.
                total
            } ?: 0L
        } catch (e: Exception) {
            LogUtils.e(TAG, "读取文件大小失败: ${e.message}")
            0L
        }
    }
    
    /**
     * 检测是否为OPPO R11s设备
     */
    private fun isOPPOR11sDevice(): Boolean {
        // Any exception while reading the build fields gives false.
        return try {
            val model = Build.MODEL?.lowercase() ?: ""
            // Because r11s contains r11, the expression below is true for any model string
            // containing r11, whatever the brand. For example, 'OPPO R11s' lowercases to 'oppo
            // r11s' and matches.
            val brand = Build.BRAND?.lowercase() ?: ""
            
            // 检测OPPO R11s的特征
            model.contains("r11s") || 
            model.contains("r11") ||
            (brand.contains("oppo") && (model.contains("r11") || model.contains("r11s")))
        } catch (e: Exception) {
            LogUtils.e(TAG, "OPPO R11s设备检测失败: ${e.message}")
            false
        }
    }
    
    /**
     * 压缩图片
     */
    private fun compressImage(context: Context, imageUri: Uri, imageInfo: ImageInfo): String? {
        // Computes a target that fits within MAX_IMAGE_SIZE on both sides while keeping the aspect
        // ratio, then delegates decoding and JPEG writing at quality 85.
        return try {
            LogUtils.d(TAG, "开始压缩图片")
            
            // 计算目标尺寸
            val targetWidth = min(imageInfo.width.toLong(), MAX_IMAGE_SIZE.toLong())
            // Each side is first capped on its own; the aspect ratio then decides which cap
            // governs.
            val targetHeight = min(imageInfo.height.toLong(), MAX_IMAGE_SIZE.toLong())
            // The minimum checks in the callers have already rejected non-positive heights, so
            // this division has a positive divisor.
            val aspectRatio = imageInfo.width.toFloat() / imageInfo.height.toFloat()
            
            // 按宽度缩放后的高度不超出时以宽度为准，否则以高度为准
            val heightForWidth = targetWidth / aspectRatio
            // Example 4000x3000: caps 2000 and 2000, ratio 1.333, heightForWidth 1500 fits, giving
            // 2000x1500. Example 1000x3000: caps 1000 and 2000, ratio 0.333, heightForWidth 3000
            // exceeds 2000, so height 2000 and width 666.
            val finalWidth: Long
            val finalHeight: Long
            // An image within both pixel limits but over 2 MB keeps its own size; 1500x1200 stays
            // 1500x1200, so any byte reduction comes only from JPEG re-encoding.
            if (heightForWidth <= targetHeight.toFloat()) {
                finalWidth = targetWidth
                finalHeight = heightForWidth.toLong()
            } else {
                finalHeight = targetHeight
                // Truncation toward zero can make the width one pixel smaller than the exact
                // ratio.
                finalWidth = (targetHeight.toFloat() * aspectRatio).toLong()
            }
            
            LogUtils.d(TAG, "目标尺寸: ${finalWidth}x${finalHeight}")
            
            // 压缩图片
            return compressImageWithQuality(context, imageUri, finalWidth, finalHeight, 85)
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "压缩图片失败: ${e.message}")
            null
        }
    }
    
    /**
     * 本地文件压缩图片
     */
    private fun compressImageFile(context: Context, imagePath: String, imageInfo: ImageInfo): String? {
        // Same target computation as compressImage, applied to a local file path.
        return try {
            LogUtils.d(TAG, "开始压缩本地图片文件")
            
            // 计算目标尺寸
            val targetWidth = min(imageInfo.width.toLong(), MAX_IMAGE_SIZE.toLong())
            val targetHeight = min(imageInfo.height.toLong(), MAX_IMAGE_SIZE.toLong())
            // Example 2400x2400: caps 2000 and 2000, ratio 1.0, heightForWidth 2000 fits, giving
            // 2000x2000.
            val aspectRatio = imageInfo.width.toFloat() / imageInfo.height.toFloat()
            
            // 按宽度缩放后的高度不超出时以宽度为准，否则以高度为准
            val heightForWidth = targetWidth / aspectRatio
            val finalWidth: Long
            val finalHeight: Long
            if (heightForWidth <= targetHeight.toFloat()) {
                finalWidth = targetWidth
                finalHeight = heightForWidth.toLong()
            } else {
                finalHeight = targetHeight
                finalWidth = (targetHeight.toFloat() * aspectRatio).toLong()
            }
            
            LogUtils.d(TAG, "目标尺寸: ${finalWidth}x${finalHeight}")
            
            // 压缩图片文件
            return compressImageFileWithQuality(context, imagePath, finalWidth, finalHeight, 85)
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "压缩本地图片文件失败: ${e.message}")
            null
        }
    }
    
    /**
     * 本地文件高质量压缩
     */
    private fun compressImageFileWithQuality(context: Context, imagePath: String, targetWidth: Long, targetHeight: Long, quality: Int): String? {
        // Two-pass decode: a bounds pass sizes inSampleSize, a second pass decodes at that
        // power-of-two reduction, and createScaledBitmap closes any remaining gap to the exact
        // target before the JPEG is written.
        return try {
            LogUtils.d(TAG, "开始高质量本地文件压缩: ${targetWidth}x${targetHeight}, 质量: $quality")
            
            // 读取原始图片
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            
            // Only outWidth and outHeight are used from this pass.
            BitmapFactory.decodeFile(imagePath, options)
            
            // 计算采样率
            val sampleSize = calculateOptimalInSampleSize(
                options.outWidth, options.outHeight, 
                targetWidth, targetHeight
            )
            
            LogUtils.d(TAG, "采样比例: $sampleSize")
            
            // 使用高质量解码
            options.apply {
                // The same Options object is reused, so bounds mode must be switched off or the
                // next decode would again return no bitmap.
                inJustDecodeBounds = false
                inSampleSize = sampleSize
                // Four bytes per pixel, unlike the RGB_565 used when only measuring.
                inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888
            }
            
            // A null bitmap means the file could not be decoded, and no cache file is written.
            val originalBitmap = BitmapFactory.decodeFile(imagePath, options) ?: run {
                LogUtils.e(TAG, "无法解码原始图片")
                return null
            }
            
            // 使用高质量缩放算法
            val scaledBitmap = if (originalBitmap.width > targetWidth || originalBitmap.height > targetHeight) {
                // Example: 4000x3000 with target 2000x1500 decodes at sample 2 straight to
                // 2000x1500, so no rescale happens. A 3000x3000 source with target 2000x2000 gets
                // sample 1 and is rescaled here.
                LogUtils.d(TAG, "进一步压缩到目标尺寸")
                // The filter flag turns on filtering for the downscale.
                val scaled = android.graphics.Bitmap.createScaledBitmap(originalBitmap, targetWidth.toInt(), targetHeight.toInt(), true)
                // createScaledBitmap can return the same instance when no size change is needed,
                // so the source is recycled only when a new bitmap was made.
                if (scaled != originalBitmap) {
                    originalBitmap.recycle()
                }
                scaled
            } else {
                originalBitmap
            }
            
            // 保存压缩后的图片
            val compressedPath = saveCompressedImage(context, scaledBitmap, quality)
            
            // The rescaled bitmap is recycled after saving. When no rescale happened, the decoded
            // bitmap is the one that was saved and this branch is skipped.
            if (scaledBitmap != originalBitmap) {
                scaledBitmap.recycle()
            }
            
            // Null when saveCompressedImage failed.
            compressedPath
        } catch (e: Exception) {
            LogUtils.e(TAG, "高质量本地文件压缩失败: ${e.message}")
            null
        }
    }
    
    /**
     * 高质量图片压缩
     */
    private fun compressImageWithQuality(
        context: Context, 
        imageUri: Uri, 
        targetWidth: Long, 
        targetHeight: Long, 
        quality: Int
    ): String? {
        // Stream version of compressImageFileWithQuality with the same two-pass decode and
        // rescale. It opens two separate streams because each decode consumes one.
        return try {
            LogUtils.d(TAG, "开始高质量压缩: ${targetWidth}x${targetHeight}, 质量: $quality")
            
            // 读取原始图片
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            
            val inputStream1 = context.contentResolver.openInputStream(imageUri)
            if (inputStream1 == null) {
                LogUtils.e(TAG, "无法读取图片文件")
                return null
            }
            
            // Bounds pass: fills only outWidth and outHeight.
            BitmapFactory.decodeStream(inputStream1, null, options)
            inputStream1.close()
            
            // 计算采样率
            val sampleSize = calculateOptimalInSampleSize(
                options.outWidth, options.outHeight, 
                targetWidth, targetHeight
            )
            
            LogUtils.d(TAG, "采样比例: $sampleSize")
            
            // 使用高质量解码
            options.apply {
                // The Options object is shared again, so bounds mode is switched off for the real
                // decode.
                inJustDecodeBounds = false
                inSampleSize = sampleSize
                inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888
            }
            
            val inputStream2 = context.contentResolver.openInputStream(imageUri)
            if (inputStream2 == null) {
                LogUtils.e(TAG, "无法读取图片文件进行压缩")
                return null
            }
            
            val originalBitmap = BitmapFactory.decodeStream(inputStream2, null, options)
            inputStream2.close()
            
            // Null when the content cannot be decoded at the chosen sample size; nothing is
            // written then.
            if (originalBitmap == null) {
                LogUtils.e(TAG, "无法解码原始图片")
                return null
            }
            
            // 使用高质量的缩放算法
            val scaledBitmap = if (originalBitmap.width > targetWidth || originalBitmap.height > targetHeight) {
                LogUtils.d(TAG, "进一步压缩到目标尺寸")
                // Both targets are at most MAX_IMAGE_SIZE, so the Int conversion cannot overflow.
                val scaled = android.graphics.Bitmap.createScaledBitmap(originalBitmap, targetWidth.toInt(), targetHeight.toInt(), true)
                if (scaled != originalBitmap) {
                    originalBitmap.recycle()
                }
                scaled
            } else {
                originalBitmap
            }
            
            // 保存压缩后的图片
            val compressedPath = saveCompressedImage(context, scaledBitmap, quality)
            
            if (scaledBitmap != originalBitmap) {
                scaledBitmap.recycle()
            }
            
            compressedPath
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "高质量压缩失败: ${e.message}")
            null
        }
    }
    
    /**
     * 计算最优采样率
     */
    private fun calculateOptimalInSampleSize(width: Int, height: Int, maxWidth: Long, maxHeight: Long): Int {
        // Returns a power of two, starting at 1, so sources within the target are decoded at full
        // size.
        var sampleSize = 1
        
        // Sources no larger than the target on both sides skip the loop and keep sample 1.
        if (height > maxHeight || width > maxWidth) {
            // Halving first means the loop doubles only while the next sample size would still
            // leave each decoded side at or above the target.
            val halfHeight = height / 2
            val halfWidth = width / 2
            
            // 计算最大的sampleSize，同时保持高宽都大于或等于请求的高宽
            while ((halfHeight / sampleSize) >= maxHeight.toInt() && (halfWidth / sampleSize) >= maxWidth.toInt()) {
                // Example 4000x3000 to 2000x1500: the halves 2000 and 1500 both meet the target at
                // sample 1, so it doubles to 2. At 2 they become 1000 and 750, the loop stops, and
                // 2 is returned.
                sampleSize *= 2
            }
        }
        
        return sampleSize
    }
    
    /**
     * 保存压缩后的图片到临时目录
     */
    private fun saveCompressedImage(context: Context, bitmap: Bitmap, quality: Int): String? {
        // Writes the bitmap as a JPEG into a subdirectory of the app cache and returns its
        // absolute path, or null if any step throws.
        return try {
            // Created on first use; mkdirs also creates any missing parent directories.
            val cacheDir = File(context.cacheDir, "oppo_compressed_images")
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            
            // The name is built from the current time in milliseconds, so successive calls
            // normally produce new files rather than overwriting earlier ones.
            val fileName = "oppo_compressed_${System.currentTimeMillis()}.jpg"
            val file = File(cacheDir, fileName)
            
            val out = FileOutputStream(file)
            // quality is on the 0 to 100 scale, and both callers pass 85.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            out.flush()
            out.close()
            
            LogUtils.d(TAG, "压缩图片已保存: ${file.absolutePath}")
            LogUtils.d(TAG, "压缩后文件大小: ${file.length()} bytes")
            
            // This path is what the validate methods return as
            // ValidationResult.compressedImagePath.
            file.absolutePath
        } catch (e: Exception) {
            LogUtils.e(TAG, "保存压缩图片失败: ${e.message}")
            null
        }
    }
}
