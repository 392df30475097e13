/*
 * Logs the goodsId and iosId picked in the retention popup, then passes both to the activity's
 * handleRetentionPurchase.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.utils.LogUtils

/** 支付点击回调 */
class RetentionPurchaseCallback(private val activity: CreationResultActivity) : (Long, Int) -> Unit {
    override fun invoke(goodsId: Long, iosId: Int) {
        LogUtils.d("CreationResultActivity", "挽留弹窗发起支付请求 goodsId=$goodsId, iosId=$iosId")
        activity.handleRetentionPurchase(goodsId, iosId)
    }
}
