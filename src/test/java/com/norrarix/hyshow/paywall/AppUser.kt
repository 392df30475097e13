package com.norrarix.hyshow.paywall

import android.content.pm.PackageInfo
import android.content.pm.Signature
import com.norrarix.hyshow.StandIn
import com.norrarix.hyshow.ad.AdPlacementIdManager
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.AppAuthLoginRespVO
import com.norrarix.hyshow.payment.SecurePaymentManager
import com.norrarix.hyshow.payment.WechatPayUtil
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.PayPopTriggerManager
import com.norrarix.hyshow.utils.TokenManager
import com.norrarix.hyshow.utils.UserInfoManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A device-ID user signed in as the app's start leaves him: token, user info, pay-popup configuration, ad placements. */
object AppUser {
    fun <T> call(what: String, request: (BaseRepository.OnResponseListener<T>) -> Unit): T {
        // Set by the listener on the main looper, which await keeps idling until an answer is set.
        var answer: Result<T>? = null
        request(object : BaseRepository.OnResponseListener<T> {
            override fun onSuccess(data: T) { answer = Result.success(data) }
            // An error turns into a failure that getOrThrow throws, naming the call.
            override fun onError(code: Int, message: String) { answer = Result.failure(AssertionError("$what: $code $message")) }
        })
        return StandIn.await(what) { answer }.getOrThrow()
    }

    fun signIn(): Long {
        // Drops whatever an earlier test left pending.
        PayPopTriggerManager.cancelPendingTasks()
        // The WeChat API the app keeps for the process would still belong to an earlier test's app.
        SecurePaymentManager.clearCache()
        // The private field is cleared by reflection on the WechatPayUtil object.
        WechatPayUtil::class.java.getDeclaredField("wxApi").apply { isAccessible = true }.set(WechatPayUtil, null)
        val repository = PublicRepository()
        val login = call<AppAuthLoginRespVO>("login") { repository.login(it) }
        // The token is saved before the user and pay-popup calls, as the app's start leaves it.
        TokenManager.setUserAccessToken(login.accessToken)
        call<SzkjUserRespAPPVO>("user") { UserInfoManager.getInstance().refreshUserInfo(callback(it)) }
        val payPops = call<SzkjGoodsPayPopRespMapVO>("pay popups") { repository.getPayPopList(it) }
        PayPopManager.getInstance().savePayPopData(payPops)
        // Ad placements come from the same configuration, through its takuAd.
        AdPlacementIdManager.INSTANCE.setDynamicAdPlacementIds(payPops.takuAd)
        return login.userId
    }

    fun user(): SzkjUserRespAPPVO = call("user") { PublicRepository().getUserInfo(it) }

    /** The phone has Alipay and a WeChat the WeChat SDK does not trust (not WeChat's signature): it sends it nothing. */
    fun installPayApps() {
        for (name in listOf("com.tencent.mm", "com.eg.android.AlipayGphone")) {
            shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
                packageName = name
                @Suppress("DEPRECATION")
                signatures = arrayOf(Signature("0102"))
            })
        }
    }

    private fun callback(listener: BaseRepository.OnResponseListener<SzkjUserRespAPPVO>) = object : UserInfoManager.UserInfoCallback {
        override fun onSuccess(userInfo: SzkjUserRespAPPVO) = listener.onSuccess(userInfo)
        override fun onError(code: Int, errorMsg: String) = listener.onError(code, errorMsg)
    }
}
