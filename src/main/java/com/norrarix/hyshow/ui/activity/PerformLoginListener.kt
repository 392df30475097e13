/*
 * Handles the reply to the login that SplashActivity starts. On success it stores the access token
 * and telnumType. It then either sends the user to PhoneBindingActivity on the UI thread or hands
 * control back to the activity's getUserInfoAfterLogin. On failure it shows a toast and re-enables
 * the continue button so the user can try again. Both UI paths do nothing once the activity is
 * finishing or destroyed.
 */
package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.util.Log
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.AppAuthLoginRespVO
import com.norrarix.hyshow.utils.NetworkUtils
import com.norrarix.hyshow.utils.SharedPreferencesManager
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.TokenManager

/**
 * 登录请求的回调监听器
 */
class PerformLoginListener(private val activity: SplashActivity) : BaseRepository.OnResponseListener<AppAuthLoginRespVO> {

    /**
     * 登录成功处理
     * @param data 接口返回的登录响应数据，类型为 AppAuthLoginRespVO
     */
    override fun onSuccess(data: AppAuthLoginRespVO) {
        Log.d("SplashActivity", "登录成功，用户ID: ${data.userId}")
        Log.d("SplashActivity", "telnumType: ${data.telnumType}")
        
        // 保存最新的 accessToken
        TokenManager.setUserAccessToken(data.accessToken)
        
        // 保存手机号状态
        SharedPreferencesManager.getInstance().saveTelnumType(data.telnumType)
        Log.d("SplashActivity", "已保存telnumType: ${data.telnumType}")
        
        // 检查是否需要强制绑定手机号
        if (data.telnumType == 0) {
            Log.d("SplashActivity", "需要强制绑定手机号，跳转到PhoneBindingActivity")
            // Only telnumType 0 forces binding. runOnUiThread makes the activity start and finish
            // run on the main thread, whichever thread delivers this callback.
            activity.runOnUiThread {
                openPhoneBinding()
            }
        } else {
            // Any non-zero telnumType lands here, after the token and telnumType have been stored.
            Log.d("SplashActivity", "非强制绑定手机号，正常流程")
            // 继续获取用户信息和配置
            activity.getUserInfoAfterLogin()
        }
    }

    /**
     * 登录失败处理
     * @param code 错误码
     * @param errorMsg 错误消息
     */
    override fun onError(code: Int, errorMsg: String) {
        Log.e("SplashActivity", "登录失败: code=$code, errorMsg=$errorMsg")
        // The toast and button changes touch views, so they are posted to the UI thread.
        activity.runOnUiThread {
            // 显示错误信息，提示用户重试
            showErrorAndResetButton(errorMsg)
        }
    }

    /**
     * 打开手机号绑定页面
     */
    fun openPhoneBinding() {
        // A reply that arrives after the splash has closed starts nothing.
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.startActivity(Intent(activity, PhoneBindingActivity::class.java))
            // Finishing removes the splash from the back stack, so Back from binding does not
            // return to it.
            activity.finish()
        }
    }

    /**
     * 显示错误信息并重置按钮状态
     * @param errorMsg 错误消息
     */
    private fun showErrorAndResetButton(errorMsg: String) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            // The error text alone decides the toast wording: the network tip plus a check-network
            // hint, or the raw message.
            val isNetworkError = NetworkUtils.isNetworkError(errorMsg)
            val networkErrorTip = NetworkUtils.getNetworkErrorTip(errorMsg)
            
            if (isNetworkError) {
                ToastUtil.show(activity, "$networkErrorTip，请检查网络后重试")
            } else {
                ToastUtil.show(activity, "登录失败: $errorMsg，请重试")
            }
            
            // 重置按钮状态，允许用户重新尝试
            activity.binding!!.btnContinue.isEnabled = true
            // The button is re-enabled and relabelled so the user can send a new login.
            activity.binding!!.btnContinue.text = "重试"
        }
    }
}
