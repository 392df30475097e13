/*
 * Handles the create-order response on the membership screen. A success carries the order as a
 * JSON string. On the UI thread the loading dialog is closed, a few pay fields are logged, and the
 * string is handed to WechatPayUtil with a PayResultCallback. An error only closes the loading
 * dialog, without telling the user.
 */
package com.norrarix.hyshow.ui.activity

import android.util.Log

import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.payment.WechatPayUtil
import com.norrarix.hyshow.utils.LoadingDialogUtils

import org.json.JSONObject

class WechatPaymentListener(private val activity: MembershipActivity) : BaseRepository.OnResponseListener<String> {

    override fun onSuccess(orderData: String) {
        Log.d("MembershipActivity", "创建订单成功: $orderData")
        // 在主线程中执行UI操作
        activity.runOnUiThread { startWechatPay(activity, orderData) }
    }

    override fun onError(code: Int, errorMsg: String) {
        Log.e("MembershipActivity", "创建订单失败: $errorMsg")
        // 在主线程中关闭加载弹窗
        activity.runOnUiThread { dismissLoadingDialog() }
    }

    companion object {
        @JvmStatic
        fun dismissLoadingDialog() {
            LoadingDialogUtils.dismiss()
        }

        @JvmStatic
        fun startWechatPay(activity: MembershipActivity, orderData: String) {
            // 先关闭加载中弹窗
            LoadingDialogUtils.dismiss()

            // Only a string that is not a valid JSON object reaches the catch. It just logs, and
            // the loading dialog is already closed, so no payment starts and nothing is shown.
            try {
                val json = JSONObject(orderData)
                Log.d("MembershipActivity", "订单数据解析成功")

                // optString does not throw when a key is absent, so missing fields do not abort
                // the payment.
                val appId = json.optString("appid")
                val partnerId = json.optString("partnerid")
                val prepayId = json.optString("prepayid")
                val packageValue = json.optString("package")
                val nonceStr = json.optString("noncestr")
                val timeStamp = json.optString("timestamp")
                val sign = json.optString("sign")

                Log.d("MembershipActivity", "微信支付参数: appId=$appId, partnerId=$partnerId, prepayId=$prepayId")
                // The payment call gets the original order string, not the fields read above.
                WechatPayUtil.payWithOrderData(activity, orderData, PayResultCallback(activity))
            } catch (e: Exception) {
                Log.e("MembershipActivity", "订单数据解析失败: ${e.message}")
            }
        }
    }
}
