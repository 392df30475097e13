package com.norrarix.hyshow.ui.activity

import android.util.Log
import android.widget.Toast
import com.norrarix.hyshow.payment.PaymentCallback

/**
 * The payment outcome for MembershipActivity (its twin for WXPayEntryActivity is
 * com.miberen.mmps.wxapi.PaymentResultCallback): success refreshes the user, so a granted
 * membership closes the screen; failure and cancel only tell the user.
 */
class PayResultCallback(private val activity: MembershipActivity) : PaymentCallback {

    override fun onPaymentSuccess(alipayOrderId: String, paymentMethod: Int) {
        Log.d("MembershipActivity", "支付成功: orderId=$alipayOrderId, paymentMethod=$paymentMethod")
        // Closing the screen depends on the refreshed user; this callback does not finish the
        // activity itself.
        activity.refreshUserInfoAfterPayment()
    }

    override fun onPaymentFailed(errorCode: String, errorMessage: String, paymentMethod: Int) {
        Log.e("MembershipActivity", "支付失败: errorCode=$errorCode, errorMessage=$errorMessage")
        // Only the message is shown. errorCode goes to the log alone.
        Toast.makeText(activity, "支付失败: $errorMessage", Toast.LENGTH_SHORT).show()
    }

    override fun onPaymentCancel(paymentMethod: Int) {
        Log.d("MembershipActivity", "支付取消: paymentMethod=$paymentMethod")
        // Cancel, like failure, leaves MembershipActivity open so the user can pay again.
        Toast.makeText(activity, "支付已取消", Toast.LENGTH_SHORT).show()
    }
}
