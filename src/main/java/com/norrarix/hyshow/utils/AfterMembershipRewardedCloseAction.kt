/*
 * Runs when the user closes the rewarded-video popup that appears after leaving the membership
 * screen, and hands the stored config and callback straight to PayPopTriggerManager's hard-card
 * check.
 */
package com.norrarix.hyshow.utils

import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO

class AfterMembershipRewardedCloseAction(
    private val config: SzkjGoodsPayPopRespVO,
    private val onConfigLoaded: ((SzkjGoodsPayPopRespVO?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        // 用户关闭激励视频弹窗，判断硬卡情况
        LogUtils.d("PayPopTriggerManager", "用户关闭激励视频弹窗，判断硬卡情况")
        
        LogUtils.d("PayPopTriggerManager", "从会员界面关闭后显示的激励视频弹窗，关闭后直接判断硬卡")
        // 对于从会员界面关闭后显示的激励视频弹窗，关闭后直接判断硬卡
        PayPopTriggerManager.checkHardCardAndContinue(config, onConfigLoaded)
    }
}
