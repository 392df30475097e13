/*
 * Turns the three Alipay payment outcomes into UI reactions on the result activity. Success shows
 * a toast, records two tracking events for the "resultcover" source and then asks the activity to
 * refresh user info and close its dialog. Cancel and failure both open the activity's payment
 * error dialog.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.payment.SecurePaymentManager
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UmengEventTracker

/**
 * 支付宝支付结果回调
 */
class AlipayPaymentCallback(
    private val activity: CreationResultActivity
) : SecurePaymentManager.PaymentResultCallback {
    override fun onSuccess(orderId: String, paymentMethod: SecurePaymentManager.PaymentMethod) {
        LogUtils.d("CreationResultActivity", "支付宝支付成功: $orderId")
        ToastUtil.show(activity, "支付成功！")
        UmengEventTracker.trackPaySuccess(activity, "resultcover")
        UmengEventTracker.trackPayState(activity, "Success")
        // The refresh runs only after both tracking calls have been made.
        activity.refreshUserInfoAndCloseDialog()
    }

    override fun onCancel(paymentMethod: SecurePaymentManager.PaymentMethod) {
        LogUtils.d("CreationResultActivity", "支付宝支付取消")
        activity.showPaymentErrorDialog("支付已取消")
    }

    override fun onFailed(errorCode: String, errorMessage: String, paymentMethod: SecurePaymentManager.PaymentMethod) {
        LogUtils.e("CreationResultActivity", "支付宝支付失败: $errorCode - $errorMessage")
        // The error code reaches only the log, and the user sees just the message text.
        activity.showPaymentErrorDialog("支付宝支付失败: $errorMessage")
    }
}
