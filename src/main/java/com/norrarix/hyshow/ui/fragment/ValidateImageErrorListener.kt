/*
 * Error-dialog listener for a failed image-validation face check. Its two buttons restart the flow
 * through handlePickImage or handleTakePhoto.
 */
package com.norrarix.hyshow.ui.fragment

import com.norrarix.hyshow.utils.FaceErrorHandler

/**
 * 处理错误对话框按钮点击的监听器
 */
internal class ValidateImageErrorListener(
    private val fragment: MineFragment
) : FaceErrorHandler.ErrorActionListener {
    override fun onPickImage() {
        // 导入图片（选择文件）并过检测
        fragment.handlePickImage()
    }

    override fun onTakePhoto() {
        // 拍照并过检测
        fragment.handleTakePhoto()
    }
}
