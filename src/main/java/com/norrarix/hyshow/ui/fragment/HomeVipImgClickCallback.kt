/*
 * Receives the pay-popup config after the VIP image is tapped and only logs which case applies: no
 * config, necessarily equal to 1, or any other value. It returns nothing and changes no state.
 */
package com.norrarix.hyshow.ui.fragment

import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO
import com.norrarix.hyshow.utils.LogUtils

/**
 * 首页VIP图片点击回调 - 处理硬卡模式检测
 */
object HomeVipImgClickCallback : (SzkjGoodsPayPopRespVO?) -> Unit {
    override fun invoke(config: SzkjGoodsPayPopRespVO?) {
        if (config != null) {
            LogUtils.d("PhotoBFragment", "检测到付费弹窗配置或挽留弹窗关闭")

            // 检测硬卡模式
            if (config.necessarily == 1) {
                LogUtils.d("PhotoBFragment", "硬卡模式，不继续流程")
                return
            } else {
                LogUtils.d("PhotoBFragment", "非硬卡模式，继续流程")
            }
        } else {
            // 不需要显示付费弹窗，继续原有流程
            LogUtils.d("PhotoBFragment", "无需显示付费弹窗，继续流程")
        }
    }
}
