package com.norrarix.hyshow.ui.model

/**
 * 功能书本数据实体类
 */
data class FunctionBookData(
    val title: String,
    val iconResId: Int,
    val functionType: String,
    val backgroundUrl: String? = null  // 功能书本的背景图URL
)
