/*
 * Runnable that tries to make targetSide the activity's selected side. On failure it reposts
 * itself on the root view every 500 ms until the switch succeeds or the shared attempt counter
 * reaches maxAttempts. It then shows the side-switch hint on success or the manual-switch hint
 * once attempts run out.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.utils.LogUtils
import kotlin.jvm.internal.Ref

/**
 * 延迟切换格子的Runnable
 */
class SwitchSideRunnable(private val attemptCount: Ref.IntRef, private val activity: TemplateDetailActivity, private val targetSide: String, private val maxAttempts: Int) : Runnable {
    override fun run() {
        // The pre-increment inside this log string is the only place attemptCount grows, so
        // removing this log line would remove the retry limit. If the counter starts at 0, the
        // first run logs 1.
        LogUtils.d("TemplateDetailActivity", "尝试切换格子，第 ${++attemptCount.element} 次")
        val currentSide = activity.selectedSide
        val currentSideFaceId = if (targetSide == "left") activity.leftFaceId else activity.rightFaceId
        LogUtils.d("TemplateDetailActivity", "当前选中边: $currentSide")
        LogUtils.d("TemplateDetailActivity", "目标边: $targetSide")
        LogUtils.d("TemplateDetailActivity", "目标边人脸ID: $currentSideFaceId")
        // 执行切换到目标边
        LogUtils.d("TemplateDetailActivity", "执行切换到目标边: $targetSide")
        activity.selectSide(targetSide)
        // 验证切换结果
        if (activity.selectedSide == targetSide) {
            LogUtils.d("TemplateDetailActivity", "格子切换成功")
            activity.showSideSwitchHint(targetSide)
        } else {
            LogUtils.w("TemplateDetailActivity", "格子切换失败，当前边: ${activity.selectedSide}, 目标边: $targetSide")
            // 如果还有尝试次数，继续重试
            if (attemptCount.element < maxAttempts) {
                LogUtils.d("TemplateDetailActivity", "还有尝试次数，延迟后重试")
                activity.binding.root.postDelayed(this, 500) // 500ms后重试
            } else {
                LogUtils.w("TemplateDetailActivity", "已达到最大尝试次数，切换失败")
                activity.showManualSwitchHint(targetSide)
            }
        }
    }
}
