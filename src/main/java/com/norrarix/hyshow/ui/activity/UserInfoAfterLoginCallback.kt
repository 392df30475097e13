/*
 * Bridges a regular login to the pay-popup fetch: once the user profile request ends, the
 * activity's fetchPayPopDataAfterLogin runs either way. The profile is used only to log its
 * nickname, ID and status. Both paths switch to the UI thread and skip the fetch if the activity
 * is finishing or destroyed.
 */
package com.norrarix.hyshow.ui.activity

import android.util.Log
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.utils.UserInfoManager

/**
 * 启动流程 - 登录后获取用户信息回调
 * 用于登录后获取用户信息，再获取审核状态
 */
class UserInfoAfterLoginCallback(private val activity: SplashActivity) : UserInfoManager.UserInfoCallback {

    override fun onSuccess(userInfo: SzkjUserRespAPPVO) {
        Log.d("SplashActivity", "获取用户信息成功: ${userInfo.nickname}")
        Log.d("SplashActivity", "用户ID: ${userInfo.id}")
        Log.d("SplashActivity", "会员状态: ${userInfo.status}")

        // 用户信息获取成功，获取付费弹窗列表
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                Log.d("SplashActivity", "登录成功，开始获取审核状态")
                activity.fetchPayPopDataAfterLogin()
            }
        }
    }

    /**
     * The error code is ignored here; only the message is logged before the flow continues.
     */
    override fun onError(code: Int, errorMsg: String) {
        Log.e("SplashActivity", "获取用户信息失败: $errorMsg")
        // 获取用户信息失败，也尝试获取审核状态
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                Log.d("SplashActivity", "获取用户信息失败，但仍获取审核状态")
                activity.fetchPayPopDataAfterLogin()
            }
        }
    }
}
