/*
 * Makes the same decision as the save-flow callback, but for sharing: a null config or a
 * non-hard-gate config continues into handleShareContent.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO
import com.norrarix.hyshow.utils.LogUtils

/**
 * 分享流程付费弹窗回调
 */
class ShareFlowPayPopCallback(
    // 外部Activity引用
    private val activity: CreationResultActivity
) : (SzkjGoodsPayPopRespVO?) -> Unit {

    override fun invoke(vo: SzkjGoodsPayPopRespVO?) {
        if (vo != null) {
            LogUtils.d("CreationResultActivity", "检测到付费弹窗配置或挽留弹窗关闭")

            // 根据硬卡模式执行后续操作
            if (vo.necessarily == 1) {
                LogUtils.d("CreationResultActivity", "硬卡模式，不继续制作流程")
            } else {
                LogUtils.d("CreationResultActivity", "非硬卡模式，继续制作流程")

                // 继续制作分享流程
                activity.handleShareContent()
            }
        } else {
            LogUtils.d("CreationResultActivity", "无需显示付费弹窗，继续分享流程")

            // 继续制作分享流程
            activity.handleShareContent()
        }
    }
}
