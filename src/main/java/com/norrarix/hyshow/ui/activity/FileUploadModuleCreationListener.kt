/*
 * Handles the response to a template creation request built from an uploaded file, for
 * CreationProgressActivity. A non-empty result string becomes the activity's makeRequestId and
 * starts the progress display and result polling. A missing id shows a generic failure toast and
 * closes the screen. Errors are classified on the UI thread by the activity's check methods: a
 * photo violation stops handling without closing, and every other case picks a toast text and
 * finishes the activity. Logging happens on the callback thread, and all UI work is posted through
 * runOnUiThread.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjMakeModuleRespAPPVO
import com.norrarix.hyshow.utils.FaceErrorHandler
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil

/**
 * 文件上传模板制作API回调监听器
 */
class FileUploadModuleCreationListener(private val activity: CreationProgressActivity) :
    BaseRepository.OnResponseListener<SzkjMakeModuleRespAPPVO> {

    override fun onSuccess(data: SzkjMakeModuleRespAPPVO?) {
        LogUtils.d(activity.TAG, "文件上传模板制作API调用成功")
        LogUtils.d(activity.TAG, "返回数据: $data")
        // 保存制作请求ID用于查询结果，使用result字段
        val fileMakeRequestId = data?.result ?: ""
        if (fileMakeRequestId.isNotEmpty()) {
            // The id is assigned before the UI task is posted, so startQueryingResult already sees
            // it.
            activity.makeRequestId = fileMakeRequestId
            LogUtils.d(activity.TAG, "获取到制作请求ID: ${activity.makeRequestId}")
            activity.runOnUiThread {
                handleSubmitSuccess(activity)
            }
        } else {
            LogUtils.w(activity.TAG, "未能获取到制作请求ID")
            activity.runOnUiThread {
                finishWithFailureToast(activity)
            }
        }
    }

    override fun onError(code: Int, errorMsg: String) {
        LogUtils.e(
            activity.TAG,
            "文件上传模板制作API调用失败: code=$code, errorMsg=$errorMsg"
        )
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

        private fun finishWithFailureToast(activity: CreationProgressActivity) {
            ToastUtil.show(activity, "制作请求失败，请稍后重试")
            activity.finish()
        }

        private fun handleSubmitError(code: Int, activity: CreationProgressActivity, errorMsg: String) {
            // Only the loading view is guarded; the checks below still run on a closing activity.
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.hideLoading()
            }

            // 检测是否是照片违规错误，如果是则不再继续操作
            if (activity.checkAndHandlePhotoViolationError(code, errorMsg) || code == FaceErrorHandler.ErrorCode.IMAGE_VIOLATION) {
                // 已经处理过照片违规错误，停止所有操作
                return
            }

            // 检测是否是人脸检测错误，如果是则需要关闭界面
            if (code != FaceErrorHandler.ErrorCode.NO_FACE_DETECTED && activity.checkAndHandleNoFaceError(errorMsg)) {
                // 人脸检测错误，显示Toast并关闭界面
                ToastUtil.show(activity, errorMsg)
                activity.finish()
                return
            }

            // 错误代码1008007001，关闭界面
            if (code == FaceErrorHandler.ErrorCode.NO_FACE_DETECTED) {
                // When code equals NO_FACE_DETECTED the first condition is false, so
                // checkAndHandleNoFaceError is skipped and this branch shows a prefixed message.
                ToastUtil.show(activity, "制作请求失败: " + errorMsg)
                activity.finish()
                return
            }

            // 检测是否是其他系统错误，如果是则需要关闭界面
            if (activity.checkAndHandleSystemError(errorMsg)) {
                // Unlike the other branches, this one does not show the server text; a fixed retry
                // message replaces it.
                ToastUtil.show(activity, "系统错误，请稍后重试")
                activity.finish()
                return
            }

            // For example, an unmatched code with errorMsg "timeout" shows "制作请求失败: timeout"
            // before the activity finishes.
            ToastUtil.show(activity, "制作请求失败: " + errorMsg)

            // 出现任何错误都需要关闭界面
            activity.finish()
        }
    }
}
