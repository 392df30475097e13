/*
 * Receives the outcome of the retention purchase payment. On success it shows a toast, records two
 * analytics events, and asks the activity to refresh user info and close the dialog. Failure and
 * cancel both show the activity's payment error dialog, each with different text.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.payment.SecurePaymentManager
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UmengEventTracker

/**
 * 留存购买：支付结果回调
 */
class RetentionPaymentResultCallback(
    private val activity: CreationResultActivity
) : SecurePaymentManager.PaymentResultCallback {

    override fun onSuccess(orderId: String, paymentMethod: SecurePaymentManager.PaymentMethod) {
        LogUtils.d("CreationResultActivity", "支付成功: $orderId")
        ToastUtil.show(activity, "支付成功！")

        // 统计支付成功事件
        UmengEventTracker.trackPaySuccess(activity, "resultcover_reten")
        // Two events are sent: one tagged with this flow's source string, and one with the generic
        // Success state.
        UmengEventTracker.trackPayState(activity, "Success")

        // 刷新用户信息并关闭弹窗
        activity.refreshUserInfoAndCloseDialog()
    }

    /**
     * The error message is shown to the user as part of the dialog text, while the error code only
     * goes to the log.
     */
    override fun onFailed(errorCode: String, errorMessage: String, paymentMethod: SecurePaymentManager.PaymentMethod) {
        LogUtils.e("CreationResultActivity", "支付失败: $errorCode - $errorMessage")

        // 显示支付失败弹窗
        activity.showPaymentErrorDialog("支付失败: $errorMessage")
    }

    override fun onCancel(paymentMethod: SecurePaymentManager.PaymentMethod) {
        LogUtils.d("CreationResultActivity", "支付取消")

        // 显示支付取消弹窗
        activity.showPaymentErrorDialog("支付已取消")
    }
}
