/*
 * Error dialog listener whose close, main and secondary click handlers each only write a debug log
 * line; none of them touches the activity, the dialog or any other state.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.ui.dialog.ErrorDialog
import com.norrarix.hyshow.utils.LogUtils

/**
 * 错误弹窗点击监听器
 */
class TemplateErrorDialogClickListener : ErrorDialog.OnErrorDialogClickListener {
    override fun onCloseClick() {
        LogUtils.d("TemplateDetailActivity", "用户点击关闭按钮")
    }

    override fun onMainActionClick() {
        LogUtils.d("TemplateDetailActivity", "用户点击确认按钮")
    }

    override fun onSecondaryActionClick() {
        LogUtils.d("TemplateDetailActivity", "onSecondaryActionClick - 不应该被调用")
    }
}
