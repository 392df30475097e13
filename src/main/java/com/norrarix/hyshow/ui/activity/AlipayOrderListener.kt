/*
 * Takes the result of an Alipay order-creation request and starts payment with it. Success and
 * error both go through the companion's dispatch functions on the UI thread. Each path first
 * dismisses the shared loading dialog. Successful order data is encoded by the activity and passed
 * to SecurePaymentManager, and the payment outcome arrives later in AlipayPaymentCallback.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.payment.SecurePaymentManager
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil

/**
 * Repository callbacks may arrive off the main thread, so both results are posted to the UI
 * thread.
 */
class AlipayOrderListener(private val activity: CreationResultActivity) : BaseRepository.OnResponseListener<String> {
    override fun onSuccess(orderData: String) {
        LogUtils.d("CreationResultActivity", "创建订单成功: $orderData")
        activity.runOnUiThread { dispatchSuccess(activity, orderData) }
    }

    override fun onError(code: Int, errorMsg: String) {
        LogUtils.e("CreationResultActivity", "创建订单失败: code=$code, errorMsg=$errorMsg")
        activity.runOnUiThread { dispatchError(activity, errorMsg) }
    }

    companion object {
        /**
         * Dismissing before the try closes the loading dialog on every path, including empty data
         * and thrown exceptions.
         */
        fun dispatchSuccess(activity: CreationResultActivity, orderData: String) {
            LoadingDialogUtils.dismiss()
            try {
                LogUtils.d("CreationResultActivity", "订单数据: $orderData")
                // An empty order string stops here with a toast, so SecurePaymentManager is never
                // called with nothing to pay.
                if (orderData.isEmpty()) {
                    ToastUtil.show(activity, "订单数据为空")
                    return
                }
                // The payment call receives the activity's encoded form of the order string, not
                // the raw server response.
                val encodedOrder = activity.encodeAlipayOrderString(orderData)
                LogUtils.d("CreationResultActivity", "URL编码后的订单字符串: $encodedOrder")
                SecurePaymentManager.pay(
                    activity,
                    SecurePaymentManager.PaymentMethod.ALIPAY,
                    encodedOrder,
                    AlipayPaymentCallback(activity)
                )
                // This log only means pay returned without throwing; success, cancel or failure is
                // reported later to AlipayPaymentCallback.
                LogUtils.d("CreationResultActivity", "支付宝支付调用成功")
            } catch (e: Exception) {
                // Any exception from encoding or from starting payment ends here as a log and a
                // toast, with no retry.
                LogUtils.e("CreationResultActivity", "支付宝支付调用失败: ${e.message}")
                ToastUtil.show(activity, "支付调用失败: ${e.message}")
            }
        }

        /**
         * The server's error message is shown in the toast, while the numeric code is only logged
         * by onError.
         */
        fun dispatchError(activity: CreationResultActivity, errorMsg: String) {
            LoadingDialogUtils.dismiss()
            ToastUtil.show(activity, "创建订单失败: $errorMsg")
        }
    }
}
