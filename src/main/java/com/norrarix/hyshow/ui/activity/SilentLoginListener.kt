/*
 * Handles the reply to SplashActivity's background login without showing anything to the user.
 * Success matches the explicit path: it stores the token and telnumType, then opens
 * PhoneBindingActivity for telnumType 0. Otherwise it calls getSilentUserInfoAfterLogin. Each
 * failure schedules one new call to performSilentLogin on the main looper 2000 ms later, and that
 * call is skipped if the activity has closed meanwhile.
 */
package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.AppAuthLoginRespVO
import com.norrarix.hyshow.utils.SharedPreferencesManager
import com.norrarix.hyshow.utils.TokenManager

/**
 * 静默登录请求的回调监听器
 */
class SilentLoginListener(private val activity: SplashActivity) : BaseRepository.OnResponseListener<AppAuthLoginRespVO> {

    /**
     * 静默登录成功处理
     * @param data 接口返回的登录响应数据，类型为 AppAuthLoginRespVO
     */
    override fun onSuccess(data: AppAuthLoginRespVO) {
        Log.d("SplashActivity", "静默登录成功，用户ID: ${data.userId}")
        Log.d("SplashActivity", "静默登录telnumType: ${data.telnumType}")
        
        // 保存最新的 accessToken
        TokenManager.setUserAccessToken(data.accessToken)
        
        // 保存手机号状态
        SharedPreferencesManager.getInstance().saveTelnumType(data.telnumType)
        Log.d("SplashActivity", "静默登录已保存telnumType: ${data.telnumType}")
        
        // 检查是否需要强制绑定手机号
        if (data.telnumType == 0) {
            Log.d("SplashActivity", "静默登录需要强制绑定手机号，跳转到PhoneBindingActivity")
            // Only telnumType 0 forces binding. Navigation runs on the UI thread whichever thread
            // delivers the reply.
            activity.runOnUiThread {
                openPhoneBinding()
            }
        } else {
            // Any non-zero value continues with the silent user-info request, after the token is
            // stored.
            Log.d("SplashActivity", "静默登录非强制绑定手机号，继续获取用户信息")
            // 继续获取用户信息和配置
            activity.getSilentUserInfoAfterLogin()
        }
    }

    /**
     * 登录失败处理
     * @param code 错误码
     * @param errorMsg 错误消息
     */
    override fun onError(code: Int, errorMsg: String) {
        Log.e("SplashActivity", "静默登录失败: code=$code, errorMsg=$errorMsg")
        Log.d("SplashActivity", "静默登录失败，尝试重试")
        // A main-looper Handler delays the retry by 2000 ms and runs it on the main thread. No
        // error is shown.
        Handler(Looper.getMainLooper()).postDelayed({
            retrySilentLogin()
        }, 2000) // 2秒后重试
    }

    /**
     * 打开手机号绑定页面
     */
    fun openPhoneBinding() {
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.startActivity(Intent(activity, PhoneBindingActivity::class.java))
            // Finishing keeps Back from returning to the splash.
            activity.finish()
        }
    }

    /**
     * 重试静默登录
     */
    private fun retrySilentLogin() {
        // This check runs when the delayed task fires, so an activity closed during the wait gets
        // no new login.
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.performSilentLogin()
        }
    }
}
