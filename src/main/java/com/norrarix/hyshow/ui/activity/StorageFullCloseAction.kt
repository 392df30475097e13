package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.utils.LogUtils

/**
 * 存储空间不足关闭操作
 */
val StorageFullCloseAction: () -> Unit = {
    LogUtils.d("TemplateDetailActivity", "用户点击关闭按钮")
}
