package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.view.LayoutInflater
import com.norrarix.hyshow.ad.AdPlacementIds
import com.norrarix.hyshow.ad.TakuAdManager
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.base.MainActivity
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.dialog.PrivacyAgreementDialog
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.SharedPreferencesManager
import com.norrarix.hyshow.utils.TokenManager
import com.norrarix.hyshow.utils.UmengManager
import com.norrarix.hyshow.utils.UserInfoManager
import com.miberen.mmps.databinding.ActivitySplashBinding

/**
 * 启动页：首次启动先征得隐私同意，然后用设备ID登录，获取用户信息和付费弹窗配置，再按viewType进入首页
 * （需要时先绑定手机号）。各步的回调见PerformLoginListener、SilentLoginListener、UserInfoAfterLoginCallback、
 * SilentUserInfoCallback、PayPopResponseListener和PhoneBinding*回调。
 */
class SplashActivity : BaseActivity<ActivitySplashBinding>() {

    companion object {
        private const val TAG = "SplashActivity"

        /** Saved once the privacy terms are agreed; a returning user is not asked again. */
        const val KEY_PRIVACY_AGREED = "privacy_agreed"
    }

    /** True while checkPhoneBindingStatus waits for its answers; its callbacks clear it. */
    var isCheckingPhoneBinding = false

    private val publicRepository = PublicRepository()

    override fun getViewBinding(inflater: LayoutInflater): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(inflater)
    }

    override fun initView() {
        setupListeners()
        // Until agreement nothing else starts: Umeng init and login wait for onAgreed, and
        // rejection closes the app.
        if (!SharedPreferencesManager.getInstance().getBoolean(KEY_PRIVACY_AGREED, false)) {
            showPrivacyAgreementDialog()
            return
        }
        // 已同意过隐私政策：初始化友盟，再登录（有token时重新登录并检查手机号绑定，否则静默登录）
        UmengManager.init(applicationContext)
        if (TokenManager.hasUserAccessToken()) {
            checkPhoneBindingStatus()
        } else {
            performSilentLogin()
        }
    }

    fun setupListeners() {
        // Disabled until a login fails: PerformLoginListener then enables it as "重试".
        binding.btnContinue.isEnabled = false
        binding.btnContinue.setOnClickListener { performLogin() }
    }

    private fun showPrivacyAgreementDialog() {
        val dialog = PrivacyAgreementDialog(this)
        dialog.setOnAgreementClickListener(object : PrivacyAgreementDialog.OnAgreementClickListener {
            override fun onAgreed() {
                LogUtils.d(TAG, "用户同意隐私政策")
                // Saved before init and login, so a returning user skips the dialog even if this
                // login then fails.
                SharedPreferencesManager.getInstance().saveBoolean(KEY_PRIVACY_AGREED, true)
                UmengManager.init(applicationContext)
                performLogin()
            }

            override fun onRejected() {
                // Nothing is saved on rejection, so the dialog shows again on the next launch.
                finish()
            }
        })
        dialog.show()
    }

    fun performLogin() {
        // Disabled for the duration of the request so repeated taps cannot start parallel logins.
        binding.btnContinue.isEnabled = false
        publicRepository.login(PerformLoginListener(this))
    }

    fun performSilentLogin() {
        publicRepository.login(SilentLoginListener(this))
    }

    fun getUserInfoAfterLogin() {
        UserInfoManager.getInstance().getUserInfo(UserInfoAfterLoginCallback(this))
    }

    fun getSilentUserInfoAfterLogin() {
        UserInfoManager.getInstance().getUserInfo(SilentUserInfoCallback(this))
    }

    fun fetchPayPopDataAfterLogin() {
        publicRepository.getPayPopList(PayPopResponseListener(this))
    }

    /** Logs in again and sends a user without a phone number to PhoneBindingActivity. */
    fun checkPhoneBindingStatus() {
        // Set before the loading dialog and request so callbacks can tell this path from the
        // others.
        isCheckingPhoneBinding = true
        LoadingDialogUtils.show(this)
        publicRepository.login(PhoneBindingLoginListener(this))
    }

    /** Routes by the saved pay-popup configuration's viewType, fetching it first when there is none. */
    fun checkViewTypeAndNavigate() {
        // Data cached by PayPopManager from an earlier fetch. Only when it is missing is the
        // network asked.
        val payPopData = PayPopManager.getInstance().payPopData
        if (payPopData != null) {
            handleViewTypeNavigationAfterLogin(payPopData.viewType)
        } else {
            fetchPayPopDataAfterLogin()
        }
    }

    /**
     * viewType 0 (free mode, no ads) opens ModelChangeActivity; any other value shows the splash ad
     * (its placement comes with the pay-popup configuration) and then the main screen.
     */
    fun handleViewTypeNavigationAfterLogin(viewType: Int?) {
        // Callbacks may arrive after the screen has closed; this stops a second navigation from a
        // finished activity.
        if (isFinishing || isDestroyed) {
            return
        }
        LogUtils.d(TAG, "viewType=$viewType")
        // Only exactly 0 means free mode; a null viewType takes the ad path.
        if (viewType == 0) {
            // Set before leaving the screen; TemplatePointsCheckCallback reads Const.isFree to
            // hide the points purchase.
            Const.isFree = true
            startActivity(Intent(this, ModelChangeActivity::class.java))
            finish()
            return
        }
        Const.isFree = false
        // The draw ad starts preloading before the splash ad, so it can be ready on the main
        // screen.
        TakuAdManager.loadDrawAd(AdPlacementIds.INSTANCE.draw, DrawAdPreloadCallback(0))
        TakuAdManager.showSplashAd(this, AdPlacementIds.INSTANCE.splash, object : TakuAdManager.SplashAdCallback {
            override fun onAdLoaded() {}

            override fun onAdClicked() {}

            // Failure and dismissal both continue, so a missing ad never blocks the way into the
            // app.
            override fun onAdFailed(error: String) = afterSplashAd()

            override fun onAdDismissed() = afterSplashAd()

            private fun afterSplashAd() {
                // gotoMain finishes the activity, so a second failure or dismiss callback does not
                // open MainActivity twice.
                if (!isFinishing) {
                    gotoMain()
                }
            }
        })
    }

    fun gotoMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
