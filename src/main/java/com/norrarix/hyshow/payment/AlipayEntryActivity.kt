/*
 * Receives the Alipay result string from the launching Intent's "result" extra, rebroadcasts it
 * inside this app under the com.norrarix.hyshow.payment.ALIPAY_RESULT action, and then closes
 * itself. onCreate and onNewIntent both route into handleAlipayResult. That method passes a
 * non-null result to parsePaymentResult. Every path ends in finish(), including a missing extra
 * and a thrown exception, so the Activity never stays open.
 */
package com.norrarix.hyshow.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

/**
 * 支付宝支付回调Activity
 */
class AlipayEntryActivity : Activity() {
    
    companion object {
        private const val TAG = "AlipayEntryActivity"
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "支付宝支付回调Activity启动")
        
        // 处理支付宝支付结果
        handleAlipayResult()
    }
    
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored Intent is needed because handleAlipayResult reads the `intent`
        // property; without this it would reread the result from the first launch.
        setIntent(intent)
        handleAlipayResult()
    }
    
    /**
     * 处理支付宝支付结果
     */
    private fun handleAlipayResult() {
        try {
            // 支付宝支付结果通过Intent的result参数传递
            val result = intent.getStringExtra("result")
            Log.d(TAG, "支付宝支付结果: $result")
            
            // A null result means the extra was absent, so there is nothing to forward and no
            // broadcast is sent.
            if (result != null) {
                parsePaymentResult(result)
            } else {
                Log.e(TAG, "支付宝支付结果为空")
                finish()
            }
        } catch (e: Exception) {
            Log.e(TAG, "处理支付宝支付结果异常: ${e.message}")
            finish()
        }
    }
    
    /**
     * 解析支付结果
     */
    private fun parsePaymentResult(result: String) {
        try {
            Log.d(TAG, "解析支付结果: $result")
            
            // 通过广播通知支付结果
            val intent = Intent("com.norrarix.hyshow.payment.ALIPAY_RESULT")
            // Restricting the broadcast to this package means only receivers inside the app get
            // the raw result string.
            intent.setPackage(packageName)
            intent.putExtra("result", result)
            sendBroadcast(intent)
            
        } catch (e: Exception) {
            Log.e(TAG, "解析支付结果异常: ${e.message}")
        } finally {
            // finally closes the Activity even if building or sending the broadcast throws.
            finish()
        }
    }
}
