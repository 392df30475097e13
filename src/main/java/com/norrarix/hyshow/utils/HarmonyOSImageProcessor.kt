/*
 * Takes an image URI picked by the user and returns a ProcessingResult telling the caller which
 * image to use: the original URI, an orientation-corrected copy, or a downscaled JPEG written to
 * the app cache. processHarmonyOSImage detects the system type, reads the pixel bounds and byte
 * size through getImageInfo, then routes to a handler for that type. The handlers share one
 * pattern: check the byte size and both dimensions against a limit pair, only correct orientation
 * when the image is within limits, and otherwise compute an aspect-preserving target and call
 * compressImageWithQuality. That method decodes from the content resolver twice (bounds first,
 * then subsampled pixels), scales further when needed, and passes the bitmap to
 * saveCompressedImage, which writes into a cache folder that clearCompressedImageCache empties.
 * Failures come back as results with success false rather than as thrown exceptions.
 */
package com.norrarix.hyshow.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.norrarix.hyshow.utils.SystemDetectionUtils.SystemType
import java.io.File
import java.io.FileOutputStream

/**
 * 鸿蒙系统图片处理器
 * 专门处理鸿蒙系统、鸿蒙2.0及各品牌定制ROM的图片选择和压缩逻辑
 */
object HarmonyOSImageProcessor {
    
    private const val TAG = "HarmonyOSImageProcessor"
    
    // 鸿蒙系统图片处理配置
    private const val HARMONY_MAX_FILE_SIZE = 5 * 1024 * 1024 // 5MB
    /**
     * Limit pair used with the 5 MB size by both HARMONY types and by every custom-ROM path;
     * exceeding the size or either dimension sends the image to compression.
     */
    private const val HARMONY_MAX_IMAGE_SIZE = 3000 // 3000像素
    /**
     * JPEG quality on the 0 to 100 scale passed to Bitmap.compress on every path that uses the
     * HARMONY limits, including compressWithOPPOStrategy.
     */
    private const val HARMONY_COMPRESSION_QUALITY = 95
    
    // 标准系统图片处理配置
    private const val STANDARD_MAX_FILE_SIZE = 2 * 1024 * 1024 // 2MB
    /**
     * Smaller limits used only by processStandardImage, which serves system types not listed in
     * processHarmonyOSImage's when.
     */
    private const val STANDARD_MAX_IMAGE_SIZE = 2000 // 2000像素
    /**
     * A lower quality than the HARMONY setting, so standard-path JPEGs come out smaller for the
     * same pixel size.
     */
    private const val STANDARD_COMPRESSION_QUALITY = 85
    
    /**
     * 图片处理结果
     */
    data class ProcessingResult(
        val success: Boolean,
        val message: String,
        val compressedPath: String?,
        val finalUri: android.net.Uri?
    )
    
    /**
     * 图片信息
     */
    data class ImageInfo(
        val width: Int,
        val height: Int,
        val fileSize: Long
    )
    
    /**
     * 处理鸿蒙系统图片选择和压缩
     */
    fun processHarmonyOSImage(
        context: Context,
        imageUri: android.net.Uri
    ): ProcessingResult {
        /**
         * Any exception from detection or from a handler becomes a failed result carrying the
         * exception message, so callers only need to check success.
         */
        return try {
            LogUtils.d(TAG, "=== 开始处理鸿蒙系统图片 ===")
            
            // 检测系统类型
            val systemType = SystemDetectionUtils.detectSystemType()
            // The system info is read only for logging; the routing below depends on systemType
            // alone.
            val systemInfo = SystemDetectionUtils.getSystemInfo()
            LogUtils.d(TAG, "系统检测: $systemType")
            LogUtils.d(TAG, "系统信息: ${systemInfo.brand} ${systemInfo.model}")
            
            // 获取图片信息
            val imageInfo = getImageInfo(context, imageUri) ?: return ProcessingResult(false, "无法获取图片信息", null, null)
            // fileSize can be 0 when the provider reports no size, and 0 always passes the size
            // checks, so the compress decision then rests on the dimensions alone.
            LogUtils.d(TAG, "图片信息: ${imageInfo.width}x${imageInfo.height}, ${imageInfo.fileSize} bytes")
            
            // 根据系统类型选择处理策略
            when (systemType) {
                // Both HARMONY types apply the same limits and quality; their paths differ only in
                // log and message text.
                SystemType.HARMONY_OS_2 -> {
                    processHarmony2Image(context, imageUri, imageInfo)
                }
                SystemType.HARMONY_OS -> {
                    processHarmonyImage(context, imageUri, imageInfo)
                }
                // 工功适配（兼容性）：各品牌定制ROM的图片处理
                SystemType.MIUI,      // 小米定制ROM
                SystemType.EMUI,      // 华为定制ROM
                SystemType.COLOROS,   // OPPO定制ROM
                SystemType.FLYME,     // 魅族定制ROM
                SystemType.ONEUI,     // 三星定制ROM
                SystemType.ORIGINOS,  // VIVO定制ROM
                SystemType.SMARTISAN  // 锤子定制ROM
                -> {
                    // All seven listed types go through processCustomRomImage, which dispatches
                    // again on the same value.
                    LogUtils.d(TAG, "检测到定制ROM系统($systemType)，使用兼容性图片处理")
                    processCustomRomImage(context, imageUri, imageInfo, systemType)
                }
                else -> {
                    // Every other type gets the 2000-pixel, 2 MB limits and quality 85.
                    processStandardImage(context, imageUri, imageInfo)
                }
            }
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "鸿蒙系统图片处理失败: ${e.message}")
            ProcessingResult(false, "图片处理失败: ${e.message}", null, null)
        }
    }
    
    /**
     * 处理鸿蒙2.0图片（优化压缩策略）
     */
    private fun processHarmony2Image(
        context: Context,
        imageUri: android.net.Uri,
        imageInfo: ImageInfo
    ): ProcessingResult {
        LogUtils.d(TAG, "使用鸿蒙2.0专用处理策略")
        
        // 鸿蒙2.0的压缩策略：超出大小或尺寸限制时才压缩
        if (imageInfo.fileSize <= HARMONY_MAX_FILE_SIZE && 
            imageInfo.width <= HARMONY_MAX_IMAGE_SIZE && 
            imageInfo.height <= HARMONY_MAX_IMAGE_SIZE) {
            LogUtils.d(TAG, "鸿蒙2.0: 图片符合要求，无需压缩")
            
            // 即使不压缩，也进行图像方向校正
            val correctedPath = ImageCompressionUtils.correctOrientationIfNeeded(context, imageUri)
            // correctOrientationIfNeeded returns a path only when it wrote a corrected copy; null
            // means the original is usable as-is, so compressedPath stays null and finalUri is the
            // caller's own URI.
            return if (correctedPath != null) {
                // 如果需要方向校正，创建新的URI
                val correctedUri = android.net.Uri.fromFile(File(correctedPath))
                // The corrected copy is exposed as a file URI so downstream code reads the new
                // file, not the original.
                ProcessingResult(true, "已方向矫正", correctedPath, correctedUri)
            } else {
                // 不需要任何处理，使用原始URI
                ProcessingResult(true, "无需压缩", null, imageUri)
            }
        }
        
        // 需要压缩的情况，使用鸿蒙2.0优化策略
        LogUtils.d(TAG, "鸿蒙2.0: 图片需要压缩，使用优化策略")
        // Reached when any one of the three checks fails, for example a 2500x2000 image of 6 MB
        // that is within both dimensions.
        return compressWithHarmony2Strategy(context, imageUri, imageInfo)
    }
    
    /**
     * 处理鸿蒙系统图片（优化压缩策略）
     */
    private fun processHarmonyImage(
        context: Context,
        imageUri: android.net.Uri,
        imageInfo: ImageInfo
    ): ProcessingResult {
        LogUtils.d(TAG, "使用鸿蒙系统优化策略")
        
        // 鸿蒙系统的压缩策略：超出大小或尺寸限制时才压缩
        if (imageInfo.fileSize <= HARMONY_MAX_FILE_SIZE && 
            imageInfo.width <= HARMONY_MAX_IMAGE_SIZE && 
            imageInfo.height <= HARMONY_MAX_IMAGE_SIZE) {
            LogUtils.d(TAG, "鸿蒙系统: 图片符合要求，无需压缩")
            
            // 即使不压缩，也进行图像方向校正
            val correctedPath = ImageCompressionUtils.correctOrientationIfNeeded(context, imageUri)
            // Same orientation-only branch as the HARMONY_OS_2 path, with identical limits.
            return if (correctedPath != null) {
                // 如果需要方向校正，创建新的URI
                val correctedUri = android.net.Uri.fromFile(File(correctedPath))
                ProcessingResult(true, "已方向矫正", correctedPath, correctedUri)
            } else {
                // 不需要任何处理，使用原始URI
                ProcessingResult(true, "无需压缩", null, imageUri)
            }
        }
        
        // 需要压缩的情况，使用鸿蒙系统优化策略
        return compressWithHarmonyStrategy(context, imageUri, imageInfo)
    }
    
    /**
     * 处理标准系统图片
     */
    private fun processStandardImage(
        context: Context,
        imageUri: android.net.Uri,
        imageInfo: ImageInfo
    ): ProcessingResult {
        LogUtils.d(TAG, "使用标准Android处理策略")
        
        // 标准系统的压缩策略：基于文件大小和图片尺寸
        if (imageInfo.fileSize <= STANDARD_MAX_FILE_SIZE && 
            imageInfo.width <= STANDARD_MAX_IMAGE_SIZE && 
            imageInfo.height <= STANDARD_MAX_IMAGE_SIZE) {
            LogUtils.d(TAG, "标准系统: 图片符合要求，无需压缩")
            
            // 即使不压缩，也进行图像方向校正
            val correctedPath = ImageCompressionUtils.correctOrientationIfNeeded(context, imageUri)
            // Same branch shape as the HARMONY paths, but the checks above use the 2000-pixel and
            // 2 MB limits.
            return if (correctedPath != null) {
                // 如果需要方向校正，创建新的URI
                val correctedUri = android.net.Uri.fromFile(File(correctedPath))
                ProcessingResult(true, "已方向矫正", correctedPath, correctedUri)
            } else {
                // 不需要任何处理，使用原始URI
                ProcessingResult(true, "无需压缩", null, imageUri)
            }
        }
        
        // 需要压缩的情况，使用标准系统压缩策略
        return compressWithStandardStrategy(context, imageUri, imageInfo)
    }
    
    /**
     * 使用鸿蒙2.0压缩策略
     */
    private fun compressWithHarmony2Strategy(
        context: Context,
        imageUri: android.net.Uri,
        imageInfo: ImageInfo
    ): ProcessingResult {
        return try {
            LogUtils.d(TAG, "鸿蒙2.0: 开始智能压缩")
            
            // 计算目标尺寸，保持宽高比
            var targetWidth = minOf(imageInfo.width, HARMONY_MAX_IMAGE_SIZE)
            var targetHeight = minOf(imageInfo.height, HARMONY_MAX_IMAGE_SIZE)
            // The ratio is taken from the source, not the clamped values. Example: 6000x4000
            // clamps to 3000x3000 with aspect 1.5; scaledHeight is 3000/1.5 = 2000, which fits, so
            // the target is 3000x2000.
            val aspectRatio = imageInfo.width.toFloat() / imageInfo.height
            val scaledHeight = targetWidth / aspectRatio
            // Whichever side is derived from the other is chosen so both stay inside the clamps;
            // toInt truncates, so a derived side can lose a fraction of a pixel.
            if (scaledHeight <= targetHeight) {
                targetHeight = scaledHeight.toInt()
            } else {
                // Portrait example: 2000x8000 clamps to 2000x3000 with aspect 0.25; scaledHeight
                // 8000 exceeds 3000, so the width is derived instead: 3000 * 0.25 = 750, giving
                // 750x3000.
                targetWidth = (targetHeight * aspectRatio).toInt()
            }
            
            // An image that is over the byte limit but within both dimensions gets a target equal
            // to its own size; only re-encoding at quality 95 then shrinks the file.
            LogUtils.d(TAG, "鸿蒙2.0: 目标尺寸 ${targetWidth}x${targetHeight}")
            
            // 高质量压缩
            val compressedPath = compressImageWithQuality(
                context,
                imageUri,
                targetWidth,
                targetHeight,
                HARMONY_COMPRESSION_QUALITY
            )
            
            // compressImageWithQuality has already logged the specific cause when it returns null.
            if (compressedPath != null) {
                LogUtils.d(TAG, "鸿蒙2.0: 压缩成功，路径: $compressedPath")
                val finalUri = android.net.Uri.fromFile(File(compressedPath))
                ProcessingResult(
                    true,
                    "鸿蒙2.0优化压缩成功",
                    compressedPath,
                    finalUri
                )
            } else {
                LogUtils.e(TAG, "鸿蒙2.0: 压缩失败")
                ProcessingResult(false, "鸿蒙2.0压缩失败", null, null)
            }
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "鸿蒙2.0压缩策略失败: ${e.message}")
            ProcessingResult(false, "鸿蒙2.0压缩失败: ${e.message}", null, null)
        }
    }
    
    /**
     * 使用鸿蒙系统压缩策略
     */
    private fun compressWithHarmonyStrategy(
        context: Context,
        imageUri: android.net.Uri,
        imageInfo: ImageInfo
    ): ProcessingResult {
        return try {
            // Same target computation and quality as compressWithHarmony2Strategy; it also serves
            // the six custom-ROM types handled by processCustomRomImageWithAdapter.
            LogUtils.d(TAG, "鸿蒙系统: 开始优化压缩")
            
            // 计算目标尺寸，保持宽高比
            var targetWidth = minOf(imageInfo.width, HARMONY_MAX_IMAGE_SIZE)
            var targetHeight = minOf(imageInfo.height, HARMONY_MAX_IMAGE_SIZE)
            val aspectRatio = imageInfo.width.toFloat() / imageInfo.height
            val scaledHeight = targetWidth / aspectRatio
            if (scaledHeight <= targetHeight) {
                targetHeight = scaledHeight.toInt()
            } else {
                targetWidth = (targetHeight * aspectRatio).toInt()
            }
            
            LogUtils.d(TAG, "鸿蒙系统: 目标尺寸 ${targetWidth}x${targetHeight}")
            
            // 高质量压缩
            val compressedPath = compressImageWithQuality(
                context,
                imageUri,
                targetWidth,
                targetHeight,
                HARMONY_COMPRESSION_QUALITY
            )
            
            if (compressedPath != null) {
                LogUtils.d(TAG, "鸿蒙系统: 压缩成功")
                val finalUri = android.net.Uri.fromFile(File(compressedPath))
                ProcessingResult(
                    true,
                    "鸿蒙系统优化压缩成功",
                    compressedPath,
                    finalUri
                )
            } else {
                LogUtils.e(TAG, "鸿蒙系统: 压缩失败")
                ProcessingResult(false, "鸿蒙系统压缩失败", null, null)
            }
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "鸿蒙系统压缩策略失败: ${e.message}")
            ProcessingResult(false, "鸿蒙系统压缩失败: ${e.message}", null, null)
        }
    }
    
    /**
     * 使用标准Android压缩策略
     */
    private fun compressWithStandardStrategy(
        context: Context,
        imageUri: android.net.Uri,
        imageInfo: ImageInfo
    ): ProcessingResult {
        return try {
            LogUtils.d(TAG, "标准系统: 开始标准压缩")
            
            // 计算目标尺寸，保持宽高比
            var targetWidth = minOf(imageInfo.width, STANDARD_MAX_IMAGE_SIZE)
            var targetHeight = minOf(imageInfo.height, STANDARD_MAX_IMAGE_SIZE)
            // Example with the 2000 limit: 4000x2000 clamps to 2000x2000 with aspect 2;
            // scaledHeight 1000 fits, so the target is 2000x1000.
            val aspectRatio = imageInfo.width.toFloat() / imageInfo.height
            val scaledHeight = targetWidth / aspectRatio
            if (scaledHeight <= targetHeight) {
                targetHeight = scaledHeight.toInt()
            } else {
                targetWidth = (targetHeight * aspectRatio).toInt()
            }
            
            LogUtils.d(TAG, "标准系统: 目标尺寸 ${targetWidth}x${targetHeight}")
            
            // 使用标准质量进行压缩
            val compressedPath = compressImageWithQuality(
                context,
                imageUri,
                targetWidth,
                targetHeight,
                STANDARD_COMPRESSION_QUALITY
            )
            
            if (compressedPath != null) {
                LogUtils.d(TAG, "标准系统: 压缩成功")
                val finalUri = android.net.Uri.fromFile(File(compressedPath))
                ProcessingResult(
                    true,
                    "标准压缩成功",
                    compressedPath,
                    finalUri
                )
            } else {
                LogUtils.e(TAG, "标准系统: 压缩失败")
                ProcessingResult(false, "标准压缩失败", null, null)
            }
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "标准压缩策略失败: ${e.message}")
            ProcessingResult(false, "标准压缩失败: ${e.message}", null, null)
        }
    }
    
    /**
     * 使用OPPO优化压缩策略
     */
    private fun compressWithOPPOStrategy(
        context: Context,
        imageUri: android.net.Uri,
        imageInfo: ImageInfo
    ): ProcessingResult {
        return try {
            // Same limits, target computation and quality as compressWithHarmonyStrategy; reached
            // only from processColorOSImageOptimized, after validation has passed.
            LogUtils.d(TAG, "OPPO优化: 开始智能压缩")
            
            // 计算目标尺寸，保持宽高比
            var targetWidth = minOf(imageInfo.width, HARMONY_MAX_IMAGE_SIZE)
            var targetHeight = minOf(imageInfo.height, HARMONY_MAX_IMAGE_SIZE)
            val aspectRatio = imageInfo.width.toFloat() / imageInfo.height
            val scaledHeight = targetWidth / aspectRatio
            if (scaledHeight <= targetHeight) {
                targetHeight = scaledHeight.toInt()
            } else {
                targetWidth = (targetHeight * aspectRatio).toInt()
            }
            
            LogUtils.d(TAG, "OPPO优化: 目标尺寸 ${targetWidth}x${targetHeight}")
            
            // 高质量压缩
            val compressedPath = compressImageWithQuality(
                context,
                imageUri,
                targetWidth,
                targetHeight,
                HARMONY_COMPRESSION_QUALITY
            )
            
            if (compressedPath != null) {
                LogUtils.d(TAG, "OPPO优化: 压缩成功，路径: $compressedPath")
                val finalUri = android.net.Uri.fromFile(File(compressedPath))
                ProcessingResult(
                    true,
                    "OPPO优化压缩成功",
                    compressedPath,
                    finalUri
                )
            } else {
                LogUtils.e(TAG, "OPPO优化: 压缩失败")
                ProcessingResult(false, "OPPO优化压缩失败", null, null)
            }
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "OPPO优化压缩策略失败: ${e.message}")
            ProcessingResult(false, "OPPO优化压缩失败: ${e.message}", null, null)
        }
    }
    
    /**
     * 按目标尺寸和质量压缩图片，返回压缩后的文件路径
     */
    private fun compressImageWithQuality(
        context: Context,
        imageUri: android.net.Uri,
        targetWidth: Int,
        targetHeight: Int,
        quality: Int
    ): String? {
        return try {
            LogUtils.d(TAG, "开始高质量压缩: ${targetWidth}x${targetHeight}, 质量: $quality")
            
            // 先只读取图片边界
            val options = BitmapFactory.Options().apply {
                // A bounds-only decode allocates no pixels and fills only outWidth and outHeight,
                // which feed the sample-size choice.
                inJustDecodeBounds = true
            }
            
            // The URI is opened a second time below because this stream is consumed by the bounds
            // decode.
            val boundsStream = context.contentResolver.openInputStream(imageUri)
            if (boundsStream == null) {
                LogUtils.e(TAG, "无法读取图片文件")
                return null
            }
            BitmapFactory.decodeStream(boundsStream, null, options)
            boundsStream.close()
            
            // The real header size is used here, not the caller's ImageInfo, so the sample size
            // follows the image as it is read now.
            val sampleSize = calculateOptimalInSampleSize(options.outWidth, options.outHeight, targetWidth, targetHeight)
            LogUtils.d(TAG, "采样比例: $sampleSize")
            
            // 按采样比例解码图片
            options.inJustDecodeBounds = false
            options.inSampleSize = sampleSize
            // ARGB_8888 takes 4 bytes per pixel; a 3000x2000 decode holds about 24,000,000 bytes.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            
            val decodeStream = context.contentResolver.openInputStream(imageUri)
            if (decodeStream == null) {
                LogUtils.e(TAG, "无法读取图片文件进行压缩")
                return null
            }
            // decodeStream returns null when the data cannot be decoded, and that ends in a null
            // path.
            val decodedBitmap = BitmapFactory.decodeStream(decodeStream, null, options)
            decodeStream.close()
            if (decodedBitmap == null) {
                LogUtils.e(TAG, "无法解码原始图片")
                return null
            }
            
            // 解码结果仍超出目标尺寸时再缩放
            val targetBitmap = if (decodedBitmap.width <= targetWidth && decodedBitmap.height <= targetHeight) {
                decodedBitmap
            } else {
                LogUtils.d(TAG, "进一步压缩到目标尺寸")
                // Scaling goes to exact target dimensions; the aspect is kept only because the
                // callers derived the target from the source ratio. Passing true enables bilinear
                // filtering.
                val scaledBitmap = Bitmap.createScaledBitmap(decodedBitmap, targetWidth, targetHeight, true)
                // Guards against recycling the bitmap that is about to be returned, in case the
                // scaler hands back the same instance.
                if (scaledBitmap != decodedBitmap) {
                    decodedBitmap.recycle()
                }
                scaledBitmap
            }
            
            // Saving has to finish before any recycle, because compress reads the bitmap's pixels.
            val savedPath = saveCompressedImage(context, targetBitmap, quality)
            if (targetBitmap != decodedBitmap) {
                targetBitmap.recycle()
            }
            savedPath
        } catch (e: Exception) {
            LogUtils.e(TAG, "高质量压缩失败: ${e.message}")
            null
        }
    }
    
    /**
     * 计算不低于目标尺寸的最大2的幂采样比例
     */
    private fun calculateOptimalInSampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        // A source that is no larger than the request on both sides gets 1, meaning a
        // full-resolution decode.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubling continues while half the source, divided by the current size, still meets
            // both requests, so the decoded size stays at or above the request. Example: 6000x4000
            // toward 3000x2000 passes at 1 and becomes 2; at 2 the halves give 1500x1000, which
            // fails, so 2 is returned and the decode yields 3000x2000.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
    
    /**
     * 获取图片信息
     */
    private fun getImageInfo(context: Context, imageUri: android.net.Uri): ImageInfo? {
        return try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            
            // A null stream means the provider gave no data; the caller turns the resulting null
            // into the failure "无法获取图片信息".
            val inputStream = context.contentResolver.openInputStream(imageUri)
            if (inputStream == null) {
                LogUtils.e(TAG, "无法读取图片文件")
                return null
            }
            
            // The return value is ignored; only the options object is filled, with the width and
            // height from the image header.
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()
            
            // 获取文件大小
            val fileSize = getFileSize(context, imageUri)
            
            // Dimensions are the stored ones as read from the header; no orientation metadata is
            // applied, so rotated photos report their unrotated width and height.
            ImageInfo(
                width = options.outWidth,
                height = options.outHeight,
                fileSize = fileSize
            )
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取图片信息失败: ${e.message}")
            null
        }
    }
    
    /**
     * 获取文件大小（通过ContentResolver查询），失败时返回0
     */
    private fun getFileSize(context: Context, uri: android.net.Uri): Long {
        return try {
            // Only the SIZE column is requested; a provider that returns no cursor yields 0 at
            // once.
            val cursor = context.contentResolver.query(uri, arrayOf(android.provider.MediaStore.Images.Media.SIZE), null, null, null)
                ?: return 0L
            cursor.use {
                // Only the first row is read; an empty cursor gives 0.
                if (it.moveToFirst()) {
                    val sizeIndex = it.getColumnIndex(android.provider.MediaStore.Images.Media.SIZE)
                    // getColumnIndex returns -1 when the provider did not include the column.
                    if (sizeIndex != -1) {
                        it.getLong(sizeIndex)
                    } else {
                        0L
                    }
                } else {
                    0L
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取文件大小失败: ${e.message}")
            // Every failure becomes 0 rather than null, which the limit checks treat as small
            // enough.
            0L
        }
    }
    
    /**
     * 保存压缩后的图片
     */
    private fun saveCompressedImage(
        context: Context,
        bitmap: Bitmap,
        quality: Int
    ): String? {
        return try {
            // 创建压缩后图片的存储目录
            val compressedDir = File(context.cacheDir, "harmony_compressed_images")
            // The folder lives under the app cache dir, where the system may delete files when
            // storage runs low. It is also the folder that clearCompressedImageCache empties.
            if (!compressedDir.exists()) {
                compressedDir.mkdirs()
            }
            
            // 生成唯一文件名
            val fileName = "harmony_compressed_${System.currentTimeMillis()}.jpg"
            val compressedFile = File(compressedDir, fileName)
            
            // 按指定质量保存为JPEG
            val outputStream = FileOutputStream(compressedFile)
            // Output is JPEG whatever the source format was, which matches the .jpg name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            outputStream.flush()
            outputStream.close()
            
            // The stream is closed before length() is read, so the logged size covers all written
            // bytes.
            LogUtils.d(TAG, "压缩图片已保存: ${compressedFile.absolutePath}")
            LogUtils.d(TAG, "压缩后文件大小: ${compressedFile.length()} bytes")
            
            // 返回压缩后的文件路径，而不是原始路径
            compressedFile.absolutePath
        } catch (e: Exception) {
            LogUtils.e(TAG, "保存压缩图片失败: ${e.message}")
            null
        }
    }
    
    /**
     * 清理压缩后的图片缓存
     */
    fun clearCompressedImageCache(context: Context) {
        try {
            val compressedDir = File(context.cacheDir, "harmony_compressed_images")
            if (compressedDir.exists()) {
                // Only direct children are deleted and the folder itself remains; listFiles
                // returns null when the folder cannot be listed, and nothing is deleted then.
                // Paths previously returned in a ProcessingResult become unreadable after this
                // runs.
                compressedDir.listFiles()?.forEach { file ->
                    if (file.delete()) {
                        LogUtils.d(TAG, "已删除缓存文件: ${file.name}")
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "清理缓存失败: ${e.message}")
        }
    }
    
    /**
     * 从URI获取文件路径 - 使用统一的图片路径适配器
     */
    private fun getFilePathFromUri(context: Context, uri: android.net.Uri): String? {
        return ImagePathAdapter.getFilePathFromUri(context, uri)
    }
    
    /**
     * 将图片复制到应用私有目录并返回绝对路径
     * 使用统一的图片路径适配器
     */
    private fun copyImageToPrivateDir(context: Context, uri: android.net.Uri): String? {
        return ImagePathAdapter.copyImageToPrivateDir(context, uri, "Photos")
    }
    
    /**
     * 处理定制ROM系统图片选择和压缩
     * 工功适配（兼容性）：按各品牌定制ROM分别处理
     */
    private fun processCustomRomImage(
        context: Context,
        imageUri: android.net.Uri,
        imageInfo: ImageInfo,
        systemType: SystemType
    ): ProcessingResult {
        return try {
            LogUtils.d(TAG, "处理定制ROM系统图片: $systemType")
            
            // 根据具体的定制ROM类型选择处理策略
            when (systemType) {
                SystemType.MIUI -> processMIUIImage(context, imageUri, imageInfo)
                SystemType.EMUI -> processEMUIImage(context, imageUri, imageInfo)
                SystemType.COLOROS -> processColorOSImageOptimized(context, imageUri, imageInfo)
                SystemType.FLYME -> processFlymeImage(context, imageUri, imageInfo)
                SystemType.ONEUI -> processOneUIImage(context, imageUri, imageInfo)
                SystemType.ORIGINOS -> processOriginOSImage(context, imageUri, imageInfo)
                SystemType.SMARTISAN -> processSmartisanImage(context, imageUri, imageInfo)
                else -> {
                    // 其他系统使用标准处理
                    processStandardImage(context, imageUri, imageInfo)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "定制ROM系统图片处理失败: ${e.message}")
            ProcessingResult(false, "定制ROM系统图片处理失败: ${e.message}", null, null)
        }
    }
    
    /**
     * 处理MIUI系统图片（工功适配版本）
     */
    private fun processMIUIImage(context: Context, uri: android.net.Uri, info: ImageInfo): ProcessingResult {
        // The name string only appears in log lines and result messages.
        return processCustomRomImageWithAdapter(context, uri, info, "MIUI")
    }
    
    /**
     * 处理EMUI系统图片（工功适配版本）
     */
    private fun processEMUIImage(context: Context, uri: android.net.Uri, info: ImageInfo): ProcessingResult {
        return processCustomRomImageWithAdapter(context, uri, info, "EMUI")
    }
    
    /**
     * 处理ColorOS系统图片（优化版本）
     * 针对OPPO的特殊优化
     */
    private fun processColorOSImageOptimized(context: Context, uri: android.net.Uri, info: ImageInfo): ProcessingResult {
        return try {
            LogUtils.d(TAG, "处理ColorOS系统图片 - OPPO优化版本")
            
            // 使用OPPO图片验证工具验证图片
            val validationResult = OPPOImageValidationUtils.validateOPPOImage(context, uri)
            if (!validationResult.isValid) {
                LogUtils.e(TAG, "OPPO图片验证失败: ${validationResult.message}")
                return ProcessingResult(false, validationResult.message, null, null)
            }
            
            // OPPO优化：检查尺寸和大小限制
            if (info.fileSize <= 5 * 1024 * 1024 && info.width <= 3000 && info.height <= 3000) {
                LogUtils.d(TAG, "ColorOS优化: 图片符合要求，无需压缩")
                
                // 进行图像方向校正
                val correctedPath = ImageCompressionUtils.correctOrientationIfNeeded(context, uri)
                return if (correctedPath != null) {
                    // 如果需要方向校正，创建新的URI
                    val correctedUri = android.net.Uri.fromFile(File(correctedPath))
                    ProcessingResult(true, "已方向矫正", correctedPath, correctedUri)
                } else {
                    // 不需要任何处理，使用原始URI
                    ProcessingResult(true, "无需压缩", null, uri)
                }
            }
            
            // 需要压缩的情况，使用OPPO优化压缩
            LogUtils.d(TAG, "ColorOS优化: 图片需要压缩，使用OPPO优化策略")
            compressWithOPPOStrategy(context, uri, info)
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "ColorOS优化图片处理失败: ${e.message}")
            ProcessingResult(false, "ColorOS优化图片处理失败: ${e.message}", null, null)
        }
    }
    
    /**
     * 处理ColorOS系统图片（保持兼容性）
     */
    private fun processColorOSImage(context: Context, uri: android.net.Uri, info: ImageInfo): ProcessingResult {
        return processCustomRomImageWithAdapter(context, uri, info, "ColorOS")
    }
    
    /**
     * 处理Flyme系统图片（工功适配版本）
     */
    private fun processFlymeImage(context: Context, uri: android.net.Uri, info: ImageInfo): ProcessingResult {
        return processCustomRomImageWithAdapter(context, uri, info, "Flyme")
    }
    
    /**
     * 处理OneUI系统图片（工功适配版本）
     */
    private fun processOneUIImage(context: Context, uri: android.net.Uri, info: ImageInfo): ProcessingResult {
        return processCustomRomImageWithAdapter(context, uri, info, "OneUI")
    }
    
    /**
     * 处理OriginOS系统图片（工功适配版本）
     */
    private fun processOriginOSImage(context: Context, uri: android.net.Uri, info: ImageInfo): ProcessingResult {
        return processCustomRomImageWithAdapter(context, uri, info, "OriginOS")
    }
    
    /**
     * 处理Smartisan系统图片（工功适配版本）
     */
    private fun processSmartisanImage(context: Context, uri: android.net.Uri, info: ImageInfo): ProcessingResult {
        return processCustomRomImageWithAdapter(context, uri, info, "Smartisan")
    }
    
    /**
     * 使用适配器处理定制ROM图片（统一处理逻辑）
     * 工功适配（兼容性）：统一的定制ROM图片处理方法
     */
    private fun processCustomRomImageWithAdapter(
        context: Context,
        uri: android.net.Uri,
        info: ImageInfo,
        systemName: String
    ): ProcessingResult {
        return try {
            LogUtils.d(TAG, "处理${systemName}系统图片")
            
            // 使用统一的图片路径适配器获取文件路径
            val filePath = ImagePathAdapter.getUnifiedImagePath(context, uri)
            if (filePath != null) {
                LogUtils.d(TAG, "${systemName}系统: 获取到文件路径: $filePath")
                
                // 检查是否需要压缩
                if (info.fileSize <= HARMONY_MAX_FILE_SIZE && 
                    info.width <= HARMONY_MAX_IMAGE_SIZE && 
                    info.height <= HARMONY_MAX_IMAGE_SIZE) {
                    // The limit checks here reuse the HARMONY constants, not the STANDARD ones.
                    LogUtils.d(TAG, "${systemName}系统: 图片符合要求，无需压缩")
                    
                    // 进行方向校正检查
                    val correctedPath = ImageCompressionUtils.correctOrientationIfNeeded(context, uri)
                    return if (correctedPath != null) {
                        // 如果需要方向校正，创建新的URI
                        val correctedUri = android.net.Uri.fromFile(File(correctedPath))
                        ProcessingResult(true, "已方向矫正", correctedPath, correctedUri)
                    } else {
                        // 不需要任何处理，使用原始URI
                        ProcessingResult(true, "无需压缩", filePath, uri)
                    }
                } else {
                    // 需要压缩，使用兼容性压缩
                    LogUtils.d(TAG, "${systemName}系统: 图片需要压缩")
                    // Compression reads from the URI through compressWithHarmonyStrategy, so the
                    // resolved path is not used for it, and the 3000-pixel limit and quality 95
                    // apply.
                    return compressWithHarmonyStrategy(context, uri, info)
                }
            } else {
                // Only this branch and the catch below produce a failure from the adapter itself;
                // compression failures come back from compressWithHarmonyStrategy.
                ProcessingResult(false, "${systemName}系统图片处理失败: 无法获取文件路径", null, null)
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "${systemName}系统图片处理失败: ${e.message}")
            ProcessingResult(false, "${systemName}系统图片处理失败: ${e.message}", null, null)
        }
    }
}
