/*
 * Shows a toast saying a face cannot be added because authorization was refused.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.utils.ToastUtil

class DenyAuthorizationCallback(private val activity: MyProfileActivity) : () -> Unit {
    override fun invoke() {
        ToastUtil.show(activity, "您已拒绝授权，无法添加人脸")
    }
}
