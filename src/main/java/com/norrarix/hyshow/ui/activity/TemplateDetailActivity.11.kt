package com.norrarix.hyshow.ui.activity

import android.media.MediaPlayer
import android.view.View
import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.ui.dialog.ErrorDialog
import com.norrarix.hyshow.ui.dialog.RewardedVideoDialog
import com.norrarix.hyshow.utils.AuthorizationDialogUtils
import com.norrarix.hyshow.utils.CreationPreCheckManager
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.RewardedVideoCountManager
import com.norrarix.hyshow.utils.ToastUtil
import com.miberen.mmps.databinding.ActivityTemplateDetailBinding

class TemplateDetailActivity : BaseActivity<ActivityTemplateDetailBinding>() {
    
    // 预校验管理器
    private val preCheckManager = CreationPreCheckManager(this)
    
    // 激励视频是否已在本次会话中被看过
    private var hasWatchedRewardedVideoInThisSession = false
    
    // 激励视频弹窗实例
    private var rewardedVideoDialog: RewardedVideoDialog? = null
    
    // 模板详情
    var templateDetail: SzkjModuleRespAPPVO? = null
    
    companion object {
        private const val TAG = "TemplateDetailActivity"
    }
    
    private fun onTemplateVideoPrepared(activity: TemplateDetailActivity, mediaPlayer: MediaPlayer) {
        LoadingDialogUtils.dismiss()
        mediaPlayer.isLooping = true // 设置循环播放
        LogUtils.d("TemplateDetailActivity", "视频准备完成，设置循环播放")
        val videoWidth = mediaPlayer.videoWidth
        val videoHeight = mediaPlayer.videoHeight
        AdLogger.logIntPair("视频尺寸: ", videoWidth, "x", videoHeight, "TemplateDetailActivity")
        activity.adjustVideoPlayerLayout(videoWidth, videoHeight)
        // The layout is adjusted even when the activity is finishing. Only the start call is
        // skipped, so a torn-down view is never asked to play.
        if (activity.isFinishing || activity.isDestroyed) return
        activity.binding.videoPlayer.start()
        LogUtils.d("TemplateDetailActivity", "视频开始播放")
    }

    private fun onVideoCompletion(activity: TemplateDetailActivity, mediaPlayer: MediaPlayer) {
        LogUtils.d("TemplateDetailActivity", "视频播放完成，重新开始播放")
        // Restarting is skipped once the activity is finishing or destroyed, so playback cannot
        // resume on a dead screen.
        if (!activity.isFinishing && !activity.isDestroyed) mediaPlayer.start()
    }

    private fun forwardVideoError(activity: TemplateDetailActivity, mp: MediaPlayer, what: Int, extra: Int): Boolean {
        LoadingDialogUtils.dismiss()
        LogUtils.e("TemplateDetailActivity", "视频播放错误: what=$what, extra=$extra")
        // These codes are the MediaPlayer constants for server died (100), I/O (-1004), malformed
        // (-1007) and unsupported (-1010). Any other value gets the generic text.
        LogUtils.e("TemplateDetailActivity", "错误详情: ${when(what) {
            100 -> "视频服务器连接失败"
            -1004 -> "视频文件读取失败"
            -1007 -> "视频文件格式错误"
            -1010 -> "不支持的视频格式"
            else -> "视频播放错误"
        }}")
        // Returning true tells VideoView the error is handled. It then neither shows its own error
        // dialog nor calls the completion listener, and the retry below still runs.
        if (activity.isFinishing || activity.isDestroyed) return true
        try { mp.start(); LogUtils.d("TemplateDetailActivity", "尝试重新播放视频") } catch (ex: Exception) { com.anythink.basead.b.c.w_2.hw_a("重新播放失败: ", ex.message, "TemplateDetailActivity") }
        return true
    }

    private fun setupVideoTemplate(template: SzkjModuleRespAPPVO) {
        // 隐藏多图轮播和单张图片
        binding.bannerGallery.visibility = View.GONE
        binding.ivSingleImage.visibility = View.GONE
        
        // 显示视频播放器
        binding.videoPlayer.visibility = View.VISIBLE
        
        // 设置视频URL
        template.url?.let { videoUrl ->
            if (videoUrl.isNotEmpty()) {
                binding.videoPlayer.setVideoPath(videoUrl)
                
                // 设置视频准备监听器
                binding.videoPlayer.setOnPreparedListener { mp: MediaPlayer ->
                    mp.isLooping = true // 设置循环播放
                }
                
                // 设置视频播放完成监听器
                binding.videoPlayer.setOnCompletionListener { mp: MediaPlayer ->
                    mp.start() // 重新开始播放
                }
                
                // 设置视频播放错误监听器
                binding.videoPlayer.setOnErrorListener { mp: MediaPlayer, what: Int, extra: Int ->
                    // 尝试重新开始播放，而不是取消
                    mp.start()
                    // Returning true keeps VideoView from showing its own error dialog and from
                    // firing the completion listener after the restart attempt.
                    true // 返回true表示已处理错误
                }
                
                binding.videoPlayer.start()
            }
        } ?: run { LogUtils.w("TemplateDetailActivity", "模板没有视频URL") }
        
        // 设置性别选择区域（配置驱动）
        val faceSlotsCount = template.faceNum ?: 0L
        AdLogger.logLongValue("视频模板人脸数量: ", faceSlotsCount, "TemplateDetailActivity")
        
        // Only two or more faces show gender selection. Both 0 and 1 hide it.
        if (faceSlotsCount > 1) {
            // 显示性别选择区域
            LogUtils.d("TemplateDetailActivity", "视频模板显示性别选择区域（人脸数量: $faceSlotsCount）")
            binding.layoutGenderSelection.visibility = View.VISIBLE
            setupGenderSelection(template)
        } else {
            // 隐藏性别选择区域
            LogUtils.d("TemplateDetailActivity", "视频模板隐藏性别选择区域（人脸数量: $faceSlotsCount）")
            binding.layoutGenderSelection.visibility = View.GONE
        }
    }
    
    /**
     * 显示授权弹窗（视频模板等直接制作流程）
     */
    private fun showAuthorizationDialogForDirectCreation() {
        // The agreed and need-authorization callbacks both lead to the same face creation flow.
        // Only a refusal stops it.
        AuthorizationDialogUtils.showAuthorizationDialog(
            context = this,
            onAgreed = {
                // 用户同意授权后，进入人脸制作流程
                navigateToCreationProgressWithFace()
            },
            onDisagreed = {
                // 用户拒绝授权后，显示拒绝授权提示
                ToastUtil.show(this, "您已拒绝授权，无法继续制作")
            },
            onNeedAuthorization = {
                // 进入人脸制作流程
                navigateToCreationProgressWithFace()
            }
        )
    }
    
    /**
     * 显示当前选中提示
     */
    private fun showCurrentSelectionHint(side: String) {
        // Any side other than exactly "left", including an empty string, is shown as right.
        val sideText = if (side == "left") "左边" else "右边"
        AdLogger.logStringValue("显示当前选择提示: ", android.support.v4.media.w_2.w5("当前选中", sideText, "头像，请从人脸库选择人脸"), TAG)
    }
    
    /**
     * 显示图片验证失败的错误对话框
     */
    private fun showImageValidationErrorDialog(errorMessage: String) {
        LogUtils.d(TAG, "显示图片验证失败的错误对话框")
        
        // 根据具体错误信息选择对应的错误类型
        val errorType = when {
            // The order of checks matters. Only a message containing "尺寸过小" gets IMAGE_TOO_SMALL,
            // and every other message, matched or not, maps to IMAGE_VALIDATION_ERROR.
            errorMessage.contains("尺寸过小") -> ErrorDialog.ErrorType.IMAGE_TOO_SMALL
            errorMessage.contains("尺寸过大") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            errorMessage.contains("文件大小过小") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            errorMessage.contains("文件大小过大") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            else -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
        }
        
        // 如果是图片尺寸过小，使用专门的错误类型
        if (errorType == ErrorDialog.ErrorType.IMAGE_TOO_SMALL) {
            ErrorDialog.show(
                activity = this,
                errorType = errorType,
                listener = object : ErrorDialog.OnErrorDialogClickListener {
                    override fun onCloseClick() {
                        LogUtils.d(TAG, "用户点击关闭按钮")
                    }
                    
                    override fun onMainActionClick() {
                        LogUtils.d(TAG, "用户选择相册选择")
                        // 重新打开相册选择
                        handleStartCreate()
                    }
                    
                    override fun onSecondaryActionClick() {
                        LogUtils.d(TAG, "用户选择去拍照")
                        // 跳转到拍照
                        handleTakePhoto()
                    }
                }
            )
        } else {
            // 其他错误类型使用原来的方式
            ErrorDialog.show(
                activity = this,
                errorType = errorType,
                customMessage = errorMessage,
                listener = object : ErrorDialog.OnErrorDialogClickListener {
                    override fun onCloseClick() {
                    }
                    
                    override fun onMainActionClick() {
                    }
                    
                    override fun onSecondaryActionClick() {
                    }
                }
            )
        }
    }
    
    /**
     * 显示手动操作提示
     */
    fun showManualSwitchHint(side: String) {
        // Any side other than "left" maps to the right-hand text.
        val sideText = if (side == "left") "左边" else "右边"
        LogUtils.w(TAG, "自动切换失败，提示用户手动操作")
    }
    
    /**
     * 显示网络错误对话框
     */
    private fun showNetworkErrorDialog() {
        LogUtils.d(TAG, "显示网络错误的错误对话框")
        // Retry re-enters the face creation flow directly rather than re-running the network check
        // here.
        preCheckManager.showErrorDialog(
            errorType = CreationPreCheckManager.ErrorType.NETWORK_ERROR,
            onDismiss = { },
            onSettingsClick = {
                LogUtils.d(TAG, "用户点击网络设置按钮")
                preCheckManager.openNetworkSettings()
            },
            onRetryClick = {
                LogUtils.d(TAG, "用户点击重试按钮")
                navigateToCreationProgressWithFace()
            }
        )
    }
    
    /**
     * 显示激励视频弹窗
     * @param popVo 支付弹窗配置对象，necessarily==1 时关闭弹窗后不继续制作流程
     */
    private fun showRewardedVideoDialog(popVo: SzkjGoodsPayPopRespVO?) {
        // 检查是否为免费模板，如果是免费模板则不显示激励视频
        if (templateDetail?.isFree == true) {
            LogUtils.d(TAG, "免费模板，不显示激励视频弹窗，直接进入制作流程")
            proceedWithCreationFlow()
            return
        }
        
        // 检查本次会话是否已经看过激励视频
        if (hasWatchedRewardedVideoInThisSession) {
            LogUtils.d(TAG, "本次会话已观看激励视频，不再显示")
            return
        }
        
        // 如果是审核模式（viewType=0），禁用激励视频
        if (PayPopManager.getInstance().getViewType() == 0) {
            LogUtils.d(TAG, "审核模式（viewType=0），禁用激励视频")
            return
        }
        
        // 如果弹窗已经在显示，避免重复显示
        if (rewardedVideoDialog?.isShowing == true) {
            LogUtils.w(TAG, "激励视频弹窗已在显示，跳过重复显示")
            return
        }
        
        // 如果之前有弹窗引用，先关闭并清空
        rewardedVideoDialog?.dismiss()
        rewardedVideoDialog = null
        
        // 创建并显示激励视频弹窗
        rewardedVideoDialog = RewardedVideoDialog(
            context = this,
            quickVideoUrl = "",
            onWatchComplete = {
                // 激励视频观看完成，可以免费制作
                LogUtils.d(TAG, "激励视频观看完成，可以免费制作")
                
                // 避免重复消耗次数和重复执行制作流程
                if (!hasWatchedRewardedVideoInThisSession) {
                    RewardedVideoCountManager.consumeCount()
                    // The flag is set before proceeding, so a re-entrant call from
                    // proceedWithCreationFlow sees it already true.
                    hasWatchedRewardedVideoInThisSession = true
                    
                    // 清空弹窗引用
                    rewardedVideoDialog = null
                    
                    // 继续制作流程
                    proceedWithCreationFlow()
                } else {
                    LogUtils.w(TAG, "检测到已执行过制作流程，跳过重复执行")
                }
            },
            onClose = {
                // 用户关闭激励视频弹窗，根据payPopVo进行硬卡判断
                LogUtils.d(TAG, "用户关闭激励视频弹窗，进行硬卡判断")
                
                // 清空弹窗引用
                rewardedVideoDialog = null
                
                // 硬卡判断：check payPopVo 内的 necessarily 字段
                // 如果 necessarily == 1 为硬卡，不继续制作流程
                // 否则（包括 payPopVo 为 null）继续制作流程
                if (popVo != null && popVo.necessarily == 1) {
                    LogUtils.d(TAG, "硬卡模式，不继续制作流程")
                } else {
                    LogUtils.d(TAG, "非硬卡模式或无配置，继续制作流程")
                    proceedWithCreationFlow()
                }
            }
        )
        rewardedVideoDialog?.show()
    }
    
    /**
     * 显示侧边切换提示
     */
    fun showSideSwitchHint(side: String) {
        // The side string is passed through unchanged, so the same "left" and other-value rule
        // applies downstream.
        val sideText = if (side == "left") "左边" else "右边"
        updateSideSwitchHint(side)
    }
    
    /**
     * 显示存储空间不足对话框
     */
    private fun showStorageFullDialog() {
        LogUtils.d(TAG, "显示存储空间不足的错误对话框")
        // Retry goes straight back into the face creation flow without re-checking storage in this
        // method.
        preCheckManager.showErrorDialog(
            errorType = CreationPreCheckManager.ErrorType.STORAGE_FULL,
            onDismiss = { },
            onSettingsClick = {
                LogUtils.d(TAG, "用户点击清理存储按钮")
                preCheckManager.openStorageSettings()
            },
            onRetryClick = {
                LogUtils.d(TAG, "用户点击重试按钮")
                navigateToCreationProgressWithFace()
            }
        )
    }
    
    /**
     * 切换到另一个格子
     */
    private fun switchToOtherSide(currentSide: String) {
        // Any value other than exactly "left" switches to "left", so an unexpected side string
        // always lands on the left.
        val otherSide = if (currentSide == "left") "right" else "left"
        LogUtils.d(TAG, "切换到另一个格子: $otherSide")
        selectSide(otherSide)
    }

}
