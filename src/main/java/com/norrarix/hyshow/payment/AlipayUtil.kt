/*
 * Starts Alipay payments through the SDK's PayTask and turns the returned status map into calls on
 * a PaymentCallback. payWithOrderData checks an app id pulled from the server order data. It turns
 * JSON order data into an ordered, URL-encoded key=value string when it can, then hands it to
 * payWithOrderString, which checks installation and format before paying. pay skips those checks.
 * Both paying methods run payV2 on the IO dispatcher and switch to Main before handlePaymentResult
 * maps the status to success, cancel or failure.
 */
package com.norrarix.hyshow.payment

import android.app.Activity
import android.content.Context
import android.util.Log
import com.alipay.sdk.app.PayTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 支付宝支付工具类
 */
object AlipayUtil {
    private const val TAG = "AlipayUtil"
    /**
     * Package name looked up through PackageManager to decide whether the Alipay client is present
     * on the device.
     */
    private const val ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone"

    /**
     * 检查支付宝是否已安装
     */
    fun isAlipayInstalled(context: Context): Boolean {
        // getPackageInfo throws when the package is not found; any exception here is treated as
        // not installed and yields false.
        return try {
            context.packageManager.getPackageInfo(ALIPAY_PACKAGE_NAME, 0)
            Log.d(TAG, "支付宝客户端已安装")
            true
        } catch (e: Exception) {
            Log.e(TAG, "支付宝客户端未安装: ${e.message}")
            false
        }
    }

    /**
     * 发起支付宝支付
     * @param activity 上下文Activity
     * @param orderInfo 订单信息字符串
     * @param callback 支付结果回调
     */
    fun pay(activity: Activity, orderInfo: String, callback: PaymentCallback) {
        // Unlike payWithOrderString, this path checks neither installation nor order format:
        // orderInfo goes to payV2 as given. The callback arrives on the main dispatcher, either
        // from handlePaymentResult or as ALIPAY_ERROR when PayTask or payV2 throws.
        Log.d(TAG, "开始支付宝支付，订单信息: $orderInfo")
        
        // payV2 blocks until the Alipay flow returns, so it runs on the IO dispatcher; a new scope
        // is created for each call.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val alipay = PayTask(activity)
                val result = alipay.payV2(orderInfo, true)
                
                withContext(Dispatchers.Main) {
                    handlePaymentResult(result, callback)
                }
            } catch (e: Exception) {
                Log.e(TAG, "支付宝支付异常: ${e.message}")
                withContext(Dispatchers.Main) {
                    callback.onPaymentFailed(
                        errorCode = "ALIPAY_ERROR",
                        errorMessage = e.message ?: "支付异常",
                        paymentMethod = 1
                    )
                }
            }
        }
    }

    /**
     * 从服务端订单数据中发起支付宝支付
     * AppID从服务端订单数据中动态提取
     * @param activity 上下文Activity
     * @param orderData 服务端返回的完整订单数据
     * @param callback 支付结果回调
     */
    fun payWithOrderData(activity: Activity, orderData: String, callback: PaymentCallback) {
        // Failures found before payWithOrderString starts its coroutine reach the callback
        // synchronously on the caller's thread. These are a missing app id, an invalid config or
        // an exception. Payment results arrive later on Main.
        Log.d(TAG, "从服务端订单数据中安全发起支付宝支付")
        
        try {
            // 从订单数据中动态提取支付宝AppID
            val dynamicAppId = SecurePaymentInitializer.extractAlipayAppId(orderData)
            
            // The extracted app id is used only for this check, the next check and the log; the
            // string passed on is built from orderData, not from the id.
            if (dynamicAppId == null) {
                Log.e(TAG, "无法从订单数据中提取支付宝AppID")
                callback.onPaymentFailed(
                    errorCode = "EXTRACT_FAILED",
                    errorMessage = "无法提取支付宝AppID",
                    paymentMethod = 1
                )
                return
            }
            
            // 验证AppID格式
            if (!SecurePaymentInitializer.validatePaymentConfig(dynamicAppId)) {
                Log.e(TAG, "支付宝配置验证失败")
                callback.onPaymentFailed(
                    errorCode = "INVALID_CONFIG",
                    errorMessage = "支付宝配置无效",
                    paymentMethod = 1
                )
                return
            }
            
            Log.d(TAG, "从订单中提取的支付宝AppID: $dynamicAppId")
            
            Log.d(TAG, "使用提取的订单数据发起支付宝支付")
            
            // 尝试将订单数据规范化为URL编码格式，失败时使用原始订单串
            val urlAdapterOrderString = try {
                normalizeOrderInfo(orderData)
            } catch (e: Exception) {
                Log.e(TAG, "订单规范化失败，使用原始订单串: ${e.message}")
                orderData
            }
            
            payWithOrderString(activity, urlAdapterOrderString, callback)
                
        } catch (e: Exception) {
            // Reached when extraction, validation or the synchronous part of payWithOrderString
            // throws; errors inside the launched coroutine are handled there instead.
            Log.e(TAG, "从订单数据发起支付宝支付失败: ${e.message}")
            callback.onPaymentFailed(
                errorCode = "ORDER_PARSE_ERROR",
                errorMessage = "订单数据解析失败: ${e.message}",
                paymentMethod = 1
            )
        }
    }

    /**
     * 使用orderString发起支付宝支付
     * @param activity 上下文Activity
     * @param orderString 完整的订单字符串
     * @param callback 支付结果回调
     */
    fun payWithOrderString(activity: Activity, orderString: String, callback: PaymentCallback) {
        // Checks run in order: installed client first, then format. A failing check calls
        // onPaymentFailed at once and returns, so no coroutine is started.
        Log.d(TAG, "使用测试orderString发起支付宝支付")
        Log.d(TAG, "订单字符串长度: ${orderString.length}")
        Log.d(TAG, "订单字符串前100字符: ${orderString.take(100)}")
        
        // 检测支付宝是否安装
        if (!isAlipayInstalled(activity)) {
            Log.e(TAG, "支付宝未安装")
            callback.onPaymentFailed(
                errorCode = "ALIPAY_NOT_INSTALLED",
                errorMessage = "请先安装支付宝客户端",
                paymentMethod = 1
            )
            return
        }
        
        Log.d(TAG, "支付宝已安装，开始发起支付")
        
        // 验证订单字符串格式 - 支持JSON格式和URL编码格式
        try {
            // 尝试解析为JSON
            JSONObject(orderString)
            // Parsing serves only as a check; the parsed object is discarded and orderString
            // reaches payV2 unchanged.
            Log.d(TAG, "订单字符串JSON格式验证通过")
        } catch (e: Exception) {
            // 如果不是JSON，检查是否是URL编码格式
            if (orderString.contains("=") && orderString.contains("&")) {
                Log.d(TAG, "订单字符串URL编码格式验证通过")
            } else {
                Log.e(TAG, "订单字符串格式验证失败: ${e.message}")
                callback.onPaymentFailed(
                    errorCode = "INVALID_ORDER_FORMAT",
                    errorMessage = "订单格式错误，需要JSON格式或URL编码格式",
                    paymentMethod = 1
                )
                return
            }
        }
        
        // From here the callback is delivered on Main. Results go through handlePaymentResult, and
        // an exception from PayTask or payV2 becomes ALIPAY_ERROR with its message, or a fixed
        // text when the message is null.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val alipay = PayTask(activity)
                
                // 发起支付 - 支持JSON格式和URL编码格式
                val result = alipay.payV2(orderString, true)
                Log.d(TAG, "支付宝支付返回结果: $result")
                
                withContext(Dispatchers.Main) {
                    handlePaymentResult(result, callback)
                }
            } catch (e: Exception) {
                Log.e(TAG, "支付宝支付异常: ${e.message}")
                withContext(Dispatchers.Main) {
                    callback.onPaymentFailed(
                        errorCode = "ALIPAY_ERROR",
                        errorMessage = e.message ?: "支付异常",
                        paymentMethod = 1
                    )
                }
            }
        }
    }

    /**
     * 将JSON格式订单数据转换为URL编码格式
     * @param jsonOrderData JSON格式的订单数据
     * @return URL编码格式的订单字符串
     */
    private fun normalizeOrderInfo(jsonOrderData: String): String {
        // 如果已经是URL编码格式，直接返回
        if (jsonOrderData.contains("=") && jsonOrderData.contains("&") && 
            !jsonOrderData.trim().startsWith("{")) {
            return jsonOrderData
        }
        
        // Anything past the early return must be a JSON object, otherwise JSONObject throws and
        // payWithOrderData falls back to the raw string.
        val orderJson = JSONObject(jsonOrderData)
        // A key's index in this list is its sort rank; keys absent from it rank Int.MAX_VALUE and
        // follow all listed keys.
        val orderSignKeys = listOf(
                "app_id", "biz_content", "charset", "format", 
                "method", "notify_url", "sign", "sign_type", 
                "timestamp", "version"
            )
        
        // 已知字段按固定顺序排在前面，其余字段保持原顺序排在后面
        val keys = orderJson.keys().asSequence().toList()
            .sortedBy { orderSignKeys.indexOf(it).takeIf { index -> index >= 0 } ?: Int.MAX_VALUE }
            .toMutableList()
        
        // Example: {"sign":"ab","app_id":"1","extra":"x y"} ranks app_id 0, sign 6 and extra
        // Int.MAX_VALUE, giving app_id=1&sign=ab&extra=x+y. Unlisted keys keep their keys() order
        // because sortedBy is stable.
        return keys.joinToString("&") { key ->
            // 从 JSONObject 直接通过 key 获取值
            val value = orderJson.get(key)
            // Nested objects and arrays become compact JSON text, so biz_content {"a":1} is sent
            // as %7B%22a%22%3A1%7D. Only values are URL-encoded; keys are written as they are.
            val strValue = when (value) {
                is JSONObject -> value.toString()
                is JSONArray -> value.toString()
                else -> value.toString()
            }
            // URL编码
            val encodedValue = java.net.URLEncoder.encode(strValue, "UTF-8")
            "$key=$encodedValue"
        }
    }

    /**
     * 处理支付结果
     */
    private fun handlePaymentResult(result: Map<String, String>, callback: PaymentCallback) {
        // Only 9000 reports success and only 6001 reports cancel. Every other status goes to
        // onPaymentFailed, including 8000 and a missing resultStatus, with the status as
        // errorCode, or UNKNOWN when the key is absent.
        Log.d(TAG, "支付宝支付结果: $result")
        Log.d(TAG, "支付结果键值对数量: ${result.size}")
        
        val resultStatus = result["resultStatus"]
        val resultInfo = result["result"]
        val memo = result["memo"]
        
        Log.d(TAG, "resultStatus: $resultStatus")
        Log.d(TAG, "resultInfo: $resultInfo")
        Log.d(TAG, "memo: $memo")
        
        when (resultStatus) {
            "9000" -> {
                // 9000 表示支付成功
                Log.d(TAG, "支付宝支付成功")
                // The success id comes from extractOrderId; resultInfo is empty when the map has
                // no result key.
                callback.onPaymentSuccess(
                    alipayOrderId = extractOrderId(resultInfo.orEmpty()),
                    paymentMethod = 1
                )
            }
            
            "8000" -> {
                // 8000 表示支付处理中
                Log.d(TAG, "支付宝支付处理中")
                // An in-progress payment arrives through onPaymentFailed with errorCode 8000, so
                // callers must tell it apart by code rather than by which callback fired.
                callback.onPaymentFailed(
                    errorCode = "8000",
                    errorMessage = "支付处理中，请稍后查询",
                    paymentMethod = 1
                )
            }
            
            "6001" -> {
                // 6001 表示用户取消
                Log.d(TAG, "支付宝支付取消")
                callback.onPaymentCancel(paymentMethod = 1)
            }
            
            "6002" -> {
                // 6002 表示网络连接错误
                Log.d(TAG, "支付宝支付网络错误")
                callback.onPaymentFailed(
                    errorCode = "6002",
                    errorMessage = "网络连接出错",
                    paymentMethod = 1
                )
            }
            
            "6004" -> {
                // 6004 表示支付结果未知
                Log.d(TAG, "支付宝支付结果未知")
                callback.onPaymentFailed(
                    errorCode = "6004",
                    errorMessage = "支付结果未知，请查询订单状态",
                    paymentMethod = 1
                )
            }
            
            "4000" -> {
                // 4000 表示订单支付失败
                Log.d(TAG, "支付宝支付失败")
                callback.onPaymentFailed(
                    errorCode = "4000",
                    errorMessage = "订单支付失败",
                    paymentMethod = 1
                )
            }
            
            "5000" -> {
                // 5000 表示重复请求
                Log.d(TAG, "支付宝支付重复请求")
                callback.onPaymentFailed(
                    errorCode = "5000",
                    errorMessage = "重复请求",
                    paymentMethod = 1
                )
            }
            
            "6005" -> {
                // 6005 表示支付失败
                Log.d(TAG, "支付宝支付失败")
                callback.onPaymentFailed(
                    errorCode = "6005",
                    errorMessage = "支付失败",
                    paymentMethod = 1
                )
            }
            
            else -> {
                // 其他错误
                Log.d(TAG, "支付宝支付其他错误: $resultStatus")
                callback.onPaymentFailed(
                    errorCode = resultStatus ?: "UNKNOWN",
                    errorMessage = "支付失败",
                    paymentMethod = 1
                )
            }
        }
    }


    
    /**
     * 测试支付宝SDK是否正常工作
     * @param activity 上下文Activity
     * @return 是否成功创建PayTask
     */
    fun testAlipaySDK(activity: Activity): Boolean {
        // Only constructs a PayTask and starts no payment, so true means only that construction
        // did not throw.
        return try {
            Log.d(TAG, "开始测试支付宝SDK")
            PayTask(activity)
            Log.d(TAG, "PayTask创建成功")
            true
        } catch (e: Exception) {
            Log.e(TAG, "支付宝SDK测试失败: ${e.message}")
            false
        }
    }
    /**
     * 生成订单ID（不解析支付宝返回的result）
     */
    private fun extractOrderId(result: String): String {
        // The id is built from the current time in milliseconds, so two successes in the same
        // millisecond get equal ids; the catch branch returns the same form.
        return try {
           "ALIPAY_ORDER_${System.currentTimeMillis()}"
        } catch (e: Exception) {
            Log.e(TAG, "提取订单ID失败: ${e.message}")
            "ALIPAY_ORDER_${System.currentTimeMillis()}"
        }
    }

}
