/*
 * Function object that, when invoked, passes the imageUrl and selectedSide captured at
 * construction to the activity's handlePostUploadLogic.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.utils.LogUtils

/**
 * 刷新完成操作
 */
class RefreshDoneAction(private val activity: TemplateDetailActivity, private val imageUrl: String, private val selectedSide: String) :
    () -> Unit {
    override fun invoke() {
        LogUtils.d("TemplateDetailActivity", "人脸库刷新完成，开始处理填充和切换")
        activity.handlePostUploadLogic(imageUrl, selectedSide)
    }
}
