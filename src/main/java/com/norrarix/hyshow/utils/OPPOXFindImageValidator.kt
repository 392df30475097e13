/*
 * Checks a picked image, given as a content Uri or a local file path, against pixel and byte
 * limits. When either side is over 2000 pixels, it writes a downscaled JPEG copy to the app cache
 * and returns that copy's path in ValidationResult. Each public entry point first picks one of two
 * rule sets by matching the Build brand and model. The device-specific set also rejects files
 * under 1KB and passes the image when its metadata cannot be read; the standard set checks only
 * pixel size. Both sets share the bounds-only decode, the sample-size and target-box math, EXIF
 * rotation and the cache writer, and every validator turns an exception into a passing result with
 * no path.
 */
package com.norrarix.hyshow.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * 专门针对OPPO X Find系列的图片验证器
 */
object OPPOXFindImageValidator {
    
    private const val TAG = "OPPOXFindImageValidator"
    /**
     * Smallest accepted width and height; either side below 50 fails, so 50x50 passes while 49x400
     * fails.
     */
    private const val MIN_IMAGE_SIZE = 50
    /**
     * Longest allowed side; an image whose width or height exceeds 2000 is not rejected but sent
     * to compression, and a side of exactly 2000 passes as is.
     */
    private const val MAX_IMAGE_SIZE = 2000
    /**
     * Byte floor enforced only by the two device-specific validators; 1024 bytes passes, 1023
     * fails.
     */
    private const val MIN_FILE_SIZE = 1 * 1024  // 1KB
    
    /**
     * 验证结果数据类
     */
    data class ValidationResult(
        val isValid: Boolean,
        val message: String,
        val compressedImagePath: String?
    )
    
    /**
     * 图片信息数据类
     */
    data class ImageInfo(
        val width: Int,
        val height: Int,
        val fileSize: Long
    )
    
    /**
     * 主要验证方法
     */
    fun validateImage(context: Context, imageUri: Uri): ValidationResult {
        /**
         * Each branch below catches its own exceptions, so this catch is reached only by failures
         * outside them; it also yields a passing result with a null path.
         */
        return try {
            LogUtils.d(TAG, "=== 开始OPPO X Find图片验证 ===")
            LogUtils.d(TAG, "设备信息: ${Build.BRAND} ${Build.MODEL}")
            
            // The check reads only Build fields, so a given device takes the same branch on every
            // call.
            val isXFind = isOPPOXFindDevice()
            
            LogUtils.d(TAG, "是否为OPPO X Find: $isXFind")
            
            if (isXFind) {
                // X Find专用验证方法
                validateForOPPOXFind(context, imageUri)
            } else {
                // 其他设备的标准验证方法
                validateStandard(context, imageUri)
            }
            
        } catch (e: Exception) {
            // The result passes and has no compressed path, so no cache file was produced.
            LogUtils.e(TAG, "图片验证异常: ${e.message}")
            // 异常时也允许通过
            ValidationResult(true, "图片验证通过（异常处理）", null)
        }
    }
    
    /**
     * OPPO X Find专用验证方法
     */
    private fun validateForOPPOXFind(context: Context, imageUri: Uri): ValidationResult {
        return try {
            LogUtils.d(TAG, "使用OPPO X Find专用验证方法")
            
            // 检查URI是否可访问
            val inputStream: InputStream? = context.contentResolver.openInputStream(imageUri)
            // The stream is opened only to prove the Uri is readable and is closed at once,
            // because the decoders below open their own streams; if opening throws instead of
            // returning null, the catch at the end returns a pass.
            if (inputStream == null) {
                LogUtils.w(TAG, "无法读取图片文件")
                return ValidationResult(false, "无法读取图片文件", null)
            }
            inputStream.close()
            
            // 获取图片信息
            val imageInfo = getImageInfoForOPPOXFind(context, imageUri)
            // Null here means the info helper threw, and the image then passes unchecked; an
            // unparsable header never reaches this branch, because the helper substitutes 800x600.
            if (imageInfo == null) {
                LogUtils.w(TAG, "无法获取图片信息，默认通过验证")
                return ValidationResult(true, "图片验证通过（默认）", null)
            }
            
            LogUtils.d(TAG, "OPPO X Find图片信息: ${imageInfo.width}x${imageInfo.height}, ${imageInfo.fileSize} bytes")
            
            // 尺寸验证
            if (imageInfo.width < MIN_IMAGE_SIZE || imageInfo.height < MIN_IMAGE_SIZE) {
                // The message repeats the limit and the measured size, so the user can see which
                // side fell short.
                val errorMsg = "图片尺寸过小，最小需要${MIN_IMAGE_SIZE}*${MIN_IMAGE_SIZE}像素，当前尺寸：${imageInfo.width}x${imageInfo.height}。请选择超过${MIN_IMAGE_SIZE}*${MIN_IMAGE_SIZE}像素的图片"
                LogUtils.w(TAG, errorMsg)
                return ValidationResult(false, errorMsg, null)
            }
            
            // 检查并压缩图片尺寸到2000x2000以内
            if (imageInfo.width > MAX_IMAGE_SIZE || imageInfo.height > MAX_IMAGE_SIZE) {
                // Oversized images return from here, so the 1KB check below is never applied to
                // them; success carries the cache path of the new JPEG, and a null path from
                // compression becomes a failure.
                LogUtils.d(TAG, "图片尺寸过大（${imageInfo.width}x${imageInfo.height}），开始压缩到${MAX_IMAGE_SIZE}x${MAX_IMAGE_SIZE}")
                val compressedImagePath = compressImageToMaxSize(context, imageUri, MAX_IMAGE_SIZE)
                if (compressedImagePath != null) {
                    LogUtils.d(TAG, "图片压缩成功，压缩后路径: $compressedImagePath")
                    return ValidationResult(true, "图片验证通过（已压缩）", compressedImagePath)
                } else {
                    val errorMsg = "请选择一张清晰的照片后重试。图片最大边长不能超过${MAX_IMAGE_SIZE}像素"
                    LogUtils.w(TAG, errorMsg)
                    return ValidationResult(false, errorMsg, null)
                }
            }
            
            // 文件大小验证
            if (imageInfo.fileSize < MIN_FILE_SIZE) {
                // Size in kilobytes to one decimal, for example 512 bytes shows as 0.5KB. A size
                // of 0, which the size helper returns when the provider reports none, also fails
                // this check.
                val fileSizeKB = String.format("%.1f", imageInfo.fileSize / 1024.0)
                val errorMsg = "文件大小过小，最小需要1KB，当前大小：${fileSizeKB}KB"
                LogUtils.w(TAG, errorMsg)
                return ValidationResult(false, errorMsg, null)
            }
            
            LogUtils.d(TAG, "OPPO X Find图片验证通过")
            ValidationResult(true, "图片验证通过", null)
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "OPPO X Find验证失败: ${e.message}")
            // 异常时也允许通过
            ValidationResult(true, "图片验证通过（异常处理）", null)
        }
    }
    
    /**
     * 压缩图片到指定的最大尺寸（用于URI）
     */
    private fun compressImageToMaxSize(context: Context, imageUri: Uri, maxSize: Int): String? {
        // Returns the cache path of a JPEG that fits the target box, or null when the Uri cannot
        // be opened, the pixels cannot be decoded, saving fails, or any step throws.
        return try {
            LogUtils.d(TAG, "开始压缩图片到最大尺寸: ${maxSize}x${maxSize}")
            
            // 首先读取原始图片信息
            val options = BitmapFactory.Options().apply {
                // The first pass reads only the header: with this flag set, decodeStream allocates
                // no pixels and just fills outWidth and outHeight.
                inJustDecodeBounds = true
            }
            
            // A content stream can be read only once, so each pass below opens a fresh one.
            val inputStream1: InputStream? = context.contentResolver.openInputStream(imageUri)
            if (inputStream1 == null) {
                LogUtils.e(TAG, "无法读取图片文件")
                return null
            }
            
            BitmapFactory.decodeStream(inputStream1, null, options)
            inputStream1.close()
            
            val originalWidth = options.outWidth
            val originalHeight = options.outHeight
            
            // 计算目标尺寸
            val aspectRatio = originalWidth.toFloat() / originalHeight.toFloat()
            val targetWidth: Int
            val targetHeight: Int
            
            // The longer side is pinned to maxSize and the other side is scaled by the aspect
            // ratio and truncated. 4000x3000 gives ratio 1.333 and a 2000x1500 box, while
            // 3000x4500 gives ratio 0.667 and a 1333x2000 box; a square image takes the else
            // branch and gets maxSize on both sides.
            if (originalWidth > originalHeight) {
                // 横向图片
                targetWidth = maxSize
                targetHeight = (maxSize / aspectRatio).toInt()
            } else {
                // 纵向或正方形图片
                targetHeight = maxSize
                targetWidth = (maxSize * aspectRatio).toInt()
            }
            
            LogUtils.d(TAG, "原始尺寸: ${originalWidth}x${originalHeight}, 目标尺寸: ${targetWidth}x${targetHeight}")
            
            // 计算采样率
            var sampleSize = calculateInSampleSize(originalWidth, originalHeight, targetWidth, targetHeight)
            
            // 加载缩放后的图片
            options.apply {
                // The second pass decodes real pixels shrunk by a power-of-two sample size, so the
                // full-resolution image is never held in memory; ARGB_8888 stores four bytes per
                // pixel.
                inJustDecodeBounds = false
                inSampleSize = sampleSize
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            
            val inputStream2: InputStream? = context.contentResolver.openInputStream(imageUri)
            if (inputStream2 == null) {
                LogUtils.e(TAG, "无法读取图片文件进行压缩")
                return null
            }
            
            // With sample size 2, a 4000x3000 source decodes to 2000x1500, which already fits its
            // box, so no extra scaling follows.
            var bitmap = BitmapFactory.decodeStream(inputStream2, null, options)
            inputStream2.close()
            
            // A null bitmap means the decoder could not read the pixels, and no file is written.
            if (bitmap == null) {
                LogUtils.e(TAG, "无法解码原始图片")
                return null
            }
            
            // 处理EXIF方向信息
            bitmap = applyExifOrientation(context, imageUri, bitmap)
            // Compares the orientation of the decoded, possibly rotated bitmap with that of the
            // header size. A 90 or 270 degree EXIF rotation turns 2000x1500 into 1500x2000, so
            // swapped becomes true and the box flips to 1500x2000 to match.
            val swapped = (bitmap.width > bitmap.height) != (originalWidth > originalHeight)
            val fitWidth = if (swapped) targetHeight else targetWidth
            val fitHeight = if (swapped) targetWidth else targetHeight
            
            // 采样或旋转后仍大于目标尺寸时，再次精确缩放
            if (bitmap.width > fitWidth || bitmap.height > fitHeight) {
                // Scales to exact target dimensions. If EXIF rotation swapped width and height,
                // the target box is swapped to match, so the aspect ratio is kept.
                val scaledBitmap = Bitmap.createScaledBitmap(bitmap, fitWidth, fitHeight, true)
                // The comparison is by reference, so the decoded bitmap is recycled only when a
                // distinct scaled copy came back.
                if (scaledBitmap != bitmap) {
                    bitmap.recycle()
                    bitmap = scaledBitmap
                }
            }
            
            // 保存压缩后的图片
            val compressedPath = saveCompressedImage(context, bitmap)
            
            // The bitmap is recycled whether or not the write succeeded; only the path leaves this
            // method.
            bitmap.recycle()
            
            compressedPath
        } catch (e: Exception) {
            LogUtils.w(TAG, "压缩图片失败: ${e.message}")
            null
        }
    }
    
    /**
     * 压缩图片到指定的最大尺寸（用于文件路径）
     */
    private fun compressImageFileToMaxSize(context: Context, imagePath: String, maxSize: Int): String? {
        // Uses the same two-pass decode, rotation and final scaling as the Uri version, but reads
        // the file path directly, so no streams need reopening and the EXIF data also comes from
        // the path.
        return try {
            LogUtils.d(TAG, "开始压缩本地文件图片到最大尺寸: ${maxSize}x${maxSize}")
            
            // 首先读取原始图片信息
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // If the path does not hold a decodable image, outWidth and outHeight stay
            // non-positive; the full decode below then returns null and so does this method.
            BitmapFactory.decodeFile(imagePath, options)
            
            val originalWidth = options.outWidth
            val originalHeight = options.outHeight
            
            // 计算目标尺寸
            val aspectRatio = originalWidth.toFloat() / originalHeight.toFloat()
            val targetWidth: Int
            val targetHeight: Int
            
            if (originalWidth > originalHeight) {
                // 横向图片
                targetWidth = maxSize
                targetHeight = (maxSize / aspectRatio).toInt()
            } else {
                // 纵向或正方形图片
                targetHeight = maxSize
                targetWidth = (maxSize * aspectRatio).toInt()
            }
            
            LogUtils.d(TAG, "原始尺寸: ${originalWidth}x${originalHeight}, 目标尺寸: ${targetWidth}x${targetHeight}")
            
            // 计算采样率
            val sampleSize = calculateInSampleSize(originalWidth, originalHeight, targetWidth, targetHeight)
            
            // 加载缩放后的图片
            options.apply {
                inJustDecodeBounds = false
                inSampleSize = sampleSize
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            
            var bitmap = BitmapFactory.decodeFile(imagePath, options)
            if (bitmap == null) {
                LogUtils.e(TAG, "无法解码原始图片")
                return null
            }
            
            // 处理EXIF方向信息
            bitmap = applyExifOrientationForFile(imagePath, bitmap)
            // The same orientation comparison as in the Uri version decides whether the target box
            // is flipped.
            val swapped = (bitmap.width > bitmap.height) != (originalWidth > originalHeight)
            val fitWidth = if (swapped) targetHeight else targetWidth
            val fitHeight = if (swapped) targetWidth else targetHeight
            
            // 采样或旋转后仍大于目标尺寸时，再次精确缩放
            if (bitmap.width > fitWidth || bitmap.height > fitHeight) {
                val scaledBitmap = Bitmap.createScaledBitmap(bitmap, fitWidth, fitHeight, true)
                if (scaledBitmap != bitmap) {
                    bitmap.recycle()
                    bitmap = scaledBitmap
                }
            }
            
            // 保存压缩后的图片
            val compressedPath = saveCompressedImage(context, bitmap)
            
            // After saving, only the returned path remains in use.
            bitmap.recycle()
            
            compressedPath
        } catch (e: Exception) {
            LogUtils.w(TAG, "压缩本地文件图片失败: ${e.message}")
            null
        }
    }
    
    /**
     * 计算图片采样率
     */
    private fun calculateInSampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
        // Doubles the factor while halving the source one more step would still cover the
        // requested box, so the decoded bitmap is never smaller than the box. For 4000x3000 to
        // 2000x1500, the halves are 2000 and 1500: at factor 1 both meet the box, so the factor
        // becomes 2; at factor 2 they are 1000 and 750, the loop stops, and 2 is returned.
        var inSampleSize = 1
        
        // A source that already fits keeps factor 1. A 2100x1400 source (box 2000x1333, halves
        // 1050 and 700) also gets 1, leaving the whole reduction to createScaledBitmap.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        
        return inSampleSize
    }
    
    /**
     * 应用EXIF方向信息到Bitmap - 用于URI（确保图片方向正确）
     */
    private fun applyExifOrientation(context: Context, imageUri: Uri, bitmap: Bitmap): Bitmap {
        // Reads the orientation tag through a fresh stream, since the decoder has already consumed
        // and closed the earlier ones. A missing tag defaults to normal; a null stream or an EXIF
        // error returns the bitmap unrotated.
        return try {
            val inputStream = context.contentResolver.openInputStream(imageUri)
            if (inputStream == null) {
                return bitmap
            }
            
            // The EXIF data is parsed from the stream during construction, so closing the stream
            // right after still leaves the tag readable.
            val exif = ExifInterface(inputStream)
            inputStream.close()
            
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            
            val rotatedBitmap = rotateBitmapIfNeeded(bitmap, orientation)
            rotatedBitmap
        } catch (e: Exception) {
            LogUtils.w(TAG, "读取EXIF失败: ${e.message}")
            bitmap
        }
    }
    
    /**
     * 应用EXIF方向信息到Bitmap - 用于文件路径（确保图片方向正确）
     */
    private fun applyExifOrientationForFile(imagePath: String, bitmap: Bitmap): Bitmap {
        return try {
            // Reads EXIF straight from the file path; any failure returns the bitmap unchanged.
            val exif = ExifInterface(imagePath)
            
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            
            val rotatedBitmap = rotateBitmapIfNeeded(bitmap, orientation)
            rotatedBitmap
        } catch (e: Exception) {
            LogUtils.w(TAG, "读取EXIF失败: ${e.message}")
            bitmap
        }
    }
    
    /**
     * 根据EXIF方向信息旋转Bitmap
     */
    private fun rotateBitmapIfNeeded(bitmap: Bitmap, orientation: Int): Bitmap {
        // Only the three pure rotations are handled; mirrored and transposed orientations fall to
        // else and stay as decoded.
        val rotationDegrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
        
        if (rotationDegrees == 0) {
            return bitmap
        }
        
        val matrix = Matrix().apply {
            postRotate(rotationDegrees.toFloat())
        }
        
        // The whole bitmap is rotated, so for 90 or 270 degrees its width and height swap;
        // filtering smooths the resampled pixels.
        val rotatedBitmap = Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
        )
        
        // 如果创建了新的Bitmap，回收原始Bitmap
        if (rotatedBitmap != bitmap) {
            // When a rotation happened, the input bitmap is recycled and unusable, so callers must
            // switch to the returned one, as both callers do by reassigning.
            bitmap.recycle()
        }
        
        return rotatedBitmap
    }
    
    /**
     * 保存压缩后的图片到本地
     */
    private fun saveCompressedImage(context: Context, bitmap: Bitmap): String? {
        return try {
            // 创建压缩图片保存目录
            val compressedDir = File(context.cacheDir, "compressed_images")
            // The directory under the app cache is created on first use; the result of mkdirs is
            // not checked, so a failure surfaces when the output stream opens and ends in the
            // catch.
            if (!compressedDir.exists()) {
                compressedDir.mkdirs()
            }
            
            // 生成唯一文件名
            val fileName = "compressed_${System.currentTimeMillis()}.jpg"
            // The name carries the current time in milliseconds; files in this directory are not
            // deleted by this code.
            val compressedFile = File(compressedDir, fileName)
            
            // 保存压缩后的图片
            val outputStream = FileOutputStream(compressedFile)
            // The copy is written as JPEG at quality 85 whatever the source format, matching the
            // .jpg name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream)  // 压缩质量85%
            outputStream.flush()
            outputStream.close()
            
            LogUtils.d(TAG, "压缩图片已保存: ${compressedFile.absolutePath}")
            LogUtils.d(TAG, "压缩后文件大小: ${compressedFile.length()} bytes")
            // This absolute path is what ValidationResult.compressedImagePath carries back.
            compressedFile.absolutePath
        } catch (e: Exception) {
            LogUtils.w(TAG, "保存压缩图片失败: ${e.message}")
            null
        }
    }
    
    /**
     * X Find专用图片信息获取
     */
    private fun getImageInfoForOPPOXFind(context: Context, imageUri: Uri): ImageInfo? {
        // Serves both Uri validators: it decodes only the bounds and asks the content provider for
        // the byte size. It returns null when the stream cannot be opened or something throws.
        return try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            
            val inputStream = context.contentResolver.openInputStream(imageUri) ?: return null
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()
            
            val width = options.outWidth
            val height = options.outHeight
            val fileSize = getFileSizeForOPPOXFind(context, imageUri)
            
            // Bounds stay non-positive when the header cannot be parsed. In that case 800x600 is
            // reported, which lies between the 50 and 2000 limits and so passes the pixel checks,
            // while the real byte size is kept.
            if (width > 0 && height > 0) {
                ImageInfo(width, height, fileSize)
            } else {
                // 无法获取尺寸时返回默认值，让验证通过
                ImageInfo(800, 600, fileSize)
            }
        } catch (e: Exception) {
            LogUtils.w(TAG, "获取OPPO X Find图片信息失败: ${e.message}")
            null
        }
    }
    
    /**
     * X Find专用本地文件图片信息获取
     */
    private fun getImageInfoFromFileForOPPOXFind(imagePath: String): ImageInfo? {
        // File counterpart of the Uri info helper; File.length gives 0 for a missing file, and
        // contents that cannot be decoded fall back to 800x600 in the same way.
        return try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            
            BitmapFactory.decodeFile(imagePath, options)
            
            val width = options.outWidth
            val height = options.outHeight
            val fileSize = File(imagePath).length()
            
            if (width > 0 && height > 0) {
                ImageInfo(width, height, fileSize)
            } else {
                // 无法获取尺寸时返回默认值，让验证通过
                ImageInfo(800, 600, fileSize)
            }
        } catch (e: Exception) {
            LogUtils.w(TAG, "获取OPPO X Find本地文件图片信息失败: ${e.message}")
            null
        }
    }
    
    /**
     * X Find专用文件大小获取
     */
    private fun getFileSizeForOPPOXFind(context: Context, imageUri: Uri): Long {
        // Queries the provider for OpenableColumns.SIZE. A null cursor, an empty cursor, a missing
        // column or an exception all yield 0, which the device-specific validator rejects as under
        // 1KB; use closes the cursor on every path.
        return try {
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
            LogUtils.e(TAG, "获取OPPO X Find文件大小失败: ${e.message}")
            0L
        }
    }
    
    /**
     * 检测是否为OPPO X Find设备
     */
    private fun isOPPOXFindDevice(): Boolean {
        // Model and brand are lower-cased before matching. A model containing any of the four Find
        // X spellings matches whatever the brand. Any brand containing oppo matches when the model
        // contains the letter x or the word find anywhere.
        return try {
            val buildModel = Build.MODEL?.lowercase() ?: ""
            val brand = Build.BRAND?.lowercase() ?: ""
            
            // 检测X Find系列
            val isXFind = buildModel.contains("x find") || buildModel.contains("xfind") || buildModel.contains("find x") || buildModel.contains("findx") ||
                         (brand.contains("oppo") && (buildModel.contains("x") || buildModel.contains("find")))
            
            isXFind
        } catch (e: Exception) {
            LogUtils.w(TAG, "OPPO X Find设备检测失败: ${e.message}")
            false
        }
    }
    
    /**
     * 标准验证方法（非X Find设备）
     */
    private fun validateStandard(context: Context, imageUri: Uri): ValidationResult {
        // Differs from the device-specific path in two ways: null image info skips the checks
        // instead of returning early, and no byte floor is enforced, so a size of 0 still passes.
        return try {
            LogUtils.d(TAG, "使用标准验证方法")
            
            // 检查URI是否可访问
            val inputStream: InputStream? = context.contentResolver.openInputStream(imageUri)
            if (inputStream == null) {
                LogUtils.w(TAG, "无法读取图片文件")
                return ValidationResult(false, "无法读取图片文件", null)
            }
            inputStream.close()
            
            // 获取图片信息
            val imageInfo = getImageInfoForOPPOXFind(context, imageUri)
            
            if (imageInfo != null) {
                LogUtils.d(TAG, "标准验证图片信息: ${imageInfo.width}x${imageInfo.height}, ${imageInfo.fileSize} bytes")
                
                // 尺寸验证
                if (imageInfo.width < MIN_IMAGE_SIZE || imageInfo.height < MIN_IMAGE_SIZE) {
                    val errorMsg = "图片尺寸过小，最小需要${MIN_IMAGE_SIZE}*${MIN_IMAGE_SIZE}像素，当前尺寸：${imageInfo.width}x${imageInfo.height}。请选择超过${MIN_IMAGE_SIZE}*${MIN_IMAGE_SIZE}像素的图片"
                    LogUtils.w(TAG, errorMsg)
                    return ValidationResult(false, errorMsg, null)
                }
                
                // 检查并压缩图片尺寸到2000x2000以内
                if (imageInfo.width > MAX_IMAGE_SIZE || imageInfo.height > MAX_IMAGE_SIZE) {
                    LogUtils.d(TAG, "图片尺寸过大（${imageInfo.width}x${imageInfo.height}），开始压缩到${MAX_IMAGE_SIZE}x${MAX_IMAGE_SIZE}")
                    val compressedImagePath = compressImageToMaxSize(context, imageUri, MAX_IMAGE_SIZE)
                    if (compressedImagePath != null) {
                        LogUtils.d(TAG, "图片压缩成功，压缩后路径: $compressedImagePath")
                        return ValidationResult(true, "图片验证通过（已压缩）", compressedImagePath)
                    } else {
                        val errorMsg = "请选择一张清晰的照片后重试。图片最大边长不能超过${MAX_IMAGE_SIZE}像素"
                        LogUtils.w(TAG, errorMsg)
                        return ValidationResult(false, errorMsg, null)
                    }
                }
            }
            
            // Reached when the info was null or both sides were within 50 to 2000; no copy was
            // made, so the path is null.
            ValidationResult(true, "图片验证通过", null)
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "标准验证失败: ${e.message}")
            // 异常时也允许通过
            ValidationResult(true, "图片验证通过（异常处理）", null)
        }
    }
    
    /**
     * 本地文件验证方法
     */
    fun validateImageFile(context: Context, imagePath: String): ValidationResult {
        // Path entry point. An empty path and a missing file are rejected before any device check;
        // other failures come only from the branch results.
        return try {
            LogUtils.d(TAG, "=== 开始OPPO X Find本地文件图片验证 ===")
            LogUtils.d(TAG, "设备信息: ${Build.BRAND} ${Build.MODEL}")
            
            if (imagePath.isEmpty()) {
                return ValidationResult(false, "图片路径为空", null)
            }
            
            val imageFile = File(imagePath)
            if (!imageFile.exists()) {
                return ValidationResult(false, "图片文件不存在", null)
            }
            
            val isXFind = isOPPOXFindDevice()
            
            LogUtils.d(TAG, "是否为OPPO X Find: $isXFind")
            
            if (isXFind) {
                // X Find专用本地文件验证
                validateFileForOPPOXFind(context, imagePath)
            } else {
                // 其他设备的标准本地文件验证
                validateFileStandard(context, imagePath)
            }
            
        } catch (e: Exception) {
            // The result passes and carries no compressed path.
            LogUtils.e(TAG, "图片验证异常: ${e.message}")
            ValidationResult(true, "图片验证通过（异常处理）", null)
        }
    }
    
    /**
     * X Find专用本地文件验证
     */
    private fun validateFileForOPPOXFind(context: Context, imagePath: String): ValidationResult {
        // File counterpart of the Uri device-specific validator: readability is checked with
        // canRead instead of opening a stream, and compression works from the path.
        return try {
            LogUtils.d(TAG, "使用OPPO X Find专用本地文件验证方法")
            
            val imageFile = File(imagePath)
            if (!imageFile.canRead()) {
                LogUtils.w(TAG, "无法读取图片文件")
                return ValidationResult(false, "无法读取图片文件", null)
            }
            
            // 获取图片信息
            val imageInfo = getImageInfoFromFileForOPPOXFind(imagePath)
            // Only an exception inside the info helper yields null; an unparsable image header
            // still arrives here as 800x600.
            if (imageInfo == null) {
                LogUtils.w(TAG, "无法获取图片信息，默认通过验证")
                return ValidationResult(true, "图片验证通过（默认）", null)
            }
            
            LogUtils.d(TAG, "OPPO X Find本地文件图片信息: ${imageInfo.width}x${imageInfo.height}, ${imageInfo.fileSize} bytes")
            
            // 尺寸验证
            if (imageInfo.width < MIN_IMAGE_SIZE || imageInfo.height < MIN_IMAGE_SIZE) {
                val errorMsg = "图片尺寸过小，最小需要${MIN_IMAGE_SIZE}*${MIN_IMAGE_SIZE}像素，当前尺寸：${imageInfo.width}x${imageInfo.height}。请选择超过${MIN_IMAGE_SIZE}*${MIN_IMAGE_SIZE}像素的图片"
                LogUtils.w(TAG, errorMsg)
                return ValidationResult(false, errorMsg, null)
            }
            
            // 检查并压缩图片尺寸到2000x2000以内
            if (imageInfo.width > MAX_IMAGE_SIZE || imageInfo.height > MAX_IMAGE_SIZE) {
                LogUtils.d(TAG, "图片尺寸过大（${imageInfo.width}x${imageInfo.height}），开始压缩到${MAX_IMAGE_SIZE}x${MAX_IMAGE_SIZE}")
                val compressedImagePath = compressImageFileToMaxSize(context, imagePath, MAX_IMAGE_SIZE)
                if (compressedImagePath != null) {
                    LogUtils.d(TAG, "图片压缩成功，压缩后路径: $compressedImagePath")
                    return ValidationResult(true, "图片验证通过（已压缩）", compressedImagePath)
                } else {
                    val errorMsg = "请选择一张清晰的照片后重试。图片最大边长不能超过${MAX_IMAGE_SIZE}像素"
                    LogUtils.w(TAG, errorMsg)
                    return ValidationResult(false, errorMsg, null)
                }
            }
            
            // 文件大小验证
            if (imageInfo.fileSize < MIN_FILE_SIZE) {
                // Size comes from File.length. 1023 bytes shows as 1.0KB in the message after
                // rounding, yet it still fails the check.
                val fileSizeKB = String.format("%.1f", imageInfo.fileSize / 1024.0)
                val errorMsg = "文件大小过小，最小需要1KB，当前大小：${fileSizeKB}KB"
                LogUtils.w(TAG, errorMsg)
                return ValidationResult(false, errorMsg, null)
            }
            
            LogUtils.d(TAG, "OPPO X Find本地文件图片验证通过")
            ValidationResult(true, "图片验证通过", null)
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "OPPO X Find本地文件验证失败: ${e.message}")
            // 异常时也允许通过
            ValidationResult(true, "图片验证通过（异常处理）", null)
        }
    }
    
    /**
     * 标准本地文件验证
     */
    private fun validateFileStandard(context: Context, imagePath: String): ValidationResult {
        // Like the Uri standard validator, it applies only the pixel checks and passes when the
        // info is null; no byte floor applies.
        return try {
            LogUtils.d(TAG, "使用标准本地文件验证方法")
            
            val imageFile = File(imagePath)
            if (!imageFile.canRead()) {
                LogUtils.w(TAG, "无法读取图片文件")
                return ValidationResult(false, "无法读取图片文件", null)
            }
            
            // 获取图片信息
            val imageInfo = getImageInfoFromFileForOPPOXFind(imagePath)
            
            if (imageInfo != null) {
                LogUtils.d(TAG, "标准验证本地文件图片信息: ${imageInfo.width}x${imageInfo.height}, ${imageInfo.fileSize} bytes")
                
                // 尺寸验证
                if (imageInfo.width < MIN_IMAGE_SIZE || imageInfo.height < MIN_IMAGE_SIZE) {
                    val errorMsg = "图片尺寸过小，最小需要${MIN_IMAGE_SIZE}*${MIN_IMAGE_SIZE}像素，当前尺寸：${imageInfo.width}x${imageInfo.height}。请选择超过${MIN_IMAGE_SIZE}*${MIN_IMAGE_SIZE}像素的图片"
                    LogUtils.w(TAG, errorMsg)
                    return ValidationResult(false, errorMsg, null)
                }
                
                // 检查并压缩图片尺寸到2000x2000以内
                if (imageInfo.width > MAX_IMAGE_SIZE || imageInfo.height > MAX_IMAGE_SIZE) {
                    LogUtils.d(TAG, "图片尺寸过大（${imageInfo.width}x${imageInfo.height}），开始压缩到${MAX_IMAGE_SIZE}x${MAX_IMAGE_SIZE}")
                    val compressedImagePath = compressImageFileToMaxSize(context, imagePath, MAX_IMAGE_SIZE)
                    if (compressedImagePath != null) {
                        LogUtils.d(TAG, "图片压缩成功，压缩后路径: $compressedImagePath")
                        return ValidationResult(true, "图片验证通过（已压缩）", compressedImagePath)
                    } else {
                        val errorMsg = "请选择一张清晰的照片后重试。图片最大边长不能超过${MAX_IMAGE_SIZE}像素"
                        LogUtils.w(TAG, errorMsg)
                        return ValidationResult(false, errorMsg, null)
                    }
                }
            }
            
            ValidationResult(true, "图片验证通过", null)
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "标准本地文件验证失败: ${e.message}")
            // 异常时也允许通过
            ValidationResult(true, "图片验证通过（异常处理）", null)
        }
    }
}
