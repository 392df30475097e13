/*
 * User-info callback used only for preloading. Both outcomes first dismiss the loading dialog and
 * then write a log line. The points value is only logged; nothing is stored, shown or acted on
 * here.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.UserInfoManager

/**
 * 预加载用户信息回调
 */
class PreloadUserInfoCallback : UserInfoManager.UserInfoCallback {
    override fun onError(
        code: Int,
        errorMsg: String
    ) {
        // 关闭加载窗口
        LoadingDialogUtils.dismiss()
        LogUtils.w("TemplateDetailActivity", "预加载用户信息失败: $errorMsg")
    }

    override fun onSuccess(userInfo: SzkjUserRespAPPVO) {
        // 关闭加载窗口
        LoadingDialogUtils.dismiss()
        LogUtils.d("TemplateDetailActivity", "预加载用户信息成功，积分: ${userInfo.points}")
    }
}
