/*
 * Receives WeChat SDK callbacks for payment. onCreate builds an IWXAPI from the app id cached by
 * SecurePaymentInitializer and hands it the launch intent, and onNewIntent does the same for
 * intents that reach an existing instance. The SDK then calls onReq or onResp on this activity.
 * onResp passes responses of one type to WechatPayUtil.handlePaymentResult and closes the activity
 * on success, failure or cancel.
 */
package com.norrarix.hyshow.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付回调Activity
 * 
 * 用于接收微信支付结果回调
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Set in onCreate; while it is null, the safe calls below do nothing.
     */
    private var api: IWXAPI? = null
    private val TAG = "WXPayEntryActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 获取微信AppID
        val appId = SecurePaymentInitializer.getCachedWechatAppId() 
            ?: "wx_placeholder" // 临时占位符
        
        // 创建微信API并处理启动Intent
        api = WXAPIFactory.createWXAPI(this, appId)
        // Passing this as the handler makes the SDK report the intent's contents through onReq or
        // onResp below.
        api?.handleIntent(intent, this)
        
        Log.d(TAG, "WXPayEntryActivity onCreate, AppID: $appId")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so that later getIntent calls return the new one rather than
        // the launch intent.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        // Requests are only logged and get no other handling.
        Log.d(TAG, "onReq: ${req?.type}")
    }

    override fun onResp(resp: BaseResp?) {
        Log.d(TAG, "onResp: errCode=${resp?.errCode}, errStr=${resp?.errStr}")
        
        // Only responses whose type equals 5 are handled; the null check also lets Kotlin
        // smart-cast resp for the call below. Other responses are just logged, and the activity
        // stays open.
        if (resp?.type == 5 && resp != null) { // 支付结果
            // 使用WechatPayUtil处理结果
            WechatPayUtil.handlePaymentResult(resp, object : PaymentCallback {
                override fun onPaymentSuccess(orderId: String, timestamp: Int) {
                    Log.d(TAG, "支付成功: $orderId")
                    // Each of the three outcomes logs and then finishes this activity, so it
                    // closes whatever the result.
                    finish()
                }

                override fun onPaymentFailed(errorCode: String, errorMessage: String, timestamp: Int) {
                    Log.d(TAG, "支付失败: $errorCode - $errorMessage")
                    finish()
                }

                override fun onPaymentCancel(timestamp: Int) {
                    Log.d(TAG, "支付取消")
                    finish()
                }
            })
        }
    }
}
