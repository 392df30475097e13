/*
 * Reacts to a user info refresh on the membership screen. When the refreshed user is an active
 * member, it switches to the UI thread, cancels the pending pay-popup tasks, shows a toast that
 * the benefits are active and finishes the activity half a second later. A non-member result or a
 * failed refresh only logs, so the screen stays open.
 */
package com.norrarix.hyshow.ui.activity

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.utils.PayPopTriggerManager
import com.norrarix.hyshow.utils.UserInfoManager

class UserInfoRefreshListener(private val activity: MembershipActivity) : UserInfoManager.UserInfoCallback {

    override fun onSuccess(userInfo: SzkjUserRespAPPVO) {
        Log.d("MembershipActivity", "用户信息刷新成功，会员状态: ${userInfo.isActiveMember()}")
        if (userInfo.isActiveMember()) {
            Log.d("MembershipActivity", "用户已成为会员，自动关闭会员界面")
            activity.runOnUiThread { handleMembershipGranted(activity) }
        }
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        Log.e("MembershipActivity", "刷新用户信息失败: $errorMessage")
    }

    companion object {
        @JvmStatic
        fun handleMembershipGranted(activity: MembershipActivity) {
            // Cancelling first keeps the delayed retention popup from appearing once membership is
            // granted.
            PayPopTriggerManager.cancelPendingTasks()
            Log.d("MembershipActivity", "已取消挽留弹窗的延迟任务")

            Toast.makeText(activity, "会员权益已生效！", Toast.LENGTH_SHORT).show()
            // The 500 ms delay lets the toast show before finish runs, and it is posted on the
            // main looper whatever thread calls this.
            Handler(Looper.getMainLooper()).postDelayed({ finishActivity(activity) }, 500)
        }

        @JvmStatic
        fun finishActivity(activity: MembershipActivity) {
            activity.finish()
        }
    }
}
