/*
 * Takes the result of a WeChat order-creation request and starts WeChat payment on the UI thread.
 * On success, the order JSON is parsed and some of its fields are logged. The full string is then
 * handed to SecurePaymentManager, and the outcome arrives later in WechatPaymentCallback. Errors
 * dismiss the loading dialog and show the server message.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.payment.SecurePaymentManager
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import org.json.JSONObject

/**
 * Posts results to the UI thread.
 */
class WechatOrderListener(private val activity: CreationResultActivity) : BaseRepository.OnResponseListener<String> {
    override fun onSuccess(orderData: String) {
        LogUtils.d("CreationResultActivity", "创建订单成功: $orderData")
        activity.runOnUiThread { dispatchSuccess(activity, orderData) }
    }

    override fun onError(code: Int, errorMsg: String) {
        LogUtils.e("CreationResultActivity", "创建订单失败: code=$code, errorMsg=$errorMsg")
        activity.runOnUiThread { dispatchError(activity, errorMsg) }
    }

    companion object {
        fun dispatchSuccess(activity: CreationResultActivity, orderData: String) {
            // Dismissing before the try closes the loading dialog whether parsing and payment
            // succeed or throw.
            LoadingDialogUtils.dismiss()
            try {
                // Malformed JSON throws here and goes to the catch, so pay is never reached.
                val orderJson = JSONObject(orderData)
                LogUtils.d("CreationResultActivity", "订单数据解析成功")
                // optString gives an empty string for a missing key instead of throwing. Absent
                // fields therefore do not stop the payment call.
                val appId = orderJson.optString("appid")
                val partnerId = orderJson.optString("partnerid")
                val prepayId = orderJson.optString("prepayid")
                val packageStr = orderJson.optString("package")
                val nonceStr = orderJson.optString("noncestr")
                val timestamp = orderJson.optString("timestamp")
                val sign = orderJson.optString("sign")
                LogUtils.d("CreationResultActivity", "微信支付参数: appId=$appId, partnerId=$partnerId, prepayId=$prepayId")
                // pay receives the raw orderData JSON string, unlike the Alipay path, which
                // encodes the order first.
                SecurePaymentManager.pay(
                    activity,
                    SecurePaymentManager.PaymentMethod.WECHAT,
                    orderData,
                    WechatPaymentCallback(activity)
                )
                // This only confirms the call returned without throwing; the payment result comes
                // through WechatPaymentCallback.
                LogUtils.d("CreationResultActivity", "微信支付调用成功")
            } catch (e: Exception) {
                LogUtils.e("CreationResultActivity", "微信支付调用失败: ${e.message}")
                ToastUtil.show(activity, "支付调用失败: ${e.message}")
            }
        }

        fun dispatchError(activity: CreationResultActivity, errorMsg: String) {
            LoadingDialogUtils.dismiss()
            ToastUtil.show(activity, "创建订单失败: $errorMsg")
        }
    }
}
