/*
 * Continues the splash flow after a silent login by fetching the pay-popup data, whether or not
 * the user profile request succeeded. Both callbacks switch to the UI thread and only proceed
 * while the activity is not finishing or destroyed.
 */
package com.norrarix.hyshow.ui.activity

import android.util.Log
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.utils.UserInfoManager

/**
 * 启动流程 - 静默获取用户信息回调
 * 用于静默登录成功后获取用户信息
 */
class SilentUserInfoCallback(private val activity: SplashActivity) : UserInfoManager.UserInfoCallback {

    override fun onSuccess(userInfo: SzkjUserRespAPPVO) {
        Log.d("SplashActivity", "静默获取用户信息成功: ${userInfo.nickname}")
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                // 用户信息获取成功，获取付费弹窗列表
                Log.d("SplashActivity", "静默登录成功，开始获取审核状态")
                activity.fetchPayPopDataAfterLogin()
            }
        }
    }

    /**
     * A profile failure is only logged and does not block the flow; the profile itself is never
     * passed on in either case.
     */
    override fun onError(code: Int, errorMsg: String) {
        Log.e("SplashActivity", "静默获取用户信息失败: code=$code, errorMsg=$errorMsg")
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                // 用户信息获取失败，但仍然继续获取审核状态
                Log.d("SplashActivity", "静默获取用户信息失败，但仍获取审核状态")
                activity.fetchPayPopDataAfterLogin()
            }
        }
    }
}
