/*
 * Handles the pay-pop configuration response for one trigger type and decides whether to open the
 * membership screen, show a rewarded-video dialog, or let the caller carry on. onSuccess looks up
 * the config matching triggerType. When no config is found or the request fails, it shows the
 * rewarded-video dialog only if Const.isFree is false and the type is "before". An enabled config
 * always leads to the membership screen, and showRetentionDialog decides whether a close listener
 * takes over the callbacks. onConfigLoaded is only ever called with null here, or handed to
 * PayPopTriggerManager to call later.
 */
package com.norrarix.hyshow.utils

import android.content.Context

import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO

/**
 * 触发付费弹窗监听器
 * 处理 triggerPayPop 的响应回调
 */
class TriggerPayPopListener(
    private val triggerType: String,
    private val showRetentionDialog: Boolean,
    private val context: Context,
    private val onConfigLoaded: ((SzkjGoodsPayPopRespVO?) -> Unit)?,
    private val isFromTemplateDetail: Boolean,
    private val onRetentionDialogClosed: ((SzkjGoodsPayPopRespVO?) -> Unit)?
) : BaseRepository.OnResponseListener<SzkjGoodsPayPopRespMapVO> {
    
    override fun onSuccess(data: SzkjGoodsPayPopRespMapVO) {
        LogUtils.d("PayPopTriggerManager", "获取付费弹窗配置成功")
        // 查找指定类型的配置
        val config = PayPopTriggerManager.findConfigByType(data, triggerType)
        // The return below stops a null config from reaching the status check.
        if (config == null) {
            LogUtils.d("PayPopTriggerManager", "未找到对应类型的配置")
            // 只有在非审核模式且触发类型为before时才显示激励视频弹窗
            // 审核模式下或配置不存在时，不显示激励视频弹窗
            if (!Const.isFree && triggerType == "before") {
                // onConfigLoaded is passed to the dialog helper instead of being called here, so
                // whether and when the caller continues depends on that helper.
                LogUtils.d("PayPopTriggerManager", "非审核模式 + TYPE_BEFORE + config == null，显示激励视频弹窗")
                // 直接显示激励视频弹窗
                PayPopTriggerManager.showRewardedVideoDialogForBeforeType(context, onConfigLoaded)
            } else {
                // 其他情况：审核模式或非TYPE_BEFORE，正常流程，调用回调让调用方继续执行
                onConfigLoaded?.invoke(null)
            }
            return
        }
        
        LogUtils.d("PayPopTriggerManager", "找到配置: ${config.name}, 状态: ${config.status}")
        
        // 检查配置状态是否启用（status == 0 表示启用）
        if (config.status == 0) {
            AdLogger.logInfo("配置已启用，showRetentionDialog = ", showRetentionDialog, "PayPopTriggerManager")
            // Navigation starts before the close listener is registered. Only this branch uses
            // isFromTemplateDetail and onRetentionDialogClosed, and here onConfigLoaded is handed
            // to the listener instead of being called directly.
            if (showRetentionDialog) {
                // 新流程：先进入会员界面，关闭后再检查挽留弹窗
                LogUtils.d("PayPopTriggerManager", "新流程：先进入会员界面，关闭后再检查挽留弹窗")
                PayPopTriggerManager.navigateToMembership(context, config)
                PayPopTriggerManager.setupMembershipCloseListener(context, config, onConfigLoaded, isFromTemplateDetail, onRetentionDialogClosed)
            } else {
                // showRetentionDialog=false：直接跳转会员界面，不设置监听器
                LogUtils.d("PayPopTriggerManager", "showRetentionDialog=false：直接跳转会员界面，不设置监听器")
                // No listener will report back, so the caller is released with null as soon as
                // navigation starts.
                PayPopTriggerManager.navigateToMembership(context, config)
                onConfigLoaded?.invoke(null)
            }
        } else {
            LogUtils.d("PayPopTriggerManager", "配置已禁用，跳过")
            // Any nonzero status, for example 1, counts as disabled and gets the same null as a
            // missing config.
            onConfigLoaded?.invoke(null)
        }
    }
    
    /**
     * Failures follow the missing-config rules above, and the error code plays no part in the
     * decision.
     */
    override fun onError(code: Int, errorMsg: String) {
        AdLogger.logError(errorMsg, "errorMsg", "获取付费弹窗配置失败: ", errorMsg, "PayPopTriggerManager")
        // 只有在非审核模式且触发类型为before时才显示激励视频弹窗
        // 审核模式下或接口失败时，不显示激励视频弹窗
        if (!Const.isFree && triggerType == "before") {
            LogUtils.d("PayPopTriggerManager", "非审核模式 + TYPE_BEFORE + 接口失败，显示激励视频弹窗")
            // 直接显示激励视频弹窗
            PayPopTriggerManager.showRewardedVideoDialogForBeforeType(context, onConfigLoaded)
        } else {
            // 审核模式或非TYPE_BEFORE，出错时继续执行，不显示弹窗
            onConfigLoaded?.invoke(null)
        }
    }
}
