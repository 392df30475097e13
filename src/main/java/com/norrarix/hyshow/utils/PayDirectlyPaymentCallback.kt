/*
 * Handles the outcome of a direct payment. Each outcome is logged, success and failure are also
 * reported to analytics through UmengEventTracker, and a cancel is only logged.
 */
package com.norrarix.hyshow.utils

import android.app.Activity
import com.norrarix.hyshow.payment.SecurePaymentManager

internal class PayDirectlyPaymentCallback(
    private val activity: Activity
) : SecurePaymentManager.PaymentResultCallback {
    override fun onSuccess(
        orderId: String,
        paymentMethod: SecurePaymentManager.PaymentMethod
    ) {
        LogUtils.d("PayPopTriggerManager", "支付成功: $orderId")
        // The trigger type is read from the hosting activity's intent, and a missing intent or
        // extra falls back to before.
        val triggerType = activity.intent?.getStringExtra("trigger_type") ?: "before"
        // Values outside the known six also become before, so an extra of "home" is reported as
        // before_reten.
        val validTriggerType = when (triggerType) {
            "me", "after", "before", "wakeup", "resultsave", "resultcover" -> triggerType
            else -> "before"
        }
        UmengEventTracker.trackPaySuccess(activity, "${validTriggerType}_reten")
        UmengEventTracker.trackPayState(activity, "Success")
    }

    override fun onFailed(
        errorCode: String,
        errorMessage: String,
        paymentMethod: SecurePaymentManager.PaymentMethod
    ) {
        LogUtils.e("PayPopTriggerManager", "支付失败: $errorCode - $errorMessage")
        UmengEventTracker.trackPayState(activity, "fail")
    }

    override fun onCancel(paymentMethod: SecurePaymentManager.PaymentMethod) {
        LogUtils.d("PayPopTriggerManager", "支付取消")
    }
}
