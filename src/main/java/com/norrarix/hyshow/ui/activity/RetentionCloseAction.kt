/*
 * Wraps the activity's closeDialogAndActivity as a no-argument function for the retention popup's
 * close action.
 */
package com.norrarix.hyshow.ui.activity

/** 关闭弹窗回调 */
class RetentionCloseAction(private val activity: CreationResultActivity) : () -> Unit {
    override fun invoke() {
        activity.closeDialogAndActivity()
    }
}
