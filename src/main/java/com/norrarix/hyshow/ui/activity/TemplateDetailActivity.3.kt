package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.net.Uri
import com.anythink.basead.b.c.w_2
import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.model.UserInfoApi
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.OPPOR11sDiagnosticUtils
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.PayPopTriggerManager
import com.norrarix.hyshow.utils.SharedPreferencesManager
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UserInfoManager
import com.miberen.mmps.databinding.ActivityTemplateDetailBinding
import io.reactivex.observers.DisposableObserver

class TemplateDetailActivity : BaseActivity<ActivityTemplateDetailBinding>() {


    companion object {
        private const val TAG = "TemplateDetailActivity"
    }

    private var hasWatchedRewardedVideoInThisSession = false
    private var templateDetail: SzkjModuleRespAPPVO? = null
    private var faceList = mutableListOf<SzkjUserImgRespAPPVO>()

    // 双人脸支持
    private var leftFaceId = ""
    private var rightFaceId = ""
    private var leftFaceUrl = ""
    private var rightFaceUrl = ""

    /**
     * 检查人脸库状态并设置显示模式
     */
    private fun checkFaceLibraryStatusAndSetup() {
        LogUtils.d(TAG, "=== 检查人脸库状态并设置显示模式 ===")
        LogUtils.d(TAG, "模板人脸数量: ${templateDetail?.faceNum}")
        w_2.w0("当前人脸库数量: ", faceList.size, TAG)
        
        val faceNum = templateDetail?.faceNum ?: 0L
        
        // 特殊处理：如果是双人脸模板但人脸库为空，可能是数据同步问题
        if (faceNum > 1 && faceList.isEmpty()) {
            LogUtils.w(TAG, "双人脸模板但人脸库为空，可能是数据同步问题")
            LogUtils.w(TAG, "保持双人脸模式，不切换到单人脸模式")
            setupDualFaceMode()
            return
        }
        
        when {
            faceNum > 1 -> {
                LogUtils.d(TAG, "双人脸模板，人脸库有数据，设置双人脸模式")
                setupDualFaceMode()
            }
            else -> {
                LogUtils.d(TAG, "单人脸模板，设置单人脸模式")
                setupSingleFaceMode()
            }
        }
    }

    /**
     * 检查会员权限
     */
    private fun checkMembershipPermission() {
        LogUtils.d(TAG, "=== 检查会员权限 ===")
        
        // 免费模板直接允许使用，跳过所有会员和激励视频流程
        if (templateDetail?.isFree == true) {
            LogUtils.d(TAG, "免费模板，跳过所有会员和激励视频流程，直接进入制作流程")
            proceedWithCreationFlow()
            return
        }
        
        // 检查用户是否已经是会员
        val userInfoManager = UserInfoManager.getInstance()
        if (userInfoManager.isActiveMember()) {
            LogUtils.d(TAG, "用户已经是会员，直接开始制作")
            proceedWithCreationFlow()
            LogUtils.d(TAG, "=== 检查会员权限结束 ===")
            return
        }
        
        // 用户不是会员，检查模板积分要求
        LogUtils.d(TAG, "用户不是会员，检查模板积分要求")
        val templatePoints = templateDetail?.points ?: 0L
        
        if (templatePoints > 0) {
            LogUtils.d(TAG, "模板需要积分: $templatePoints，检查用户积分")
            proceedWithCreationFlow()
            LogUtils.d(TAG, "=== 检查会员权限结束 ===")
            return
        }
        
        // 模板积分为0，检查激励视频观看状态
        LogUtils.d(TAG, "模板积分为0，走会员模式")
        
        // 检查本次会话是否已经观看过激励视频
        val hasWatchedRewardedVideo = hasWatchedRewardedVideoInThisSession
        
        if (hasWatchedRewardedVideo) {
            // 已观看激励视频，不再弹出，直接走原来的流程
            LogUtils.d(TAG, "本次会话已观看激励视频，不再显示，直接走会员流程")
            PayPopTriggerManager.triggerPayPop(this, "before", { popVo ->
                if (popVo != null) {
                    LogUtils.d(TAG, "检测到付费弹窗配置或挽留弹窗关闭")
                    // 如果是硬卡模式，不继续制作流程
                    if (popVo.necessarily == 1) {
                        LogUtils.d(TAG, "硬卡模式，不继续制作流程")
                        return@triggerPayPop
                    } else {
                        LogUtils.d(TAG, "非硬卡模式，继续制作流程")
                        proceedWithCreationFlow()
                    }
                } else {
                    LogUtils.d(TAG, "无需显示付费弹窗，继续制作流程")
                    proceedWithCreationFlow()
                }
            }, true, true)
            LogUtils.d(TAG, "=== 检查会员权限结束 ===")
            return
        }
        
        // 检查是否已允许免费制作
        val hasWatchedRewardedVideoCache = SharedPreferencesManager.getInstance().getBoolean("free_creation_allowed", false)
        if (hasWatchedRewardedVideoCache) {
            // 已观看激励视频，可以免费制作，不弹会员界面和挽留弹窗
            LogUtils.d(TAG, "已观看激励视频，可以免费制作，不弹会员界面和挽留弹窗")
            proceedWithCreationFlow()
            LogUtils.d(TAG, "=== 检查会员权限结束 ===")
            return
        }
        
        // 未观看激励视频，走原来的流程（跳转会员界面）
        LogUtils.d(TAG, "未观看激励视频，走原来的流程（跳转会员界面）")
        
        // 检查是否为审核模式
        if (PayPopManager.getInstance().getViewType() == 0) {
            LogUtils.d(TAG, "审核模式（viewType=0），禁用激励视频，直接走会员流程")
            proceedWithCreationFlow()
            LogUtils.d(TAG, "=== 检查会员权限结束 ===")
            return
        }
        
        PayPopTriggerManager.triggerPayPop(this, "before", { popVo ->
            if (popVo != null) {
                LogUtils.d(TAG, "检测到付费弹窗配置或挽留弹窗关闭")
                // 如果是硬卡模式，不继续制作流程
                if (popVo.necessarily == 1) {
                    LogUtils.d(TAG, "硬卡模式，不继续制作流程")
                    return@triggerPayPop
                } else {
                    LogUtils.d(TAG, "非硬卡模式，继续制作流程")
                    proceedWithCreationFlow()
                }
            } else {
                LogUtils.d(TAG, "无需显示付费弹窗，继续制作流程")
                proceedWithCreationFlow()
            }
        }, true, true) { popVo ->
            // 挽留弹窗之后检查是否显示激励视频
            checkAndShowRewardedVideoAfterRetention(popVo)
        }
        LogUtils.d(TAG, "=== 检查会员权限结束 ===")
    }
    
    /**
     * 检查用户积分并决定下一步操作
     */
    private fun checkUserPointsAndProceed(templatePoints: Long) {
        LogUtils.d(TAG, "=== 开始检查用户积分 ===")
        LogUtils.d(TAG, "模板需要积分: $templatePoints")
        
        val userInfoManager = UserInfoManager.getInstance()
        
        if (userInfoManager.hasCachedUserInfo()) {
            // 使用缓存的用户信息检查积分
            val userPoints = userInfoManager.getPoints()
            w_2.w0("从缓存获取用户积分: ", userPoints, TAG)
            
            if (userPoints >= templatePoints.toInt()) {
                // 积分足够，继续下一步
                LogUtils.d(TAG, "积分充足，继续下一步操作")
                proceedWithCreation()
            } else {
                // 积分不足，检查是否为免费版
                LogUtils.d(TAG, "积分不足")
                if (!Const.isFree) {
                    // 跳转积分购买界面
                    val intent = Intent(this, PointsBuyActivity::class.java)
                    intent.putExtra("points", userPoints) // 传递当前积分
                    startActivity(intent)
                    LogUtils.d(TAG, "跳转到积分购买界面")
                } else {
                    // 免费版本，积分功能不可用，直接显示提示
                    ToastUtil.show(this, "免费版本暂不支持积分功能")
                    LogUtils.d(TAG, "免费版本，积分购买功能已禁用")
                }
            }
        } else {
            // 没有缓存数据，重新获取用户信息
            LogUtils.d(TAG, "没有缓存的用户信息，开始获取")
            LoadingDialogUtils.show(this, "正在获取用户信息...")
            
            userInfoManager.getUserInfo(object : DisposableObserver<UserInfoApi.ResultBean>() {
                override fun onNext(data: UserInfoApi.ResultBean) {
                    LoadingDialogUtils.hide()
                    LogUtils.d("TemplateDetailActivity", "=== 用户信息获取成功 ===")
                    LogUtils.d("TemplateDetailActivity", "用户积分: " + data.points)
                    LogUtils.d("TemplateDetailActivity", "模板需要积分: " + templatePoints)
                    
                    val userPoints = data.points
                    
                    if (userPoints >= templatePoints) {
                        // 积分足够，继续下一步
                        LogUtils.d("TemplateDetailActivity", "积分充足，继续下一步操作")
                        proceedWithCreation()
                    } else {
                        // 积分不足，检查是否为免费版
                        LogUtils.d("TemplateDetailActivity", "积分不足")
                        if (!Const.isFree) {
                            // 跳转到积分购买界面
                            val intent = Intent(this@TemplateDetailActivity, PointsBuyActivity::class.java)
                            intent.putExtra("points", userPoints)
                            startActivity(intent)
                            LogUtils.d("TemplateDetailActivity", "跳转到积分购买界面")
                        } else {
                            // 免费版本，积分功能不可用，直接显示提示
                            ToastUtil.show(this@TemplateDetailActivity, "免费版本暂不支持积分功能")
                            LogUtils.d("TemplateDetailActivity", "免费版本，积分购买功能已禁用")
                        }
                    }
                }
                
                override fun onError(e: Throwable) {
                    LoadingDialogUtils.hide()
                    LogUtils.d("TemplateDetailActivity", "获取用户信息失败: " + e.message)
                    ToastUtil.show(this@TemplateDetailActivity, "网络错误，请稍后重试")
                }
                
                override fun onComplete() {
                }
            })
        }
    }
    
    /**
     * 填充新人脸到选中的格子
     */
    private fun fillNewFaceToSelectedSide(imageUrl: String, side: String?) {
        LogUtils.d(TAG, "=== 填充新人脸到选中格子 ===")
        LogUtils.d(TAG, "图片URL: $imageUrl")
        AdLogger.w("选中边: ", side, TAG)
        w_2.w0("当前人脸库列表大小: ", faceList.size, TAG)
        
        // 通过URL从人脸库中找到对应的人脸数据
        var newFaceData: SzkjUserImgRespAPPVO? = null
        for (face in faceList) {
            if (face.url == imageUrl) {
                newFaceData = face
                break
            }
        }
        
        if (newFaceData != null) {
            val faceId = newFaceData.id?.toString() ?: ""
            LogUtils.d(TAG, "找到新人脸，ID: $faceId")
            
            // 根据选中的边来填充对应的格子
            if (side == "left") {
                leftFaceId = faceId
                leftFaceUrl = imageUrl
                GlideUtil.load(this@TemplateDetailActivity, imageUrl, binding.ivMaleAvatarSmall)
                LogUtils.d(TAG, "新人脸已填充到左边格子")
            } else if (side == "right") {
                rightFaceId = faceId
                rightFaceUrl = imageUrl
                GlideUtil.load(this@TemplateDetailActivity, imageUrl, binding.ivFemaleAvatarSmall)
                LogUtils.d(TAG, "新人脸已填充到右边格子")
            }
            
            updateStartButtonState()
        } else {
            LogUtils.w(TAG, "未找到对应的人脸数据")
            LogUtils.w(TAG, "人脸库列表内容:")
            for ((i, face) in faceList.withIndex()) {
                LogUtils.w(TAG, "索引 $i: ID=${face.id}, URL=${face.url}")
            }
            
            // 如果人脸库列表中找不到对应的人脸数据，尝试使用图片URL直接填充
            LogUtils.d(TAG, "尝试使用图片URL直接填充作为备用方案")
            val tempFaceId = "temp_" + System.currentTimeMillis() // 生成临时ID
            
            // 根据选中的边来填充对应的格子
            if (side == "left") {
                leftFaceId = tempFaceId
                leftFaceUrl = imageUrl
                GlideUtil.load(this@TemplateDetailActivity, imageUrl, binding.ivMaleAvatarSmall)
                AdLogger.w("新人脸已填充到左边格子（备用方案），临时ID: ", tempFaceId, TAG)
            } else if (side == "right") {
                rightFaceId = tempFaceId
                rightFaceUrl = imageUrl
                GlideUtil.load(this@TemplateDetailActivity, imageUrl, binding.ivFemaleAvatarSmall)
                AdLogger.w("新人脸已填充到右边格子（备用方案），临时ID: ", tempFaceId, TAG)
            }
            
            updateStartButtonState()
        }
    }
    

    
    /**
     * 查找视频URL
     */
    private fun findBestVideoUrl(module: SzkjModuleRespAPPVO?): String {
        try {
            if (module == null) return ""
            
            // 首先检查主模块URL是否是视频
            if (module.url != null && isVideoUrl(module.url!!)) {
                LogUtils.d(TAG, "找到主视频URL: ${module.url}")
                return module.url ?: ""
            }
            
            // 然后检查子模块列表中的视频URL
            module.moduleList?.let { moduleList ->
                for (subModule in moduleList) {
                    if (subModule.url != null && isVideoUrl(subModule.url!!)) {
                        LogUtils.d(TAG, "找到子模块视频URL: ${subModule.url}")
                        return subModule.url ?: ""
                    }
                }
            }
            
            LogUtils.w(TAG, "未找到视频URL")
            return ""
            
        } catch (e: Exception) {
            w_2.hw_a("查找视频URL失败: ", e.message, TAG)
            return ""
        }
    }
    

    
    /**
     * 生成OPPO R11s诊断报告
     */
    private fun generateOPPOR11sDiagnosticReport(sourceUri: Uri? = null, imagePath: String? = null) {
        try {
            val report = OPPOR11sDiagnosticUtils.generateDiagnosticReport(this, sourceUri, imagePath)
            LogUtils.d(TAG, "=== OPPO R11s 诊断报告 ===")
            LogUtils.d(TAG, report)
            LogUtils.d(TAG, "=== 诊断报告结束 ===")
            
            // 同时输出到System.out便于查看
            println("=== OPPO R11s 诊断报告 ===")
            println(report)
            println("=== 诊断报告结束 ===")
        } catch (e: Exception) {
            w_2.hw_a("生成诊断报告失败: ", e.message, TAG)
        }
    }
}
