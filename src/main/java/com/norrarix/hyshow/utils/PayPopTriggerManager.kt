/*
 * Decides whether a screen's paid-upsell request ends in nothing, a direct jump to
 * MembershipActivity, or a config-driven chain. That chain is fetched through PublicRepository and
 * handed to listener objects. It runs in a fixed order: the retention popup when retentionId is
 * non-zero and retentionUrl is set, else a rewarded-video dialog when viewType is not 0 and the
 * count allows, else the hard-card rule. Under that rule necessarily == 1 returns the config to
 * the caller's callback and any other value returns null. The singleton holds shared state: one
 * pending membership-close config with its callbacks, the hasPendingDialog flag, and the popup
 * currently shown. setupMembershipCloseListener stores that state, onMembershipActivityClosed
 * keeps or drops it, checkPendingDialogAfterMembershipClosed consumes it once, and
 * cancelPendingTasks wipes it at the start of every triggerPayPop. It also builds membership
 * intents with tracking extras and starts orders in payDirectly.
 */
package com.norrarix.hyshow.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO
import com.norrarix.hyshow.payment.AlipayUtil
import com.norrarix.hyshow.payment.WechatPayUtil
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.activity.MembershipActivity
import com.norrarix.hyshow.ui.dialog.RetentionPopupWindow
import com.norrarix.hyshow.ui.dialog.RewardedVideoDialog

/**
 * 付费弹窗触发管理器
 * 统一管理在各个界面触发付费弹窗的逻辑
 */
object PayPopTriggerManager {
    
    private const val TAG = "PayPopTriggerManager"
    
    // 付费弹窗类型
    const val TYPE_BEFORE = "before"
    /**
     * These values are compared with vo.type and triggerType in the event-name when blocks below.
     * TYPE_GETPOINT has no branch there, so "getpoint" falls to the else case and is tracked under
     * the "before" event names.
     */
    const val TYPE_WAKEUP = "wakeup"
    const val TYPE_RESULTSAVE = "resultsave"
    const val TYPE_RESULTCOVER = "resultcover"
    const val TYPE_ME = "me"
    const val TYPE_AFTER = "after"
    const val TYPE_GETPOINT = "getpoint"
    
    // 存储当前活动的挽留弹窗引用
    internal var currentRetentionPopup: RetentionPopupWindow? = null

    
    // 延迟任务相关
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Removed from handler in cancelPendingTasks, which also clears every other message posted to
     * this handler.
     */
    private var pendingRunnable: Runnable? = null
    
    // 保存等待处理的弹窗配置（在会员界面关闭后处理）
    private var pendingMembershipCloseConfig: SzkjGoodsPayPopRespVO? = null
    /**
     * These pending fields and hasPendingDialog describe a single deferred flow.
     * setupMembershipCloseListener writes them together, and cancelPendingTasks and the consuming
     * paths reset them together.
     */
    private var pendingMembershipCloseCallback: ((SzkjGoodsPayPopRespVO?) -> Unit)? = null
    private var pendingIsFromTemplateDetail: Boolean = false
    private var pendingRetentionDialogClosedCallback: ((SzkjGoodsPayPopRespVO?) -> Unit)? = null
    
    // 标志：是否有待处理的弹窗（会员界面关闭后需要出现的弹窗）
    private var hasPendingDialog: Boolean = false
    
    /**
     * 触发付费弹窗
     * @param context 上下文
     * @param triggerType 触发类型
     * @param callback 弹窗流程结束后的回调
     * @param showRetentionDialog 为false时直接跳转会员界面，不请求配置
     * @param isFromTemplateDetail 是否从"应用"按钮触发
     * @param retentionDialogClosedCallback 挽留弹窗关闭回调
     */
    fun triggerPayPop(
        context: Context, 
        triggerType: String, 
        callback: ((SzkjGoodsPayPopRespVO?) -> Unit)? = null,
        showRetentionDialog: Boolean = true,
        isFromTemplateDetail: Boolean = false,
        retentionDialogClosedCallback: ((SzkjGoodsPayPopRespVO?) -> Unit)? = null
    ) {

        LogUtils.d(TAG, "触发付费弹窗，类型: $triggerType, showRetentionDialog: $showRetentionDialog")
        
        // 清理所有可能存在的延迟任务，防止之前的任务干扰
        LogUtils.d(TAG, "清理所有可能存在的延迟任务")
        // Running this first dismisses any retention popup left from an earlier trigger. It also
        // discards the earlier pending config, so that earlier flow's callback is dropped without
        // ever being invoked.
        cancelPendingTasks()

        // 用户已经是会员，不触发弹窗
        if (UserInfoManager.getInstance().isActiveMember()) {
            LogUtils.d(TAG, "用户已经是会员，跳过付费弹窗")
            // A null result tells the caller that no pay-pop applies and its own flow can
            // continue.
            callback?.invoke(null)
            return
        }

        // 免费版本不触发弹窗
        if (Const.isFree) {
            LogUtils.d(TAG, "免费版本，付费弹窗功能已禁用")
            callback?.invoke(null)
            return
        }
                
        // 如果showRetentionDialog为false，直接跳转到会员界面
        if (!showRetentionDialog) {
            // No config is requested on this path. The callback fires with null right after
            // startActivity returns, so the caller continues without waiting for the membership
            // screen to close.
            LogUtils.d(TAG, "showRetentionDialog=false：直接跳转会员界面，跳过所有配置检查")
            navigateToMembershipDirectly(context, triggerType)
            callback?.invoke(null)
            return
        }
        
        // 获取付费弹窗列表
        val repository = PublicRepository()
        // A new repository is created for each call. The rest of the flow happens asynchronously
        // inside TriggerPayPopListener, which receives all of this call's arguments; this method
        // returns before any config arrives.
        repository.getPayPopList(TriggerPayPopListener(triggerType, showRetentionDialog, context, callback, isFromTemplateDetail, retentionDialogClosedCallback))
    }
    
    /**
     * 检查指定类型是否需要显示付费弹窗
     * @param context 上下文
     * @param triggerType 触发类型
     * @param onShouldShow 检查结果回调
     */
    fun checkShouldShowPayPop(context: Context, triggerType: String, onShouldShow: (Boolean, SzkjGoodsPayPopRespVO?) -> Unit) {
        LogUtils.d(TAG, "检查是否需要显示付费弹窗，类型: $triggerType")
        // Unlike triggerPayPop, there is no member or free-version check and no cancelPendingTasks
        // here. The answer arrives later through onShouldShow via ShouldShowPayPopCallback.
        PublicRepository().getPayPopList(ShouldShowPayPopCallback(triggerType, onShouldShow))
    }
    
    /**
     * 检查是否有待处理的弹窗（会员界面关闭后需要出现的弹窗）
     */
    fun hasPendingDialog(): Boolean {
        // Set true by setupMembershipCloseListener, and by onMembershipActivityClosed when a
        // config is waiting. Reset by cancelPendingTasks, by
        // checkPendingDialogAfterMembershipClosed, and by the other paths of
        // onMembershipActivityClosed.
        return hasPendingDialog
    }
    
    /**
     * 请求resultcover类型的弹窗配置
     * @param context 上下文
     * @param callback 回调，返回找到的resultcover配置；null表示无配置
     */
    fun triggerResultCoverPopup(context: Context, callback: ((SzkjGoodsPayPopRespVO?) -> Unit)? = null) {
        // Only the free-version gate applies here. There is no membership check and pending tasks
        // are not cancelled before the request.
        LogUtils.d(TAG, "=== 触发结果上盖弹窗 ===")
        
        // 免费版本不触发弹窗
        if (Const.isFree) {
            LogUtils.d(TAG, "免费版本，结果上盖弹窗功能已禁用")
            callback?.invoke(null)
            return
        }
        
        // 检查缓存状态
        val cachedPayPopData = PayPopManager.getInstance().getPayPopData()
        // The cached list is read only for logging; it is cleared just below, before any use.
        AdLogger.logValue("缓存状态检查 - 是否有缓存数据: ", cachedPayPopData != null, TAG)
        cachedPayPopData?.let { data ->
            LogUtils.d(TAG, "缓存数据中的配置数量: ${data.list?.size ?: 0}")
            data.list?.forEach { config ->
                LogUtils.d(TAG, "缓存中的配置: ${config.name}, 类型: ${config.type}")
            }
        }
        
        // 清除缓存，确保每次都是最新数据
        LogUtils.d(TAG, "清除PayPopManager缓存，确保获取最新数据")
        // Clearing the cache discards the list logged above, so the config handed to the callback
        // can only come from the fresh request made below.
        PayPopManager.getInstance().clearPayPopData()
        
        val repository = PublicRepository()
        LogUtils.d(TAG, "开始请求 payPopList 接口")

        // TriggerResultCoverPopupListener receives only the callback. The context argument is not
        // passed on.
        repository.getPayPopList(TriggerResultCoverPopupListener(callback))
    }
    
    /**
     * 检查是否需要显示挽留弹窗，如果需要则显示，否则检查激励视频弹窗
     * @param context 上下文
     * @param vo 付费弹窗配置
     * @param callback 回调
     * @param isFromTemplateDetail 是否从"应用"按钮触发
     * @param retentionDialogClosedCallback 挽留弹窗关闭回调
     */
    private fun checkAndShowRetentionDialog(
        context: Context,
        vo: SzkjGoodsPayPopRespVO,
        callback: ((SzkjGoodsPayPopRespVO?) -> Unit)?,
        isFromTemplateDetail: Boolean = false,
        retentionDialogClosedCallback: ((SzkjGoodsPayPopRespVO?) -> Unit)? = null
    ) {
        // Decision order: an unusable Activity gives an immediate result by the hard-card rule;
        // otherwise a configured retention popup wins; otherwise the rewarded-video check runs,
        // which itself falls back to the hard-card rule.
        LogUtils.d(TAG, "检查是否需要显示挽留弹窗")
        LogUtils.d(TAG, "配置信息 - retentionId: ${vo.retentionId}, retentionUrl: ${vo.retentionUrl}")
        LogUtils.d(TAG, "配置信息 - necessarily: ${vo.necessarily}, isFromTemplateDetail: $isFromTemplateDetail")
        
        // 检查Activity是否有效
        val activity = context as? Activity
        // With no live Activity nothing can be shown. For example, a finishing Activity with
        // necessarily = 1 gets vo back, while necessarily = 0 gets null, the same outcome as
        // checkHardCardAndContinue.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            LogUtils.e(TAG, "Activity无效或已销毁，无法显示弹窗，直接调用回调")
            if (vo.necessarily == 1) {
                callback?.invoke(vo)
            } else {
                callback?.invoke(null)
            }
            return
        }
        
        // 检查是否需要显示挽留弹窗（retentionId != 0）
        if (vo.retentionId.toInt() != 0 && !vo.retentionUrl.isNullOrEmpty()) {
            // Both conditions are required. retentionId 5 with a null or empty URL takes the
            // rewarded-video branch, and so does retentionId 0 with a URL.
            LogUtils.d(TAG, "需要显示挽留弹窗，retentionId: ${vo.retentionId}, retentionUrl: ${vo.retentionUrl}")
            showRetentionDialog(context, vo, callback, isFromTemplateDetail, retentionDialogClosedCallback)
        } else {
            // 无需显示挽留弹窗：先检查是否可以看激励视频，再判断硬卡情况
            LogUtils.d(TAG, "无需显示挽留弹窗，先检查激励视频弹窗，再判断硬卡")
            checkAndShowRewardedVideoAfterMembership(context, vo, callback, retentionDialogClosedCallback)
        }
    }
    
    /**
     * 检查是否需要显示激励视频弹窗，如果需要则显示，否则直接判断硬卡情况
     * @param context 上下文
     * @param vo 付费弹窗配置
     * @param callback 回调
     * @param retentionDialogClosedCallback 挽留弹窗关闭回调
     */
    private fun checkAndShowRewardedVideoAfterMembership(
        context: Context,
        vo: SzkjGoodsPayPopRespVO,
        callback: ((SzkjGoodsPayPopRespVO?) -> Unit)?,
        retentionDialogClosedCallback: ((SzkjGoodsPayPopRespVO?) -> Unit)?
    ) {
        // Reached only when no retention popup is configured. viewType comes from PayPopManager
        // and gates the whole rewarded-video option.
        LogUtils.d(TAG, "=== 检查是否需要显示激励视频弹窗 ===")
        LogUtils.d(TAG, "context: ${context.javaClass.simpleName}")
        
        // 检查viewType，如果是0（审核模式），直接跳过激励视频弹窗
        val payPopManager = PayPopManager.getInstance()
        val viewType = payPopManager.getViewType()
        LogUtils.d(TAG, "viewType: $viewType")
        
        // With viewType 0 the count is never consulted and the result depends only on necessarily.
        if (viewType == 0) {
            LogUtils.d(TAG, "审核模式（viewType=0），禁用激励视频，直接判断硬卡")
            // 直接判断硬卡情况
            checkHardCardAndContinue(vo, callback)
            return
        }
        
        // 使用 RewardedVideoCountManager 进行次数检查
        val remainingCount = RewardedVideoCountManager.getRemainingCount()
        // Only canWatchVideo decides the branch; remainingCount is read just for the log lines.
        val canWatchVideo = RewardedVideoCountManager.canWatchVideo()
        LogUtils.d(TAG, "剩余激励视频次数: $remainingCount, canWatchVideo: $canWatchVideo")
        
        // 判断是否可以显示激励视频弹窗
        if (canWatchVideo) {
            AdLogger.logCount("可以观看激励视频（剩余次数: ", remainingCount, "），显示激励视频弹窗", TAG)
            showRewardedVideoDialogAfterMembership(context, vo, callback, retentionDialogClosedCallback)
        } else {
            AdLogger.logCount("无法观看激励视频（次数用完，剩余次数: ", remainingCount, "），判断硬卡情况", TAG)
            checkHardCardAndContinue(vo, callback)
        }
        LogUtils.d(TAG, "=== 检查激励视频弹窗结束 ===")
    }
    
    /**
     * 检查硬卡情况并继续
     *
     * @param vo 付费弹窗配置
     * @param callback 回调
     */
    internal fun checkHardCardAndContinue(vo: SzkjGoodsPayPopRespVO, callback: ((SzkjGoodsPayPopRespVO?) -> Unit)?) {
        // Only the exact value 1 hands the config back; 0, 2 or any other value yields null. Every
        // fallback in this object that cannot show UI ends here or in an inline copy of the same
        // if/else.
        LogUtils.d(TAG, "判断硬卡情况")
        if (vo.necessarily == 1) {
            LogUtils.d(TAG, "硬卡模式，返回详情界面")
            callback?.invoke(vo)  // 返回详情界面（硬卡模式）
        } else {
            LogUtils.d(TAG, "非硬卡模式，继续制作流程")
            callback?.invoke(null)  // 不显示弹窗（正常流程）
        }
    }
    
    /**
     * 显示激励视频弹窗（会员界面关闭后）
     * @param context 上下文
     * @param vo 付费弹窗配置
     * @param callback 回调
     * @param retentionDialogClosedCallback 挽留弹窗关闭回调
     */
    private fun showRewardedVideoDialogAfterMembership(
        context: Context,
        vo: SzkjGoodsPayPopRespVO,
        callback: ((SzkjGoodsPayPopRespVO?) -> Unit)?,
        retentionDialogClosedCallback: ((SzkjGoodsPayPopRespVO?) -> Unit)?
    ) {
        LogUtils.d(TAG, "=== 显示激励视频弹窗（会员界面关闭后） ===")
        LogUtils.d(TAG, "context: ${context.javaClass.simpleName}")
        
        // A non-Activity context cannot host the dialog, so the result comes straight from the
        // hard-card rule.
        val activity = context as? Activity
        if (activity == null) {
            LogUtils.e(TAG, "context不是Activity类型，无法显示激励视频弹窗")
            checkHardCardAndContinue(vo, callback)
            return
        }
        
        // 检查Activity是否有效
        LogUtils.d(TAG, "Activity: ${activity.javaClass.simpleName}, isFinishing: ${activity.isFinishing}, isDestroyed: ${activity.isDestroyed}")
        if (activity.isFinishing || activity.isDestroyed) {
            LogUtils.e(TAG, "Activity无效或已销毁，无法显示激励视频弹窗，继续制作流程")
            checkHardCardAndContinue(vo, callback)
            return
        }
        
        // 使用 RewardedVideoCountManager 管理次数（不传递次数参数）
        val dialog = RewardedVideoDialog(
            context = context,
            onVideoWatched = {
                LogUtils.d(TAG, "激励视频弹窗关闭，继续制作流程")
                callback?.invoke(null)
            },
            onCloseClick = {
                LogUtils.d(TAG, "用户点击观看广告，检查硬卡情况")
                checkHardCardAndContinue(vo, callback)
            }
        )
        
        // 确保在显示前再次检查Activity状态
        try {
            // The outcome is decided later by the dialog's lambdas. onVideoWatched always
            // continues with null, even when necessarily is 1, while onCloseClick runs the
            // hard-card rule. The else branch and the catch below apply the same rule inline.
            if (!activity.isFinishing && !activity.isDestroyed) {
                dialog.show()
            } else {
                LogUtils.e(TAG, "Activity已销毁，无法显示激励视频弹窗")
                if (vo.necessarily == 1) {
                    callback?.invoke(vo)
                } else {
                    callback?.invoke(null)
                }
            }
        } catch (e: Exception) {
            // Any exception thrown by show() is caught and handled like an unusable Activity, so
            // the caller still receives a result.
            LogUtils.e(TAG, "显示激励视频弹窗失败: ${e.message}")
            if (vo.necessarily == 1) {
                callback?.invoke(vo)
            } else {
                callback?.invoke(null)
            }
        }
    }
    
    /**
     * 为 "before" 类型显示激励视频弹窗（config == null 时调用）
     * @param context 上下文
     * @param callback 回调
     */
    internal fun showRewardedVideoDialogForBeforeType(context: Context, callback: ((SzkjGoodsPayPopRespVO?) -> Unit)?) {
        // Used when the "before" trigger has no config. Only the remaining count and the context
        // type are checked; there is no viewType or necessarily handling. The callback is passed
        // only through onVideoWatched, and always with null.
        LogUtils.d(TAG, "显示激励视频弹窗（TYPE_BEFORE + config == null）")
        
        // 使用 RewardedVideoCountManager 进行次数检查
        val canWatchVideo = RewardedVideoCountManager.canWatchVideo()
        // With the count used up the flow continues at once with null, before the context is even
        // examined.
        if (!canWatchVideo) {
            LogUtils.d(TAG, "无法观看激励视频（次数用完），直接继续制作流程")
            callback?.invoke(null)
            return
        }
        
        val activity = context as? Activity
        if (activity == null) {
            LogUtils.e(TAG, "无法获取Activity，无法显示激励视频弹窗，直接继续制作流程")
            callback?.invoke(null)
            return
        }
        
        // 使用 RewardedVideoCountManager 管理次数（不传递次数参数）
        val dialog = RewardedVideoDialog(
            context = context,
            onVideoWatched = {
                LogUtils.d(TAG, "激励视频弹窗关闭，继续制作流程")
                callback?.invoke(null)  // 关闭弹窗后继续制作流程
            },
            onCloseClick = {
                LogUtils.d(TAG, "用户点击观看广告，开始播放激励视频")
            }
        )
        dialog.show()
    }
    
    /**
     * 根据类型查找配置
     */
    internal fun findConfigByType(
        payPopData: SzkjGoodsPayPopRespMapVO,
        triggerType: String
    ): SzkjGoodsPayPopRespVO? {
        // Returns the first entry whose type matches, so with duplicate types the earlier list
        // entry wins. A null list or no match yields null.
        return payPopData.list?.find { it.type == triggerType }
    }
    
    /**
     * 显示挽留弹窗
     */
    private fun showRetentionDialog(
        context: Context,
        vo: SzkjGoodsPayPopRespVO,
        callback: ((SzkjGoodsPayPopRespVO?) -> Unit)?,
        isFromTemplateDetail: Boolean = false,
        retentionDialogClosedCallback: ((SzkjGoodsPayPopRespVO?) -> Unit)? = null,
        customPurchaseRequestHandler: ((Long, Int) -> Unit)? = null
    ) {
        // The popup is attached to the Activity's content view. For any other context the method
        // returns at the next line before creating the popup.
        AdLogger.logValue("显示挽留弹窗: ", vo.retentionUrl, TAG)
        
        val view = (context as? Activity)?.findViewById<View>(android.R.id.content) ?: return
        
        // The !! relies on the caller. checkAndShowRetentionDialog only gets here after confirming
        // retentionUrl is non-empty.
        val retentionUrl = vo.retentionUrl!!
        val retentionId = vo.retentionId.toInt()
        val popup = RetentionPopupWindow(
            context = context,
            imageUrl = retentionUrl,
            retentionId = retentionId
        )
        
        // 保存引用，用于后续关闭
        currentRetentionPopup = popup
        // Kept so that cancelPendingTasks can dismiss this popup when the next trigger arrives.
        LogUtils.d(TAG, "已保存挽留弹窗引用")
        
        // 统计挽留弹窗被打开的打点
        val eventName = when (vo.type) {
            "before" -> "pop_reten_before"
            "wakeup" -> "pop_reten_wakeup"
            "resultsave" -> "pop_reten_resultsave"
            "resultcover" -> "pop_reten_resultcover"
            "me" -> "pop_reten_me"
            "after" -> "pop_reten_after"
            else -> "pop_reten_before"
        }
        
        // 从context中获取相关ID（从Intent中）
        val activity = context as? Activity
        // Missing extras become "" and are then sent to tracking as null. goodsId prefers the
        // first goods id in vo.list, e.g. 12 becomes "12". It falls back to the intent's
        // "goods_id" extra and then to "".
        val templateId = activity?.intent?.getStringExtra("template_id") ?: ""
        val collectId = activity?.intent?.getStringExtra("collect_id") ?: ""
        val goodsId = vo.list?.firstOrNull()?.id?.toString() ?: activity?.intent?.getStringExtra("goods_id") ?: ""
        
        // Records the retention popup being opened. pageType is null here, whereas
        // navigateToMembership sends the goodsType-derived value.
        UmengEventTracker.trackPayPage(
            context = context,
            pageShow = eventName,
            pageType = null,
            moduleId = if (templateId.isNotEmpty()) templateId else null,
            collectId = if (collectId.isNotEmpty()) collectId else null,
            payGoodsId = if (goodsId.isNotEmpty()) goodsId else null
        )
        // 设置购买请求回调
        val purchaseHandler = customPurchaseRequestHandler ?: RetentionPurchaseHandler(context)
        // A custom handler passed from showRetentionPopup replaces RetentionPurchaseHandler. The
        // same handler object is also given to RetentionConfirmAction, so the purchase request and
        // the confirm button share one handler. Its (Long, Int) shape matches the goodsId/iosId
        // pair taken by payDirectly.
        popup.setOnPurchaseRequestListener(purchaseHandler)
        // 设置确认按钮回调
        popup.setOnConfirmClickListener(RetentionConfirmAction(popup, vo, callback, purchaseHandler))
        // 设置关闭按钮回调
        popup.setOnCloseClickListener(RetentionCloseAction(
            isFromTemplateDetail, popup, retentionDialogClosedCallback, vo, callback
        ))
        // 显示弹窗
        popup.show(view)
    }
    
    /**
     * 导航到会员界面
     * @param context 上下文
     * @param vo 付费弹窗配置
     */
    internal fun navigateToMembership(context: Context, vo: SzkjGoodsPayPopRespVO) {
        // Logs the config, sends a paypage tracking event, then starts MembershipActivity with the
        // config and its button settings as extras.
        LogUtils.d(TAG, "跳转到会员购买界面，配置: ${vo.name}")
        AdLogger.logTwoValues("配置详情 - goodsType: ", vo.goodsType, ", goodsIds: ", vo.goodsIds, TAG)
        AdLogger.logTwoValues("配置详情 - closeType: ", vo.closeType, ", subscribe: ", vo.subscribe, TAG)
        
        val listSize = vo.list?.size ?: 0
        LogUtils.d(TAG, "配置详情 - list数量: $listSize")
        vo.list?.forEachIndexed { index, goods ->
            LogUtils.d(TAG, "配置商品$index: ID=${goods.id}, 名称=${goods.name}, 价格=${goods.price}")
        }
        
        // 统计付费页打点
        val eventName: String = when (vo.type) {
            "before" -> "paypage_before"
            "wakeup" -> "paypage_wakeup"
            "resultsave" -> "paypage_resultsave"
            "resultcover" -> "paypage_resultcover"
            "me" -> "paypage_me"
            "after" -> "paypage_after"
            else -> "paypage_before"
        }
        
        // goodsType selects the tracked page type: 3 gives "rank", while 0, 5 or any unknown value
        // falls back to "single".
        val payType: String = when (vo.goodsType) {
            1 -> "single"
            2 -> "column"
            3 -> "rank"
            4 -> "pop_single"
            else -> "single"
        }
        
        // 从context中获取相关ID（从Intent中）
        val activity = context as? Activity
        // IDs come from the current Activity's intent and feed both the tracking call and the new
        // intent. goodsId prefers the config's first goods id.
        val templateId = activity?.intent?.getStringExtra("template_id") ?: ""
        val collectId = activity?.intent?.getStringExtra("collect_id") ?: ""
        val goodsId = vo.list?.firstOrNull()?.id?.toString() ?: activity?.intent?.getStringExtra("goods_id") ?: ""
        
        UmengEventTracker.trackPayPage(
            context = context,
            pageShow = eventName,
            pageType = payType,
            moduleId = if (templateId.isNotEmpty()) templateId else null,
            collectId = if (collectId.isNotEmpty()) collectId else null,
            payGoodsId = if (goodsId.isNotEmpty()) goodsId else null
        )
        
        // Passing vo as an extra requires SzkjGoodsPayPopRespVO to be Parcelable or Serializable.
        // Numeric close and subscribe settings are widened with toLong, so the receiver must read
        // them as longs. A null subscribe text becomes "继续" and null goodsIds becomes "".
        val intent = Intent(context, MembershipActivity::class.java).apply {
            // 传递付费弹窗配置
            putExtra("pay_pop_config", vo)
            putExtra("goods_type", vo.goodsType)
            putExtra("goods_ids", vo.goodsIds ?: "")
            // 传递按钮配置信息
            putExtra("close_type", vo.closeType.toLong())
            putExtra("close_diaphaneity", vo.closeDiaphaneity.toLong())
            putExtra("close_time", vo.closeTime.toLong())
            putExtra("subscribe_text", vo.subscribe ?: "继续")
            putExtra("subscribe_diaphaneity", vo.subscribeDiaphaneity.toLong())
            // 传递触发类型
            putExtra("trigger_type", vo.type)
            // Empty IDs are left out rather than sent as empty strings, so the receiver sees a
            // missing extra.
            if (templateId.isNotEmpty()) {
                putExtra("template_id", templateId)
            }
            if (collectId.isNotEmpty()) {
                putExtra("collect_id", collectId)
            }
            if (goodsId.isNotEmpty()) {
                putExtra("goods_id", goodsId)
            }
        }
        LogUtils.d(TAG, "传递的goods_type: ${vo.goodsType}")
        LogUtils.d(TAG, "传递的pay_pop_config: ${vo.name}")
        LogUtils.d(TAG, "传递的goods_ids: ${vo.goodsIds}")
        context.startActivity(intent)
    }
    /**
     * 编排下单流程
     * @param context 上下文
     * @param goodsId 商品ID
     * @param iosId 支付方式：1=支付宝，非1=微信
     */
    internal fun payDirectly(context: Context, goodsId: Long, iosId: Int) {
        // The whole body is wrapped in try/catch, so failures are only logged and the caller gets
        // no signal. A non-Activity context returns silently.
        try {
            val activity = context as? Activity ?: return
            val repository = PublicRepository()
            // 支付类型：1=支付宝，0=微信
            val payType = if (iosId == 1) 1 else 0
            // 支付前校验：若选择微信但未安装微信客户端，直接提示并终止
            if (payType == 0 && !WechatPayUtil.isWXAppInstalled(context)) {
                LogUtils.e(TAG, "微信未安装，无法支付")
                ToastUtil.show(context, "未检测到微信客户端，请先安装微信")
                return
            }
            // 支付前校验：若选择支付宝但未安装支付宝客户端，直接提示并终止
            if (payType == 1 && !AlipayUtil.isAlipayInstalled(context)) {
                LogUtils.e(TAG, "支付宝未安装，无法支付")
                ToastUtil.show(context, "未检测到支付宝客户端，请先安装支付宝")
                return
            }
            LogUtils.d(TAG, "payDirectly start, goodsId=$goodsId, iosId=$iosId, payType=$payType")
            // CreateOrderCallback receives the payType and the Activity, so the order response can
            // be handled against the chosen channel.
            repository.createOrder(payType, goodsId, CreateOrderCallback(payType, activity))
        } catch (e: Exception) {
            LogUtils.e(TAG, "payDirectly 异常: ${e.message}")
        }
    }
    
    /**
     * 设置会员界面关闭后的回调
     * @param context 上下文
     * @param vo 付费弹窗配置
     * @param callback 回调
     * @param isFromTemplateDetail 是否从"应用"按钮触发
     * @param retentionDialogClosedCallback 挽留弹窗关闭回调
     */
    internal fun setupMembershipCloseListener(
        context: Context,
        vo: SzkjGoodsPayPopRespVO,
        callback: ((SzkjGoodsPayPopRespVO?) -> Unit)?,
        isFromTemplateDetail: Boolean = false,
        retentionDialogClosedCallback: ((SzkjGoodsPayPopRespVO?) -> Unit)? = null
    ) {
        // Overwrites any config already pending, so only the most recent flow is remembered.
        // Nothing is shown here; the stored data waits for onMembershipActivityClosed and
        // checkPendingDialogAfterMembershipClosed.
        LogUtils.d(TAG, "setupMembershipCloseListener 被调用，保存配置等待会员界面关闭")
        // 保存配置，等待会员界面关闭后处理
        pendingMembershipCloseConfig = vo
        pendingMembershipCloseCallback = callback
        pendingIsFromTemplateDetail = isFromTemplateDetail
        pendingRetentionDialogClosedCallback = retentionDialogClosedCallback
        hasPendingDialog = true  // 标记有待处理的弹窗
        LogUtils.d(TAG, "已保存会员界面关闭后的回调配置，hasPendingDialog=true")
    }
    
    /**
     * 取消所有待处理的任务并清除已显示的弹窗
     */
    fun cancelPendingTasks() {
        // Pending callbacks are discarded without being invoked. Called at the start of every
        // triggerPayPop, and public so that screens can reset the state themselves.
        LogUtils.d(TAG, "开始取消所有待处理的任务")

        // 清除挂起的任务
        pendingRunnable?.let {
            handler.removeCallbacks(it)
            LogUtils.d(TAG, "取消当前待处理的任务")
        }
        pendingRunnable = null

        // 清除保存的会员界面关闭后的回调配置
        pendingMembershipCloseConfig = null
        pendingMembershipCloseCallback = null
        pendingIsFromTemplateDetail = false
        pendingRetentionDialogClosedCallback = null
        hasPendingDialog = false
        LogUtils.d(TAG, "已清除保存的会员界面关闭后的配置，hasPendingDialog=false")

        // 取消并关闭已显示的挽留弹窗
        currentRetentionPopup?.let { popup ->
            LogUtils.d(TAG, "检测到已显示的挽留弹窗，执行关闭")
            try {
                // A dismiss failure is only logged, and the reference is cleared either way.
                popup.dismiss()
                LogUtils.d(TAG, "已关闭挽留弹窗")
            } catch (e: Exception) {
                LogUtils.e(TAG, "关闭挽留弹窗异常: ${e.message}")
            }
            currentRetentionPopup = null
        }

        // 清除所有Handler的回调和消息
        handler.removeCallbacksAndMessages(null)
        LogUtils.d(TAG, "清理所有Handler回调和消息")

        LogUtils.d(TAG, "所有待处理任务已取消，挽留弹窗已关闭")
    }
    
    /**
     * 检查会员界面关闭后待处理的弹窗（Activity恢复后调用）
     * @param context 上下文
     */
    fun checkPendingDialogAfterMembershipClosed(context: Context) {
        // Consumes the deferred flow stored by setupMembershipCloseListener and kept by
        // onMembershipActivityClosed. The flag is checked first, so repeated calls after
        // consumption return immediately.
        LogUtils.d(TAG, "检查待处理的弹窗（Activity恢复后）")
        AdLogger.logValue("hasPendingDialog: ", hasPendingDialog, TAG)
        
        if (!hasPendingDialog) {
            LogUtils.d(TAG, "没有待处理的弹窗标志，跳过检查")
            return
        }
        
        // Both config and callback must be present. If only the flag is set, the else branch
        // resets the flag alone and leaves the other pending fields as they are.
        if (pendingMembershipCloseConfig != null && pendingMembershipCloseCallback != null) {
            LogUtils.d(TAG, "检测到待处理的配置，开始检查挽留弹窗和激励视频弹窗")
            // 立即清除标志和配置，防止重复执行
            val config = pendingMembershipCloseConfig!!
            val callback = pendingMembershipCloseCallback!!
            val isFromTemplateDetail = pendingIsFromTemplateDetail
            val retentionDialogClosedCallback = pendingRetentionDialogClosedCallback
            
            pendingMembershipCloseConfig = null
            pendingMembershipCloseCallback = null
            pendingIsFromTemplateDetail = false
            pendingRetentionDialogClosedCallback = null
            hasPendingDialog = false
            
            // 确保Activity有效
            val activity = context as? Activity
            // An unusable Activity ends the flow with null.
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                LogUtils.e(TAG, "Activity无效或已销毁，无法显示弹窗，直接调用回调")
                callback.invoke(null)
                return
            }
            // 检查是否需要显示挽留弹窗（checkAndShowRetentionDialog 会在无挽留弹窗时自动检查激励视频弹窗）
            checkAndShowRetentionDialog(context, config, callback, isFromTemplateDetail, retentionDialogClosedCallback)
        } else {
            LogUtils.d(TAG, "没有待处理的配置，清除标志")
            hasPendingDialog = false
        }
    }
    
    /**
     * 会员界面关闭时调用
     * 有待处理的配置时保留配置并标记，等待Activity恢复后处理
     * @param context 上下文
     */
    fun onMembershipActivityClosed(context: Context) {
        // With a live Activity and a pending config nothing is shown here; the flag is raised so
        // the check after Activity resume can run the chain. Without a config, the flag is cleared
        // and any stored callback gets null.
        LogUtils.d(TAG, "会员界面已关闭，开始检查挽留弹窗和激励视频弹窗")
        
        val activity = context as? Activity
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            val config = pendingMembershipCloseConfig
            val callback = pendingMembershipCloseCallback
            if (config != null) {
                LogUtils.d(TAG, "检测到待处理的配置，保留配置等待 CreationProgressActivity 恢复后处理")
                LogUtils.d(TAG, "配置信息 - retentionId: ${config.retentionId}, retentionUrl: ${config.retentionUrl}")
                LogUtils.d(TAG, "配置信息 - necessarily: ${config.necessarily}")
                LogUtils.d(TAG, "当前Activity: ${activity.javaClass.simpleName}, isFinishing: ${activity.isFinishing}, isDestroyed: ${activity.isDestroyed}")
                hasPendingDialog = true
                LogUtils.d(TAG, "已设置 hasPendingDialog=true，等待 CreationProgressActivity 恢复后处理")
            } else {
                LogUtils.d(TAG, "没有待处理的配置，清除标志")
                hasPendingDialog = false
                callback?.invoke(null)
            }
            return
        }
        
        // The Activity is unusable, so every pending field is cleared first. The saved callback is
        // invoked last, meaning anything it triggers starts from empty state.
        LogUtils.e(TAG, "Activity无效或已销毁，无法显示弹窗，直接调用回调")
        val callback = pendingMembershipCloseCallback
        pendingMembershipCloseConfig = null
        pendingMembershipCloseCallback = null
        pendingIsFromTemplateDetail = false
        pendingRetentionDialogClosedCallback = null
        hasPendingDialog = false
        callback?.invoke(null)
    }
    
    /**
     * 检查是否需要显示挽留弹窗（会员界面关闭后调用）
     * @param context 上下文（Activity）
     * @param config 付费弹窗配置
     * @param callback 回调
     */
    fun checkAndShowRetentionDialogFromMembership(
        context: Context,
        config: SzkjGoodsPayPopRespVO,
        callback: ((SzkjGoodsPayPopRespVO?) -> Unit)? = null
    ) {
        LogUtils.d(TAG, "从MembershipActivity调用检查挽留弹窗")
        // isFromTemplateDetail and retentionDialogClosedCallback take their defaults, false and
        // null.
        checkAndShowRetentionDialog(context, config, callback)
    }
    
    /**
     * 显示挽留弹窗（直接调用，不依赖待处理标志）
     * @param context 上下文（Activity）
     * @param config 付费弹窗配置
     * @param callback 回调
     * @param customPurchaseRequestHandler 自定义购买请求处理器
     */
    fun showRetentionPopup(
        context: Context,
        config: SzkjGoodsPayPopRespVO,
        callback: (() -> Unit)? = null,
        customPurchaseRequestHandler: ((Long, Int) -> Unit)? = null
    ) {
        // Skips the retentionId and retentionUrl check in checkAndShowRetentionDialog. The
        // no-argument callback is wrapped in RetentionPopupCloseHandler where a config-taking
        // callback is expected.
        showRetentionDialog(context, config, RetentionPopupCloseHandler(callback), false, null, customPurchaseRequestHandler)
    }
    
    /**
     * 直接跳转到会员购买界面（showRetentionDialog=false时使用）
     * 不请求 payPopList 接口，直接跳转
     * @param context 上下文
     * @param triggerType 触发类型
     */
    fun navigateToMembershipDirectly(context: Context, triggerType: String) {
        // Repeats the free-version gate because it is public and can be called without
        // triggerPayPop. There is no membership check here.
        LogUtils.d(TAG, "直接跳转到会员购买界面，类型: $triggerType")
        
        // 免费版本不跳转
        if (Const.isFree) {
            LogUtils.d(TAG, "免费版本，会员购买功能已禁用")
            return
        }
        
        // 统计打点
        val eventName: String = when (triggerType) {
            "before" -> "paypage_before"
            "wakeup" -> "paypage_wakeup"
            "resultsave" -> "paypage_resultsave"
            "resultcover" -> "paypage_resultcover"
            "me" -> "paypage_me"
            "after" -> "paypage_after"
            else -> "paypage_before"
        }
        
        // 从context和Intent中获取相关ID用于打点
        val activity = context as? Activity
        val templateId = activity?.intent?.getStringExtra("template_id") ?: ""
        val collectId = activity?.intent?.getStringExtra("collect_id") ?: ""
        // Without a config the goods id can only come from the current intent's "goods_id" extra.
        val directGoodsId = activity?.intent?.getStringExtra("goods_id") ?: ""
        
        UmengEventTracker.trackPayPage(
            context = context,
            pageShow = eventName,
            pageType = null,
            moduleId = if (templateId.isNotEmpty()) templateId else null,
            collectId = if (collectId.isNotEmpty()) collectId else null,
            payGoodsId = if (directGoodsId.isNotEmpty()) directGoodsId else null
        )
        
        // Only the trigger type and the non-empty IDs are sent. No config, goods or button extras
        // are sent, unlike navigateToMembership.
        val intent = Intent(context, MembershipActivity::class.java).apply {
            // 传递触发类型
            putExtra("trigger_type", triggerType)
            // 添加页面打点相关ID
            if (templateId.isNotEmpty()) {
                putExtra("template_id", templateId)
            }
            if (collectId.isNotEmpty()) {
                putExtra("collect_id", collectId)
            }
            if (directGoodsId.isNotEmpty()) {
                putExtra("goods_id", directGoodsId)
            }
        }
        context.startActivity(intent)
    }
}
