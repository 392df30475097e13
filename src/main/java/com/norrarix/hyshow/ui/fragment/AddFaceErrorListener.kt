/*
 * Routes the add-face error dialog's two buttons back into the fragment, calling handlePickImage
 * or handleTakePhoto so the user can try again.
 */
package com.norrarix.hyshow.ui.fragment

import com.norrarix.hyshow.utils.FaceErrorHandler

/**
 * 添加人脸失败时错误对话框的按钮监听器（addFace 使用）
 */
internal class AddFaceErrorListener(
    private val fragment: MineFragment
) : FaceErrorHandler.ErrorActionListener {

    override fun onPickImage() {
        // 导入图片并过人脸检测
        fragment.handlePickImage()
    }

    override fun onTakePhoto() {
        // 拍照并过人脸检测
        fragment.handleTakePhoto()
    }
}
