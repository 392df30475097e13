/*
 * Runs when the pay popup is closed. If the config has a retention URL, it opens a retention popup
 * whose close and purchase actions go back to the activity. If not, it closes the dialog and
 * activity right away.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.PayPopTriggerManager

/** 弹窗关闭回调 */
class RetentionPopupAction(
    private val config: SzkjGoodsPayPopRespVO,
    private val activity: CreationResultActivity
) : () -> Unit {
    override fun invoke() {
        LogUtils.d("CreationResultActivity", "弹窗中点击关闭")
        val retentionUrl = config.retentionUrl
        // A null, empty or whitespace-only URL all take the else branch.
        if (!retentionUrl.isNullOrBlank()) {
            PayPopTriggerManager.showRetentionPopup(
                activity,
                config,
                RetentionCloseAction(activity),
                RetentionPurchaseCallback(activity)
            )
        } else {
            activity.closeDialogAndActivity()
        }
    }
}
