/*
 * Supplies fixed Alipay order strings and checks and describes them. Each order is a JSON object
 * whose biz_content value is itself an escaped JSON string. getOrderString delegates to
 * getOriginalOrderString, so validateOrderString and analyzeOrderFailure both examine that same
 * fixed text. testOrderString parses it with JSONObject, while validateOrderString only searches
 * for quoted key names. analyzeOrderFailure turns the timestamp and out_trade_no into a readable
 * report.
 */
package com.norrarix.hyshow.payment

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

/**
 * 支付宝支付配置文件
 */
object AlipayPaymentConfig {
    
    /**
     * 支付宝应用ID
     */
    const val APP_ID = "YOUR_ALIPAY_APP_ID"
    
    /**
     * 获取原始订单字符串
     */
    fun getOriginalOrderString(): String {
        // The whole order, including sign and timestamp, is a literal, so every call returns
        // identical text.
        return """{"app_id":"YOUR_ALIPAY_APP_ID","biz_content":"{\"body\":\"ALOD_1976858342793936896\",\"out_trade_no\":\"ALSVOD_1976858342793936897\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"subject\":\"支付宝APP商品购买\",\"total_amount\":\"0.01\"}","charset":"utf-8","format":"json","method":"alipay.trade.app.pay","notify_url":"http://notify.example/app-api/order/app/alipay/notify/10031","sign":"JOQBQQyOGHAZLMajcVnjZ/T2Ae0M/NrJUd/Hbgo+eAgEARb+xvac6YgdgYYQEPi+ZbWIL0UsPLBdxkwiY7ZbJY5Bd6UNDZV5v5Q8nNIhjeC6MRvVqICzp1ubAKWn11pPGqFa3W2JZ5+tBGGf3jSuT//LrC0U/al6aYuGpls3et0rwqvi2W9obxHwdlvHUyAP4RwKs8uRO1hzpjVURI+F8vnYfc7vhyV9g4tXA/LoixMuIVD3YczJiw/r+pH2w52tfLyz0R4u7CWeaUPiJ8KL83HiC9+MkL9rtTYZT3avQadsFcy+wWihqf9UpSVinQCqLiAZaD6eUYzfGH2F/Gwe4A==","sign_type":"RSA2","timestamp":"2025-10-11 11:52:11","version":"1.0"}"""
    }
    
    /**
     * 获取最新提供的完整订单字符串
     */
    fun getLatestOrderString(): String {
        return """{"app_id":"YOUR_ALIPAY_APP_ID","biz_content":"{\"body\":\"ALOD_1976858342793936896\",\"out_trade_no\":\"ALSVOD_1976858342793936897\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"subject\":\"支付宝APP商品购买\",\"total_amount\":\"0.01\"}","charset":"utf-8","format":"json","method":"alipay.trade.app.pay","notify_url":"http://notify.example/app-api/order/app/alipay/notify/10031","sign":"JOQBQQyOGHAZLMajcVnjZ/T2Ae0M/NrJUd/Hbgo+eAgEARb+xvac6YgdgYYQEPi+ZbWIL0UsPLBdxkwiY7ZbJY5Bd6UNDZV5v5Q8nNIhjeC6MRvVqICzp1ubAKWn11pPGqFa3W2JZ5+tBGGf3jSuT//LrC0U/al6aYuGpls3et0rwqvi2W9obxHwdlvHUyAP4RwKs8uRO1hzpjVURI+F8vnYfc7vhyV9g4tXA/LoixMuIVD3YczJiw/r+pH2w52tfLyz0R4u7CWeaUPiJ8KL83HiC9+MkL9rtTYZT3avQadsFcy+wWihqf9UpSVinQCqLiAZaD6eUYzfGH2F/Gwe4A==","sign_type":"RSA2","timestamp":"2025-10-11 11:52:11","version":"1.0"}"""
    }
    
    /**
     * 获取测试订单字符串
     */
    fun getTestOrderString(): String {
        // out_trade_no is built from the current time in milliseconds, so each call yields a
        // different order number, such as "TEST_" followed by 13 digits. The other fields are
        // literals.
        return """{"app_id":"YOUR_ALIPAY_APP_ID","biz_content":"{\"body\":\"test\",\"out_trade_no\":\"TEST_${System.currentTimeMillis()}\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"subject\":\"test\",\"total_amount\":\"0.01\"}","charset":"utf-8","format":"json","method":"alipay.trade.app.pay","notify_url":"http://notify.example/app-api/order/app/alipay/notify/10031","sign":"test","sign_type":"RSA2","timestamp":"2025-10-11 12:00:00","version":"1.0"}"""
    }
    
    /**
     * 获取订单字符串（原始格式）
     */
    fun getOrderString(): String {
        return getOriginalOrderString()
    }
    
    /**
     * 测试订单字符串格式
     */
    fun testOrderString(): Boolean {
        return try {
            val orderString = getOriginalOrderString()
            // Malformed JSON throws here and is caught below, turning the result into false rather
            // than an exception.
            val orderJson = JSONObject(orderString)
            
            val hasAppId = orderJson.has("app_id")
            val hasBizContent = orderJson.has("biz_content")
            val hasSign = orderJson.has("sign")
            val hasTimestamp = orderJson.has("timestamp")
            
            Log.d("AlipayPaymentConfig", "订单字符串测试结果:")
            Log.d("AlipayPaymentConfig", "hasAppId: $hasAppId")
            Log.d("AlipayPaymentConfig", "hasBizContent: $hasBizContent")
            Log.d("AlipayPaymentConfig", "hasSign: $hasSign")
            Log.d("AlipayPaymentConfig", "hasTimestamp: $hasTimestamp")
            
            val timestamp = orderJson.optString("timestamp")
            val bizContent = orderJson.optString("biz_content")
            
            Log.d("AlipayPaymentConfig", "时间戳: $timestamp")
            Log.d("AlipayPaymentConfig", "业务内容: $bizContent")
            
            // This is true only when all four keys exist. Unlike validateOrderString, it does not
            // check version.
            hasAppId && hasBizContent && hasSign && hasTimestamp
            
        } catch (e: Exception) {
            Log.e("AlipayPaymentConfig", "订单字符串测试失败: ${e.message}")
            false
        }
    }
    
    /**
     * 验证订单字符串
     */
    fun validateOrderString(): Boolean {
        return try {
            val orderString = getOrderString()
            // 简单验证必需字段是否存在
            orderString.contains("\"app_id\"") &&
            orderString.contains("\"biz_content\"") &&
            orderString.contains("\"sign\"") &&
            orderString.contains("\"timestamp\"") &&
            orderString.contains("\"version\"")
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 分析支付宝订单错误
     */
    fun analyzeOrderFailure(): String {
        // This parse sits outside any try, so a malformed order string throws JSONException to the
        // caller instead of producing a report.
        val orderString = getOriginalOrderString()
        val orderJson = JSONObject(orderString)
        
        // 分析关键字段
        val timestamp = orderJson.optString("timestamp")
        // The placeholder text survives when biz_content is missing or not valid JSON. optString
        // returns "" for a missing key, and JSONObject("") throws, so the catch below leaves this
        // value.
        var outTradeNo = "解析失败"
        try {
            val bizContent = orderJson.optString("biz_content")
            val bizJson = JSONObject(bizContent)
            outTradeNo = bizJson.optString("out_trade_no")
        } catch (e: Exception) {
            // 忽略解析错误
        }  
        val analysis = StringBuilder()
        analysis.append("支付宝订单分析:\n")
        analysis.append("1. 时间戳: $timestamp\n")
        analysis.append("2. 订单号: $outTradeNo\n")
        analysis.append("3. 可能的问题:\n")
        
        // 检查时间戳
        try {
            // SimpleDateFormat uses the device's default time zone, so the timestamp is read as
            // local time.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val orderTime = sdf.parse(timestamp)
            val currentTime = Date()
            // The difference is truncated to whole minutes: 930000 ms gives 15, which is not above
            // 15, while 960000 ms gives 16. A timestamp in the future gives a negative value,
            // which never triggers the expiry line.
            val diffMinutes = (currentTime.time - orderTime.time) / (1000 * 60)
            
            if (diffMinutes > 15) { // 超过15分钟
                analysis.append("   - 时间戳已过期 (${diffMinutes}分钟前)\n")
            }
        } catch (e: Exception) {
            // This branch is reached when the timestamp is empty or does not match the pattern,
            // since parse then throws.
            analysis.append("   - 时间戳格式错误\n")
        }
        
        // 其他可能的原因
        analysis.append("   - 订单号可能已被使用\n")
        // The remaining causes are appended every time, whatever the checks above found.
        analysis.append("   - 签名可能不匹配\n")
        analysis.append("   - 服务器端订单状态异常\n")
        
        // The returned text has one entry per line and starts with the timestamp and order number.
        return analysis.toString()
    }}
