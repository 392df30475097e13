/*
 * Receives the outcome of a membership redeem-code request and updates the RedeemCodeDialog it was
 * built with.
 */
package com.norrarix.hyshow.ui.fragment

import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.ui.dialog.RedeemCodeDialog
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil

/**
 * 兑换会员码结果监听器（redeemMembership 使用）
 *
 * - 成功：关闭 dialog → Toast「兑换成功」→ refreshUserInfo()
 * - 失败：dialog.resetButton() → showError(errorMsg)
 *
 * @param dialog RedeemCodeDialog（读取/更新 UI 状态）
 * @param fragment MineFragment（读取 requireContext / refreshUserInfo）
 */
internal class RedeemMembershipListener(
    private val dialog: RedeemCodeDialog,
    private val fragment: MineFragment
) : BaseRepository.OnResponseListener<Boolean> {

    /**
     * The Boolean result is not inspected, so any successful response is treated as redeemed.
     */
    override fun onSuccess(result: Boolean) {
        LogUtils.d("MineFragment", "兑换成功")
        dialog.dismiss()
        ToastUtil.show(fragment.requireContext(), "兑换成功！")
        fragment.refreshUserInfo()
    }

    override fun onError(errorCode: Int, errorMsg: String) {
        LogUtils.e("MineFragment", "兑换失败: code=$errorCode, errorMsg=$errorMsg")
        // On failure the dialog stays open. Its button is reset and the server's errorMsg is shown
        // inside it, while errorCode only goes to the log.
        dialog.resetButton()
        dialog.showError(errorMsg)
    }
}
