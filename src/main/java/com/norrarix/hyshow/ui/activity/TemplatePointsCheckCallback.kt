/*
 * Decides, once user info loads, whether creation may go ahead. The loading dialog is dismissed in
 * both outcomes. Enough points calls proceedWithCreation. Too few points opens PointsBuyActivity,
 * or shows a toast instead when Const.isFree is set.
 */
package com.norrarix.hyshow.ui.activity

import android.content.Intent
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UserInfoManager

/**
 * 积分校验回调
 */
class TemplatePointsCheckCallback(val requiredPoints: Long, private val activity: TemplateDetailActivity) :
    UserInfoManager.UserInfoCallback {
    override fun onError(
        code: Int,
        errorMsg: String
    ) {
        LoadingDialogUtils.dismiss() // 关闭加载窗口
        LogUtils.e("TemplateDetailActivity", "获取用户信息失败: $errorMsg")
    }

    override fun onSuccess(userInfo: SzkjUserRespAPPVO) {
        LoadingDialogUtils.dismiss() // 关闭加载窗口

        // A null points value counts as 0, so it passes only when requiredPoints is not positive.
        val userPoints = userInfo.points ?: 0

        // Equal counts pass: 80 points against 80 required proceeds, while 50 against 80 falls
        // through to the purchase branch.
        if (userPoints >= requiredPoints.toInt()) {
            // 积分充足，直接调用创作接口
            activity.proceedWithCreation()
        } else {
            // 积分不足，跳转到积分购买界面
            LogUtils.d("TemplateDetailActivity", "积分不足")

            if (!Const.isFree) {
                val intent = Intent(activity, PointsBuyActivity::class.java)
                // The user's current balance is sent under the key "points", for example 50 in the
                // case above.
                intent.putExtra("points", userPoints)
                activity.startActivity(intent)
                LogUtils.d("TemplateDetailActivity", "跳转到积分购买界面")
            } else {
                // 免费版本，显示提示信息
                ToastUtil.show(activity, "免费版本暂不支持积分功能")
                LogUtils.d("TemplateDetailActivity", "免费版本，积分购买功能已禁用")
            }
        }
    }
}
