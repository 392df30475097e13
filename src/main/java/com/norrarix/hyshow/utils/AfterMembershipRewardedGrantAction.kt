/*
 * Runs once the rewarded video has been watched to the end: it uses up one reward count and saves
 * the free_creation_allowed flag before resuming creation.
 */
package com.norrarix.hyshow.utils

import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO

class AfterMembershipRewardedGrantAction(
    private val onConfigLoaded: ((SzkjGoodsPayPopRespVO?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        // 激励视频观看完成，可以免费制作，继续制作流程
        LogUtils.d("PayPopTriggerManager", "激励视频观看完成，可以免费制作，继续制作流程")
        RewardedVideoCountManager.consumeCount()
        // 设置免费制作标志
        SharedPreferencesManager.getInstance().saveBoolean("free_creation_allowed", true)
        // Passing null tells the caller that no pay config applies, so creation continues.
        onConfigLoaded?.invoke(null)
    }
}
