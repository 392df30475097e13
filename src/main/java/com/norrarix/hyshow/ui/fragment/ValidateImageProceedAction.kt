/*
 * Holds the image Uri and passes it to proceedWithImageUpload when the authorization callback
 * invokes it.
 */
package com.norrarix.hyshow.ui.fragment

import android.net.Uri

/**
 * 授权确认后的继续回调
 * 执行此回调继续上传流程
 */
internal class ValidateImageProceedAction(
    private val fragment: MineFragment,
    private val imageUri: Uri
) : () -> Unit {
    override fun invoke() {
        // 继续上传流程
        fragment.proceedWithImageUpload(imageUri)
    }
}
