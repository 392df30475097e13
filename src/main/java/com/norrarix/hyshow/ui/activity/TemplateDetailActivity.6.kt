package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.utils.CreationPreCheckManager
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.UmengEventTracker
import com.miberen.mmps.databinding.ActivityTemplateDetailBinding

class TemplateDetailActivity : BaseActivity<ActivityTemplateDetailBinding>() {
    
    // 是否刚添加了新人脸
    private var isJustAddedNewFace: Boolean = false
    
    // 模板ID
    private var templateId: String = ""
    
    // 模板标题
    private var templateTitle: String = "作品名称"
    
    // 模板详细信息
    private var templateDetail: SzkjModuleRespAPPVO? = null
    
    // 模板类型
    private var templateType: Int = 3
    
    // 公共仓库对象
    private val publicRepository = PublicRepository()
    
    // 人脸库列表
    private var faceList: MutableList<SzkjUserImgRespAPPVO> = mutableListOf()
    
    // 前置检测管理器
    private val preCheckManager = CreationPreCheckManager(this)
    
    // 左边选中的人脸ID
    private var leftFaceId: String = ""
    
    // 右边选中的人脸ID
    private var rightFaceId: String = ""
    
    /**
     * 加载人脸库列表
     */
    private fun loadFaceLibrary() {
        // 检查是否为玩法模板（type=3），如果是则不加载人脸库
        if (templateDetail?.type == 3L) {
            // Play templates (type 3) do not use the face library, so the gallery is hidden and no
            // request is made. A null templateDetail does not match and still loads faces.
            LogUtils.d("TemplateDetailActivity", "玩法模板，跳过人脸库加载")
            binding.layoutFaceGallery.visibility = android.view.View.GONE
            return
        }
        
        LogUtils.d("TemplateDetailActivity", "开始加载人脸库数据")
        // faceList is cleared before refilling, so each successful load replaces the list rather
        // than appending. A null or empty response leaves the list empty.
        publicRepository.getFaceLibraryList(object : BaseRepository.OnResponseListener<List<SzkjUserImgRespAPPVO>> {
            override fun onSuccess(response: List<SzkjUserImgRespAPPVO>?) {
                // 保存人脸库列表
                faceList.clear()
                response?.let {
                    if (it.isNotEmpty()) {
                        faceList.addAll(it)
                    }
                }
                LogUtils.d("TemplateDetailActivity", "人脸库数据加载成功，数量: ${faceList.size}")
                
                // 统一检查人脸库并设置内容
                checkFaceLibraryStatusAndSetup()
                
                // 如果是刚添加了新人脸，尝试自动填充
                LogUtils.d("TemplateDetailActivity", "=== 检查自动填充条件（loadFaceLibrary） ===")
                AdLogger.logKeyValue("isJustAddedNewFace: ", isJustAddedNewFace, "TemplateDetailActivity")
                LogUtils.d("TemplateDetailActivity", "faceNum: ${templateDetail?.faceNum}")

                // 检查是否刚添加了新人脸且有足够人脸
                val conditionMet = (isJustAddedNewFace && (templateDetail?.faceNum ?: 0L) > 1)
                AdLogger.logKeyValue("条件判断: ", conditionMet, "TemplateDetailActivity")

                // Auto-fill runs only when a face was just added and the template needs more than
                // one face; a null faceNum counts as 0, so single-face and unknown templates never
                // auto-fill. conditionMet above is logged only, and this test repeats it, so both
                // must change together.
                if (isJustAddedNewFace && (templateDetail?.faceNum ?: 0L) > 1) {
                    LogUtils.d("TemplateDetailActivity", "检测到刚添加了新人脸，尝试自动填充到选中格子")
                    autoFillLatestFaceToSelectedSide()
                    LogUtils.d("TemplateDetailActivity", "=== 自动填充检查完成（loadFaceLibrary） ===")
                } else {
                    LogUtils.d("TemplateDetailActivity", "不需要自动填充: isJustAddedNewFace=$isJustAddedNewFace, faceNum=${templateDetail?.faceNum}")
                    LogUtils.d("TemplateDetailActivity", "=== 自动填充检查完成（loadFaceLibrary） ===")
                }
            }
            
            // On failure faceList keeps whatever it held before, and the UI is still refreshed
            // from that state.
            override fun onError(errorCode: Int, errorMsg: String) {
                AdLogger.logError(errorMsg, "errorMsg", "获取人脸库列表失败: ", errorMsg, "TemplateDetailActivity")
                // 加载失败时也要更新UI
                checkFaceLibraryStatusAndSetup()
            }
        })
    }
    
    /**
     * 加载人脸库列表（带回调）
     * 用于在加载完成后执行特定逻辑
     */
                    private fun loadFaceLibraryWithCallback(onComplete: () -> Unit) {
                    LogUtils.d("TemplateDetailActivity", "=== 开始加载人脸库列表（带回调） ===")
                    
                    // Unlike loadFaceLibrary, this does not skip play templates and does not set
                    // up the UI or auto-fill; the caller does that in onComplete.
                    publicRepository.getFaceLibraryList(object : BaseRepository.OnResponseListener<List<SzkjUserImgRespAPPVO>> {
                        override fun onSuccess(response: List<SzkjUserImgRespAPPVO>?) {
                            LogUtils.d("TemplateDetailActivity", "获取人脸库列表成功")
                            LogUtils.d("TemplateDetailActivity", "返回数据: $response")
                            
                            // 保存人脸库列表
                            faceList.clear()
                            if (!response.isNullOrEmpty()) {
                                faceList.addAll(response)
                                AdLogger.logCount("人脸库列表更新完成，共 ", faceList.size, " 个人脸", "TemplateDetailActivity")
                            } else {
                                LogUtils.d("TemplateDetailActivity", "人脸库列表为空")
                            }
                            
                            // 执行回调
                            onComplete()
                            LogUtils.d("TemplateDetailActivity", "人脸库列表更新完成，等待调用方处理后续逻辑")
                        }
                        
                        // onComplete runs on both success and failure, so the caller always
                        // continues; on failure faceList is left unchanged.
                        override fun onError(errorCode: Int, errorMsg: String) {
                            AdLogger.logError(errorMsg, "errorMsg", "获取人脸库列表失败: ", errorMsg, "TemplateDetailActivity")
                            
                            // 即使加载失败，也要执行回调
                            onComplete()
                        }
                    })
                }
    
    /**
     * 加载模板详细信息
     */
    private fun loadTemplateDetail() {
        // A non-numeric, blank or zero/negative templateId never reaches the network; it is only
        // logged as invalid, and the page stays without detail data.
        templateId.toLongOrNull()?.let { id ->
            if (id > 0) {
                LogUtils.d("TemplateDetailActivity", "开始加载模板详细信息，ID: $id")
                
                // 显示加载提示
                LoadingDialogUtils.show(this, "正在加载模板详情...")
                
                // 调用API获取模板详细信息
                publicRepository.getModuleInfo(id, object : BaseRepository.OnResponseListener<SzkjModuleRespAPPVO> {
                    // The loading dialog is dismissed first on both success and error, so it never
                    // stays open once the request returns.
                    override fun onSuccess(response: SzkjModuleRespAPPVO?) {
                        // 隐藏加载提示
                        LoadingDialogUtils.dismiss()
                        // templateDetail is replaced before the null check, so a null response
                        // clears any earlier detail.
                        templateDetail = response
                        
                        // 根据API返回的数据设置templateType
                        response?.let { detail ->
                            templateType = when {
                                // Maps the API pair (type, moduleType) to the local templateType:
                                // type 2 gives 1, type 1 with moduleType 2 gives 2, type 1 with
                                // moduleType 1 gives 3, and every other combination, including
                                // type 3, also gives 3. For example, type=1 and moduleType=2 gives
                                // templateType 2.
                                detail.type == 2L -> 1
                                detail.type == 1L && detail.moduleType == 2L -> 2
                                detail.type == 1L && detail.moduleType == 1L -> 3
                                detail.type == 3L -> 3    // 玩法模板
                                else -> 3    // 默认为玩法模板
                            }
                            LogUtils.d("TemplateDetailActivity", "根据API数据设置templateType: $templateType")
                        }
                        
                        // 上报模板详情页页面展示事件
                        val faceNum = response?.faceNum ?: 0L
                        // The page event name depends on templateType and faceNum: templateType 2
                        // always reports "detail_1_collect"; otherwise faceNum 2 reports
                        // "detail_2" and faceNum 1 or null reports "detail_1". It must be computed
                        // after templateType is set above.
                        val trackPageEventName = when (templateType) {
                            2 -> "detail_1_collect"
                            else -> if (faceNum > 1L) "detail_2" else "detail_1"
                        }
                        UmengEventTracker.trackProcessPage(this@TemplateDetailActivity, trackPageEventName, templateId)
                        LogUtils.d("TemplateDetailActivity", "已上报模板详情页页面展示事件: $trackPageEventName, moduleId: $templateId, faceNum: $faceNum")
                        
                        // 根据来源上报点击事件
                        val source = intent.getStringExtra("source") ?: ""
                        // The source extra is matched by substring, case-insensitively, and only
                        // the first matching branch fires; a missing or unmatched source sends no
                        // click event.
                        when {
                            source.contains("PlayFragment", ignoreCase = true) -> UmengEventTracker.trackMoreClick(this@TemplateDetailActivity, trackPageEventName, templateId)
                            source.contains("WorkFragment", ignoreCase = true) -> UmengEventTracker.trackGalleryClick(this@TemplateDetailActivity, trackPageEventName, templateId)
                            source.contains("FavoriteActivity", ignoreCase = true) -> UmengEventTracker.trackGalleryClick(this@TemplateDetailActivity, trackPageEventName, templateId)
                        }

                        LogUtils.d("TemplateDetailActivity", "=== 模板详细信息获取成功 ===")
                        response?.let { detail ->
                            LogUtils.d("TemplateDetailActivity", "模板名称: ${detail.name}")
                            LogUtils.d("TemplateDetailActivity", "模板ID: ${detail.id}")
                            LogUtils.d("TemplateDetailActivity", "模板描述: ${detail.describe}")
                            LogUtils.d("TemplateDetailActivity", "模板封面: ${detail.cover}")
                            LogUtils.d("TemplateDetailActivity", "模板详情图: ${detail.url}")
                            LogUtils.d("TemplateDetailActivity", "模板积分: ${detail.points}")
                            LogUtils.d("TemplateDetailActivity", "模板是否免费: ${detail.isFree}")
                            LogUtils.d("TemplateDetailActivity", "模板玩法类型: ${detail.playTypeDescription}")
                            LogUtils.d("TemplateDetailActivity", "模板制作时长: ${detail.makeTime}秒")
                            LogUtils.d("TemplateDetailActivity", "模板是否已收藏: ${detail.isSelected}")
                            LogUtils.d("TemplateDetailActivity", "模板类型: ${detail.moduleType}")
                            LogUtils.d("TemplateDetailActivity", "模板能力类型: ${detail.type}")
                            LogUtils.d("TemplateDetailActivity", "模板平台: ${detail.platformDescription}")
                            LogUtils.d("TemplateDetailActivity", "模板是否批量制作: ${detail.makeType}")
                            LogUtils.d("TemplateDetailActivity", "模板人脸数量: ${detail.faceNum}")
                            LogUtils.d("TemplateDetailActivity", "模板人脸位置方式: ${detail.faceType}")
                            LogUtils.d("TemplateDetailActivity", "模板人脸图片: ${detail.faceURL}")
                            LogUtils.d("TemplateDetailActivity", "模板结果上盖弹窗时机: ${detail.resultcoverTime}")
                            LogUtils.d("TemplateDetailActivity", "模板排序: ${detail.sort}")
                            LogUtils.d("TemplateDetailActivity", "模板名称类型: ${detail.nameType}")
                            LogUtils.d("TemplateDetailActivity", "模板封面宽度: ${detail.width}")
                            LogUtils.d("TemplateDetailActivity", "模板封面高度: ${detail.height}")
                            
                            // 输出moduleList信息
                            detail.moduleList?.let { moduleList ->
                                LogUtils.d("TemplateDetailActivity", "模板合集子集数量: ${moduleList.size}")
                                // take(size) keeps the whole list, so every submodule is logged.
                                moduleList.take(moduleList.size).forEachIndexed { index, submodule ->
                                    LogUtils.d("TemplateDetailActivity", "子集[$index]: ${submodule.name}, ID: ${submodule.id}, URL: ${submodule.url}")
                                }
                            }
                            LogUtils.d("TemplateDetailActivity", "=== 模板详细信息获取成功结束 ===")
                            
                            // 绑定数据到UI
                            bindTemplateDataToUI(detail)
                            
                            // 设置内容
                            setupContent()
                            
                            // 加载人脸库列表
                            loadFaceLibrary()
                        } ?: run {
                            LogUtils.w("TemplateDetailActivity", "模板详细信息为空")
                        }
                    }
                    
                    override fun onError(errorCode: Int, errorMsg: String) {
                        // 隐藏加载提示
                        LoadingDialogUtils.dismiss()
                        LogUtils.e("TemplateDetailActivity", "获取模板详细信息失败: $errorMsg")
                    }
                })
            } else {
                LogUtils.w("TemplateDetailActivity", "无效的模板ID: $templateId")
            }
        } ?: run {
            LogUtils.w("TemplateDetailActivity", "无效的模板ID: $templateId")
        }
    }
    
    /**
     * 导航到制作界面并使用用户选中的人脸
     */
    private fun navigateToCreationProgressWithFace() {
        LogUtils.d("TemplateDetailActivity", "直接跳转到制作界面（使用选中的人脸）")
        AdLogger.logMessage("模板ID: ", templateId, "TemplateDetailActivity")
        AdLogger.logMessage("模板标题: ", templateTitle, "TemplateDetailActivity")
        LogUtils.d("TemplateDetailActivity", "人脸数量: ${templateDetail?.faceNum}")
        AdLogger.logMessage("左边人脸ID: ", leftFaceId, "TemplateDetailActivity")
        AdLogger.logMessage("右边人脸ID: ", rightFaceId, "TemplateDetailActivity")
        
        // 先执行前置检测
        preCheckManager.startPreCheck("", 0, object : CreationPreCheckManager.PreCheckCallback {
            override fun onPreCheckSuccess() {
                // 前置检测通过，执行跳转逻辑
                performNavigateToCreationProgressWithFace()
            }
            
            // Storage and network failures stop navigation and show a dialog. Small-image and
            // no-face results still navigate, and any other error type does nothing.
            override fun onPreCheckFailed(errorType: CreationPreCheckManager.ErrorType, message: String) {
                LogUtils.e("TemplateDetailActivity", "检测失败: $errorType, $message")
                when (errorType) {
                    CreationPreCheckManager.ErrorType.STORAGE_FULL -> {
                        // 存储空间不足，显示提示弹窗
                        showStorageFullDialog()
                    }
                    CreationPreCheckManager.ErrorType.NETWORK_ERROR -> {
                        // 网络错误，不跳转，显示网络错误提示
                        showNetworkErrorDialog()
                    }
                    CreationPreCheckManager.ErrorType.IMAGE_TOO_SMALL -> {
                        // 图片偏小，仍然跳转
                        performNavigateToCreationProgressWithFace()
                    }
                    CreationPreCheckManager.ErrorType.NO_FACE_DETECTED -> {
                        // 未检测到人脸，仍然跳转
                        performNavigateToCreationProgressWithFace()
                    }
                    else -> {
                    }
                }
            }
        })
    }
    

}
