/*
 * Closing this rewarded-video popup only writes a log line, and no callback runs.
 */
package com.norrarix.hyshow.utils

class BeforeTypeRewardedCloseAction : () -> Unit {
        override fun invoke() {
            LogUtils.d("PayPopTriggerManager", "用户关闭激励视频弹窗，什么都不做")
        }
    }
