/*
 * Turns image-validation error text into an error dialog, and optionally rewrites that text for
 * OPPO devices. The public entry point first checks OPPOCompatibilityUtils.isOPPODevice(), then
 * hands off to one of two private routines. Each routine maps keywords in the message to an
 * ErrorDialog.ErrorType and shows the dialog. getOPPOOptimizedErrorMessage can run before that to
 * produce the "OPPO设备检测到…" text that the OPPO routine's first keyword checks look for. The object
 * keeps no state beyond the log tag.
 */
package com.norrarix.hyshow.utils

import android.content.Context
import com.norrarix.hyshow.ui.dialog.ErrorDialog

/**
 * OPPO设备错误处理工具类
 * 为OPPO设备提供专门的错误提示和处理逻辑
 */
object OPPOErrorHandler {
    
    private const val TAG = "OPPOErrorHandler"

    /**
     * 显示OPPO设备优化的图片验证错误提示
     */
    fun showOPPOImageValidationError(context: Context, errorMessage: String) {
        LogUtils.d(TAG, "显示OPPO设备图片验证错误: $errorMessage")
        
        // The device check runs on every call, so the same message can produce differently typed
        // dialogs on OPPO and other devices.
        if (OPPOCompatibilityUtils.isOPPODevice()) {
            // OPPO设备优化的错误提示
            showOPPOOptimizedError(context, errorMessage)
        } else {
            // 标准错误提示
            showStandardError(context, errorMessage)
        }
    }

    /**
     * 显示OPPO设备优化的错误提示
     */
    private fun showOPPOOptimizedError(context: Context, errorMessage: String) {
        LogUtils.d(TAG, "显示OPPO优化错误提示")
        
        // The first matching branch wins. A message such as "OPPO设备检测到图片尺寸过小，…" hits the first
        // branch and becomes IMAGE_TOO_SMALL. A message with none of the keywords falls to
        // IMAGE_VALIDATION_ERROR.
        val errorType = when {
            errorMessage.contains("OPPO设备检测到图片尺寸过小") -> ErrorDialog.ErrorType.IMAGE_TOO_SMALL
            errorMessage.contains("OPPO设备检测到文件大小过小") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            errorMessage.contains("尺寸过小") -> ErrorDialog.ErrorType.IMAGE_TOO_SMALL
            errorMessage.contains("尺寸过大") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            errorMessage.contains("文件大小过小") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            errorMessage.contains("文件大小过大") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            else -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
        }
        
        // Only this branch calls the show overload without errorMessage, so for IMAGE_TOO_SMALL
        // the dialog gets no caller text, only the type.
        if (errorType == ErrorDialog.ErrorType.IMAGE_TOO_SMALL) {
            // 对于图片尺寸过小，显示专门的提示和建议
            ErrorDialog.show(context, errorType, object : ErrorDialog.OnErrorDialogClickListener {
                // Every listener callback here only writes a log line; no picker, camera or close
                // handling is started from this object.
                override fun onMainActionClick() {
                    LogUtils.d(TAG, "OPPO用户选择相册选择")
                }
                
                override fun onSecondaryActionClick() {
                    LogUtils.d(TAG, "OPPO用户选择去拍照")
                }
                
                override fun onCloseClick() {
                    LogUtils.d(TAG, "OPPO用户点击关闭按钮")
                }
            })
        } else {
            // 对于其他错误，显示通用提示
            ErrorDialog.show(context, errorType, errorMessage, object : ErrorDialog.OnErrorDialogClickListener {
                override fun onMainActionClick() {
                    LogUtils.d(TAG, "OPPO用户选择主要操作")
                }
                
                override fun onSecondaryActionClick() {
                    LogUtils.d(TAG, "OPPO用户选择次要操作")
                }
                
                override fun onCloseClick() {
                    LogUtils.d(TAG, "OPPO用户点击关闭按钮")
                }
            })
        }
    }

    /**
     * 显示标准错误提示
     */
    private fun showStandardError(context: Context, errorMessage: String) {
        LogUtils.d(TAG, "显示标准错误提示")
        
        // Same keyword order as the OPPO routine minus the OPPO-prefixed checks. For example,
        // "文件大小过大" yields IMAGE_VALIDATION_ERROR, and only "尺寸过小" yields IMAGE_TOO_SMALL.
        val errorType = when {
            errorMessage.contains("尺寸过小") -> ErrorDialog.ErrorType.IMAGE_TOO_SMALL
            errorMessage.contains("尺寸过大") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            errorMessage.contains("文件大小过小") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            errorMessage.contains("文件大小过大") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            else -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
        }
        
        // As on the OPPO path, the too-small dialog is shown without the message, while all other
        // types pass errorMessage through.
        if (errorType == ErrorDialog.ErrorType.IMAGE_TOO_SMALL) {
            ErrorDialog.show(context, errorType, object : ErrorDialog.OnErrorDialogClickListener {
                override fun onMainActionClick() {
                    LogUtils.d(TAG, "用户选择相册选择")
                }
                
                override fun onSecondaryActionClick() {
                    LogUtils.d(TAG, "用户选择去拍照")
                }
                
                override fun onCloseClick() {
                    LogUtils.d(TAG, "用户点击关闭按钮")
                }
            })
        } else {
            ErrorDialog.show(context, errorType, errorMessage, object : ErrorDialog.OnErrorDialogClickListener {
                override fun onMainActionClick() {
                    LogUtils.d(TAG, "用户选择主要操作")
                }
                
                override fun onSecondaryActionClick() {
                    LogUtils.d(TAG, "用户选择次要操作")
                }
                
                override fun onCloseClick() {
                    LogUtils.d(TAG, "用户点击关闭按钮")
                }
            })
        }
    }

    /**
     * 检查是否是OPPO特定的错误
     */
    fun isOPPOSpecificError(errorMessage: String): Boolean {
        // The result is true whenever the text contains "OPPO" or "ColorOS". For example, "ColorOS
        // 相机异常" returns true, and "尺寸过小" returns false.
        return errorMessage.contains("OPPO设备检测到") ||
               errorMessage.contains("ColorOS") ||
               errorMessage.contains("OPPO")
    }

    /**
     * 获取OPPO设备优化的错误信息
     */
    fun getOPPOOptimizedErrorMessage(originalMessage: String): String {
        // The rewrite happens only on OPPO devices, and only for four keywords checked in this
        // order.
        return if (OPPOCompatibilityUtils.isOPPODevice()) {
            when {
                // This matches "图片尺寸过小", not the shorter "尺寸过小", so a message with only "尺寸过小"
                // comes back unchanged. The rewritten text starts with "OPPO设备检测到图片尺寸过小", which
                // showOPPOOptimizedError then maps to IMAGE_TOO_SMALL.
                originalMessage.contains("图片尺寸过小") -> {
                    "OPPO设备检测到图片尺寸过小，最小边长需要100像素。建议重新拍照或从相册选择更高分辨率的照片。"
                }
                originalMessage.contains("文件大小过小") -> {
                    "OPPO设备检测到文件大小过小，最小需要10KB。建议重新拍照或从相册选择更高质量的照片。"
                }
                originalMessage.contains("图片尺寸过大") -> {
                    "OPPO设备检测到图片尺寸过大，系统将自动压缩图片以优化性能。"
                }
                originalMessage.contains("文件大小过大") -> {
                    "OPPO设备检测到文件大小过大，系统将自动压缩图片以优化性能。"
                }
                else -> originalMessage
            }
        } else {
            // On non-OPPO devices, the input string is returned as is.
            originalMessage
        }
    }

    /**
     * 获取OPPO设备特定的建议
     */
    fun getOPPODeviceSuggestions(): String {
        // Non-OPPO devices get an empty string, so callers showing this text need to handle the
        // empty case.
        return if (OPPOCompatibilityUtils.isOPPODevice()) {
            "OPPO设备使用建议：\n" +
            "1. 拍照时请确保光线充足\n" +
            "2. 选择相册照片时优先选择高清图片\n" +
            "3. 如遇到问题，可尝试重启应用\n" +
            "4. 确保已授予相机和存储权限"
        } else {
            ""
        }
    }
}
