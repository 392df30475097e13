package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.utils.LogUtils

/**
 * 模板Banner点击监听器
 */
val TemplateBannerClickListener: (String, Int) -> Unit = { imageUrl, index ->
    LogUtils.d("TemplateDetailActivity", "点击Banner图片[$index]: $imageUrl")
}
