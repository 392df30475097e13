/*
 * Handles the three buttons of an error dialog shown on the profile activity. Close only dismisses
 * the dialog. The main and secondary buttons first dismiss it and then start a gallery pick or a
 * photo capture on the activity, each logging the choice under the activity's TAG.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.ui.dialog.ErrorDialog
import com.norrarix.hyshow.utils.LogUtils

/**
         * 错误弹窗点击监听器
         */
class ErrorDialogClickListener(
    private val errorDialog: ErrorDialog,
    private val activity: MyProfileActivity
) : ErrorDialog.OnErrorDialogClickListener {
    override fun onCloseClick() {
        // 关闭弹窗
        errorDialog.dismiss()
    }

    override fun onMainActionClick() {
        // 主按钮点击（相册选择）
        LogUtils.d(activity.TAG, "用户选择相册选择")
        errorDialog.dismiss()
        activity.handlePickImage()
    }

    override fun onSecondaryActionClick() {
        // 次按钮点击（去拍照）
        LogUtils.d(activity.TAG, "用户选择去拍照")
        errorDialog.dismiss()
        activity.handleTakePhoto()
    }
}
