/*
 * Permission callback used before sharing. When every permission is granted, it runs the supplied
 * action. Otherwise it shows a toast and re-enables the activity's share button so the user can
 * try again.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.hjq.permissions.OnPermissionCallback

/**
 * 分享前存储权限检查回调
 */
class CheckStoragePermissionForShareCallback(
    // 权限检查通过后的回调
    private val grantedAction: () -> Unit,
    // 外部Activity引用
    private val activity: CreationResultActivity
) : OnPermissionCallback {

    override fun onGranted(permissions: List<String>, allGranted: Boolean) {
        // A partial grant falls into the else branch, so grantedAction runs only when every
        // requested permission was granted.
        if (allGranted) {
            LogUtils.d("CreationResultActivity", "存储权限获取成功，继续分享流程")

            // 直接调用权限检查通过后的回调
            grantedAction()
        } else {
            LogUtils.w("CreationResultActivity", "部分权限获取失败")
            ToastUtil.show(activity, "需要存储权限才能分享")

            // 重新启用分享按钮
            activity.enableShareButton()
        }
    }

    override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
        LogUtils.w("CreationResultActivity", "存储权限被拒绝: doNotAskAgain=$doNotAskAgain")

        // doNotAskAgain only chooses which message is shown; the share button is re-enabled either
        // way.
        if (doNotAskAgain) {
            ToastUtil.show(activity, "存储权限被拒绝，请在设置中手动开启")
        } else {
            ToastUtil.show(activity, "需要存储权限才能分享")
        }

        // 重新启用分享按钮
        activity.enableShareButton()
    }
}
