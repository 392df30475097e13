/*
 * Receives the storage permission result for PhotoSelectionActivity and opens the album through
 * handleChooseFromAlbum only when all requested permissions were granted. A partial grant or a
 * denial is only logged, with no toast.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.utils.LogUtils
import com.hjq.permissions.OnPermissionCallback

class StoragePermissionCallback(
    private val activity: PhotoSelectionActivity
) : OnPermissionCallback {

    override fun onGranted(permissions: List<String>, all: Boolean) {
        if (all) {
            LogUtils.d(activity.TAG, "存储权限获取成功")
            activity.handleChooseFromAlbum()
        } else {
            LogUtils.e(activity.TAG, "存储权限获取失败")
        }
    }

    override fun onDenied(permissions: List<String>, never: Boolean) {
        LogUtils.e(activity.TAG, "存储权限被拒绝")
    }
}
