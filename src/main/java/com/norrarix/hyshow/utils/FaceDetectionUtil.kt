/*
 * Decides whether an image given as a file path or a content Uri shows a face, and reports one
 * DetectionResult with a message through a callback. Both entry points decode a bitmap capped near
 * 1024 pixels by calculateInSampleSize, rotate or flip it with applyExifOrientation, reject it in
 * performBasicChecks if it is below 100x100, and hand it to detectWithMLKit. detectWithMLKit
 * starts an ML Kit task whose listeners record the outcome in local variables and release a
 * CountDownLatch. A separate thread waits up to 20 seconds on that latch and posts the result to
 * the main looper. Load and size failures are reported at once on the calling thread.
 */
package com.norrarix.hyshow.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.exifinterface.media.ExifInterface
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.google.mlkit.vision.face.FaceLandmark
import java.io.InputStream
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 人脸检测工具类
 * 使用 Google ML Kit 检测图片中是否包含有效的人脸
 */
class FaceDetectionUtil {
    
    /**
     * 人脸检测结果
     */
    enum class DetectionResult {
        /**
         * Load failures, exceptions and the 20-second timeout are all reported as NETWORK_ERROR,
         * and an image below the size minimum is reported as NO_FACE_DETECTED.
         */
        SUCCESS,              // 检测成功，包含有效人脸
        NO_FACE_DETECTED,     // 未检测到人脸
        STORAGE_FULL,         // 手机空间不足
        NETWORK_ERROR,        // 网络错误
        IMAGE_TOO_SMALL       // 图片尺寸太小
    }
    
    /**
     * 人脸检测回调接口
     */
    interface FaceDetectionCallback {
        /**
         * The result can arrive on the caller's thread for load, size and setup failures, or later
         * on the main thread once the ML Kit task has finished or the 20-second wait has run out.
         */
        fun onFaceDetectionResult(result: DetectionResult, message: String)
    }
    
    /**
     * Holds no state between calls: each request decodes its own bitmap and builds its own
     * detector, so concurrent requests share nothing but the log tag.
     */
    companion object {
        private const val TAG = "FaceDetectionUtil"
        
        /**
         * 检测图片中是否包含有效人脸（使用文件路径）- ML Kit版本
         * @param context 上下文
         * @param imagePath 图片文件路径
         * @param callback 检测结果回调
         */
        fun detectFaceInImage(
            context: Context,
            imagePath: String,
            callback: FaceDetectionCallback
        ) {
            // The context parameter of this overload is not read; the file is opened directly
            // through the path.
            LogUtils.d(TAG, "开始检测人脸（文件路径）: $imagePath")
            
            try {
                // 1. 从路径加载 Bitmap（处理EXIF方向）
                val bitmap = loadBitmapFromPath(imagePath)
                // Null covers both an undecodable file and any exception inside
                // loadBitmapFromPath, which catches its own errors and returns null.
                if (bitmap == null) {
                    LogUtils.e(TAG, "❌ 无法加载图片")
                    callback.onFaceDetectionResult(DetectionResult.NETWORK_ERROR, "无法加载图片")
                    return
                }
                
                LogUtils.d(TAG, "✓ 图片加载成功: ${bitmap.width}x${bitmap.height}")
                
                // 2. 图片尺寸检查（基本检查）
                if (!performBasicChecks(bitmap)) {
                    // A too-small image is reported as NO_FACE_DETECTED with a generic message, so
                    // callers cannot tell it apart from a detection miss by the enum alone.
                    callback.onFaceDetectionResult(DetectionResult.NO_FACE_DETECTED, "图片不符合基本要求")
                    return
                }
                
                // 3. 使用 ML Kit 检测（唯一的人脸检测方法）
                detectWithMLKit(bitmap, callback)
                
            } catch (e: Exception) {
                // detectWithMLKit catches its own exceptions and returns before detection
                // finishes, so this catch only sees errors escaping the loading and size-check
                // steps.
                LogUtils.e(TAG, "❌ 检测异常: ${e.message}", e)
                callback.onFaceDetectionResult(DetectionResult.NETWORK_ERROR, "检测失败: ${e.message}")
            }
        }
        
        /**
         * 检测图片中是否包含有效人脸（使用Uri）- ML Kit版本
         * @param context 上下文
         * @param imageUri 图片Uri
         * @param callback 检测结果回调
         */
        fun detectFaceInImage(
            context: Context,
            imageUri: Uri,
            callback: FaceDetectionCallback
        ) {
            // Same flow as the path overload, but the image is read through the context's
            // ContentResolver, which is why the context is needed here.
            LogUtils.d(TAG, "开始检测人脸（Uri）: $imageUri")
            
            try {
                // 1. 从 Uri 加载 Bitmap（处理EXIF方向）
                val bitmap = loadBitmapFromUri(context, imageUri)
                if (bitmap == null) {
                    LogUtils.e(TAG, "❌ 无法加载图片")
                    callback.onFaceDetectionResult(DetectionResult.NETWORK_ERROR, "无法加载图片")
                    return
                }
                
                LogUtils.d(TAG, "✓ 图片加载成功: ${bitmap.width}x${bitmap.height}")
                
                // 2. 图片尺寸检查（基本检查）
                if (!performBasicChecks(bitmap)) {
                    callback.onFaceDetectionResult(DetectionResult.NO_FACE_DETECTED, "图片不符合基本要求")
                    return
                }
                
                // 3. 使用 ML Kit 检测（唯一的人脸检测方法）
                detectWithMLKit(bitmap, callback)
                
            } catch (e: Exception) {
                LogUtils.e(TAG, "❌ 检测异常: ${e.message}", e)
                callback.onFaceDetectionResult(DetectionResult.NETWORK_ERROR, "检测失败: ${e.message}")
            }
        }
        
        /**
         * 执行基本检查（尺寸）- 极度宽松版本
         */
        private fun performBasicChecks(bitmap: Bitmap): Boolean {
            // The only gate is a minimum of 100 pixels on each side of the decoded bitmap,
            // measured after downsampling and EXIF rotation; e.g. a decoded 120x90 image fails
            // because its height is under 100.
            LogUtils.d(TAG, "========== 基础检查（极度宽松模式） ==========")
            
            // 图片太小 - 仅过滤极小图片
            if (bitmap.width < 100 || bitmap.height < 100) {
                LogUtils.w(TAG, "❌ 图片太小: ${bitmap.width}x${bitmap.height} (要求≥100x100)")
                return false
            }
            LogUtils.d(TAG, "✓ 尺寸OK: ${bitmap.width}x${bitmap.height}")
            
            // 不做其他检查，完全依赖 ML Kit
            LogUtils.d(TAG, "✓ 跳过其他检查，完全依赖ML Kit")
            LogUtils.d(TAG, "========== 基础检查通过 ==========")
            return true
        }
        
        /**
         * 使用 ML Kit 检测人脸（唯一的人脸检测方法）
         */
        private fun detectWithMLKit(
            bitmap: Bitmap,
            callback: FaceDetectionCallback
        ) {
            try {
                LogUtils.d(TAG, "========== 开始 ML Kit 人脸检测 ==========")
                
                // A new FAST-mode detector is built for every request.
                val detector = getFaceDetector()
                // Rotation 0 is passed because the bitmap has already been turned upright by
                // applyExifOrientation.
                val image = InputImage.fromBitmap(bitmap, 0)
                
                // hasFace and errorMessage are written by the task listeners and read by the
                // waiting thread; the latch's countDown before await returns makes those writes
                // visible to the reader.
                var hasFace = false
                var errorMessage = ""
                // Count 1 because exactly one of the two listeners is expected to release it.
                val latch = java.util.concurrent.CountDownLatch(1)
                
                detector.process(image)
                    .addOnSuccessListener { faces ->
                        LogUtils.d(TAG, "✓ ML Kit检测完成: 检测到${faces.size}张人脸")
                        LogUtils.d(TAG, "  图片尺寸: ${bitmap.width}x${bitmap.height}")
                        LogUtils.d(TAG, "  配置: minFaceSize=10%, FAST模式")
                        
                        // An empty result gives hasFace false without calling validateFaces; a
                        // non-empty one is logged per face and then judged by validateFaces.
                        if (faces.isEmpty()) {
                            LogUtils.w(TAG, "❌ ML Kit未检测到任何人脸（faces.isEmpty()）")
                            LogUtils.w(TAG, "  可能原因：")
                            LogUtils.w(TAG, "    1. 图片中确实没有人脸")
                            LogUtils.w(TAG, "    2. 人脸太小（<5%）")
                            LogUtils.w(TAG, "    3. 人脸角度太大")
                            LogUtils.w(TAG, "    4. 图片质量太差")
                            hasFace = false
                        } else {
                            // 详细记录每张检测到的人脸信息
                            faces.forEachIndexed { index, face ->
                                val bbox = face.boundingBox
                                val landmarks = face.allLandmarks.size
                                LogUtils.d(TAG, "  人脸#${index + 1}: boundingBox=${bbox.width()}x${bbox.height()}, landmarks=$landmarks")
                            }
                            
                            // 验证检测到的人脸
                            hasFace = validateFaces(faces, bitmap)
                        }
                        
                        // Counted down only after hasFace is set, so the waiting thread never
                        // reads it before the decision is made.
                        latch.countDown()
                    }
                    .addOnFailureListener { e ->
                        LogUtils.e(TAG, "❌ ML Kit检测失败: ${e.message}")
                        LogUtils.e(TAG, "  异常类型: ${e.javaClass.simpleName}")
                        e.printStackTrace()
                        // A task failure ends up as NO_FACE_DETECTED, not NETWORK_ERROR, with the
                        // ML Kit exception message as the callback text.
                        errorMessage = e.message ?: "检测失败"
                        hasFace = false
                        latch.countDown()
                    }
                
                // 在后台线程等待结果
                Thread {
                    try {
                        // await returns false if neither listener fired within 20 seconds; a
                        // listener that fires later still writes its variables, but nothing reads
                        // them any more.
                        val completed = latch.await(20, java.util.concurrent.TimeUnit.SECONDS)
                        
                        // 返回主线程
                        Handler(Looper.getMainLooper()).post {
                            // Precedence is timeout first, then a validated face, then no face;
                            // this runs on the main looper so the callback can touch the UI.
                            if (!completed) {
                                LogUtils.e(TAG, "========== ❌ ML Kit检测超时（20秒） ==========")
                                callback.onFaceDetectionResult(DetectionResult.NETWORK_ERROR, "检测超时，请重试")
                            } else if (hasFace) {
                                LogUtils.d(TAG, "========== ✅ 人脸检测成功 ==========")
                                callback.onFaceDetectionResult(DetectionResult.SUCCESS, "检测到人脸")
                            } else {
                                LogUtils.w(TAG, "========== ❌ 未检测到有效人脸 ==========")
                                // ifEmpty supplies the default text when the task succeeded but
                                // held no valid face, leaving errorMessage at its empty start
                                // value.
                                callback.onFaceDetectionResult(
                                    DetectionResult.NO_FACE_DETECTED,
                                    errorMessage.ifEmpty { "未检测到人脸" }
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Reached when the waiting thread is interrupted during await; the error
                        // is still delivered on the main looper.
                        LogUtils.e(TAG, "❌ 等待结果异常: ${e.message}")
                        e.printStackTrace()
                        Handler(Looper.getMainLooper()).post {
                            callback.onFaceDetectionResult(DetectionResult.NETWORK_ERROR, "检测异常: ${e.message}")
                        }
                    }
                }.start()
                
            } catch (e: Exception) {
                // Covers synchronous failures while building the detector, wrapping the bitmap or
                // registering listeners, and reports them directly on the calling thread.
                LogUtils.e(TAG, "❌ ML Kit异常: ${e.message}", e)
                callback.onFaceDetectionResult(DetectionResult.NETWORK_ERROR, "检测异常: ${e.message}")
            }
        }
        
        /**
         * 应用EXIF方向信息（修正图片旋转）
         */
        private fun applyExifOrientation(bitmap: Bitmap?, orientation: Int): Bitmap? {
            // Null passes through so a failed decode can be handed in unchecked and still comes
            // back as null.
            if (bitmap == null) return null
            
            val matrix = Matrix()
            
            // Only the three rotations and the two plain flips are mapped; ORIENTATION_NORMAL, the
            // transpose and transverse values and an unknown value all return the input unchanged.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    matrix.postRotate(90f)
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    matrix.postRotate(180f)
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    matrix.postRotate(270f)
                }
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                    matrix.postScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                    matrix.postScale(1f, -1f)
                }
                else -> return bitmap // 无需旋转
            }
            
            // Filtering is on because the third argument is true; for a 90 or 270 degree turn the
            // result's width and height are swapped.
            return try {
                val rotatedBitmap = Bitmap.createBitmap(
                    bitmap, 
                    0, 0, 
                    bitmap.width, 
                    bitmap.height, 
                    matrix, 
                    true
                )
                
                // 回收原始bitmap
                if (rotatedBitmap != bitmap) {
                    // Bitmap.createBitmap can return the source instance itself, and recycling it
                    // then would destroy the result, hence the identity check.
                    bitmap.recycle()
                }
                
                rotatedBitmap
            } catch (e: Exception) {
                LogUtils.e(TAG, "旋转图片失败: ${e.message}")
                // If the transform fails, for example for lack of memory, detection goes on with
                // the unrotated original.
                bitmap
            }
        }
        
        /**
         * 从文件路径加载Bitmap（处理EXIF方向）
         */
        private fun loadBitmapFromPath(path: String): Bitmap? {
            return try {
                // 先读取EXIF方向信息
                val exif = ExifInterface(path)
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
                
                // 加载Bitmap
                val options = BitmapFactory.Options().apply {
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels,
                    // giving calculateInSampleSize the full-size dimensions.
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFile(path, options)
                
                // 计算采样率
                options.inSampleSize = calculateInSampleSize(options, 1024, 1024)
                // Must be reset before the real decode, otherwise decodeFile would again return no
                // pixels.
                options.inJustDecodeBounds = false
                
                // 解码图片
                val bitmap = BitmapFactory.decodeFile(path, options)
                
                // 应用EXIF方向
                applyExifOrientation(bitmap, orientation)
            } catch (e: Exception) {
                // Any exception, including one from ExifInterface on an unreadable path, turns
                // into null, which the caller reports as an image that could not be loaded.
                LogUtils.e(TAG, "加载图片失败: ${e.message}")
                null
            }
        }
        
        /**
         * 从Uri加载Bitmap（处理EXIF方向）
         */
        private fun loadBitmapFromUri(context: Context, uri: Uri): Bitmap? {
            // One variable is reused for three separate opens; the finally block closes only the
            // stream it holds last.
            var inputStream: InputStream? = null
            var bitmap: Bitmap? = null
            // Stays ORIENTATION_NORMAL if the EXIF read below fails, so a bad header only costs
            // the rotation, not the whole load.
            var orientation = ExifInterface.ORIENTATION_NORMAL
            
            try {
                // 先读取EXIF方向信息，失败时按默认方向处理
                try {
                    // A content stream cannot be rewound, so it is opened once for EXIF, once for
                    // the bounds decode and once for the pixel decode.
                    inputStream = context.contentResolver.openInputStream(uri)
                    if (inputStream != null) {
                        val exif = ExifInterface(inputStream)
                        orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL
                        )
                        inputStream.close()
                    }
                } catch (e: Exception) {
                    LogUtils.w(TAG, "读取EXIF失败: ${e.message}")
                }
                
                // 重新打开输入流加载图片
                inputStream = context.contentResolver.openInputStream(uri)
                // A null stream here means the resolver could not open the Uri; returning inside
                // the try still runs the finally block.
                if (inputStream == null) return null
                
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                // Bounds-only decode consumes this stream, which is why it is closed and reopened
                // before the real decode.
                BitmapFactory.decodeStream(inputStream, null, options)
                inputStream.close()
                
                // 重新打开流进行解码
                inputStream = context.contentResolver.openInputStream(uri)
                if (inputStream == null) return null
                
                // Uses the full-size bounds from the previous pass; e.g. a 4000x3000 image gets 2
                // and decodes to about 2000x1500.
                options.inSampleSize = calculateInSampleSize(options, 1024, 1024)
                options.inJustDecodeBounds = false
                
                bitmap = BitmapFactory.decodeStream(inputStream, null, options)
                
                // 应用EXIF方向
                bitmap = applyExifOrientation(bitmap, orientation)
                
            } catch (e: Exception) {
                // On an exception, bitmap keeps whatever was last assigned; if the decode itself
                // failed it is still null.
                LogUtils.e(TAG, "加载图片失败: ${e.message}")
            } finally {
                inputStream?.close()
            }
            
            // Null here means the Uri could not be opened or decoded, which the caller maps to the
            // load-failure result.
            return bitmap
        }
        
        /**
         * 计算采样率
         */
        private fun calculateInSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int
        ): Int {
            // outWidth and outHeight come from the earlier bounds-only decode; if that decode
            // failed they are not positive, and the method returns 1.
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1
            
            // Only the larger-than-target case is reduced; an image at most 1024 on both sides
            // keeps sample size 1.
            if (height > reqHeight || width > reqWidth) {
                val halfHeight = height / 2
                val halfWidth = width / 2
                
                // Finds the largest power of two that keeps both decoded sides at least the
                // requested size; e.g. 4000x3000 halves to 2000x1500, 2000 and 1500 both pass at
                // 1, so 2; at 2 they give 1000 and 750, which fail, so 2 is returned. For 3000x800
                // the short side stops it at once, giving 1.
                while (halfHeight / inSampleSize >= reqHeight && 
                       halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2
                }
            }
            
            return inSampleSize
        }
        
        
        /**
         * 检查图片是否为单色（纯色或接近纯色的图片）
         */
        private fun isMonochromeImage(bitmap: Bitmap): Boolean {
            // Samples a grid every 20 pixels from the top-left corner; e.g. a 200x100 bitmap gives
            // 10 by 5, or 50 samples.
            val width = bitmap.width
            val height = bitmap.height
            
            // 采样检测（每20像素采样一次，减少计算量）
            val sampleStep = 20
            val pixels = mutableListOf<Int>()
            
            for (y in 0 until height step sampleStep) {
                for (x in 0 until width step sampleStep) {
                    val pixel = bitmap.getPixel(x, y)
                    pixels.add(pixel)
                }
            }
            
            // 计算颜色平均值
            var rSum = 0L
            var gSum = 0L
            var bSum = 0L
            
            // Red, green and blue are taken from bits 16, 8 and 0 of the ARGB int; alpha is
            // ignored.
            pixels.forEach { pixel ->
                rSum += (pixel shr 16) and 0xFF
                gSum += (pixel shr 8) and 0xFF
                bSum += pixel and 0xFF
            }
            
            val count = pixels.size
            // Long division truncates the averages, so the variance below is measured around
            // whole-number means.
            val rAvg = rSum / count
            val gAvg = gSum / count
            val bAvg = bSum / count
            
            // 计算方差
            var rVariance = 0.0
            var gVariance = 0.0
            var bVariance = 0.0
            
            pixels.forEach { pixel ->
                val r = (pixel shr 16) and 0xFF
                val g = (pixel shr 8) and 0xFF
                val b = pixel and 0xFF
                
                // Each squared difference is computed as a Long and widened into the Double sum.
                rVariance += (r - rAvg) * (r - rAvg)
                gVariance += (g - gAvg) * (g - gAvg)
                bVariance += (b - bAvg) * (b - bAvg)
            }
            
            // 三个通道的平均标准差 < 10 认为是纯色图片
            val threshold = 10.0
            // The mean of the three per-channel standard deviations is compared with 10; e.g. an
            // image whose samples are all one colour gives 0 and counts as monochrome.
            val stdDev = (sqrt(rVariance / count) + 
                          sqrt(gVariance / count) + 
                          sqrt(bVariance / count)) / 3.0
            
            return stdDev < threshold
        }
        
        /**
         * 创建人脸检测器
         * @param accurate 是否使用精确模式（更准确但更慢）
         */
        private fun getFaceDetector(accurate: Boolean = false): com.google.mlkit.vision.face.FaceDetector {
            // The flag only switches the performance mode; detectWithMLKit calls this with the
            // default, so FAST is used there.
            val mode = if (accurate) "ACCURATE" else "FAST"
            LogUtils.d(TAG, "创建ML Kit人脸检测器（$mode 模式）")
            
            // Landmarks and classification are enabled so validateFaces can log eye positions and
            // eye-open and smile probabilities. Tracking supplies the trackingId it logs. The 0.10
            // minimum face size is relative to the image width.
            val options = FaceDetectorOptions.Builder()
                .setPerformanceMode(if (accurate) {
                    FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE
                } else {
                    FaceDetectorOptions.PERFORMANCE_MODE_FAST
                })
                
                // 不启用轮廓检测
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
                
                // 启用分类（检测眼睛睁开、微笑等）
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                
                // 启用所有地标检测
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                
                // 最小人脸尺寸为10%
                .setMinFaceSize(0.10f)
                
                // 启用追踪
                .enableTracking()
                
                .build()
            
            LogUtils.d(TAG, "配置: $mode 模式, minFaceSize=10%, 启用分类和关键点")
            // getClient is called on each request, so every detection gets its own detector
            // instance.
            return FaceDetection.getClient(options)
        }
        
        /**
         * 验证检测到的人脸 - 不做任何限制，只要检测到就返回true
         * ML Kit 检测到人脸就直接通过，不进行任何额外验证
         */
        fun validateFaces(faces: List<Face>, bitmap: Bitmap): Boolean {
            // The bitmap parameter is not read; the result depends only on the face list.
            LogUtils.d(TAG, "--- 开始验证人脸（极度宽松模式） ---")
            
            // ML Kit 没检测到人脸才返回 false，检测到就直接返回 true
            if (faces.isEmpty()) {
                LogUtils.w(TAG, "❌ ML Kit未检测到任何人脸")
                return false
            }
            
            // 检测到人脸，验证第一张
            for (firstFace in faces) {
                // The loop body ends in return true, so only the first face is logged and
                // examined, and any non-empty list passes.
                LogUtils.d(TAG, "验证第1张人脸")
                
                val bounds = firstFace.boundingBox
                LogUtils.d(TAG, "  TrackingID: ${firstFace.trackingId}")
                LogUtils.d(TAG, "  边界框: ${bounds.width()}x${bounds.height()}")
                LogUtils.d(TAG, "  位置: (${bounds.left}, ${bounds.top})")
                LogUtils.d(TAG, "  关键点: ${firstFace.allLandmarks.size}个")
                
                // 边界框过小只记录警告，不影响结果
                if (bounds.width() < 10 || bounds.height() < 10) {
                    // A box under 10 pixels on either side is only logged; it does not change the
                    // result.
                    LogUtils.w(TAG, "  ⚠️ 边界框太小: ${bounds.width()}x${bounds.height()}，但继续检查")
                    // 不返回 false，继续
                } else {
                    LogUtils.d(TAG, "  ✓ 边界框OK")
                }
                
                LogUtils.d(TAG, "  ✓ 边界框位置合理")
                
                // 不做任何其他检查
                LogUtils.d(TAG, "  ✓ 关键点: ${firstFace.allLandmarks.size}个（不做限制）")
                
                // 只记录必要信息，不做判断
                val leftEye = firstFace.getLandmark(FaceLandmark.LEFT_EYE)
                // Either eye landmark being present counts as seen eyes, but both branches still
                // pass.
                val rightEye = firstFace.getLandmark(FaceLandmark.RIGHT_EYE)
                
                if (leftEye != null || rightEye != null) {
                    LogUtils.d(TAG, "  ✓ 检测到眼睛")
                } else {
                    LogUtils.w(TAG, "  ⚠️ 未检测到眼睛，但仍然通过")
                }
                
                // 记录但不检查角度
                val headEulerAngleX = firstFace.headEulerAngleX
                val headEulerAngleY = firstFace.headEulerAngleY
                val headEulerAngleZ = firstFace.headEulerAngleZ
                // String.format uses the default locale, so the decimal separator in this log line
                // may differ between devices.
                LogUtils.d(TAG, "  头部角度: X=${String.format("%.1f", headEulerAngleX)}°, Y=${String.format("%.1f", headEulerAngleY)}°, Z=${String.format("%.1f", headEulerAngleZ)}°")
                
                // 记录概率但不检查
                val leftEyeOpenProbability = firstFace.leftEyeOpenProbability
                val rightEyeOpenProbability = firstFace.rightEyeOpenProbability
                // The probabilities are null when ML Kit could not classify the face; they are
                // logged only when both eyes have a value.
                if (leftEyeOpenProbability != null && rightEyeOpenProbability != null) {
                    LogUtils.d(TAG, "  眼睛睁开: 左=${String.format("%.1f%%", leftEyeOpenProbability * 100)}, 右=${String.format("%.1f%%", rightEyeOpenProbability * 100)}")
                }
                
                val smilingProbability = firstFace.smilingProbability
                if (smilingProbability != null) {
                    LogUtils.d(TAG, "  微笑概率: ${String.format("%.1f%%", smilingProbability * 100)}")
                }
                
                LogUtils.d(TAG, "  ✅✅✅ ML Kit检测到人脸，直接通过！")
                return true
            }
            
            LogUtils.w(TAG, "❌ 所有检测到的人脸边界框都严重超出范围")
            return false
        }
        
        /**
         * 检查图片是否有足够的细节（非纯色）
         * @param bitmap 要检查的位图
         * @return true 表示图片有足够细节，false 表示可能是纯色图片
         */
        private fun hasSufficientDetail(bitmap: Bitmap): Boolean {
            // Samples a coarser grid every 30 pixels from the top-left corner; e.g. a 300x300
            // bitmap gives 10 by 10, or 100 samples.
            val width = bitmap.width
            val height = bitmap.height
            
            // 采样网格，每30像素采样一次
            val sampleStep = 30
            val pixels = mutableListOf<Int>()
            
            for (y in 0 until height step sampleStep) {
                for (x in 0 until width step sampleStep) {
                    pixels.add(bitmap.getPixel(x, y))
                }
            }
            
            // 计算RGB的平均值
            var rSum = 0L
            var gSum = 0L
            var bSum = 0L
            pixels.forEach { pixel ->
                rSum += (pixel shr 16) and 0xFF
                gSum += (pixel shr 8) and 0xFF
                bSum += pixel and 0xFF
            }
            
            val count = pixels.size
            val rAvg = rSum / count
            val gAvg = gSum / count
            val bAvg = bSum / count
            
            // 计算RGB方差
            var variance = 0.0
            pixels.forEach { pixel ->
                val r = (pixel shr 16) and 0xFF
                val g = (pixel shr 8) and 0xFF
                val b = pixel and 0xFF
                // Squared deviations of all three channels go into one sum, so after dividing by
                // the sample count the value is the sum of the per-channel variances.
                variance += (r - rAvg).toDouble().pow(2)
                variance += (g - gAvg).toDouble().pow(2)
                variance += (b - bAvg).toDouble().pow(2)
            }
            variance /= count
            
            // 如果方差太小（接近0），说明颜色几乎没有变化，可能是纯色图片
            val threshold = 100.0
            // The threshold applies to that summed variance; e.g. a standard deviation of 5 in
            // every channel gives 25+25+25=75, not above 100, so the image counts as lacking
            // detail.
            val hasDetail = variance > threshold
            
            return hasDetail
        }
        
    }
}
