/*
 * Handles the re-login result that decides whether the splash flow must send the user to phone
 * binding. A successful login stores the new token and telnumType. It then either goes straight to
 * the viewType check or, when binding is forced, fetches the profile through
 * PhoneBindingUserInfoCallback. A failed login falls back to PhoneBindingUserInfoFallbackCallback,
 * which decides from the profile alone.
 */
package com.norrarix.hyshow.ui.activity

import android.util.Log
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.AppAuthLoginRespVO
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.SharedPreferencesManager
import com.norrarix.hyshow.utils.TokenManager
import com.norrarix.hyshow.utils.UserInfoManager

/**
 * 手机号绑定跳转 - 检查手机号绑定状态回调
 * 用于重新登录后判断是否需要跳转手机号绑定页面
 */
class PhoneBindingLoginListener(private val activity: SplashActivity) :
    BaseRepository.OnResponseListener<AppAuthLoginRespVO> {

    override fun onSuccess(response: AppAuthLoginRespVO) {
        Log.d("SplashActivity", "重新登录成功，获取最新的telnumType: ${response.telnumType}")
        // 保存新的Token和telnumType
        TokenManager.setUserAccessToken(response.accessToken)
        SharedPreferencesManager.getInstance().saveTelnumType(response.telnumType)

        // 获取最新的telnumType值，缺省为1
        val latestTelnumType = response.telnumType ?: 1
        Log.d("SplashActivity", "最新的telnumType: $latestTelnumType")

        // 非强制绑定（telnumType!=0）时，直接检查viewType决定跳转
        if (latestTelnumType != 0) {
            Log.d("SplashActivity", "telnumType=$latestTelnumType（非强制绑定），检查viewType决定跳转")
            activity.runOnUiThread {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // 取消加载动画
                    LoadingDialogUtils.dismiss()
                    // The flag is cleared here because this branch ends the binding check without
                    // a user info request.
                    activity.isCheckingPhoneBinding = false
                    activity.checkViewTypeAndNavigate()
                }
            }
            return
        }

        Log.d("SplashActivity", "telnumType=0（强制绑定），检查用户是否已有手机号")

        // 只有在强制绑定状态（telnumType=0）时，才需要检查用户是否已有手机号
        UserInfoManager.getInstance().getUserInfo(PhoneBindingUserInfoCallback(activity))
    }

    override fun onError(code: Int, errorMsg: String) {
        Log.e("SplashActivity", "重新登录失败: code=$code, errorMsg=$errorMsg")
        // 登录失败，尝试使用用户信息判断
        Log.d("SplashActivity", "登录失败，尝试使用用户信息判断")
        UserInfoManager.getInstance().getUserInfo(PhoneBindingUserInfoFallbackCallback(activity))
    }
}
