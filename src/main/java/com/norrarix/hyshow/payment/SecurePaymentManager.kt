/*
 * Routes a payment to the Alipay or WeChat helper according to the chosen method. It then turns
 * the helper's PaymentCallback events into PaymentResultCallback calls that also say which method
 * produced them. pay picks the branch, and each branch wraps the caller's callback in an anonymous
 * adapter that logs, then forwards success, failure or cancel. handleWechatPaymentResult applies
 * the same conversion to a WeChat response that arrives later, without logging. The object keeps
 * no state beyond its log tag, and the install checks and clearCache only delegate to AlipayUtil,
 * WechatPayUtil and SecurePaymentInitializer.
 */
package com.norrarix.hyshow.payment

import android.app.Activity
import android.content.Context
import com.norrarix.hyshow.utils.LogUtils
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * 安全支付管理器
 * 
 * 提供统一的支付接口
 */
object SecurePaymentManager {
    
    /**
     * Log tag shared by every message this object writes.
     */
    private const val TAG = "SecurePaymentManager"
    
    /**
     * 支付方式
     */
    enum class PaymentMethod {
        ALIPAY,    // 支付宝
        WECHAT     // 微信支付
    }
    
    /**
     * 支付结果回调接口
     */
    interface PaymentResultCallback {
        /**
         * Each method reports its outcome through exactly one of these three calls, always tagged
         * with the method that produced it.
         */
        fun onSuccess(orderId: String, paymentMethod: PaymentMethod)
        fun onFailed(errorCode: String, errorMessage: String, paymentMethod: PaymentMethod)
        fun onCancel(paymentMethod: PaymentMethod)
    }
    
    /**
     * 发起支付
     * 
     * @param activity Activity实例
     * @param paymentMethod 支付方式
     * @param orderData 订单数据
     * @param callback 支付结果回调
     */
    fun pay(
        activity: Activity,
        paymentMethod: PaymentMethod,
        orderData: String,
        callback: PaymentResultCallback
    ) {
        LogUtils.d(TAG, "开始安全支付，方式: $paymentMethod")
        
        // The choice here decides which helper receives orderData; the string is passed on
        // unchanged and is not parsed or checked in this object.
        when (paymentMethod) {
            PaymentMethod.ALIPAY -> {
                payWithAlipay(activity, orderData, callback)
            }
            PaymentMethod.WECHAT -> {
                payWithWechat(activity, orderData, callback)
            }
        }
    }
    
    /**
     * 支付宝安全支付
     */
    private fun payWithAlipay(
        activity: Activity,
        orderData: String,
        callback: PaymentResultCallback
    ) {
        LogUtils.d(TAG, "发起支付宝安全支付")
        
        // The caller's callback is never handed to AlipayUtil directly; this adapter is the only
        // place Alipay results are converted and tagged ALIPAY.
        AlipayUtil.payWithOrderData(activity, orderData, object : PaymentCallback {
            // The helper's timestamp is dropped here, because PaymentResultCallback has no
            // parameter to carry it.
            override fun onPaymentSuccess(orderId: String, timestamp: Int) {
                LogUtils.d(TAG, "支付宝支付成功: $orderId")
                callback.onSuccess(orderId, PaymentMethod.ALIPAY)
            }
            
            override fun onPaymentFailed(errorCode: String, errorMessage: String, timestamp: Int) {
                LogUtils.e(TAG, "支付宝支付失败: $errorCode - $errorMessage")
                callback.onFailed(errorCode, errorMessage, PaymentMethod.ALIPAY)
            }
            
            override fun onPaymentCancel(timestamp: Int) {
                LogUtils.d(TAG, "支付宝支付取消")
                callback.onCancel(PaymentMethod.ALIPAY)
            }
        })
    }
    
    /**
     * 微信安全支付
     */
    private fun payWithWechat(
        activity: Activity,
        orderData: String,
        callback: PaymentResultCallback
    ) {
        LogUtils.d(TAG, "发起微信安全支付")
        
        // Mirrors the Alipay branch, but results are tagged WECHAT and come from WechatPayUtil.
        WechatPayUtil.payWithOrderData(activity, orderData, object : PaymentCallback {
            override fun onPaymentSuccess(orderId: String, timestamp: Int) {
                LogUtils.d(TAG, "微信支付成功: $orderId")
                callback.onSuccess(orderId, PaymentMethod.WECHAT)
            }
            
            override fun onPaymentFailed(errorCode: String, errorMessage: String, timestamp: Int) {
                LogUtils.e(TAG, "微信支付失败: $errorCode - $errorMessage")
                callback.onFailed(errorCode, errorMessage, PaymentMethod.WECHAT)
            }
            
            override fun onPaymentCancel(timestamp: Int) {
                LogUtils.d(TAG, "微信支付取消")
                callback.onCancel(PaymentMethod.WECHAT)
            }
        })
    }
    
    /**
     * 检查支付方式是否可用
     * 
     * @param paymentMethod 支付方式
     * @return 是否可用
     */
    fun isPaymentAppInstalled(paymentMethod: PaymentMethod): Boolean {
        // Used as an expression, this when must cover every PaymentMethod, so adding a method
        // forces a new branch here.
        return when (paymentMethod) {
            // ALIPAY always reports true without any check. For the real installed state, use
            // isAlipayInstalled, which needs an Activity.
            PaymentMethod.ALIPAY -> true // 支付宝无需检查安装
            PaymentMethod.WECHAT -> WechatPayUtil.isWXAppInstalled()
        }
    }
    
    /**
     * 检查支付宝是否安装
     * 
     * @param activity Activity实例
     * @return 是否安装
     */
    fun isAlipayInstalled(activity: Activity): Boolean {
        // Unlike isPaymentAppInstalled(ALIPAY), this asks AlipayUtil and can return false.
        return AlipayUtil.isAlipayInstalled(activity)
    }
    
    /**
     * 检查微信是否安装（重载方法）
     * 
     * @return 是否安装
     */
    fun isWechatInstalled(): Boolean {
        // Overload with no Context. It gives the same answer as isPaymentAppInstalled(WECHAT).
        return WechatPayUtil.isWXAppInstalled()
    }
    
    /**
     * 检查微信是否安装（重载方法）
     * 
     * @param context Context实例
     * @return 是否安装
     */
    fun isWechatInstalled(context: Context): Boolean {
        // Overload that passes an explicit Context through to WechatPayUtil.
        return WechatPayUtil.isWXAppInstalled(context)
    }
    
    /**
     * 处理微信支付结果
     * 
     * @param resp 微信回调响应
     * @param callback 支付结果回调
     */
    fun handleWechatPaymentResult(resp: BaseResp, callback: PaymentResultCallback) {
        // Same conversion as payWithWechat, but without logging. Every event is forwarded tagged
        // WECHAT and its timestamp is discarded.
        WechatPayUtil.handlePaymentResult(resp, object : PaymentCallback {
            override fun onPaymentSuccess(orderId: String, timestamp: Int) {
                callback.onSuccess(orderId, PaymentMethod.WECHAT)
            }
            
            override fun onPaymentFailed(errorCode: String, errorMessage: String, timestamp: Int) {
                callback.onFailed(errorCode, errorMessage, PaymentMethod.WECHAT)
            }
            
            override fun onPaymentCancel(timestamp: Int) {
                callback.onCancel(PaymentMethod.WECHAT)
            }
        })
    }
    
    /**
     * 清理支付缓存
     */
    fun clearCache() {
        LogUtils.d(TAG, "清理支付缓存")
        // This object holds nothing to clear, so the call only delegates to
        // SecurePaymentInitializer.
        SecurePaymentInitializer.clearCache()
    }
}
