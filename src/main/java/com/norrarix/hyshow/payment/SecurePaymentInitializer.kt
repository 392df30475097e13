/*
 * Keeps one cached WeChat IWXAPI instance and its app ID for the process, and pulls identifiers
 * out of Alipay and WeChat order strings. initWechatPay builds and registers a new API only when
 * nothing is cached or the requested app ID differs. getCachedWxApi, getCachedWechatAppId and
 * isWechatPayInitialized read that cache. clearCache empties it, so the next initWechatPay creates
 * a fresh instance. The extraction and validation methods keep no state and report failure as null
 * or false instead of throwing.
 */
package com.norrarix.hyshow.payment

import android.app.Activity
import android.util.Log
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

/**
 * 安全支付初始化器
 * 特点：
 * 1. 如果有现成的支付配置，直接复用
 * 2. 支持动态参数提取和缓存
 * 3. 完全避免硬编码敏感参数
 */
object SecurePaymentInitializer {
    
    private const val TAG = "SecurePaymentInitializer"
    
    // 缓存的支付配置
    private var cachedWxApi: IWXAPI? = null
    private var cachedAppId: String? = null
    
    /**
     * 初始化微信支付安全模块
     * @param activity 上下文
     * @param appId 微信账号的应用ID
     * @return 是否初始化成功
     */
    fun initWechatPay(activity: Activity, appId: String): Boolean {
        return try {
            Log.d(TAG, "安全初始化微信支付，AppID: $appId")
            
            // 检查是否已经初始化过相同的appId
            if (cachedAppId == appId && cachedWxApi != null) {
                Log.d(TAG, "复用已缓存的微信API实例")
                // Calling twice with the same appId returns here on the second call, so
                // createWXAPI and registerApp run only once for that ID.
                return true
            }
            
            // 创建微信支付API实例
            cachedWxApi = WXAPIFactory.createWXAPI(activity, appId, true)
            
            // 注册应用
            cachedWxApi?.registerApp(appId)
            
            // 更新缓存
            cachedAppId = appId
            
            Log.d(TAG, "微信支付安全初始化完成")
            // True is returned once creation and registration run without throwing; registerApp's
            // own return value is not checked.
            true
            
        } catch (e: Exception) {
            Log.e(TAG, "微信支付安全初始化失败: ${e.message}")
            false
        }
    }
    
    /**
     * 动态提取支付宝订单中的应用ID
     * 先按JSON格式解析，解析失败时再按URL编码格式解析
     * 
     * @param orderString 支付宝订单字符串
     * @return 提取到的应用ID，失败返回null
     */
    fun extractAlipayAppId(orderString: String): String? {
        try {
            Log.d(TAG, "开始从支付宝订单中提取AppID")
            
            // 方法1: 尝试JSON格式解析
            val jsonObject = JSONObject(orderString)
            // optString returns "" for a missing key, so the emptiness check covers both absent
            // and empty app_id.
            val appId = jsonObject.optString("app_id")
            
            if (appId.isNotEmpty()) {
                Log.d(TAG, "从JSON格式订单中提取到AppID: $appId")
                return appId
            }
            // Valid JSON without app_id ends here and returns null. The URL-encoded fallback runs
            // only when JSON parsing throws.
            Log.w(TAG, "JSON格式订单中未找到app_id字段")
        } catch (jsonException: Exception) {
            Log.w(TAG, "JSON解析失败，尝试URL编码格式: ${jsonException.message}")
            
            // 方法2: 尝试URL编码格式解析
            try {
                // An input such as "app_id=abc123&method=x" splits into two pairs. Only a pair
                // that begins exactly with "app_id=" matches.
                val params = orderString.split("&")
                for (param in params) {
                    if (param.startsWith("app_id=")) {
                        // The offset 7 is the length of "app_id=", so "app_id=abc123" yields
                        // "abc123". The value is returned without URL decoding.
                        val appId = param.substring(7)
                        Log.d(TAG, "从URL编码格式订单中提取到AppID: $appId")
                        return appId
                    }
                }
                Log.w(TAG, "URL编码格式订单中未找到app_id参数")
            } catch (urlException: Exception) {
                Log.e(TAG, "URL编码解析也失败: ${urlException.message}")
            }
        }
        return null
    }
    
    /**
     * 从微信支付订单数据中提取必要信息
     * 确保包含所有必需参数
     * 
     * @param orderData 微信支付订单数据（JSON格式）
     * @return 包含appId和partnerId的Pair，失败返回null
     */
    fun extractWechatPaymentInfo(orderData: String): Pair<String, String>? {
        return try {
            Log.d(TAG, "开始从微信订单中提取支付信息")
            
            val jsonObject = JSONObject(orderData)
            val appId = jsonObject.optString("appid")
            val partnerId = jsonObject.optString("partnerid")
            
            // Both fields must be non-empty. For example, JSON with appid but no partnerid returns
            // null.
            if (appId.isNotEmpty() && partnerId.isNotEmpty()) {
                Log.d(TAG, "从微信订单中提取到AppID: $appId, 商户号: $partnerId")
                return Pair(appId, partnerId)
            } else {
                Log.w(TAG, "微信订单中缺少必要字段: appid=$appId, partnerid=$partnerId")
                return null
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "从微信订单中提取支付信息失败: ${e.message}")
            null
        }
    }
    
    /**
     * 获取缓存的微信API实例
     * 如果没有初始化过，返回null
     */
    fun getCachedWxApi(): IWXAPI? = cachedWxApi
    
    /**
     * 获取缓存的微信AppID
     * @return 当前缓存的AppID，未初始化则返回null
     */
    fun getCachedWechatAppId(): String? = cachedAppId
    
    /**
     * 检查微信支付是否已初始化
     * @return 是否已完成初始化
     */
    fun isWechatPayInitialized(): Boolean {
        // Both fields must be set; clearCache resets them together so this becomes false.
        return cachedWxApi != null && cachedAppId != null
    }
    
    /**
     * 清理所有缓存数据
     */
    fun clearCache() {
        Log.d(TAG, "清理支付配置缓存")
        cachedWxApi = null
        cachedAppId = null
    }
    
    /**
     * 验证支付配置完整性
     * @param appId 应用ID
     * @param partnerId 商户号（可选）
     * @return 配置是否有效
     */
    fun validatePaymentConfig(appId: String, partnerId: String? = null): Boolean {
        return try {
            // The app ID must have at least 10 characters, so a 9-character ID fails.
            val isAppIdValid = appId.isNotEmpty() && appId.length >= 10
            // A null partnerId counts as valid through the elvis default. A non-null one needs at
            // least 8 characters, so "" or "1234567" fails.
            val isPartnerIdValid = partnerId?.let { 
                it.isNotEmpty() && it.length >= 8 
            } ?: true
            
            val isValid = isAppIdValid && isPartnerIdValid
            Log.d(TAG, "支付配置验证结果: $isValid (appId: $isAppIdValid, partnerId: $isPartnerIdValid)")
            isValid
            
        } catch (e: Exception) {
            Log.e(TAG, "支付配置验证失败: ${e.message}")
            false
        }
    }
}
