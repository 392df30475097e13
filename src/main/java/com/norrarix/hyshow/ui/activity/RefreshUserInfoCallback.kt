/*
 * Handles the result of a user-info refresh made after payment. Both outcomes switch to the UI
 * thread, re-enable back navigation, dismiss and clear the activity's membershipDialog, and show a
 * toast. Only a successful refresh that reports an active member shows the "rights in effect"
 * message. A non-member result and a failed refresh share the "updating" message, so the screen is
 * unlocked whatever the refresh returns.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UserInfoManager

/**
 * 刷新用户信息回调实现类
 */
class RefreshUserInfoCallback(
    private val activity: CreationResultActivity
) : UserInfoManager.UserInfoCallback {

    override fun onSuccess(userInfo: SzkjUserRespAPPVO) {
        LogUtils.d("CreationResultActivity", "用户信息刷新成功，会员状态: ${userInfo.isActiveMember()}")
        // The dialog and toast calls go through runOnUiThread so they run on the activity's UI
        // thread, whichever thread delivers this callback.
        activity.runOnUiThread {
            handleRefreshSuccess(userInfo, activity)
        }
    }

    override fun onError(code: Int, errorMsg: String) {
        LogUtils.e("CreationResultActivity", "用户信息刷新失败: code=$code, errorMsg=$errorMsg")

        // 即使失败也要更新UI
        activity.runOnUiThread {
            handleRefreshFailure(activity)
        }
    }

    companion object {
        /**
         * 处理用户信息刷新成功的回调
         */
        private fun handleRefreshSuccess(userInfo: SzkjUserRespAPPVO, activity: CreationResultActivity) {
            if (userInfo.isActiveMember()) {
                // 已经是会员，关闭弹窗
                LogUtils.d("CreationResultActivity", "支付成功且用户已成为会员，关闭弹窗")
                activity.enableBackButton()
                activity.membershipDialog?.dismiss()
                // Nulling the field after dismiss lets code that checks membershipDialog, such as
                // the isShowing guard in ResumeUserInfoCallback, treat the dialog as gone.
                activity.membershipDialog = null
                ToastUtil.show(activity, "会员权益已生效！")
            } else {
                // 支付成功但用户没有成为会员，可能是数据同步延迟
                LogUtils.w("CreationResultActivity", "支付成功但用户还不是会员，可能数据未同步")
                // A non-member result closes the dialog exactly as the member branch does; only
                // the toast differs.
                activity.enableBackButton()
                activity.membershipDialog?.dismiss()
                activity.membershipDialog = null
                ToastUtil.show(activity, "支付成功，会员权益更新中")
            }
        }

        /**
         * 处理用户信息刷新失败的回调
         */
        fun handleRefreshFailure(activity: CreationResultActivity) {
            activity.enableBackButton()
            activity.membershipDialog?.dismiss()
            activity.membershipDialog = null
            ToastUtil.show(activity, "支付成功，会员权益更新中")
        }
    }
}
