/*
 * Decides what happens once the result-overlay pay-pop configuration arrives. When PayPopManager's
 * viewType is 0, the popup and the membership flow are skipped entirely. Otherwise, a non-null
 * config shows the membership popup, and a null config just unlocks saving and sharing.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.PayPopManager

/**
 * 结果上盖付费弹窗回调
 */
class ResultOverlayPayPopCallback(
    private val activity: CreationResultActivity
) : (SzkjGoodsPayPopRespVO?) -> Unit {

    override fun invoke(vo: SzkjGoodsPayPopRespVO?) {
        // 检查viewType - 0表示审核模式
        val viewType = PayPopManager.getInstance().getViewType()
        // Example: a viewType of 0 returns early below, so even a non-null vo never reaches
        // showMembershipPopup.
        val isAuditMode = (viewType == 0)
        LogUtils.d("CreationResultActivity", "获取viewType: $viewType, isAuditMode: $isAuditMode")

        if (isAuditMode) {
            LogUtils.d("CreationResultActivity", "审核模式（viewType=0），跳过结果上盖弹窗和会员流程")
            // 对于审核模式，直接启用保存和分享按钮，不进入会员流程
            activity.enableSaveAndShareButtons()
            return
        }

        if (vo != null) {
            LogUtils.d("CreationResultActivity", "检测到结果上盖付费弹窗配置，显示弹窗")
            LogUtils.d("CreationResultActivity", "结果上盖弹窗配置: ${vo.name}, 状态: ${vo.status}")
            activity.showMembershipPopup(vo)
        } else {
            LogUtils.d("CreationResultActivity", "无需显示结果上盖付费弹窗（可能配置不存在或已禁用）")
            // 即使没有付费弹窗配置，也要确保保存和分享按钮可用
            activity.enableSaveAndShareButtons()
        }
    }
}
