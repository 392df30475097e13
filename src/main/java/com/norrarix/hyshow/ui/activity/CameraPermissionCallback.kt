/*
 * Receives a camera permission result for PhotoSelectionActivity and calls its handleTakePhoto
 * only when all requested permissions were granted. A partial grant or a denial logs an error and
 * shows the same toast.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.hjq.permissions.OnPermissionCallback

class CameraPermissionCallback(
    private val activity: PhotoSelectionActivity
) : OnPermissionCallback {

    override fun onGranted(permissions: List<String>, all: Boolean) {
        if (all) {
            LogUtils.d(activity.TAG, "相机权限获取成功")
            activity.handleTakePhoto()
        } else {
            LogUtils.e(activity.TAG, "相机权限获取失败")
            ToastUtil.show(activity, "需要相机权限才能拍照")
        }
    }

    override fun onDenied(permissions: List<String>, never: Boolean) {
        LogUtils.e(activity.TAG, "相机权限被拒绝")
        ToastUtil.show(activity, "需要相机权限才能拍照")
    }
}
