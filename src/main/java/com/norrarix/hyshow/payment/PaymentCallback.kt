package com.norrarix.hyshow.payment

/**
 * The outcome of a WeChat or Alipay payment; paymentMethod is 1 for Alipay, 2 for WeChat.
 */
interface PaymentCallback {
    /**
     * The parameter is named for Alipay but is declared for both methods; paymentMethod tells
     * which one.
     */
    fun onPaymentSuccess(alipayOrderId: String, paymentMethod: Int)
    fun onPaymentFailed(errorCode: String, errorMessage: String, paymentMethod: Int)
    fun onPaymentCancel(paymentMethod: Int)
}
