/*
 * Handles the confirm button on the retention popup. It takes the goods and iosId values last
 * stored on the popup, falls back to the first goods in config.list when they are unset, and
 * passes a valid pair to purchaseHandler. When no valid pair is found, the callback gets null so
 * creation continues, and the popup is dismissed and unregistered.
 */
package com.norrarix.hyshow.utils

import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO

class RetentionConfirmAction(
    private val retentionPopup: com.norrarix.hyshow.ui.dialog.RetentionPopupWindow,
    private val config: SzkjGoodsPayPopRespVO,
    private val onConfigLoaded: ((SzkjGoodsPayPopRespVO?) -> Unit)?,
    private val purchaseHandler: (Long, Int) -> Unit
): () -> Unit {
    override fun invoke() {
        var goodsId = retentionPopup.lastGoodsId
        var iosId = retentionPopup.lastIosId
        
        LogUtils.d("PayPopTriggerManager", "用户点击挽留弹窗确定按钮 lastGoodsId:$goodsId,lastIosId:$iosId")
        
        // 如果H5没有传值，使用config中的第一个商品
        if (goodsId <= 0 || iosId < 0) {
            // A goods id of 0 or less, or a negative iosId, counts as unset; for example, goodsId
            // 0 with iosId 3 still takes the fallback.
            LogUtils.d("PayPopTriggerManager", "H5未传入商品信息，从config商品列表中选择")
            val configGoodsList = config.list
            if (!configGoodsList.isNullOrEmpty()) {
                // 使用config中的第一个商品
                val firstGoods = configGoodsList[0]
                goodsId = firstGoods.id
                val firstIosId = firstGoods.iosId
                // A blank or non-numeric iosId on the goods becomes 1, so "abc" gives 1 and "2"
                // gives 2.
                iosId = if (!firstIosId.isNullOrBlank()) {
                    firstIosId.toIntOrNull() ?: 1
                } else {
                    1
                }
                LogUtils.d("PayPopTriggerManager", "从config选择商品 goodsId:$goodsId, iosId:$iosId, 商品名称:${firstGoods.name}")
            } else {
                LogUtils.w("PayPopTriggerManager", "config中无商品列表，无法拉起支付")
                // 无法拉起支付时，关闭弹窗并继续制作流程
                onConfigLoaded?.invoke(null)
                retentionPopup.dismiss()
                PayPopTriggerManager.currentRetentionPopup = null
                return
            }
        }
        
        // The ids are checked again because the fallback goods may itself carry an id of 0 or
        // less.
        if (goodsId > 0 && iosId >= 0) {
            LogUtils.d("PayPopTriggerManager", "拉起支付 goodsId:$goodsId, iosId:$iosId")
            purchaseHandler(goodsId, iosId)
        } else {
            LogUtils.w("PayPopTriggerManager", "商品信息无效，关闭弹窗")
            // 商品信息无效时，关闭弹窗并继续制作流程
            onConfigLoaded?.invoke(null)
            retentionPopup.dismiss()
            PayPopTriggerManager.currentRetentionPopup = null
        }
    }
}
