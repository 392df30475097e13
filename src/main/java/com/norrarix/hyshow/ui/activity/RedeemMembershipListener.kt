/*
 * Handles the result of a redeem-code request for the profile activity. On success it closes the
 * dialog, shows a toast and reloads the user info. On failure the dialog stays open and shows the
 * error.
 */
package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.ui.dialog.RedeemCodeDialog
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil

class RedeemMembershipListener(
    private val dialog: RedeemCodeDialog,
    private val activity: MyProfileActivity
) : BaseRepository.OnResponseListener<Boolean> {

    /**
     * The Boolean value is not checked, so any success response counts as redeemed.
     */
    override fun onSuccess(data: Boolean) {
        LogUtils.d("MineFragment", "兑换成功")
        dialog.dismiss()
        ToastUtil.show(activity, "兑换成功！")
        activity.refreshUserInfo()
    }

    override fun onError(code: Int, errorMsg: String) {
        LogUtils.e("MineFragment", "兑换失败: code=$code, errorMsg=$errorMsg")
        // The button is reset before the message is shown, so the user can submit another code.
        dialog.resetButton()
        dialog.showError(errorMsg)
    }
}
