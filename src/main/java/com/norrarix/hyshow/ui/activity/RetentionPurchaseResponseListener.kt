/*
 * Listens for the create-order request of a retention purchase, built with the chosen payType and
 * payment method. Both outcomes hop to the UI thread and dismiss the loading dialog first. On
 * success, an empty order string is rejected with a toast. The order string is re-encoded by the
 * activity when payType is 1, then handed to SecurePaymentManager.pay with a
 * RetentionPaymentResultCallback that handles the payment result.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.payment.SecurePaymentManager
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil

/**
 * 留存购买：创建支付订单的响应监听器
 */
class RetentionPurchaseResponseListener(
    private val activity: CreationResultActivity,
    private val payType: Int,
    private val paymentMethod: SecurePaymentManager.PaymentMethod
) : BaseRepository.OnResponseListener<String> {

    /**
     * 成功处理函数：处理订单创建成功逻辑
     */
    private fun handleOrderSuccess(
        orderData: String,
        activity: CreationResultActivity,
        payType: Int,
        paymentMethod: SecurePaymentManager.PaymentMethod
    ) {
        // The loading dialog is dismissed before the empty check, so it closes even when the order
        // is rejected or the payment call throws.
        LoadingDialogUtils.dismiss()

        // Exceptions from encoding or starting the payment are caught and shown as a toast with
        // the exception message instead of propagating.
        try {
            if (orderData.isEmpty()) {
                ToastUtil.show(activity, "订单数据为空")
                return
            }

            // 支付宝订单需要先编码
            val finalOrderString = if (payType == 1) { // 支付宝
                // Only payType 1 is encoded; every other value passes the raw order string through
                // unchanged.
                activity.encodeAlipayOrderString(orderData)
            } else {
                orderData
            }

            // 调用安全支付
            SecurePaymentManager.pay(
                activity,
                paymentMethod,
                finalOrderString,
                RetentionPaymentResultCallback(activity)
            )

        } catch (e: Exception) {
            LogUtils.e("CreationResultActivity", "支付调用失败: ${e.message}")
            ToastUtil.show(activity, "支付调用失败: ${e.message}")
        }
    }

    /**
     * 失败处理函数：处理订单创建失败逻辑
     */
    private fun handleOrderError(activity: CreationResultActivity, errorMsg: String) {
        LoadingDialogUtils.dismiss()
        ToastUtil.show(activity, "创建订单失败: $errorMsg")
    }

    /**
     * 订单创建成功回调
     */
    override fun onSuccess(orderData: String) {
        LogUtils.d("CreationResultActivity", "创建订单成功: $orderData")

        // 确保UI操作在主线程执行
        activity.runOnUiThread {
            handleOrderSuccess(orderData, activity, payType, paymentMethod)
        }
    }

    /**
     * 订单创建失败回调
     */
    override fun onError(code: Int, errorMsg: String) {
        LogUtils.e("CreationResultActivity", "创建订单失败: code=$code, errorMsg=$errorMsg")

        // 确保UI操作在主线程执行
        activity.runOnUiThread {
            handleOrderError(activity, errorMsg)
        }
    }
}
