/*
 * Launches WeChat Pay from server order JSON and turns the SDK's response codes into
 * PaymentCallback calls. payWithOrderData gets appId and partnerId through
 * SecurePaymentInitializer and validates them. It then reads the remaining PayReq fields from the
 * same JSON and passes everything to payWithParams. payWithParams initializes the SDK, stores the
 * cached IWXAPI in wxApi and sends the request. The final outcome comes later, when the caller
 * passes the SDK's BaseResp to handlePaymentResult. wxApi is the only shared state: both
 * installation checks prefer it, and only payWithParams assigns it.
 */
package com.norrarix.hyshow.payment

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

import org.json.JSONObject

/**
 * 微信支付工具类
 * 支付参数取自服务端订单数据，客户端只负责调起支付，不处理签名
 */
object WechatPayUtil {
    
    private const val TAG = "WechatPayUtil"

    /**
     * Stays null until payWithParams assigns the instance cached by SecurePaymentInitializer. Once
     * set, it decides both installation checks for the rest of the process.
     */
    private var wxApi: IWXAPI? = null

    /**
     * 检查微信是否已安装
     * @return 是否已安装
     */
    fun isWXAppInstalled(): Boolean {
        // While wxApi is null this returns true, so the first payWithParams call passes its
        // install check and depends on init or sendReq to fail instead. Any exception here yields
        // false.
        return try {
            // 如果有wxApi实例，直接使用它的检查方法
            if (wxApi != null) {
                val isInstalled = wxApi?.isWXAppInstalled ?: false
                Log.d(TAG, "通过wxApi检查微信安装状态: $isInstalled")
                isInstalled
            } else {
                // 如果没有wxApi实例，暂时返回true，让带Context的方法来处理
                Log.d(TAG, "wxApi未初始化，暂时返回true，让带Context的方法来处理")
                true
            }
        } catch (e: Exception) {
            Log.e(TAG, "检查微信安装状态时出错: ${e.message}")
            false
        }
    }

    /**
     * 检查微信是否已安装 - 带Context版本
     * @param context 应用上下文
     * @return 是否已安装
     */
    fun isWXAppInstalled(context: Context): Boolean {
        // Without wxApi it asks PackageManager for the package "com.tencent.mm", and
        // NameNotFoundException means not installed. Any other exception from either path yields
        // false.
        return try {
            // 如果有wxApi实例，优先使用它
            if (wxApi != null) {
                val isInstalled = wxApi?.isWXAppInstalled ?: false
                Log.d(TAG, "通过wxApi检查微信安装状态: $isInstalled")
                isInstalled
            } else {
                // 使用PackageManager检查
                val pm: PackageManager = context.packageManager
                val isInstalled = try {
                    pm.getPackageInfo("com.tencent.mm", 0)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }

                Log.d(TAG, "通过PackageManager检查微信安装状态: $isInstalled")
                isInstalled
            }
        } catch (e: Exception) {
            Log.e(TAG, "检查微信安装状态时出错: ${e.message}")
            false
        }
    }

    /**
     * 通过PackageManager检查微信安装状态（备用方法）
     */
    private fun checkWechatInstallationByPackageManager(): Boolean {
        return try {
            // 没有Context无法检查，直接返回true
            Log.w(TAG, "无法通过PackageManager检查微信安装状态，需要Context")
            true
        } catch (e: Exception) {
            Log.e(TAG, "PackageManager检查微信安装状态失败: ${e.message}")
            false
        }
    }

    /**
     * 处理支付结果回调
     * @param resp 微信支付响应
     * @param callback 支付回调接口
     */
    fun handlePaymentResult(resp: BaseResp, callback: PaymentCallback) {
        Log.d(TAG, "微信支付结果: errCode=${resp.errCode}, errStr=${resp.errStr}")

        // For example, ERR_USER_CANCEL goes to onPaymentCancel. A code outside the four listed,
        // such as ERR_COMM, is reported with its numeric value as the error code and errStr, or a
        // default message when errStr is null.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                Log.d(TAG, "微信支付成功")
                // The order id reported on success is built from the current millisecond clock,
                // not from anything in resp.
                callback.onPaymentSuccess("WECHAT_ORDER_${System.currentTimeMillis()}", 2)
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Log.d(TAG, "微信支付取消")
                callback.onPaymentCancel(2)
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                Log.d(TAG, "微信支付认证被否决")
                callback.onPaymentFailed("AUTH_DENIED", "认证被否决", 2)
            }
            BaseResp.ErrCode.ERR_UNSUPPORT -> {
                Log.d(TAG, "微信支付不支持")
                callback.onPaymentFailed("UNSUPPORT", "不支持", 2)
            }
            else -> {
                Log.d(TAG, "微信支付其他错误: ${resp.errCode}")
                callback.onPaymentFailed(resp.errCode.toString(), resp.errStr ?: "支付失败", 2)
            }
        }
    }
    
    /**
     * 已废弃的初始化方法，只记录警告
     */
    fun init(activity: Activity) {
        // Only logs a warning and does not touch wxApi.
        Log.w(TAG, "已废弃的初始化方法，请使用安全支付方法")
    }
    
    /**
     * 已废弃：直接返回失败，需使用payWithOrderData()
     * @param activity 上下文
     * @param callback 支付回调
     */
    fun pay(activity: Activity, callback: PaymentCallback) {
        Log.w(TAG, "已废弃的支付方法，请使用安全支付方法")
        // Fails synchronously on every call, so callers receive DEPRECATED_METHOD immediately and
        // no payment is attempted.
        callback.onPaymentFailed("DEPRECATED_METHOD", "请使用 payWithOrderData 方法", 2)
    }
    
    /**
     * 使用服务端订单数据发起微信支付
     * @param activity 上下文
     * @param orderData 服务端返回的订单数据
     * @param callback 支付回调
     */
    fun payWithOrderData(
        activity: Activity,
        orderData: String,
        callback: PaymentCallback
    ) {
        Log.d(TAG, "从服务端订单数据中安全发起微信支付")
        
        try {
            // 从订单数据中提取支付参数
            val paymentInfo = SecurePaymentInitializer
                .extractWechatPaymentInfo(orderData)
            
            // A null result ends the flow with EXTRACT_FAILED before this method parses any JSON
            // itself.
            if (paymentInfo == null) {
                Log.e(TAG, "无法从订单数据中提取支付信息")
                callback.onPaymentFailed("EXTRACT_FAILED", "无法提取支付信息", 2)
                return
            }
            
            // The destructuring depends on paymentInfo's component1 and component2 being appId and
            // partnerId, in that order.
            val (appId, partnerId) = paymentInfo
            
            // 验证支付配置
            if (!SecurePaymentInitializer
                    .validatePaymentConfig(appId, partnerId)) {
                Log.e(TAG, "支付配置验证失败")
                callback.onPaymentFailed("INVALID_CONFIG", "支付配置无效", 2)
                return
            }
            
            // 解析订单数据获取支付参数
            val orderJson = JSONObject(orderData)
            val prepayId = orderJson.optString("prepayid")
            val packageValue = orderJson.optString("package")
            val nonceStr = orderJson.optString("noncestr")
            val timeStamp = orderJson.optString("timestamp")
            val sign = orderJson.optString("sign")
            
            // 记录支付参数（用于调试）
            Log.d(TAG, "从订单中提取的支付参数:")
            Log.d(TAG, "appId: $appId")
            Log.d(TAG, "partnerId: $partnerId")
            Log.d(TAG, "prepayId: $prepayId")
            Log.d(TAG, "packageValue: $packageValue")
            Log.d(TAG, "nonceStr: $nonceStr")
            Log.d(TAG, "timeStamp: $timeStamp")
            Log.d(TAG, "sign: $sign")
            
            // 使用订单参数发起支付
            payWithParams(
                activity = activity,
                appId = appId,
                partnerId = partnerId,
                prepayId = prepayId,
                packageValue = packageValue,
                nonceStr = nonceStr,
                timeStamp = timeStamp,
                sign = sign,
                callback = callback
            )
            
        } catch (e: Exception) {
            // Covers extraction, validation and parsing. Exceptions raised inside payWithParams
            // are caught there and never reach this handler.
            Log.e(TAG, "从订单数据发起微信支付失败: ${e.message}")
            callback.onPaymentFailed("ORDER_PARSE_ERROR", "订单数据解析失败: ${e.message}", 2)
        }
    }
    
    /**
     * 使用自定义参数发起微信支付
     * @param activity 上下文
     * @param appId 应用ID
     * @param partnerId 商户号
     * @param prepayId 预支付交易会话标识
     * @param packageValue 扩展字段
     * @param nonceStr 随机字符串
     * @param timeStamp 时间戳
     * @param sign 签名
     * @param callback 支付回调
     */
    fun payWithParams(
        activity: Activity,
        appId: String,
        partnerId: String,
        prepayId: String,
        packageValue: String,
        nonceStr: String,
        timeStamp: String,
        sign: String,
        callback: PaymentCallback
    ) {
        Log.d(TAG, "使用自定义参数发起微信支付")
        
        // 检查是否安装微信
        if (!isWXAppInstalled()) {
            Log.e(TAG, "微信未安装")
            callback.onPaymentFailed("WECHAT_NOT_INSTALLED", "请先安装微信客户端", 2)
            return
        }
        
        try {
            // 安全初始化微信支付
            val initSuccess = SecurePaymentInitializer
                .initWechatPay(activity, appId)
            
            if (!initSuccess) {
                Log.e(TAG, "微信支付安全初始化失败")
                callback.onPaymentFailed("INIT_FAILED", "微信支付初始化失败", 2)
                return
            }
            
            // 获取API实例
            wxApi = SecurePaymentInitializer.getCachedWxApi()
            if (wxApi == null) {
                Log.e(TAG, "微信API实例为空")
                callback.onPaymentFailed("API_NULL", "微信API实例为空", 2)
                return
            }
            
            // 构建支付请求
            val request = PayReq().apply {
                this.appId = appId
                this.partnerId = partnerId
                this.prepayId = prepayId
                this.packageValue = packageValue
                this.nonceStr = nonceStr
                this.timeStamp = timeStamp
                this.sign = sign
            }
            
            Log.d(TAG, "准备发送微信支付请求")
            
            // 发送支付请求
            val success = wxApi?.sendReq(request) ?: false
            
            if (success) {
                Log.d(TAG, "微信支付请求发送成功")
                // 支付结果异步返回，此处不回调成功
            } else {
                Log.e(TAG, "微信支付请求发送失败")
                callback.onPaymentFailed("SEND_REQUEST_FAILED", "发送支付请求失败", 2)
            }
        } catch (e: Exception) {
            Log.e(TAG, "微信支付异常: ${e.message}")
            Log.e(TAG, "异常堆栈: ${e.stackTraceToString()}")
            // Falls back to a fixed message when the exception has none. The full stack trace is
            // logged just above.
            callback.onPaymentFailed("WECHAT_PAY_ERROR", e.message ?: "支付异常", 2)
        }
    }
}
