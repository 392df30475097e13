/*
 * Receives WeChat Open SDK responses. onCreate builds an IWXAPI from the cached app id and passes
 * it the launching intent, and the SDK reports back through onResp. The first type 5 response goes
 * to WechatPayUtil with a PaymentResultCallback, which closes the activity later, and any other
 * response closes it at once. The flag hasHandledResponse stops repeat handling and is cleared
 * only by onNewIntent. On API 33 and above, onResume posts a 3 s timeout, which onPause and
 * onDestroy cancel.
 */
package com.miberen.mmps.wxapi

import android.app.Activity
import android.util.Log
import com.norrarix.hyshow.payment.SecurePaymentInitializer
import com.norrarix.hyshow.payment.WechatPayUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    internal val TAG = "WXPayEntryActivity"
    private var api: IWXAPI? = null
    private var timeoutRunnable: Runnable? = null
    /**
     * True once a payment response is handed off or the timeout fires; while true, onResp drops
     * every response and onResume returns early.
     */
    private var hasHandledResponse = false

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d(TAG, "onCreate: intent=$intent, package=$packageName")
        
        val appId = SecurePaymentInitializer.getCachedWechatAppId() ?: ""
        Log.d(TAG, "初始化微信API, wechatAppId=$appId")
        // The API object is created even for an empty id, so handleIntent below still runs; only
        // registerApp is skipped.
        api = WXAPIFactory.createWXAPI(this, appId, true)
        if (appId.isEmpty()) {
            Log.e(TAG, "微信AppId为空，无法注册")
        } else {
            api?.registerApp(appId)
            Log.d(TAG, "已注册微信AppId: $appId")
        }
        api?.handleIntent(this.getIntent(), this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
        timeoutRunnable?.let {
            window.decorView.removeCallbacks(it)
            timeoutRunnable = null
        }
        api = null
    }

    override fun onNewIntent(intent: android.content.Intent?) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent: intent=$intent")
        setIntent(intent)
        // A new intent can carry a fresh response, so the flag is cleared before it is handled.
        hasHandledResponse = false
        this.api?.handleIntent(intent, this)
    }

    override fun onPause() {
        super.onPause()
        timeoutRunnable?.let {
            window.decorView.removeCallbacks(it)
            timeoutRunnable = null
        }
    }

    override fun onReq(req: BaseReq?) {
        Log.d(TAG, "onReq: type=${req?.type}, openId=${req?.openId}, transaction=${req?.transaction}")
    }

    override fun onResp(resp: BaseResp?) {
        if (hasHandledResponse) {
            Log.w(TAG, "响应已处理过，忽略重复回调")
            return
        }
        Log.d(TAG, "onResp: errCode=${resp?.errCode}, errStr=${resp?.errStr}, type=${resp?.type}, transaction=${resp?.transaction}")

        // Null or non-type-5 responses finish without setting the flag.
        if (resp == null || resp.type != 5) {
            Log.w(TAG, "非支付回调，type=${resp?.type ?: "null"}，直接关闭")
            finishSafely()
            return
        }

        // Set before the hand-off, so a second delivery of the same response, as onResume can
        // cause by handling the intent again, is dropped.
        hasHandledResponse = true
        Log.d(TAG, "收到微信支付回调，开始处理支付结果")
        WechatPayUtil.handlePaymentResult(resp, PaymentResultCallback(this))
    }

    internal fun finishSafely() {
        try {
            Log.d(TAG, "关闭WXPayEntryActivity，尝试返回到之前的Activity")
            finish()
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                overridePendingTransition(0, 0)
            }
        } catch (e: Exception) {
            Log.e(TAG, "关闭Activity异常: ${e.message}", e)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: hasHandledResponse=$hasHandledResponse, SDK=${android.os.Build.VERSION.SDK_INT}")
        if (hasHandledResponse) {
            return
        }

        if (api != null) {
            Log.d(TAG, "onResume: 再次尝试处理intent")
            // This runs on every resume until a response is handled, not only after onCreate.
            api?.handleIntent(intent, this)

            if (android.os.Build.VERSION.SDK_INT >= 33) {
                timeoutRunnable?.let {
                    window.decorView.removeCallbacks(it)
                }
                // 3秒内未收到回调则自动关闭
                timeoutRunnable = Runnable {
                    if (!hasHandledResponse) {
                        Log.w(TAG, "Android 13+: 超时未收到回调（3秒），自动关闭Activity并尝试返回")
                        hasHandledResponse = true
                        finishSafely()
                    }
                }
                // Example: resumed at t=0 with no response; unless onPause removes the runnable
                // first, at t=3000 ms it sets the flag and finishes.
                window.decorView.postDelayed(timeoutRunnable!!, 3000)
            }
        }
    }

}
