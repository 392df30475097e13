/*
 * Completes the forced-binding branch (telnumType 0) after a successful re-login by inspecting the
 * fetched user profile. Both callbacks switch to the UI thread and do nothing if the activity is
 * finishing or destroyed. Otherwise they dismiss the loading dialog and clear
 * isCheckingPhoneBinding before navigating. A missing phone number, or a failed profile request,
 * opens PhoneBindingActivity and finishes the splash; a present number continues to the activity's
 * viewType check.
 */
package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.util.Log
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.UserInfoManager

/**
 * 手机号绑定跳转 - 获取用户信息回调
 * 用于重新登录成功且telnumType=0时获取用户信息，判断是否需要手机号绑定
 */
class PhoneBindingUserInfoCallback(private val activity: SplashActivity) : UserInfoManager.UserInfoCallback {

    override fun onSuccess(userInfo: SzkjUserRespAPPVO) {
        Log.d("SplashActivity", "获取用户信息成功，检查手机号: ${userInfo.tel}")
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                // 取消加载动画
                LoadingDialogUtils.dismiss()
                activity.isCheckingPhoneBinding = false

                // The literal string "null" counts as an absent number, so tel = "null" still
                // opens the binding page.
                if (userInfo.tel.isNullOrEmpty() || userInfo.tel == "null") {
                    // 用户没有手机号，跳转到手机号绑定页面
                    Log.d("SplashActivity", "用户没有手机号，跳转到手机号绑定页面")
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

    override fun onError(code: Int, errorMsg: String) {
        Log.e("SplashActivity", "获取用户信息失败: code=$code, errorMsg=$errorMsg")
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                // 取消加载动画
                LoadingDialogUtils.dismiss()
                activity.isCheckingPhoneBinding = false

                // 如果telnumType=0（强制绑定），获取用户信息失败时跳转到手机号绑定页面
                Log.d("SplashActivity", "获取用户信息失败且telnumType=0，跳转到手机号绑定页面")
                activity.startActivity(Intent(activity, PhoneBindingActivity::class.java))
                activity.finish()
            }
        }
    }
}
