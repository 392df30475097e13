/*
 * Decides phone binding from the user profile alone when re-login failed, so telnumType is
 * unknown. Both paths run on the UI thread and only while the activity is alive, and they dismiss
 * the loading dialog and clear isCheckingPhoneBinding first. A missing number opens
 * PhoneBindingActivity; a present one goes on to the viewType check.
 */
package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.util.Log
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.UserInfoManager

/**
 * 手机号绑定跳转 - 降级获取用户信息回调
 * 用于重新登录失败时，通过获取用户信息判断是否需要手机号绑定
 */
class PhoneBindingUserInfoFallbackCallback(private val activity: SplashActivity) : UserInfoManager.UserInfoCallback {

    override fun onSuccess(userInfo: SzkjUserRespAPPVO) {
        Log.d("SplashActivity", "获取用户信息成功，检查手机号: ${userInfo.tel}")
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                // 取消加载动画
                LoadingDialogUtils.dismiss()
                activity.isCheckingPhoneBinding = false

                // Without telnumType, every account lacking a number is sent to binding as if
                // binding were forced; tel equal to "null" counts as missing.
                if (userInfo.tel.isNullOrEmpty() || userInfo.tel == "null") {
                    // 用户没有手机号且无法获取telnumType，跳转到手机号绑定页面
                    Log.d("SplashActivity", "用户没有手机号且无法获取telnumType，跳转到手机号绑定页面")
                    activity.startActivity(Intent(activity, PhoneBindingActivity::class.java))
                    activity.finish()
                } else {
                    // 用户已有手机号，检查viewType决定跳转
                    Log.d("SplashActivity", "用户已有手机号: ${userInfo.tel}，检查viewType决定跳转")
                    activity.checkViewTypeAndNavigate()
                }
            }
        }
    }

    /**
     * When both the login and the profile request fail, the binding check is skipped and the flow
     * goes to the main screen.
     */
    override fun onError(code: Int, errorMsg: String) {
        Log.e("SplashActivity", "获取用户信息也失败: code=$code, errorMsg=$errorMsg")
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                // 取消加载动画
                LoadingDialogUtils.dismiss()
                activity.isCheckingPhoneBinding = false

                Log.d("SplashActivity", "登录和获取用户信息都失败，默认跳转到主界面")
                // 如果都失败了，默认跳转到主界面
                activity.gotoMain()
            }
        }
    }
}
