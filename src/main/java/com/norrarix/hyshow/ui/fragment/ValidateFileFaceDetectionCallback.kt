/*
 * Acts on a face-detection result for the file at imagePath. On SUCCESS the path becomes a file
 * Uri and the authorization dialog is shown. Its proceed and retry callbacks both carry that Uri
 * to proceedWithImageUpload, and its denial callback shows a toast. Every other result goes to
 * FaceErrorHandler with ValidateFileErrorListener, so the user can pick or take a picture again.
 */
package com.norrarix.hyshow.ui.fragment

import android.net.Uri
import com.norrarix.hyshow.utils.AuthorizationDialogUtils
import com.norrarix.hyshow.utils.FaceDetectionUtil
import com.norrarix.hyshow.utils.FaceErrorHandler
import com.norrarix.hyshow.utils.LogUtils
import java.io.File

/**
 * 人脸检测回调
 */
internal class ValidateFileFaceDetectionCallback(
    private val imagePath: String,
    private val fragment: MineFragment
) : FaceDetectionUtil.FaceDetectionCallback {

    override fun onFaceDetectionResult(result: FaceDetectionUtil.DetectionResult, message: String) {
        LogUtils.d("MineFragment", "人脸检测结果: $result, 消息: $message")

        when (result) {
            FaceDetectionUtil.DetectionResult.SUCCESS -> {
                LogUtils.d("MineFragment", "✓ 人脸检测通过，转换为URI并继续上传")
                // 将文件路径转换为Uri并调用原有的上传逻辑
                val uri = Uri.fromFile(File(imagePath))

                // 等待用户同意授权协议后再继续
                AuthorizationDialogUtils.showAuthorizationDialog(
                    fragment.requireActivity(),
                    ValidateFileProceedAction(fragment, uri),
                    ValidateFilePermissionDeniedAction(fragment),
                    ValidateFileRetryAction(fragment, uri)
                )
            }
            else -> {
                LogUtils.e("MineFragment", "❌ 人脸检测失败: $result")
                // 显示错误对话框
                FaceErrorHandler.handleDetectionError(
                    fragment.requireContext(),
                    result,
                    message,
                    ValidateFileErrorListener(fragment)
                )
            }
        }
    }
}
