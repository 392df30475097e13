/*
 * Turns face-detection failures into dialogs or toasts for the user. handleDetectionError maps a
 * local FaceDetectionUtil.DetectionResult straight to an ErrorDialog type. handleError takes a raw
 * server error string, extracts a numeric code and a message from it, and hands both to
 * showErrorDialogByCode. That method prefers the code, falls back to keywords in the text, and
 * ends in a toast when nothing matches. The no-face and violation dialogs both route their buttons
 * to the same ErrorActionListener, so a caller supplies one set of retake and re-upload actions.
 */
package com.norrarix.hyshow.utils

import android.content.Context

import com.norrarix.hyshow.ui.dialog.ErrorDialog

import org.json.JSONObject

/**
 * 人脸检测错误处理工具类
 * 统一处理各种人脸检测错误，提供用户引导
 */
object FaceErrorHandler {

    private const val TAG = "FaceErrorHandler"

    /**
     * 错误代码常量
     */
    object ErrorCode {
        /**
         * These values are also matched as plain substrings when the error text is not JSON.
         */
        const val NO_FACE_DETECTED = 1008007001  // 未检测到人脸
        const val IMAGE_VIOLATION = 1008007004   // 照片违规
    }

    /**
     * 错误操作监听器
     */
    interface ErrorActionListener {
        fun onTakePhoto() // 去自拍
        fun onPickImage() // 去上传
        /**
         * This has an empty default body, so implementers only need to supply the two navigation
         * actions.
         */
        fun onClose() {} // 关闭（可选实现）
    }

    /**
     * 处理人脸检测错误
     *
     * @param context 上下文
     * @param result 检测结果
     * @param message 错误消息
     * @param listener 用户操作监听器（可选）
     */
    fun handleDetectionError(
        context: Context,
        result: FaceDetectionUtil.DetectionResult,
        message: String,
        listener: ErrorActionListener? = null
    ) {
        LogUtils.d(TAG, "处理人脸检测错误: result=$result, message=$message")

        when (result) {
            // Only this case uses the listener. Without one, the no-face dialog still opens, but
            // ErrorDialogUtils receives null instead of a button handler.
            FaceDetectionUtil.DetectionResult.NO_FACE_DETECTED -> {
                // 未检测到人脸
                if (listener != null) {
                    showNoFaceDetectedDialog(context, listener)
                } else {
                    ErrorDialogUtils.showNoFaceDetectedError(context, null)
                }
            }

            FaceDetectionUtil.DetectionResult.IMAGE_TOO_SMALL -> {
                // 图片尺寸过小
                ErrorDialog.show(context, ErrorDialog.ErrorType.IMAGE_TOO_SMALL)
            }

            FaceDetectionUtil.DetectionResult.STORAGE_FULL -> {
                // 存储空间不足
                ErrorDialog.show(context, ErrorDialog.ErrorType.STORAGE_FULL)
            }

            FaceDetectionUtil.DetectionResult.NETWORK_ERROR -> {
                // 网络错误
                ErrorDialog.show(context, ErrorDialog.ErrorType.NETWORK_ERROR)
            }

            FaceDetectionUtil.DetectionResult.SUCCESS -> {
                // 成功不应该调用这个方法
                LogUtils.w(TAG, "检测成功但调用了错误处理方法，忽略")
            }

            else -> {
                // 其他错误不显示弹窗
            }
        }
    }

    /**
     * 处理API错误
     *
     * @param context 上下文
     * @param errorMsg 错误信息（JSON格式或普通文本）
     * @param listener 用户操作监听器
     */
    fun handleError(
        context: Context,
        errorMsg: String,
        listener: ErrorActionListener
    ) {
        LogUtils.d(TAG, "处理错误: $errorMsg")

        // 解析错误代码
        val code = parseErrorCode(errorMsg)
        val msg = parseErrorMessage(errorMsg)

        LogUtils.i(TAG, "解析错误 - code: $code, message: $msg")

        // 根据错误代码或关键词显示相应弹窗
        showErrorDialogByCode(context, code, msg, errorMsg, listener)
    }

    /**
     * 解析错误代码
     */
    fun parseErrorCode(errorMsg: String): Int {
        return try {
            // The bare "code" check already covers the quoted one. For '{"code":1008007004}',
            // optInt gives 1008007004, and JSON without the field gives -1. A non-JSON string that
            // merely contains "code", such as 'errcode 1008007004', throws in JSONObject and is
            // resolved by the substring search in the catch.
            if (errorMsg.contains("\"code\"") || errorMsg.contains("code")) {
                val json = JSONObject(errorMsg)
                json.optInt("code", -1)
            } else if (errorMsg.contains("1008007004")) {
                ErrorCode.IMAGE_VIOLATION
            } else if (errorMsg.contains("1008007001")) {
                ErrorCode.NO_FACE_DETECTED
            } else {
                -1
            }
        } catch (e: Exception) {
            // 尝试从字符串中提取代码
            when {
                errorMsg.contains("1008007004") -> ErrorCode.IMAGE_VIOLATION
                errorMsg.contains("1008007001") -> ErrorCode.NO_FACE_DETECTED
                else -> -1
            }
        }
    }

    /**
     * 解析错误消息
     */
    fun parseErrorMessage(errorMsg: String): String {
        return try {
            // A JSON body without "msg" falls back to the whole string. An empty "msg" returns "",
            // which the toast later replaces with "操作失败".
            if (errorMsg.contains("\"msg\"") || errorMsg.contains("msg")) {
                val json = JSONObject(errorMsg)
                json.optString("msg", errorMsg)
            } else {
                errorMsg
            }
        } catch (e: Exception) {
            errorMsg
        }
    }

    /**
     * 根据错误代码显示相应弹窗
     */
    private fun showErrorDialogByCode(
        context: Context,
        code: Int,
        msg: String,
        errorMsg: String,
        listener: ErrorActionListener
    ) {
        LogUtils.i(TAG, "显示错误弹窗 - code: $code, msg: $msg")

        // The code takes priority over the text, so a body with code 1008007001 opens the no-face
        // dialog even if its message mentions 违规.
        when (code) {
            ErrorCode.IMAGE_VIOLATION -> {
                // 照片违规弹窗
                showPhotoViolationDialog(context, listener)
            }

            ErrorCode.NO_FACE_DETECTED -> {
                // 未检测到人脸弹窗
                showNoFaceDetectedDialog(context, listener)
            }

            else -> {
                // 根据消息内容判断
                when {
                    // The violation keyword is checked in both the raw text and the parsed
                    // message, while the no-face phrases below are checked only in the raw text.
                    errorMsg.contains("违规") || msg.contains("违规") -> {
                        LogUtils.d(TAG, "错误消息中包含'违规'字样，显示照片违规对话框")
                        showPhotoViolationDialog(context, listener)
                    }

                    errorMsg.contains("未检测到人脸") || errorMsg.contains("人脸检测失败") ||
                            errorMsg.contains("no face") || errorMsg.contains("face not found") ||
                            errorMsg.contains("1008007001") -> {
                        showNoFaceDetectedDialog(context, listener)
                    }

                    else -> {
                        // 显示Toast提示
                        LogUtils.d(TAG, "未匹配到弹窗类型，显示Toast: $msg")
                        ToastUtil.show(context, msg.ifEmpty { "操作失败" })
                    }
                }
            }
        }
    }

    /**
     * 显示未检测到人脸弹窗
     */
    private fun showNoFaceDetectedDialog(
        context: Context,
        listener: ErrorActionListener
    ) {
        LogUtils.d(TAG, "显示未检测到人脸错误对话框")
        ErrorDialogUtils.showNoFaceDetectedError(context, object : ErrorDialog.OnErrorDialogClickListener {
            // The main button leads to picking an image and the secondary button to taking a
            // photo; the violation dialog below uses the same mapping.
            override fun onMainActionClick() {
                listener.onPickImage()
            }

            override fun onSecondaryActionClick() {
                listener.onTakePhoto()
            }

            override fun onCloseClick() {
                listener.onClose()
            }
        })
    }

    /**
     * 显示照片违规弹窗
     */
    private fun showPhotoViolationDialog(
        context: Context,
        listener: ErrorActionListener
    ) {
        LogUtils.d(TAG, "显示照片违规错误对话框")
        ErrorDialog.show(
            context,
            ErrorDialog.ErrorType.IMAGE_VIOLATION,
            object : ErrorDialog.OnErrorDialogClickListener {
                override fun onMainActionClick() {
                    listener.onPickImage()
                }

                override fun onSecondaryActionClick() {
                    listener.onTakePhoto()
                }

                override fun onCloseClick() {
                    listener.onClose()
                }
            }
        )
    }
}
