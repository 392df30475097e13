/*
 * Holds the validated file Uri and, once authorization is accepted, hands it to
 * proceedWithImageUpload.
 */
package com.norrarix.hyshow.ui.fragment

import android.net.Uri

/**
 * 授权确认后的继续回调
 * 执行此回调继续上传流程
 */
internal class ValidateFileProceedAction(
    private val fragment: MineFragment,
    private val photoUri: Uri
) : () -> Unit {
    override fun invoke() {
        // 继续上传流程
        fragment.proceedWithImageUpload(photoUri)
    }
}
