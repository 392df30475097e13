/*
 * Adapts PayPopTriggerManager.payDirectly to the (goodsId, iosId) handler that
 * RetentionConfirmAction calls.
 */
package com.norrarix.hyshow.utils

class RetentionPurchaseHandler(
    private val context: android.content.Context
) : (Long, Int) -> Unit {
    override fun invoke(goodsId: Long, iosId: Int) {
        PayPopTriggerManager.payDirectly(context, goodsId, iosId)
    }
}
