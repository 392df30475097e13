/*
 * Closes the retention popup, clears PayPopTriggerManager's shared currentRetentionPopup
 * reference, and then decides how the flow continues. When an onRetentionDialogClosed callback is
 * given, it receives the current config and owns the hard-card decision. Without that callback,
 * the config's necessarily field chooses between handing back the config for a hard card and
 * passing null so creation continues.
 */
package com.norrarix.hyshow.utils

import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO
import com.norrarix.hyshow.ui.dialog.RetentionPopupWindow

class RetentionCloseAction(
    private val isFromTemplateDetail: Boolean,
    private val retentionPopup: RetentionPopupWindow,
    private val onRetentionDialogClosed: ((SzkjGoodsPayPopRespVO?) -> Unit)?,
    private val config: SzkjGoodsPayPopRespVO,
    private val onConfigLoaded: ((SzkjGoodsPayPopRespVO?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        // 用户关闭挽留弹窗，检查是否硬卡
        LogUtils.d("PayPopTriggerManager", "用户关闭挽留弹窗，检查是否硬卡，isFromTemplateDetail=$isFromTemplateDetail")
        // The popup is dismissed and the manager's reference is cleared before any callback runs,
        // whichever branch follows.
        retentionPopup.dismiss()
        PayPopTriggerManager.currentRetentionPopup = null
        
        // 如果有回调，在关闭弹窗后执行，传递当前弹窗的config用于硬卡判断
        if (onRetentionDialogClosed != null) {
            LogUtils.d("PayPopTriggerManager", "挽留弹窗关闭后执行 onRetentionDialogClosed 回调，传递config用于硬卡判断")
            onRetentionDialogClosed(config)
        } else if (isFromTemplateDetail) {
            // 从模板详情页来的，但 onRetentionDialogClosed 回调为null
            LogUtils.d("PayPopTriggerManager", "从模板详情页来的，但 onRetentionDialogClosed 回调为null，回退到硬卡判断逻辑")
            // 如果必须支付（硬卡），返回当前详情界面；否则执行原有为null的回调
            if (config.necessarily == 1) {
                // A necessarily value of exactly 1 marks a hard card and returns the config, while
                // any other value, such as 0, continues with null.
                LogUtils.d("PayPopTriggerManager", "硬卡模式，返回当前详情界面")
                onConfigLoaded?.invoke(config)
            } else {
                LogUtils.d("PayPopTriggerManager", "非硬卡模式，继续制作流程")
                onConfigLoaded?.invoke(null)
            }
        } else {
            // 直接使用当前弹窗的config判断
            if (config.necessarily == 1) {
                LogUtils.d("PayPopTriggerManager", "硬卡模式，返回当前详情界面")
                onConfigLoaded?.invoke(config)
            } else {
                LogUtils.d("PayPopTriggerManager", "非硬卡模式，继续制作流程")
                onConfigLoaded?.invoke(null)
            }
        }
    }
}
