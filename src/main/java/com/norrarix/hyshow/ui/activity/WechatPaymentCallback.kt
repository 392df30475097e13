/*
 * Turns the three WeChat payment outcomes into UI reactions on the result activity. Success shows
 * a toast, records the same two tracking events as the Alipay callback for the "resultcover"
 * source and then refreshes user info and closes the dialog. Cancel and failure both open the
 * payment error dialog.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.payment.SecurePaymentManager
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UmengEventTracker

/**
 * 微信支付结果回调
 */
class WechatPaymentCallback(
    private val activity: CreationResultActivity
) : SecurePaymentManager.PaymentResultCallback {
    override fun onSuccess(orderId: String, paymentMethod: SecurePaymentManager.PaymentMethod) {
        LogUtils.d("CreationResultActivity", "微信支付成功: $orderId")
        ToastUtil.show(activity, "支付成功！")
        UmengEventTracker.trackPaySuccess(activity, "resultcover")
        UmengEventTracker.trackPayState(activity, "Success")
        // The refresh comes after tracking, so the events are recorded before the dialog closes.
        activity.refreshUserInfoAndCloseDialog()
    }

    override fun onCancel(paymentMethod: SecurePaymentManager.PaymentMethod) {
        LogUtils.d("CreationResultActivity", "微信支付取消")
        activity.showPaymentErrorDialog("支付已取消")
    }

    override fun onFailed(errorCode: String, errorMessage: String, paymentMethod: SecurePaymentManager.PaymentMethod) {
        LogUtils.e("CreationResultActivity", "微信支付失败: $errorCode - $errorMessage")
        // errorCode is only logged, and the dialog shows just errorMessage under a WeChat-specific
        // prefix.
        activity.showPaymentErrorDialog("微信支付失败: $errorMessage")
    }
}
