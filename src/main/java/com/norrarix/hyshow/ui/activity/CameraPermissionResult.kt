/*
 * Permission callback that calls the activity's openCarmeDialog only when every requested
 * permission is granted; a partial grant is only logged.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.utils.LogUtils
import com.hjq.permissions.OnPermissionCallback

/**
 * 相机权限回调
 */
class CameraPermissionResult(private val activity: TemplateDetailActivity) : OnPermissionCallback {
    override fun onGranted(
        permissions: List<String>,
        all: Boolean
    ) {
        LogUtils.d("TemplateDetailActivity", "相机权限获取成功: $all")
        if (all) {
            activity.openCarmeDialog()
        }
    }
}
