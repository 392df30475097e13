/*
 * Turns the pay-popup configuration response into a yes-or-no answer for one trigger type and
 * passes along the matching config.
 */
package com.norrarix.hyshow.utils

import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO

internal class ShouldShowPayPopCallback(
    private val triggerType: String,
    private val onShouldShow: (Boolean, SzkjGoodsPayPopRespVO?) -> Unit
) : BaseRepository.OnResponseListener<SzkjGoodsPayPopRespMapVO> {
    override fun onSuccess(data: SzkjGoodsPayPopRespMapVO) {
        val config = PayPopTriggerManager.findConfigByType(data, triggerType)
        // The popup is shown only when a config matches the type and its status is 0; a status of
        // 1 or no match gives false with null.
        if (config != null && config.status == 0) {
            onShouldShow(true, config)
        } else {
            onShouldShow(false, null)
        }
    }

    /**
     * A failed request is treated the same as not showing the popup.
     */
    override fun onError(code: Int, errorMsg: String) {
        LogUtils.e("PayPopTriggerManager", "检查付费弹窗配置失败: $errorMsg")
        onShouldShow(false, null)
    }
}
