/*
 * Stateless singleton that receives the pay-popup config and only logs which case applies. It
 * starts no further action itself.
 */
package com.norrarix.hyshow.ui.fragment

import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO
import com.norrarix.hyshow.utils.LogUtils

/**
 * 获取支付弹窗配置的回调
 * 如果返回 null 表示无需显示付费弹窗，继续后续流程
 */
internal object VipCardPopupAction : (SzkjGoodsPayPopRespVO?) -> Unit {
    override fun invoke(popupConfig: SzkjGoodsPayPopRespVO?) {
        // A null config means no popup. Otherwise necessarily == 1 is the hard-block case, which
        // returns early. Any other value, for example 0, falls through to the continue log.
        if (popupConfig != null) {
            // 检测到付费弹窗配置，或者挽留弹窗被关闭
            LogUtils.d("MineFragment", "检测到付费弹窗配置或挽留弹窗关闭")

            // 硬卡模式：不继续流程
            if (popupConfig.necessarily == 1) {
                LogUtils.d("MineFragment", "硬卡模式，不继续流程")
                return
            }

            // 非硬卡模式：继续流程
            LogUtils.d("MineFragment", "非硬卡模式，继续流程")
            // 不需要额外操作

        } else {
            // 无需显示付费弹窗
            LogUtils.d("MineFragment", "无需显示付费弹窗，继续流程")
            // 不需要额外操作
        }
    }
}
