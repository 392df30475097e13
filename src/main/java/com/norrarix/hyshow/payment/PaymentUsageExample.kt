/*
 * Demonstrates how callers use SecurePaymentManager.pay. Each example passes the Activity, a
 * PaymentMethod, the order data from the caller, and an anonymous PaymentResultCallback. The
 * callback's success, failure and cancel branches each show a toast through ToastUtil. The Alipay
 * example forwards a raw order string and the WeChat example forwards JSON order data.
 * checkPaymentApps calls the two install checks, and only the Alipay check takes the activity.
 */
package com.norrarix.hyshow.payment

import android.app.Activity
import com.norrarix.hyshow.payment.SecurePaymentManager.PaymentMethod
import com.norrarix.hyshow.payment.SecurePaymentManager.PaymentResultCallback
import com.norrarix.hyshow.utils.ToastUtil

/**
 * 安全支付管理器使用示例
 */
object PaymentUsageExample {
    
    /**
     * 支付宝支付示例
     */
    fun alipayPaymentExample(activity: Activity, orderData: String) {
        // The callback keeps a reference to activity so the toasts can use it when the result
        // comes back.
        SecurePaymentManager.pay(
            activity = activity,
            paymentMethod = PaymentMethod.ALIPAY,
            orderData = orderData, // 这里应该是从服务器获取的订单字符串
            callback = object : PaymentResultCallback {
                override fun onSuccess(orderId: String, paymentMethod: PaymentMethod) {
                    ToastUtil.show(activity, "支付宝支付成功！")
                }
                
                // Only errorMessage reaches the user; errorCode is received but not shown.
                override fun onFailed(errorCode: String, errorMessage: String, paymentMethod: PaymentMethod) {
                    ToastUtil.show(activity, "支付宝支付失败: $errorMessage")
                }
                
                // Cancellation gets its own branch, separate from failure, with the same text for
                // both payment methods.
                override fun onCancel(paymentMethod: PaymentMethod) {
                    ToastUtil.show(activity, "支付已取消")
                }
            }
        )
    }
    
    /**
     * 微信支付示例
     */
    fun wechatPaymentExample(activity: Activity, orderData: String) {
        // This has the same structure as the Alipay example; only paymentMethod and the expected
        // format of orderData differ.
        SecurePaymentManager.pay(
            activity = activity,
            paymentMethod = PaymentMethod.WECHAT,
            orderData = orderData, // 这里应该是JSON格式的微信订单数据
            callback = object : PaymentResultCallback {
                override fun onSuccess(orderId: String, paymentMethod: PaymentMethod) {
                    ToastUtil.show(activity, "微信支付成功！")
                }
                
                override fun onFailed(errorCode: String, errorMessage: String, paymentMethod: PaymentMethod) {
                    ToastUtil.show(activity, "微信支付失败: $errorMessage")
                }
                
                override fun onCancel(paymentMethod: PaymentMethod) {
                    ToastUtil.show(activity, "支付已取消")
                }
            }
        )
    }
    
    /**
     * 检查支付应用是否安装
     */
    fun checkPaymentApps(activity: Activity) {
        // 检查支付宝是否安装
        SecurePaymentManager.isAlipayInstalled(activity)
        
        // 检查微信是否安装
        SecurePaymentManager.isWechatInstalled()
    }
}
