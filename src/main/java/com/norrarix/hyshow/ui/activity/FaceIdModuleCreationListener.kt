/*
 * Handles the response to a single-face template creation request for CreationProgressActivity. A
 * non-empty result string is stored in the activity's makeRequestId, after which the activity
 * updates the progress text, shows the progress bar and starts querying the result. An empty or
 * missing result closes the activity with no message. Errors go through a chain of activity checks
 * on the UI thread: a photo violation stops handling without closing the screen, and every other
 * outcome shows the error text and finishes the activity. Logging happens on the callback thread,
 * and all UI work is posted through runOnUiThread.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjMakeModuleRespAPPVO
import com.norrarix.hyshow.utils.FaceErrorHandler
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil

/**
 * 人脸库模板制作API回调监听器（单个faceId）
 */
class FaceIdModuleCreationListener(private val activity: CreationProgressActivity) :
    BaseRepository.OnResponseListener<SzkjMakeModuleRespAPPVO> {

    override fun onSuccess(data: SzkjMakeModuleRespAPPVO?) {
        LogUtils.d(activity.TAG, "人脸库模板制作API调用成功（单个faceId）")
        LogUtils.d(activity.TAG, "返回数据: $data")
        // 保存制作请求ID用于查询结果，使用result字段
        val faceIdMakeRequestId = data?.result ?: ""
        if (faceIdMakeRequestId.isNotEmpty()) {
            // The id is assigned before the UI task is posted, so it is already in place when
            // startQueryingResult runs.
            activity.makeRequestId = faceIdMakeRequestId
            LogUtils.d(activity.TAG, "获取到制作请求ID: ${activity.makeRequestId}")
            activity.runOnUiThread {
                handleSubmitSuccess(activity)
            }
        } else {
            LogUtils.w(activity.TAG, "未能获取到制作请求ID")
            activity.runOnUiThread {
                finishActivity(activity)
            }
        }
    }

    override fun onError(code: Int, errorMsg: String) {
        LogUtils.e(
            activity.TAG,
            "人脸库模板制作API调用失败（单个faceId）: code=$code, errorMsg=$errorMsg"
        )
        activity.runOnUiThread {
            handleSubmitError(code, activity, errorMsg)
        }
    }

    companion object {
        private fun finishActivity(activity: CreationProgressActivity) {
            activity.finish()
        }

        private fun handleSubmitSuccess(activity: CreationProgressActivity) {
            activity.updateCreationProgress("制作请求已提交，正在处理中...")
            activity.showProgressBar()
            activity.startQueryingResult()
        }

        private fun handleSubmitError(code: Int, activity: CreationProgressActivity, errorMsg: String) {
            // The guard only protects the loading view of an activity that is already closing; the
            // checks below still run either way.
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.hideLoading()
            }

            // 检测是否是照片违规错误，如果是则不再继续操作
            if (activity.checkAndHandlePhotoViolationError(code, errorMsg) || code == FaceErrorHandler.ErrorCode.IMAGE_VIOLATION) {
                // 已经处理过照片违规错误，停止所有操作
                return
            }

            // Past the violation check, every path shows errorMsg here and then again in whichever
            // branch below finishes the activity.
            ToastUtil.show(activity, errorMsg.toString())

            // 检测是否是人脸检测错误，如果是则需要关闭界面
            if (code != FaceErrorHandler.ErrorCode.NO_FACE_DETECTED && activity.checkAndHandleNoFaceError(errorMsg)) {
                // 人脸检测错误，显示Toast并关闭界面
                ToastUtil.show(activity, errorMsg.toString())
                activity.finish()
                return
            }

            // 错误代码1008007001，关闭界面
            if (code == FaceErrorHandler.ErrorCode.NO_FACE_DETECTED) {
                // The no-face branch above excludes this code, so checkAndHandleNoFaceError never
                // runs for it and the code goes straight to finishing.
                ToastUtil.show(activity, errorMsg.toString())
                activity.finish()
                return
            }

            // 检测是否是其他系统错误，如果是则需要关闭界面
            if (activity.checkAndHandleSystemError(errorMsg)) {
                // This is reached only when neither no-face test matched. It ends like the
                // fallback below, so the difference is that checkAndHandleSystemError gets to run.
                ToastUtil.show(activity, errorMsg.toString())
                activity.finish()
                return
            }

            ToastUtil.show(activity, errorMsg.toString())
            activity.finish()
        }
    }
}
