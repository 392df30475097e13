/*
 * Receives the result of creating an order. On success it starts payment with the returned order
 * data through SecurePaymentManager, and the payment outcome goes to PayDirectlyPaymentCallback;
 * on error it only logs.
 */
package com.norrarix.hyshow.utils

import android.app.Activity
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.payment.SecurePaymentManager

internal class CreateOrderCallback(
    private val chosen: Int,
    private val activity: Activity
) : BaseRepository.OnResponseListener<String> {
    override fun onSuccess(orderData: String) {
        LogUtils.d("PayPopTriggerManager", "创建订单成功: $orderData")
        // A chosen value of 0 picks WeChat, and every other value, such as 1 or -1, picks Alipay.
        val paymentMethod = if (chosen == 0) {
            SecurePaymentManager.PaymentMethod.WECHAT
        } else {
            SecurePaymentManager.PaymentMethod.ALIPAY
        }
        SecurePaymentManager.pay(
            activity,
            paymentMethod,
            orderData,
            PayDirectlyPaymentCallback(activity)
        )
    }

    override fun onError(code: Int, errorMsg: String) {
        LogUtils.e("PayPopTriggerManager", "创建订单失败: $errorMsg")
    }
}
