package com.norrarix.hyshow.utils

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.miberen.mmps.R

/**
 * 用户授权确认弹窗工具类
 * iOS风格的授权确认弹窗
 */
object AuthorizationDialogUtils {

    /**
     * 显示用户授权确认弹窗
     * @param activity 当前Activity
     * @param onConfirm 确认按钮点击事件
     * @param onCancel 取消按钮点击事件
     * @param onError 弹窗显示错误时的处理（可选）
     */
    fun showAuthorizationDialog(
        activity: Activity,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
        onError: () -> Unit = {}
    ) {
        // Any exception while building or showing the dialog is logged and reported through
        // onError, so callers never see it thrown.
        try {
            // 创建AlertDialog.Builder，使用自定义样式
            val builder = AlertDialog.Builder(activity, R.style.IOSDialogStyle)
                .setCancelable(false)

            // 创建对话框
            val dialog = builder.create()

            // 获取自定义布局
            val ios = LayoutInflater.from(activity).inflate(R.layout.dialog_ios_authorization, null)
            // The custom view is set after create(); the buttons are looked up on this inflated
            // view, so missing ids simply leave a button without a handler.
            dialog.setView(ios)

            // 显示对话框
            dialog.show()

            // 设置确认按钮点击事件
            ios.findViewById<Button>(R.id.btn_confirm)?.let { button ->
                button.setOnClickListener { dismissAndConfirm(dialog, onConfirm, it) }
            }

            // 设置取消按钮点击事件
            ios.findViewById<Button>(R.id.btn_cancel)?.let { button ->
                button.setOnClickListener { dismissAndCancel(dialog, onCancel, it) }
            }

            LogUtils.d("AuthorizationDialogUtils", "iOS风格用户授权确认弹窗已显示")
        } catch (e: Exception) {
            LogUtils.e("AuthorizationDialogUtils", "显示用户授权确认弹窗失败: ${e.message}")
            onError.invoke()
        }
    }

    /**
     * 显示用户授权确认弹窗（使用默认取消处理）
     * @param activity 当前Activity
     * @param onConfirm 确认按钮点击事件
     */
    fun showAuthorizationDialog(activity: Activity, onConfirm: () -> Unit) {
        // Declining shows a fixed toast, and display failures are silently ignored.
        showAuthorizationDialog(activity, onConfirm,
            onCancel = { ToastUtil.show(activity, "您已拒绝授权，无法继续制作") },
            onError = {})
    }

    /**
     * 显示用户授权确认弹窗（自定义取消消息）
     * @param activity 当前Activity
     * @param onConfirm 确认按钮点击事件
     * @param cancelMessage 取消时显示的消息
     */
    fun showAuthorizationDialog(activity: Activity, onConfirm: () -> Unit, cancelMessage: String) {
        showAuthorizationDialog(activity, onConfirm,
            onCancel = { ToastUtil.show(activity, cancelMessage) },
            onError = {})
    }

    /**
     * 确认并关闭对话框
     * @param dialog 要关闭的对话框
     * @param onConfirm 确认回调
     * @param view 点击的视图
     */
    fun dismissAndConfirm(dialog: androidx.appcompat.app.AlertDialog, onConfirm: () -> Unit, view: View) {
        // The dialog is dismissed before the callback runs, so a callback that opens another
        // screen or dialog does not stack over this one.
        dialog.dismiss()
        onConfirm.invoke()
    }

    /**
     * 取消并关闭对话框
     * @param dialog 要关闭的对话框
     * @param onCancel 取消回调
     * @param view 点击的视图
     */
    fun dismissAndCancel(dialog: androidx.appcompat.app.AlertDialog, onCancel: () -> Unit, view: View) {
        dialog.dismiss()
        onCancel.invoke()
    }
}
