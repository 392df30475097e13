/*
 * Handles each response of the make-result poll that CreationProgressActivity starts after a
 * creation request is accepted. A successful response is sorted by its state flags: processing
 * clears the activity's queryErrorCount and keeps polling, success or failure stops polling and
 * hands off to the activity, and any other state only updates the text. For errors, photo
 * violations and no-face results stop polling. Any other error raises queryErrorCount, and
 * reaching MAX_QUERY_ERROR_COUNT closes the screen about a second later. The counter is state
 * shared with the activity, and this listener resets it on processing, success or failure
 * responses.
 */
package com.norrarix.hyshow.ui.activity

import android.os.Handler
import android.os.Looper
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjMakeModuleRespAPPVO
import com.norrarix.hyshow.utils.FaceErrorHandler
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil

/**
 * 查询制作结果响应监听器
 * 用于处理查询制作结果API的成功和错误回调
 */
class QueryMakeResultListener(private val activity: CreationProgressActivity) :
    BaseRepository.OnResponseListener<SzkjMakeModuleRespAPPVO> {

    override fun onSuccess(data: SzkjMakeModuleRespAPPVO?) {
        LogUtils.d(activity.TAG, "查询制作结果成功")
        // A null body is only logged: polling is not stopped and queryErrorCount is not touched,
        // so the next poll decides.
        data?.let { appvo ->
            LogUtils.d(activity.TAG, "制作状态: ${appvo.status}")
            LogUtils.d(activity.TAG, "制作结果: ${appvo.result}")
            LogUtils.d(activity.TAG, "结果列表: ${appvo.resultList}")

            activity.runOnUiThread {
                processSuccessResult(appvo, activity)
            }
        } ?: run {
            LogUtils.w(activity.TAG, "查询结果为空")
        }
    }

    override fun onError(code: Int, errorMsg: String) {
        LogUtils.e(activity.TAG, "查询制作结果失败: code=$code, errorMsg=$errorMsg")

        // 详细记录错误信息用于调试
        LogUtils.e(activity.TAG, "错误代码: $code")
        // These lines only log substring matches; the decision below uses the error code and the
        // activity's check methods, not these results.
        LogUtils.e(activity.TAG, "错误消息长度: ${errorMsg.length}")
        LogUtils.e(activity.TAG, "错误消息包含'1008007001': ${errorMsg.contains("1008007001")}")
        LogUtils.e(activity.TAG, "错误消息包含'1008007004': ${errorMsg.contains("1008007004")}")
        LogUtils.e(activity.TAG, "错误消息包含'未检测到人脸': ${errorMsg.contains("未检测到人脸")}")
        LogUtils.e(activity.TAG, "错误消息包含'照片未检测到人脸': ${errorMsg.contains("照片未检测到人脸")}")
        LogUtils.e(activity.TAG, "错误消息包含'违规': ${errorMsg.contains("违规")}")

        activity.runOnUiThread {
            processErrorResult(code, activity, errorMsg)
        }
    }

    companion object {
        private fun processSuccessResult(appvo: SzkjMakeModuleRespAPPVO, activity: CreationProgressActivity) {
            // The flags are tested in this order, so a response reporting processing is treated as
            // still running even if another flag is also set.
            if (appvo.isProcessing) {
                LogUtils.d(activity.TAG, "制作仍在处理中，继续轮询")
                // Clearing the count here means the limit counts errors since the last processing,
                // success or failure response, not over the whole session.
                activity.queryErrorCount = 0
                activity.updateCreationProgress("制作处理中，请稍候...")
                // 继续轮询，不需要额外操作
            } else if (appvo.isSuccess) {
                LogUtils.d(activity.TAG, "制作成功，停止轮询")
                activity.stopQueryingResult()
                activity.queryErrorCount = 0 // 重置错误计数
                activity.setProgressComplete()
                activity.handleMakeSuccess(appvo)
            } else if (appvo.isFailed) {
                LogUtils.d(activity.TAG, "制作失败，停止轮询")
                activity.stopQueryingResult()
                activity.queryErrorCount = 0 // 重置错误计数
                activity.hideProgressBar() // 隐藏进度条
                activity.handleMakeFailure("制作失败")
            } else {
                // An unknown status neither stops polling nor resets queryErrorCount, so earlier
                // errors still count toward the limit.
                LogUtils.w(activity.TAG, "未知制作状态: ${appvo.status}")
                activity.updateCreationProgress("制作状态未知，继续等待...")
            }
        }

        /**
         * Order matters. The photo-violation branch is tested before the no-face branch, and both
         * come before the counter. The photo-violation check method always runs; in the no-face
         * branch, when the code matches directly, || skips the check method and any side effect it
         * has.
         */
        private fun processErrorResult(code: Int, activity: CreationProgressActivity, errorMsg: String) {
            // 检测是否是照片违规错误，如果是则不再继续操作
            if (activity.checkAndHandlePhotoViolationError(code, errorMsg) || code == FaceErrorHandler.ErrorCode.IMAGE_VIOLATION) {
                // 已经处理过照片违规错误，停止所有操作
                activity.stopQueryingResult()
                // Polling stops and the bar hides, but this branch does not finish the activity.
                activity.hideProgressBar()
                return
            }

            // 检测是否是人脸检测错误，如果是则需要关闭界面
            if (code == FaceErrorHandler.ErrorCode.NO_FACE_DETECTED || activity.checkAndHandleNoFaceError(errorMsg)) {
                activity.stopQueryingResult()  // 停止轮询
                activity.hideProgressBar() // 隐藏进度条
                activity.finish() // 关闭制作进度界面
                ToastUtil.show(activity, errorMsg)
                return
            }

            // 其他查询错误，累加错误计数
            activity.queryErrorCount++
            LogUtils.e(activity.TAG, "查询错误，错误计数: ${activity.queryErrorCount}/${activity.MAX_QUERY_ERROR_COUNT}")

            // 达到最大错误次数，停止轮询并关闭界面
            if (activity.queryErrorCount >= activity.MAX_QUERY_ERROR_COUNT) {
                // With a limit of 3, for example, the first two errors only show a toast and keep
                // polling, and the third stops polling, shows a toast and schedules the close. A
                // processing response in between would reset the count to 0 and restart that
                // sequence.
                LogUtils.e(activity.TAG, "查询错误次数超过限制，停止轮询并退出界面")
                activity.stopQueryingResult()
                activity.hideProgressBar()

                // 重新启用系统返回手势（因为界面即将退出）
                activity.enableSystemBackGesture()

                // 显示错误提示
                ToastUtil.show(activity, errorMsg)

                // 延迟一点再关闭界面，让用户看到错误提示
                Handler(Looper.getMainLooper()).postDelayed({
                    // The 1000 ms delay keeps the toast visible; the activity may already be
                    // finishing or destroyed by then, which closeIfNotDestroyed checks.
                    closeIfNotDestroyed(activity)
                }, 1000)
            } else {
                // 错误次数未达到限制，继续显示错误但不中断轮询
                LogUtils.d(activity.TAG, "错误次数未超过限制，继续轮询")
                // stopQueryingResult is not called here, so polling continues as started.
                ToastUtil.show(activity, errorMsg)
            }
        }

        private fun closeIfNotDestroyed(activity: CreationProgressActivity) {
            // This guards the delayed call, because the activity may have been closed during the
            // wait.
            if (!activity.isFinishing && !activity.isDestroyed) {
                LogUtils.d(activity.TAG, "查询错误过多，退出制作界面")
                activity.finish()
            }
        }
    }
}
