/*
 * Handles the user info fetched for a points check, and dismisses the loading dialog whether the
 * fetch succeeds or fails. On success it compares the balance with requiredPoints. Enough points
 * opens the activity's authorization dialog. Too few opens PointsBuyActivity with the balance in
 * the "points" extra, or shows only a toast when Const.isFree is set.
 */
package com.norrarix.hyshow.ui.activity

import android.content.Intent
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UserInfoManager

class PointsCheckCallback(
    private val requiredPoints: Long, 
    private val activity: PhotoSelectionActivity
) : UserInfoManager.UserInfoCallback {
    
    override fun onSuccess(userInfo: SzkjUserRespAPPVO) {
        LoadingDialogUtils.dismiss()
        
        // A missing balance counts as 0, so any positive requirement leads down the
        // insufficient-points path.
        val currentPoints = userInfo.points ?: 0
        
        // 检查积分是否足够
        if (currentPoints >= requiredPoints.toInt()) {
            // 积分充足，弹出授权对话框
            activity.showUserAuthorizationDialog()
        } else {
            // 积分不足
            LogUtils.d(activity.TAG, "积分不足")
            
            // 检查当前app版本是否为免费版本
            if (!Const.isFree) {
                // 付费版本，跳转到积分购买界面
                val intent = Intent(activity, PointsBuyActivity::class.java)
                intent.putExtra("points", currentPoints)
                activity.startActivity(intent)
                
                // 记录日志
                LogUtils.d(activity.TAG, "跳转到积分购买界面")
            } else {
                // 免费版本，不允许购买积分
                ToastUtil.show(activity, "免费版本暂不支持积分功能")
                
                // 记录日志
                LogUtils.d(activity.TAG, "免费版本，积分购买功能已禁用")
            }
        }
    }
    
    /**
     * errorMsg goes only to the log; the toast text is fixed.
     */
    override fun onError(code: Int, errorMsg: String) {
        LoadingDialogUtils.dismiss()
        LogUtils.e(activity.TAG, "获取用户信息失败: $errorMsg")
        ToastUtil.show(activity, "获取用户信息失败")
    }
}
