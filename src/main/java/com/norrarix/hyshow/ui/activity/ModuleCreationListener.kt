/*
 * Handles the response to a face-library template creation request for CreationProgressActivity. A
 * non-empty result string is saved as the activity's makeRequestId, and then the UI thread updates
 * the progress text, shows the progress bar and starts polling for the result. A missing id shows
 * a toast and finishes the activity. On error, a photo violation ends handling without closing the
 * screen, while every other error shows the server message once and then finishes the activity.
 * All UI changes are posted with runOnUiThread.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjMakeModuleRespAPPVO
import com.norrarix.hyshow.utils.FaceErrorHandler
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil

/**
 * 人脸库模板制作API回调监听器
 */
class ModuleCreationListener(private val activity: CreationProgressActivity) :
    BaseRepository.OnResponseListener<SzkjMakeModuleRespAPPVO> {

    override fun onSuccess(data: SzkjMakeModuleRespAPPVO?) {
        LogUtils.d(activity.TAG, "人脸库模板制作API调用成功")
        LogUtils.d(activity.TAG, "返回数据: $data")
        // 保存制作请求ID用于查询结果，使用result字段
        val makeRequestId = data?.result ?: ""
        if (makeRequestId.isNotEmpty()) {
            // The id is set before the UI task is posted, so it is in place when
            // startQueryingResult runs.
            activity.makeRequestId = makeRequestId
            LogUtils.d(activity.TAG, "获取到制作请求ID: ${activity.makeRequestId}")
            activity.runOnUiThread {
                handleSubmitSuccess(activity)
            }
        } else {
            LogUtils.w(activity.TAG, "未能获取到制作请求ID")
            activity.runOnUiThread {
                finishOnMissingRequestId(activity)
            }
        }
    }

    override fun onError(code: Int, errorMsg: String) {
        LogUtils.e(activity.TAG, "人脸库模板制作API调用失败: code=$code, errorMsg=$errorMsg")
        activity.runOnUiThread {
            handleSubmitError(code, activity, errorMsg)
        }
    }

    companion object {
        private fun handleSubmitSuccess(activity: CreationProgressActivity) {
            activity.updateCreationProgress("制作请求已提交，正在处理中...")
            activity.showProgressBar()
            activity.startQueryingResult()
        }

        private fun handleSubmitError(code: Int, activity: CreationProgressActivity, errorMsg: String) {
            // hideLoading is skipped on a closing activity, but the error checks below run
            // regardless.
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.hideLoading()
            }

            // 检测是否是照片违规错误，如果是则不再继续操作
            if (activity.checkAndHandlePhotoViolationError(code, errorMsg) || code == FaceErrorHandler.ErrorCode.IMAGE_VIOLATION) {
                // 已经处理过照片违规错误，停止所有操作
                return
            }

            // The message is shown before classification, so the same text appears whichever
            // finishing branch follows.
            ToastUtil.show(activity, errorMsg)

            // 检测是否是人脸检测错误，如果是则需要关闭界面
            if (code == FaceErrorHandler.ErrorCode.NO_FACE_DETECTED || activity.checkAndHandleNoFaceError(errorMsg)) {
                // 人脸检测错误，关闭界面
                activity.finish()
                return
            }

            // 检测是否是系统错误，如果是则需要关闭界面
            if (activity.checkAndHandleSystemError(errorMsg)) {
                // The no-face and system branches end the same way as the fallback. They matter
                // only because their check methods run, and with || the no-face check is skipped
                // when the code already matches.
                activity.finish()
                return
            }

            // 其他错误也需要关闭界面
            activity.finish()
        }

        private fun finishOnMissingRequestId(activity: CreationProgressActivity) {
            ToastUtil.show(activity, "未能获取到制作请求ID")
            // 未能获取到制作请求ID，关闭界面
            activity.finish()
        }
    }
}
