package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.utils.LogUtils

/**
 * 网络错误关闭操作
 */
val NetworkErrorCloseAction: () -> Unit = {
    LogUtils.d("TemplateDetailActivity", "用户点击关闭按钮")
}
