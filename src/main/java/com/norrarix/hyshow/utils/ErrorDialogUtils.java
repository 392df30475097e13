/*
 * Static shortcuts that show an ErrorDialog for a fixed ErrorType, so callers need not name the
 * enum themselves. Each type has two overloads, one without a click listener and one that passes
 * an OnErrorDialogClickListener through to ErrorDialog.show. Only the showCustomError pair returns
 * the created dialog; the others discard it, so a caller that needs to dismiss the dialog later
 * should go through showCustomError. testNoFaceDetectedError wires the no-face dialog to a
 * listener that only logs each button press.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;

import com.norrarix.hyshow.ui.dialog.ErrorDialog;

/**
 * 错误对话框工具类
 * 提供便捷的错误对话框显示方法
 */
public class ErrorDialogUtils {

    /**
     * 显示网络错误对话框
     */
    public static void showNetworkError(Context context) {
        // The context is passed straight through, so any requirement ErrorDialog.show places on it
        // applies unchanged to every method in this class.
        ErrorDialog.show(context, ErrorDialog.ErrorType.NETWORK_ERROR);
    }

    /**
     * 显示存储空间不足错误对话框
     */
    public static void showStorageFullError(Context context) {
        ErrorDialog.show(context, ErrorDialog.ErrorType.STORAGE_FULL);
    }

    /**
     * 显示图片无人脸错误对话框
     */
    public static void showNoFaceDetectedError(Context context) {
        ErrorDialog.show(context, ErrorDialog.ErrorType.NO_FACE_DETECTED);
    }

    /**
     * 显示图片违规错误对话框
     */
    public static void showImageViolationError(Context context) {
        ErrorDialog.show(context, ErrorDialog.ErrorType.IMAGE_VIOLATION);
    }

    /**
     * 显示图片分辨率过低错误对话框
     */
    public static void showImageTooSmallError(Context context) {
        ErrorDialog.show(context, ErrorDialog.ErrorType.IMAGE_TOO_SMALL);
    }

    /**
     * 显示通用错误对话框
     */
    public static void showGeneralError(Context context) {
        ErrorDialog.show(context, ErrorDialog.ErrorType.GENERAL_ERROR);
    }

    /**
     * 显示排队超时错误对话框
     */
    public static void showQueueTimeoutError(Context context) {
        ErrorDialog.show(context, ErrorDialog.ErrorType.QUEUE_TIMEOUT);
    }

    /**
     * 显示模板错误对话框
     */
    public static void showTemplateError(Context context) {
        ErrorDialog.show(context, ErrorDialog.ErrorType.TEMPLATE_ERROR);
    }

    /**
     * 显示自定义错误对话框
     */
    public static ErrorDialog showCustomError(Context context, ErrorDialog.ErrorType errorType) {
        // Takes the error type as an argument instead of fixing it, and returns the dialog so the
        // caller can keep a reference or dismiss it.
        return ErrorDialog.show(context, errorType);
    }

    /**
     * 显示网络错误对话框（带监听器）
     */
    public static void showNetworkError(Context context, ErrorDialog.OnErrorDialogClickListener listener) {
        // With a listener the caller receives main, secondary and close button clicks; without
        // one, ErrorDialog.show is called with the type alone.
        ErrorDialog.show(context, ErrorDialog.ErrorType.NETWORK_ERROR, listener);
    }

    /**
     * 显示存储空间不足错误对话框（带监听器）
     */
    public static void showStorageFullError(Context context, ErrorDialog.OnErrorDialogClickListener listener) {
        ErrorDialog.show(context, ErrorDialog.ErrorType.STORAGE_FULL, listener);
    }

    /**
     * 显示图片无人脸错误对话框（带监听器）
     */
    public static void showNoFaceDetectedError(Context context, ErrorDialog.OnErrorDialogClickListener listener) {
        ErrorDialog.show(context, ErrorDialog.ErrorType.NO_FACE_DETECTED, listener);
    }

    /**
     * 显示图片违规错误对话框（带监听器）
     */
    public static void showImageViolationError(Context context, ErrorDialog.OnErrorDialogClickListener listener) {
        ErrorDialog.show(context, ErrorDialog.ErrorType.IMAGE_VIOLATION, listener);
    }

    /**
     * 显示图片分辨率过低错误对话框（带监听器）
     */
    public static void showImageTooSmallError(Context context, ErrorDialog.OnErrorDialogClickListener listener) {
        ErrorDialog.show(context, ErrorDialog.ErrorType.IMAGE_TOO_SMALL, listener);
    }

    /**
     * 显示通用错误对话框（带监听器）
     */
    public static void showGeneralError(Context context, ErrorDialog.OnErrorDialogClickListener listener) {
        ErrorDialog.show(context, ErrorDialog.ErrorType.GENERAL_ERROR, listener);
    }

    /**
     * 显示排队超时错误对话框（带监听器）
     */
    public static void showQueueTimeoutError(Context context, ErrorDialog.OnErrorDialogClickListener listener) {
        ErrorDialog.show(context, ErrorDialog.ErrorType.QUEUE_TIMEOUT, listener);
    }

    /**
     * 显示模板错误对话框（带监听器）
     */
    public static void showTemplateError(Context context, ErrorDialog.OnErrorDialogClickListener listener) {
        ErrorDialog.show(context, ErrorDialog.ErrorType.TEMPLATE_ERROR, listener);
    }

    /**
     * 显示自定义错误对话框（带监听器）
     */
    public static ErrorDialog showCustomError(Context context, ErrorDialog.ErrorType errorType, ErrorDialog.OnErrorDialogClickListener listener) {
        // Same as the one-argument showCustomError, plus the click listener, and also returns the
        // dialog.
        return ErrorDialog.show(context, errorType, listener);
    }

    /**
     * 测试无人脸错误对话框样式
     */
    public static void testNoFaceDetectedError(Context context) {
        // Logs which of the three buttons was pressed and does nothing else, so the no-face
        // dialog's layout and button wiring can be checked by hand.
        showNoFaceDetectedError(context, new ErrorDialog.OnErrorDialogClickListener() {
            @Override
            public void onMainActionClick() {
                LogUtils.d("ErrorDialogUtils", "用户点击了'去拍照'按钮");
            }

            @Override
            public void onSecondaryActionClick() {
                LogUtils.d("ErrorDialogUtils", "用户点击了'相册选择'按钮");
            }

            @Override
            public void onCloseClick() {
                LogUtils.d("ErrorDialogUtils", "用户点击了关闭按钮");
            }
        });
    }
}
