/*
 * Logs each payment outcome (success, failure or cancel) under the activity's TAG. It then closes
 * WXPayEntryActivity through finishSafely, which is posted on the activity's decor view to run 300
 * ms later, so the close never runs inside the callback itself.
 */
package com.miberen.mmps.wxapi

import android.util.Log
import com.norrarix.hyshow.payment.PaymentCallback

class PaymentResultCallback(
    private val activity: WXPayEntryActivity
) : PaymentCallback {

    override fun onPaymentSuccess(orderId: String, paymentMethod: Int) {
        Log.d(activity.TAG, "支付成功: orderId=$orderId, paymentMethod=$paymentMethod")
        activity.window.decorView.postDelayed({ activity.finishSafely() }, 300)
    }

    override fun onPaymentFailed(errorCode: String, errorMessage: String, paymentMethod: Int) {
        Log.e(activity.TAG, "支付失败: errorCode=$errorCode, errorMessage=$errorMessage, paymentMethod=$paymentMethod")
        activity.window.decorView.postDelayed({ activity.finishSafely() }, 300)
    }

    override fun onPaymentCancel(paymentMethod: Int) {
        Log.d(activity.TAG, "支付取消: paymentMethod=$paymentMethod")
        activity.window.decorView.postDelayed({ activity.finishSafely() }, 300)
    }
}
