/*
 * Refusal callback for image validation's authorization dialog. It only shows a toast and never
 * calls proceedWithImageUpload.
 */
package com.norrarix.hyshow.ui.fragment

import com.norrarix.hyshow.utils.ToastUtil

/**
 * 用户拒绝授权时的回调
 * 提示用户拒绝授权时无法添加人脸
 */
internal class ValidateImagePermissionDeniedAction(
    private val fragment: MineFragment
) : () -> Unit {
    override fun invoke() {
        ToastUtil.show(fragment.requireContext(), "您已拒绝授权，无法添加人脸")
    }
}
