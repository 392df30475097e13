/*
 * Receives WeChat Open SDK responses and forwards the first type 5 one to WechatPayUtil with an
 * anonymous PaymentCallback. Each of that callback's three outcomes logs and then closes the
 * activity after 300 ms, while null or other responses close it at once. Intents reach the SDK
 * from onCreate, onNewIntent and each onResume until handled. hasHandledResponse and
 * timeoutRunnable are the shared state: the flag blocks repeat handling, and the runnable on the
 * decor view limits the wait on API 33 and above.
 */
package com.norrarix.hyshow.wxapi

import android.app.Activity
import android.util.Log
import com.norrarix.hyshow.payment.PaymentCallback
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
     * Becomes true when a payment response is handed off or the timeout fires; onNewIntent is the
     * only place that sets it back to false.
     */
    private var hasHandledResponse = false

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate: intent=$intent")
        
        val appId = SecurePaymentInitializer.getCachedWechatAppId() ?: ""
        Log.d(TAG, "初始化微信API, wechatAppId=$appId")
        // createWXAPI runs even with an empty id, so handleIntent below still runs; only
        // registerApp is skipped.
        api = WXAPIFactory.createWXAPI(this, appId, true)
        if (appId.isEmpty()) {
            Log.e(TAG, "微信AppId为空，无法注册")
        } else {
            api?.registerApp(appId)
            Log.d(TAG, "已注册微信AppId: $appId")
        }
        api?.handleIntent(intent, this)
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
        hasHandledResponse = false // 重置标记
        this.api?.handleIntent(intent, this)
    }

    override fun onPause() {
        super.onPause()
        // 清理延迟Runnable
        timeoutRunnable?.let {
            // onResume posts a fresh timeout if the response is still pending when the activity
            // returns.
            window.decorView.removeCallbacks(it)
            timeoutRunnable = null
        }
    }
    
    override fun onResp(resp: BaseResp?) {
        // 防止重复处理
        if (hasHandledResponse) {
            Log.w(TAG, "响应已处理过，忽略重复回调")
            return
        }
        Log.d(TAG, "onResp: errCode=${resp?.errCode}, errStr=${resp?.errStr}, type=${resp?.type}, transaction=${resp?.transaction}")
        // Null or non-type-5 responses close the activity without setting the flag, so a later
        // intent can still be handled.
        if (resp == null || resp.type != 5) {
            Log.w(TAG, "非支付回调，type=${resp?.type ?: "null"}，直接关闭")
            // 使用安全的关闭方法
            finishSafely()
            return
        }

        // Set before the hand-off, so any later onResp for the same intent, such as one caused by
        // onResume handling it again, is ignored.
        hasHandledResponse = true
        Log.d(TAG, "收到微信支付回调，开始处理支付结果")
        
        WechatPayUtil.handlePaymentResult(resp, object : PaymentCallback {
            override fun onPaymentSuccess(orderId: String, paymentMethod: Int) {
                Log.d(TAG, "支付成功: orderId=$orderId, paymentMethod=$paymentMethod")
                // Failure and cancel take this same delayed path; the activity closes 300 ms after
                // the outcome is logged.
                window.decorView.postDelayed({ finishSafely() }, 300)
            }

            override fun onPaymentFailed(errorCode: String, errorMessage: String, paymentMethod: Int) {
                Log.e(TAG, "支付失败: errorCode=$errorCode, errorMessage=$errorMessage, paymentMethod=$paymentMethod")
                window.decorView.postDelayed({ finishSafely() }, 300)
            }

            override fun onPaymentCancel(paymentMethod: Int) {
                Log.d(TAG, "支付取消: paymentMethod=$paymentMethod")
                window.decorView.postDelayed({ finishSafely() }, 300)
            }
        })
    }

    override fun onReq(req: BaseReq?) {
        Log.d(TAG, "onReq: type=${req?.type}, openId=${req?.openId}, transaction=${req?.transaction}")
    }

    /**
     * 安全地关闭Activity（Android 13+ 不执行过渡动画）
     */
    internal fun finishSafely() {
        try {
            Log.d(TAG, "关闭WXPayEntryActivity，尝试返回到之前的Activity")
            finish()   
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                // 不执行过渡动画
                overridePendingTransition(0, 0)
            }
        } catch (e: Exception) {
            // Exceptions from finish or the transition call are logged and not rethrown, so the
            // timeout runnable and payment callbacks never see them.
            Log.e(TAG, "关闭Activity异常: ${e.message}", e)
        }
    }

    /**
     * 回到前台时若尚未处理响应，再次处理intent，Android 13+ 另设超时保护
     */
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: hasHandledResponse=$hasHandledResponse, SDK=${android.os.Build.VERSION.SDK_INT}")
        
        // 如果已经处理过响应，直接返回
        if (hasHandledResponse) {
            return
        }
        
        // 如果api已初始化，再次尝试处理intent
        if (api != null) {
            Log.d(TAG, "onResume: 再次尝试处理intent")
            api?.handleIntent(intent, this)
            
            // Android 13+：设置超时保护
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                // 清除之前的超时（如果有）
                timeoutRunnable?.let {
                    window.decorView.removeCallbacks(it)
                }
                // 设置3秒超时保护
                timeoutRunnable = Runnable {
                    // Checked again when the runnable runs, because a response may have arrived
                    // during the 3 s wait.
                    if (!hasHandledResponse) {
                        Log.w(TAG, "Android 13+: 超时未收到回调（3秒），自动关闭Activity并尝试返回")
                        hasHandledResponse = true
                        finishSafely()
                    }
                }
                // Example: resumed at t=0 with no response; unless onPause or onDestroy removes
                // the runnable, at t=3000 ms it sets the flag and finishes.
                window.decorView.postDelayed(timeoutRunnable!!, 3000)
            }
        }
    }
}
