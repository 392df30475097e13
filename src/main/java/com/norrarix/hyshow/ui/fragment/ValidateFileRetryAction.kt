/*
 * Has the same body as ValidateFileProceedAction: the authorization dialog's third callback also
 * uploads the same Uri.
 */
package com.norrarix.hyshow.ui.fragment

import android.net.Uri

/**
 * 授权对话框的第三个回调
 * 同样继续上传流程
 */
internal class ValidateFileRetryAction(
    private val fragment: MineFragment,
    private val photoUri: Uri
) : () -> Unit {
    override fun invoke() {
        // 继续上传流程
        fragment.proceedWithImageUpload(photoUri)
    }
}
