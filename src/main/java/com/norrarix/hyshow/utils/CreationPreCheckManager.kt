/*
 * Runs a fixed chain of checks before creation and reports one outcome through PreCheckCallback:
 * free storage first, then a validated network, then, only when an image path is given, image
 * dimensions and, for template types 1 and 2, face detection through FaceDetectionUtil. Each
 * synchronous check returns a Boolean, and the first false ends the chain with a matching
 * ErrorType. Face detection instead answers through its own callback, which is mapped onto the
 * same ErrorType values. A caller can turn the ErrorType into a dialog with showErrorDialog and
 * send the user to system settings with openNetworkSettings or openStorageSettings. The instance
 * holds only the Context it uses for directories, system services, content streams, dialogs and
 * intents.
 */
package com.norrarix.hyshow.utils

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.StatFs
import android.provider.Settings
import com.norrarix.hyshow.ui.dialog.ErrorDialog

/**
 * 制作前综合检测管理器
 * 负责所有制作前的检测工作，包括存储空间、网络连接、图片尺寸、人脸检测等
 */
class CreationPreCheckManager(private val context: Context) {

    companion object {
        private const val TAG = "CreationPreCheckManager"
    }

    /**
     * 制作前检测结果回调
     */
    interface PreCheckCallback {
        /**
         * On the face path this is called from FaceDetectionUtil's result handler rather than
         * inside startPreCheck, so it may arrive after startPreCheck has returned.
         */
        fun onPreCheckSuccess()
        /**
         * For the synchronous checks the message is a fixed text. On the face path it is the
         * message passed through from FaceDetectionUtil.
         */
        fun onPreCheckFailed(errorType: ErrorType, message: String)
    }

    /**
     * 错误类型枚举
     */
    enum class ErrorType {
        /**
         * The four values match ErrorDialog.ErrorType one to one. showErrorDialog maps them with a
         * when that has no else, so a new value here must also be mapped there.
         */
        STORAGE_FULL,           // 存储空间不足
        NETWORK_ERROR,          // 网络连接错误
        IMAGE_TOO_SMALL,        // 图片尺寸过小
        NO_FACE_DETECTED        // 未检测到人脸
    }

    /**
     * 开始制作前综合检测
     */
    fun startPreCheck(imagePath: String, templateType: Int, callback: PreCheckCallback) {
        // Storage and network are checked before any image is decoded. Each failure returns at
        // once, so on the synchronous paths exactly one callback method runs.
        LogUtils.d(TAG, "=== 开始制作前综合检测 ===")
        LogUtils.d(TAG, "图片路径: $imagePath")
        LogUtils.d(TAG, "模板类型: $templateType")

        // 1. 检测存储空间
        if (!checkStorageSpace()) {
            LogUtils.e(TAG, "存储空间检测失败")
            callback.onPreCheckFailed(ErrorType.STORAGE_FULL, "存储空间不足")
            return
        }

        // 2. 检测网络连接
        if (!checkNetworkConnection()) {
            LogUtils.e(TAG, "网络连接检测失败")
            callback.onPreCheckFailed(ErrorType.NETWORK_ERROR, "网络连接失败")
            return
        }

        // 3. 检测图片尺寸（如果有图片路径）
        if (imagePath.isNotEmpty()) {
            // An empty imagePath skips both image checks. A non-empty one fails here only when its
            // dimensions were read and broke a limit, so an unreadable image passes.
            if (!checkImageSize(imagePath)) {
                LogUtils.e(TAG, "图片尺寸检测失败")
                callback.onPreCheckFailed(ErrorType.IMAGE_TOO_SMALL, "图片尺寸不符合要求")
                return
            }

            // 4. 检测人脸（如果需要）
            if (templateType == 1 || templateType == 2) {
                LogUtils.d(TAG, "模板类型需要人脸检测，开始人脸检测")
                // Only template types 1 and 2 require a face. Returning here leaves the final
                // callback to detectFace's result handler.
                detectFace(imagePath, callback)
                return  // 结果在回调中处理
            } else {
                LogUtils.d(TAG, "模板类型不需要人脸检测，检测完成")
                callback.onPreCheckSuccess()
            }
        } else {
            // 人脸库模式，跳过图片检测
            LogUtils.d(TAG, "图片路径为空（人脸库模式），跳过图片尺寸和人脸检测")
            callback.onPreCheckSuccess()
        }
    }

    /**
     * 检测存储空间
     */
    private fun checkStorageSpace(): Boolean {
        return try {
            // Measures the app-specific external files directory. A null directory fails the
            // check.
            val path = context.getExternalFilesDir(null)?.absolutePath
            if (path == null) {
                return false
            }

            val stat = StatFs(path)
            val availableBytes = stat.availableBytes
            val totalBytes = stat.totalBytes
            // Fraction of the volume in use. For example, 2 GB free of 64 GB gives 1 - 0.03125 =
            // 0.96875, about 96.9% used.
            val usedPercentage = 1.0 - (availableBytes.toDouble() / totalBytes.toDouble())

            val availableMB = availableBytes / 1024 / 1024
            val totalMB = totalBytes / 1024 / 1024

            LogUtils.d(TAG, "存储空间检测: 可用=${availableMB}MB, 总=${totalMB}MB, 使用率=${String.format("%.2f", usedPercentage * 100)}%")

            // Both limits must hold: more than 100 MiB (104,857,600 bytes) free, and under 95%
            // used. In the 64 GB example, the 2 GB free passes the first test, but 96.9% used
            // fails the second, so the result is false.
            val hasEnoughSpace = availableBytes > 100 * 1024 * 1024 && usedPercentage < 0.95
            hasEnoughSpace
        } catch (e: Exception) {
            LogUtils.w(TAG, "存储空间检测异常: ${e.message}")
            false
        }
    }

    /**
     * 检测网络连接状态
     */
    private fun checkNetworkConnection(): Boolean {
        return try {
            // Only the active default network is examined. Another connected network does not
            // count.
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network: Network? = connectivityManager.activeNetwork
            if (network == null) {
                return false
            }

            val capabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(network)
            if (capabilities == null) {
                return false
            }

            val hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            // VALIDATED is set only after the system confirms internet access on that network. A
            // captive portal can report INTERNET without VALIDATED and fails here.
            val isValidated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

            LogUtils.d(TAG, "网络连接检测: hasInternet=$hasInternet, hasValidated=$isValidated")
            hasInternet && isValidated
        } catch (e: Exception) {
            LogUtils.w(TAG, "网络连接检测异常: ${e.message}")
            false
        }
    }

    /**
     * 检测图片尺寸 - OPPO 兼容版本
     */
    private fun checkImageSize(path: String): Boolean {
        return try {
            LogUtils.d(TAG, "=== 开始图片尺寸检测 ===")
            LogUtils.d(TAG, "设备信息: ${Build.BRAND} ${Build.MODEL}")

            // OPPO 设备特殊处理
            val isOPPO = isOPPODevice()
            LogUtils.d(TAG, "是否为OPPO设备: $isOPPO")

            // The brand chooses the rule set. The lenient one needs only sides of at least 50
            // pixels. The standard one needs sides of at least 200 and an aspect ratio within 0.3
            // to 3.0.
            if (isOPPO) {
                return checkImageSizeForOPPO(path)
            }

            // 标准检测流程
            return checkImageSizeStandard(path)
        } catch (e: Exception) {
            LogUtils.w(TAG, "图片尺寸检测异常: ${e.message}")
            // Any exception during the image check counts as a pass, so an inspection failure
            // never blocks creation.
            true // 异常情况下默认通过
        }
    }

    /**
     * OPPO 设备专用图片尺寸检测
     */
    private fun checkImageSizeForOPPO(path: String): Boolean {
        return try {
            LogUtils.d(TAG, "使用OPPO专用图片尺寸检测")

            // inJustDecodeBounds fills outWidth and outHeight without allocating pixel memory. If
            // decoding fails, both stay at -1.
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }

            // 兼容 content:// 和文件路径
            if (path.startsWith("content://")) {
                LogUtils.d(TAG, "检测到content:// URI，使用ContentResolver")
                val uri = Uri.parse(path)
                val inputStream = context.contentResolver.openInputStream(uri)
                if (inputStream != null) {
                    BitmapFactory.decodeStream(inputStream, null, options)
                    inputStream.close()
                } else {
                    LogUtils.w(TAG, "OPPO X Find无法打开content://流，默认通过")
                    return true
                }
            } else {
                BitmapFactory.decodeFile(path, options)
            }

            val width = options.outWidth
            val height = options.outHeight

            LogUtils.d(TAG, "OPPO图片尺寸检测: ${width}x${height}")

            // OPPO 设备宽松的尺寸限制
            if (width <= 0 || height <= 0) {
                // A failed decode leaves non-positive dimensions and is passed rather than
                // rejected, the same as a null stream above.
                LogUtils.w(TAG, "OPPO无法获取图片尺寸，默认通过")
                return true // OPPO 设备宽松处理
            }

            // OPPO 设备最小尺寸要求更宽松
            if (width < 50 || height < 50) {
                LogUtils.e(TAG, "OPPO图片尺寸过小: ${width}x${height}")
                return false
            }

            // OPPO 设备像素总数要求更宽松
            val totalPixels = width * height
            if (totalPixels < 2500) { // 50x50
                LogUtils.e(TAG, "OPPO图片像素数过少: $totalPixels")
                return false
            }

            LogUtils.d(TAG, "OPPO图片尺寸检测通过: ${width}x${height}, 总像素: $totalPixels")
            true
        } catch (e: Exception) {
            LogUtils.w(TAG, "OPPO图片尺寸检测异常: ${e.message}")
            // Exceptions here, such as a missing file or a denied URI, also count as a pass.
            true // OPPO 设备异常时默认通过
        }
    }

    /**
     * 标准设备图片尺寸检测
     */
    private fun checkImageSizeStandard(path: String): Boolean {
        return try {
            LogUtils.d(TAG, "使用标准图片尺寸检测")

            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }

            // 标准设备处理：兼容 content:// 和文件路径
            if (path.startsWith("content://")) {
                LogUtils.d(TAG, "检测到content:// URI，使用ContentResolver")
                val uri = Uri.parse(path)
                val inputStream = context.contentResolver.openInputStream(uri)
                if (inputStream != null) {
                    BitmapFactory.decodeStream(inputStream, null, options)
                    inputStream.close()
                } else {
                    LogUtils.w(TAG, "无法打开content://流，默认通过")
                    return true
                }
            } else {
                // Same decoding as the lenient path. Only the limits applied afterwards differ.
                BitmapFactory.decodeFile(path, options)
            }

            val width = options.outWidth
            val height = options.outHeight

            LogUtils.d(TAG, "标准图片尺寸检测: ${width}x${height}")

            if (width <= 0 || height <= 0) {
                LogUtils.w(TAG, "无法获取图片尺寸，默认通过")
                // As on the lenient path, dimensions that could not be read pass.
                return true
            }

            // 标准最小尺寸要求
            if (width < 200 || height < 200) {
                LogUtils.e(TAG, "图片尺寸过小: ${width}x${height}")
                return false
            }

            // 标准像素总数要求
            val totalPixels = width * height
            if (totalPixels < 40000) { // 200x200
                LogUtils.e(TAG, "图片像素数过少: $totalPixels")
                return false
            }

            // 检查宽高比
            val aspectRatio = width.toFloat() / height.toFloat()
            // The ratio is width divided by height, so tall and wide images are bounded alike.
            // 600x1200 gives 0.5 and passes. 250x1000 gives 0.25 and fails, and 1000x250 gives 4.0
            // and fails.
            if (aspectRatio < 0.3f || aspectRatio > 3.0f) {
                LogUtils.e(TAG, "图片宽高比异常: $aspectRatio")
                return false
            }

            true
        } catch (e: Exception) {
            LogUtils.w(TAG, "标准图片尺寸检测异常: ${e.message}")
            true
        }
    }

    /**
     * 人脸检测
     */
    private fun detectFace(path: String, callback: PreCheckCallback) {
        // FaceDetectionUtil performs the detection itself and reports a DetectionResult plus a
        // message. Here each listed result is mapped onto ErrorType, and the message is forwarded
        // unchanged.
        FaceDetectionUtil.detectFaceInImage(context, path, object : FaceDetectionUtil.FaceDetectionCallback {
            override fun onFaceDetectionResult(result: FaceDetectionUtil.DetectionResult, message: String) {
                LogUtils.d(TAG, "人脸检测结果: result=$result, message=$message")
                // Results not listed below reach the empty else, and neither callback method is
                // invoked for them.
                when (result) {
                    FaceDetectionUtil.DetectionResult.SUCCESS -> {
                        LogUtils.d(TAG, "人脸检测通过")
                        callback.onPreCheckSuccess()
                    }
                    FaceDetectionUtil.DetectionResult.NO_FACE_DETECTED -> {
                        LogUtils.e(TAG, "未检测到人脸")
                        callback.onPreCheckFailed(ErrorType.NO_FACE_DETECTED, message)
                    }
                    FaceDetectionUtil.DetectionResult.STORAGE_FULL -> {
                        LogUtils.e(TAG, "人脸检测时发现存储空间不足")
                        callback.onPreCheckFailed(ErrorType.STORAGE_FULL, message)
                    }
                    FaceDetectionUtil.DetectionResult.NETWORK_ERROR -> {
                        LogUtils.e(TAG, "人脸检测时发现网络错误")
                        callback.onPreCheckFailed(ErrorType.NETWORK_ERROR, message)
                    }
                    FaceDetectionUtil.DetectionResult.IMAGE_TOO_SMALL -> {
                        LogUtils.e(TAG, "人脸检测时发现图片尺寸问题")
                        callback.onPreCheckFailed(ErrorType.IMAGE_TOO_SMALL, message)
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * 显示错误弹窗
     */
    fun showErrorDialog(
        errorType: ErrorType,
        onCloseClick: () -> Unit = {},
        onMainActionClick: () -> Unit = {},
        onSecondaryActionClick: () -> Unit = {}
    ) {
        // Translates to the dialog's own enum. Because the when has no else, it must name every
        // ErrorType value.
        val dialogErrorType = when (errorType) {
            ErrorType.STORAGE_FULL -> ErrorDialog.ErrorType.STORAGE_FULL
            ErrorType.NETWORK_ERROR -> ErrorDialog.ErrorType.NETWORK_ERROR
            ErrorType.IMAGE_TOO_SMALL -> ErrorDialog.ErrorType.IMAGE_TOO_SMALL
            ErrorType.NO_FACE_DETECTED -> ErrorDialog.ErrorType.NO_FACE_DETECTED
        }

        val dialog = ErrorDialog(context, dialogErrorType)
        // Every button dismisses the dialog before running the caller's lambda, so that lambda
        // runs with this dialog already closed.
        dialog.setOnErrorDialogClickListener(object : ErrorDialog.OnErrorDialogClickListener {
            override fun onCloseClick() {
                dialog.dismiss()
                onCloseClick()
            }

            override fun onMainActionClick() {
                dialog.dismiss()
                onMainActionClick()
            }

            override fun onSecondaryActionClick() {
                dialog.dismiss()
                onSecondaryActionClick()
            }
        })
        dialog.show()
    }

    /**
     * 打开网络设置
     */
    fun openNetworkSettings() {
        try {
            // Any failure to start the settings screen, for example no activity handling the
            // action, is caught and only logged. In that case the call has no visible effect.
            val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.w(TAG, "打开网络设置失败: ${e.message}")
        }
    }

    /**
     * 打开存储设置
     */
    fun openStorageSettings() {
        try {
            // Same handling as openNetworkSettings, but for the internal storage settings screen.
            val intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.w(TAG, "打开存储设置失败: ${e.message}")
        }
    }

    /**
     * 检测是否为OPPO设备
     */
    private fun isOPPODevice(): Boolean {
        return try {
            // The brand is lowercased before the substring test, so any casing matches, and so
            // does a brand that merely contains the marker. A null brand becomes empty and never
            // matches.
            val brand = Build.BRAND?.lowercase() ?: ""
            LogUtils.d(TAG, "设备检测 - Brand: $brand")
            val isOPPO = brand.contains("oppo")
            LogUtils.d(TAG, "OPPO设备检测结果: $isOPPO")
            isOPPO
        } catch (e: Exception) {
            LogUtils.w(TAG, "OPPO设备检测失败: ${e.message}")
            false
        }
    }
}
