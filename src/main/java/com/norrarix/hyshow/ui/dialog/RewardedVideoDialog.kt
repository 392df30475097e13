/*
 * Shows a full-screen dialog that offers a rewarded video ad before the creation flow starts.
 * Tapping the create button loads an ad through TakuAdManager and shows it as soon as it loads.
 * When the reward arrives, the dialog stores a free-creation flag, reports type 3 and refreshes
 * the pay-pop data. Only after the ad closes with a reward does it dismiss and call
 * onVideoWatched. Each failure path (empty placement, no Activity, load failure, show failure,
 * video error) dismisses and calls onVideoWatched without storing the flag. The two Boolean fields
 * carry ad state between the asynchronous ad callbacks.
 */
package com.norrarix.hyshow.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.norrarix.hyshow.ad.AdPlacementIds
import com.norrarix.hyshow.ad.TakuAdManager
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.SharedPreferencesManager
import com.norrarix.hyshow.utils.UmengEventTracker
import com.miberen.mmps.R

/**
 * onVideoWatched runs both after a rewarded view and on every skip path, so receiving it does not
 * prove the ad was watched; the free-creation flag in preferences is what tells the two apart.
 */
class RewardedVideoDialog(
    context: Context,
    private val templateImageUrl: String? = null,  // 模板图片URL
    private val onVideoWatched: () -> Unit = {},  // 视频观看完成回调（关闭弹框并进入制作流程）
    private val onCloseClick: () -> Unit = {}  // 点击关闭回调
) : Dialog(context, R.style.FullScreenDialog) {

    private lateinit var btnCreateNow: RelativeLayout
    private lateinit var ivClose: ImageView
    // Set to true only just before the show call and cleared on show failure, video error and ad
    // close; while the ad is still loading it stays false, so only the loading dialog blocks
    // repeat taps in that window.
    private var isAdShowing: Boolean = false  // 标记广告是否正在展示，避免重复展示
    // Set only in onRewarded and never reset here, so any later onAdClosed from this dialog
    // instance will treat the video as watched.
    private var isVideoWatched: Boolean = false  // 标记视频是否观看完成

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 页面访问埋点
        val activity = getActivityFromContext(context)
        if (activity != null) {
            // The template id comes from the host Activity's "template_id" extra; a missing or
            // empty value becomes null through takeIf before it is tracked.
            val templateId = activity.intent?.getStringExtra("template_id") ?: ""
            UmengEventTracker.trackProcessPage(context, "ad_make", templateId.takeIf { it.isNotEmpty() })
        }
        
        // 设置全屏无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // requestWindowFeature above must run before setContentView, so this window setup stays
        // ahead of inflating the layout.
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // 设置透明背景
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        // 设置可取消
        setCancelable(true)
        // With both cancel options on, back or an outside tap dismisses the dialog without calling
        // onCloseClick or onVideoWatched.
        setCanceledOnTouchOutside(true)

        // 加载布局
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_rewarded_video, null)
        // The layout is inflated with a null parent, so the dialog window supplies its layout
        // params.
        setContentView(view)

        // 初始化视图
        initViews(view)

        // 设置点击事件
        setupClickListeners()
        
        // 设置窗口类型为普通应用窗口
        window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION)
    }

    private fun initViews(view: View) {
        btnCreateNow = view.findViewById(R.id.btnCreateNow)
        ivClose = view.findViewById(R.id.ivClose)
    }

    private fun setupClickListeners() {
        // 点击立即制作按钮
        ClickUtils.setOnClickListener(btnCreateNow) {
            handleCreateNowClick()
        }

        // 点击关闭按钮
        ClickUtils.setOnClickListener(ivClose) {
            onCloseClicked()
        }
    }

    // Tracks the click before dismissing, then calls onCloseClick after the dialog is gone.
    fun onCloseClicked() {
        LogUtils.d("RewardedVideoDialog", "用户点击关闭按钮")
        // 关闭按钮点击埋点
        val intent = getActivityFromContext(context)?.intent
        val templateId = intent?.getStringExtra("template_id") ?: ""
        UmengEventTracker.trackProcessClick(context, "ad_make_close", templateId.takeIf { it.isNotEmpty() })
        dismiss()
        onCloseClick()
    }

    // The checks run in a fixed order: empty placement id, then missing Activity, then an ad
    // already showing. The first two skip straight into the flow, while the third just returns and
    // leaves the dialog open.
    fun handleCreateNowClick() {
        LogUtils.d("RewardedVideoDialog", "用户点击立即制作按钮")
        // 点击"立即制作观看视频"按钮埋点
        val activity = getActivityFromContext(context)
        val intent = activity?.intent
        val templateId = intent?.getStringExtra("template_id") ?: ""
        UmengEventTracker.trackProcessClick(context, "ad_make", templateId.takeIf { it.isNotEmpty() })
        
        // 尝试展示激励视频广告
        val placementId = AdPlacementIds.INSTANCE.rewardedVideo
        
        // An empty placement id means no ad can be requested, so the user goes on without being
        // granted free creation.
        if (placementId.isEmpty()) {
            LogUtils.w("RewardedVideoDialog", "激励视频广告位ID为空，无法展示广告，跳过广告直接进入制作流程")
            skipAdAndContinue()
            return
        }
        
        if (activity == null) {
            LogUtils.e("RewardedVideoDialog", "无法获取Activity，无法展示广告，跳过广告直接进入制作流程")
            skipAdAndContinue()
            return
        }
        
        // 展示激励视频广告
        LogUtils.d("RewardedVideoDialog", "开始展示激励视频")
        
        // 如果广告已在展示中，直接返回，避免重复请求
        if (isAdShowing) {
            LogUtils.w("RewardedVideoDialog", "激励视频已在展示中，跳过重复请求")
            return
        }
        
        // 显示 loading，防止用户重复点击
        LoadingDialogUtils.showWithoutText(context)
        
        // 直接设置回调并加载，加载成功后会自动展示
        LogUtils.d("RewardedVideoDialog", "开始加载并设置激励视频广告回调")
        // Every callback below dismisses the loading dialog, because any of them can be the last
        // one the ad manager sends for this request.
        TakuAdManager.loadRewardedVideoAd(
            activity,
            placementId,
            object : TakuAdManager.RewardedVideoAdCallback {
                override fun onAdLoaded() {
                    LogUtils.d("RewardedVideoDialog", "激励视频广告加载成功")
                    // 隐藏 loading
                    LoadingDialogUtils.dismiss()
                    // 加载成功后，立即展示广告（避免重复展示）
                    if (!isAdShowing) {
                        // Marked before the show call, so a second onAdLoaded arriving meanwhile
                        // takes the else branch instead of showing twice.
                        isAdShowing = true
                        val showResult = TakuAdManager.showRewardedVideoAd(activity, placementId)
                        // A false result means nothing is on screen, so the flag is cleared and
                        // the flow continues without a reward.
                        if (!showResult) {
                            LogUtils.e("RewardedVideoDialog", "广告展示失败，跳过广告直接进入制作流程")
                            isAdShowing = false
                            skipAdAndContinue()
                        } else {
                            LogUtils.d("RewardedVideoDialog", "激励视频广告开始展示")
                        }
                    } else {
                        LogUtils.w("RewardedVideoDialog", "激励视频已在展示中，跳过 onAdLoaded 中的展示")
                    }
                }

                override fun onAdFailed(error: String) {
                    LogUtils.e("RewardedVideoDialog", "激励视频广告加载失败: $error，跳过广告直接进入制作流程")
                    // 隐藏 loading
                    LoadingDialogUtils.dismiss()
                    skipAdAndContinue()
                }

                // A playback error skips the ad; if onAdClosed fires later, it does nothing unless
                // a reward was already received.
                override fun onAdVideoError(error: String) {
                    LogUtils.e("RewardedVideoDialog", "激励视频播放错误: $error，跳过广告直接进入制作流程")
                    // 隐藏 loading
                    LoadingDialogUtils.dismiss()
                    isAdShowing = false
                    skipAdAndContinue()
                }

                // The dialog is not dismissed here: this saves the flag, reports and refreshes,
                // and leaves closing to onAdClosed once the ad screen is gone.
                override fun onRewarded() {
                    LogUtils.d("RewardedVideoDialog", "用户获得激励奖励")
                    // 标记视频已观看完成
                    isVideoWatched = true
                    // 标记可以免费制作（关键：只有广告看完，才标记可以免费制作）
                    markFreeCreationAllowed()
                    // 上报信息给后台
                    reportInfo(3, "")
                    // 刷新 payPopList 数据并检查次数
                    refreshPayPopDataAndCheckCount()
                    // 隐藏 loading
                    LoadingDialogUtils.dismiss()
                    // 不在这里关闭弹框，等待广告关闭后在 onAdClosed 中关闭并进入制作流程
                }

                override fun onAdClosed() {
                    LogUtils.d("RewardedVideoDialog", "激励视频广告关闭")
                    // 隐藏 loading
                    LoadingDialogUtils.dismiss()
                    isAdShowing = false
                    
                    // 只有视频观看完成后，才关闭弹框并进入制作流程
                    if (isVideoWatched) {
                        LogUtils.d("RewardedVideoDialog", "视频已观看完成，执行回调")
                        // 先判断弹框是否正在展示，如果是就关闭
                        if (isShowing) {
                            dismiss()
                        }
                        // 执行回调进入制作流程
                        onVideoWatched()
                    } else {
                        LogUtils.d("RewardedVideoDialog", "视频未观看完成，不执行回调")
                    }
                }
            }
        )
    }

    /**
     * 标记可以免费制作
     */
    private fun markFreeCreationAllowed() {
        // Written as true and never cleared in this class, so the grant outlives the dialog.
        SharedPreferencesManager.getInstance().saveBoolean("free_creation_allowed", true)
        LogUtils.d("RewardedVideoDialog", "已标记可以免费制作")
    }

    /**
     * 从 Context 中获取 Activity
     */
    private fun getActivityFromContext(context: Context): Activity? {
        // Unwraps only one ContextThemeWrapper level; a base context that is itself another
        // wrapper gives null, which sends the create click down the skip path.
        return when (context) {
            is Activity -> context
            is ContextThemeWrapper -> context.baseContext as? Activity
            else -> null
        }
    }

    /**
     * 跳过广告，直接进入制作流程（不标记免费制作）
     */
    private fun skipAdAndContinue() {
        LogUtils.d("RewardedVideoDialog", "跳过广告，直接进入制作流程（不标记免费制作，后续付费弹窗仍会弹出）")
        // Dismisses before calling onVideoWatched, so the callback runs with the dialog already
        // closing; the free-creation flag stays untouched.
        dismiss()
        onVideoWatched()
    }

    /**
     * 刷新 payPopList 数据并打印剩余次数
     */
    private fun refreshPayPopDataAndCheckCount() {
        LogUtils.d("RewardedVideoDialog", "开始刷新 payPopList 数据")
        
        // Each call builds its own repository, and the result only updates PayPopManager and the
        // log.
        val repository = PublicRepository()
        repository.getPayPopList(object : BaseRepository.OnResponseListener<SzkjGoodsPayPopRespMapVO> {
            override fun onSuccess(data: SzkjGoodsPayPopRespMapVO?) {
                LogUtils.d("RewardedVideoDialog", "payPopList 刷新成功")
                data?.let { 
                    // 刷新成功后，保存数据
                    PayPopManager.getInstance().savePayPopData(it)
                    // 打印剩余次数信息
                    val payPopManager = PayPopManager.getInstance()
                    val freeTimes = payPopManager.getFreeTime()
                    val takuAdTimes = payPopManager.getTakuAdTime()  // 已使用次数
                    // Remaining views are clamped at zero: freeTime 3 with takuAdTime 5 gives -2,
                    // logged as 0. The value is only logged and never enforced here.
                    val remaining = (freeTimes - takuAdTimes).coerceAtLeast(0)
                    LogUtils.d("RewardedVideoDialog", "激励视频剩余次数: freeTime=${freeTimes}, takuAdTime=${takuAdTimes}, 剩余=${remaining}")
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                LogUtils.e("RewardedVideoDialog", "payPopList 刷新失败: $errorMsg")
            }
        })
    }

    /**
     * 信息上报
     * @param type 信息类型
     * @param remark 上报参数
     */
    private fun reportInfo(type: Int, remark: String) {
        LogUtils.d("RewardedVideoDialog", "信息上报: type=$type, param=$remark")
        
        val repository = PublicRepository()
        // The result is not used except for logging, but a failed report triggers one more
        // refresh, so a reward can lead to two pay-pop refreshes.
        repository.infoReport(type, remark, object : BaseRepository.OnResponseListener<Boolean> {
            override fun onSuccess(data: Boolean?) {
                LogUtils.d("RewardedVideoDialog", "信息上报成功")
            }

            override fun onError(code: Int, errorMsg: String) {
                LogUtils.e("RewardedVideoDialog", "信息上报失败: $errorMsg")
                // 上报失败时刷新数据
                refreshPayPopDataAndCheckCount()
            }
        })
    }
}
