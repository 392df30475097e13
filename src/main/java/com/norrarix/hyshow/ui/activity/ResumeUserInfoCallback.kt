/*
 * Closes the result-overlay membership dialog when a user-info fetch shows the user is a member.
 * On success, the live isActiveMember result decides. On error, the cached status from the given
 * UserInfoManager decides instead. Either path posts to the UI thread. It acts only if the dialog
 * exists and is showing: it dismisses the dialog, clears the field, and re-enables the back, save
 * and share buttons. Nothing happens for non-members.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UserInfoManager

/**
 * 恢复用户信息回调
 */
class ResumeUserInfoCallback(
    private val activity: CreationResultActivity,
    private val userInfoManager: UserInfoManager
) : UserInfoManager.UserInfoCallback {

    override fun onSuccess(userInfo: SzkjUserRespAPPVO) {
        LogUtils.d("CreationResultActivity", "实时获取用户信息成功，会员状态: ${userInfo.isActiveMember()}")

        // 如果用户现在是会员，关闭结果上盖弹窗
        if (userInfo.isActiveMember()) {
            LogUtils.d("CreationResultActivity", "检测到用户是会员，关闭结果上盖弹窗")

            activity.runOnUiThread {
                closeMembershipDialogOnSuccess(activity)
            }
        }
    }

    override fun onError(code: Int, errorMsg: String) {
        LogUtils.e("CreationResultActivity", "实时获取用户信息失败: code=$code, errorMsg=$errorMsg")

        // 接口失败时，使用缓存的用户状态作为后备
        if (userInfoManager.isActiveMember()) {
            LogUtils.d("CreationResultActivity", "接口失败，但缓存显示用户是会员，关闭结果上盖弹窗")

            activity.runOnUiThread {
                closeMembershipDialogOnError(activity)
            }
        }
    }

    companion object {
        /**
         * 处理接口成功时的弹窗关闭逻辑
         */
        fun closeMembershipDialogOnSuccess(activity: CreationResultActivity) {
            // 只有在结果上盖弹窗正在显示时才关闭
            if (activity.membershipDialog != null &&
                activity.membershipDialog?.isShowing() == true
            ) {
                LogUtils.d("CreationResultActivity", "结果上盖弹窗正在显示，立即关闭")

                activity.membershipDialog?.dismiss()
                activity.membershipDialog = null

                // 恢复按钮状态
                activity.enableBackButton()
                activity.enableSaveAndShareButtons()

                // 显示成功提示
                ToastUtil.show(activity, "会员权益已生效！")
            }
        }

        /**
         * 处理接口错误时的弹窗关闭逻辑
         */
        fun closeMembershipDialogOnError(activity: CreationResultActivity) {
            // This is the same guard as the success path, but there is no success toast because
            // membership was read from the cache rather than freshly confirmed.
            if (activity.membershipDialog != null &&
                activity.membershipDialog?.isShowing() == true
            ) {

                activity.membershipDialog?.dismiss()
                activity.membershipDialog = null

                // 恢复按钮状态
                activity.enableBackButton()
                activity.enableSaveAndShareButtons()
            }
        }
    }
}
