/*
 * Handles the three buttons of the image-validation ErrorDialog. Each button dismisses the dialog
 * first. Close stops there, while the main and secondary actions hand off to handlePickImage and
 * handleTakePhoto so the user can supply another picture.
 */
package com.norrarix.hyshow.ui.fragment

import com.norrarix.hyshow.ui.dialog.ErrorDialog
import com.norrarix.hyshow.utils.LogUtils

/**
 * 用户选择后的后续操作（处理图片验证无效等情况）
 */
internal class ImageValidationErrorDialogListener(
    private val errorDialog: ErrorDialog,
    private val fragment: MineFragment
) : ErrorDialog.OnErrorDialogClickListener {

    override fun onCloseClick() {
        // 关闭对话框
        errorDialog.dismiss()
    }

    override fun onMainActionClick() {
        LogUtils.d("MineFragment", "用户选择相册选择")
        // 关闭对话框并打开相册（选择文件功能）
        errorDialog.dismiss()
        fragment.handlePickImage()
    }

    override fun onSecondaryActionClick() {
        LogUtils.d("MineFragment", "用户选择去拍照")
        // 关闭对话框并跳转到拍照
        errorDialog.dismiss()
        fragment.handleTakePhoto()
    }
}
