/*
 * Behaves exactly like ValidateImageProceedAction, sending the same imageUri to
 * proceedWithImageUpload when invoked.
 */
package com.norrarix.hyshow.ui.fragment

import android.net.Uri

/**
 * 授权对话框的第三个回调
 * 同样继续上传流程
 */
internal class ValidateImageRetryAction(
    private val fragment: MineFragment,
    private val imageUri: Uri
) : () -> Unit {
    override fun invoke() {
        // 继续上传流程
        fragment.proceedWithImageUpload(imageUri)
    }
}
