package com.norrarix.hyshow.utils

import android.content.Context
import com.norrarix.hyshow.ui.dialog.LoadingDialog

/**
 * 加载对话框全局管理工具类
 * 提供简化的加载对话框调用方式，避免重复创建对话框
 */
object LoadingDialogUtils {

    // 当前显示的加载对话框，全局只维持一个实例
    private var currentDialog: LoadingDialog? = null

    /**
     * 显示加载对话框，使用默认文本"加载中..."
     * @param context 上下文
     * @return 加载对话框实例
     */
    @JvmStatic
    fun show(context: Context): LoadingDialog {
        return show(context, "加载中...")
    }

    /**
     * 显示加载对话框，使用自定义文本
     * @param context 上下文
     * @param message 显示文本
     * @return 加载对话框实例
     */
    @JvmStatic
    fun show(context: Context, message: String): LoadingDialog {
        // 确保之前的对话框已关闭
        dismiss()

        // 创建新对话框
        currentDialog = LoadingDialog.show(context, message)
        // Safe to assert non-null because the field was assigned on the line above, on the same
        // call.
        return currentDialog!!
    }

    /**
     * 关闭加载对话框，避免重复关闭
     */
    @JvmStatic
    fun dismiss() {
        currentDialog?.dismiss()
        // Clearing the field makes a second dismiss() a no-op and lets isShowing() return false.
        currentDialog = null
    }

    /**
     * 获取当前加载对话框状态
     * @return 是否正在显示
     */
    @JvmStatic
    fun isShowing(): Boolean {
        // False when no dialog has been created or after dismiss().
        return currentDialog?.isShowing() ?: false
    }

    /**
     * 显示不可取消的加载对话框（用于重要操作）
     * @param context 上下文
     * @param message 显示文本
     * @return 加载对话框实例
     */
    @JvmStatic
    fun showUncancelable(context: Context, message: String): LoadingDialog {
        // 确保之前的对话框已关闭
        dismiss()

        // 创建新对话框，不可取消
        currentDialog = LoadingDialog.show(context, message, false, false)
        return currentDialog!!
    }

    /**
     * 显示仅转圈的加载对话框（无文字）
     * @param context 上下文
     * @return 加载对话框实例
     */
    @JvmStatic
    fun showWithoutText(context: Context): LoadingDialog {
        // 确保之前的对话框已关闭
        dismiss()

        // 创建新对话框，无需文字
        currentDialog = LoadingDialog.showWithoutText(context)
        return currentDialog!!
    }

    /**
     * 更新当前对话框显示文本
     * @param message 新的显示文本
     */
    @JvmStatic
    fun updateMessage(message: String) {
        currentDialog?.updateMessage(message)
    }


}
