package com.norrarix.hyshow.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.ImageView
import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.dialog.ErrorDialog
import com.norrarix.hyshow.ui.dialog.PhotoSelectionDialog
import com.norrarix.hyshow.ui.dialog.RewardedVideoDialog
import com.norrarix.hyshow.utils.AuthorizationDialogUtils
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.CreationPreCheckManager
import com.norrarix.hyshow.utils.FaceErrorHandler
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.HarmonyOSImageProcessor
import com.norrarix.hyshow.utils.ImagePathAdapter
import com.norrarix.hyshow.utils.ImageUploadManager
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.OPPOR11sDiagnosticUtils
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.PayPopTriggerManager
import com.norrarix.hyshow.utils.RewardedVideoCountManager
import com.norrarix.hyshow.utils.SharedPreferencesManager
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UmengEventTracker
import com.norrarix.hyshow.utils.UserInfoManager
import com.norrarix.hyshow.utils.XPermissionManager
import com.hjq.permissions.OnPermissionCallback
import com.miberen.mmps.databinding.ActivityPhotoSelectionBinding
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

/**
 * 照片选择页面
 * 显示选中的图片，支持修改图片或开始制作
 */
class PhotoSelectionActivity : BaseActivity<ActivityPhotoSelectionBinding>() {
    
    /**
     * Log tag passed to every LogUtils and AdLogger call in this class.
     */
    internal var TAG = "PhotoSelectionActivity"
    
    /**
     * Keys the caller puts into the launching Intent; onCreate reads each one, and a missing key
     * falls back to "" for strings, 0 for numbers, false for flags, TYPE_SINGLE_IMAGE for the type
     * and "作品名称" for the title. The dual-face result Intent reuses the same literal texts for
     * "current_selected_side" and "is_dual_face_mode".
     */
    companion object {
        const val EXTRA_IMAGE_URI = "image_uri"
        const val EXTRA_TEMPLATE_ID = "template_id"
        const val EXTRA_TEMPLATE_TITLE = "template_title"
        const val EXTRA_TEMPLATE_TYPE = "template_type"
        const val EXTRA_FACE_NUM = "face_num"
        const val EXTRA_TEMPLATE_COVER_URL = "template_cover_url"
        const val EXTRA_MAKE_TIME = "make_time"
        const val EXTRA_TEMPLATE_POINTS = "template_points"
        const val EXTRA_IS_FREE_TEMPLATE = "is_free_template"
        const val EXTRA_IS_DUAL_FACE_MODE = "is_dual_face_mode"
        const val EXTRA_CURRENT_SELECTED_SIDE = "current_selected_side"
        const val EXTRA_LEFT_FACE_ID = "left_face_id"
        const val EXTRA_RIGHT_FACE_ID = "right_face_id"
        
        /**
         * Default template type; proceedWithCreation runs the pre-check only for types 1 and 2, so
         * type 3 goes straight to startCreationProcess, and the navigate methods map it to
         * is_using_face_library = false.
         */
        const val TYPE_SINGLE_IMAGE = 3 // 单图模板类型
    }
    
    /**
     * Kept in step with selectedImagePath; onStartCreateClick requires both a non-null URI and a
     * non-empty path, and the same pair decides the tracking names in onCreate, onBackClick and
     * onBackPressed.
     */
    private var selectedImageUri: Uri? = null
    private var selectedImagePath: String = ""
    private var templateId: String = ""
    private var templateTitle: String = ""
    /**
     * Types 1 and 2 trigger detectFaceBeforeCreation and set is_using_face_library to true when
     * CreationProgressActivity is opened.
     */
    private var templateType: Int = TYPE_SINGLE_IMAGE
    /**
     * A value above 0 routes the start button through checkMembershipPermission; 0 skips straight
     * to proceedWithCreationFlow, which still applies the points rule.
     */
    private var faceNum: Long = 0L // 人脸数量
    private var makeTime: Long = 0L // 制作时长
    private var templateCoverUrl: String = "" // 模板封面URL
    private var currentSelectedSide: String = "" // 当前选中的边（left/right）
    private var leftFaceId: String = "" // 左边人脸ID
    private var rightFaceId: String = "" // 右边人脸ID
    private val publicRepository = PublicRepository() // 公共Repository，用于调用API
    /**
     * Declared var because resetNetworkState replaces it before every pre-check; the error dialogs
     * for no face, small image, storage and network are shown through whichever instance is
     * current at that time.
     */
    private var preCheckManager = CreationPreCheckManager(this) // 创作前检测管理器
    /**
     * Becomes true after onVideoWatched or when onResume consumes the stored free-creation flag.
     * Once it is true, the gates no longer offer the rewarded video, and onResume stops starting
     * the flow on its own. It lives only in this activity instance.
     */
    private var hasWatchedRewardedVideoInThisSession = false // 标记本次会话中是否已经观看过激励视频并执行过制作流程
    
    private var photoSelectionDialog: PhotoSelectionDialog? = null
    /**
     * Assigned in handleTakePhoto before the camera is launched and read by the 2001 branch of
     * onActivityResult, which accepts the photo only if this file exists.
     */
    private var currentPhotoFile: File? = null // 拍照时创建的临时文件
    /**
     * A value above 0 means non-members go through checkUserPointsAndProceed; 0 means the
     * member/pay-popup route.
     */
    private var templatePoints: Long = 0L // 模板积分
    /**
     * When true, checkMembershipPermission, checkAndShowRewardedVideoAfterRetention and
     * showRewardedVideoDialog all skip the popups and go straight to proceedWithCreationFlow.
     */
    private var isFreeTemplate: Boolean = false // 是否为免费模板
    private var isDualFaceMode: Boolean = false // 是否为双人脸模式
    /**
     * At most one rewarded-video dialog is tracked; the field is cleared when the video is
     * watched, when the dialog is closed, and in onDestroy.
     */
    private var rewardedVideoDialog: RewardedVideoDialog? = null // 激励视频弹窗
    
    // 使用XPermission管理器
    private val permissionManager = XPermissionManager.getInstance()
    
    override fun getViewBinding(inflater: LayoutInflater): ActivityPhotoSelectionBinding {
        return ActivityPhotoSelectionBinding.inflate(inflater)
    }

    /**
     * onCreate calls this after reading EXTRA_TEMPLATE_TITLE; if it ran before that, the title
     * view would show the initial empty string.
     */
    override fun initView() {
        // 设置模板标题
        binding.tvTitle.text = templateTitle
    }
    
    /**
     * 拍照与相册选择的结果回调
     * 
     * @param requestCode 请求码，2001为拍照，2002为相册选择
     * @param resultCode 结果码，RESULT_OK表示成功，其他表示取消
     * @param data 返回的数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 2001 comes from handleTakePhoto and 2002 from handleChooseFromAlbum; any
        // result other than RESULT_OK is only logged and leaves the current selection unchanged.
        super.onActivityResult(requestCode, resultCode, data)
        
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                2001 -> {
                    // 拍照完成
                    LogUtils.d(TAG, "=== 拍照完成 ===")
                    // Copied into a local val so the null and exists checks smart-cast; the field
                    // is a var that handleTakePhoto can reassign.
                    val photoFile = currentPhotoFile
                    if (photoFile != null && photoFile.exists()) {
                        // 获取拍照文件路径
                        var photoPath = photoFile.absolutePath
                        AdLogger.logValue("照片路径: ", photoPath, TAG)
                        LogUtils.d(TAG, "照片大小: ${photoFile.length()} bytes")
                        LogUtils.d(TAG, "=== 拍照完成结束 ===")
                        
                        // 鸿蒙系统图片处理
                        LogUtils.d(TAG, "=== 开始鸿蒙系统图片处理 ===")
                        val photoUri = Uri.fromFile(photoFile)
                        // Runs on the raw camera file's URI. A failed result ends the branch with
                        // an error dialog and keeps the previous image. The message text picks the
                        // dialog type: one containing "尺寸过小" gets the album/camera choice dialog,
                        // any other gets the generic validation dialog.
                        val harmonyResult = HarmonyOSImageProcessor.processHarmonyOSImage(this, photoUri)
                        
                        if (!harmonyResult.success) {
                            LogUtils.e(TAG, "鸿蒙系统图片处理失败: ${harmonyResult.message}")
                            
                            // 生成OPPO R11s专用诊断报告
                            generateOPPOR11sDiagnosticReport(null, photoPath)
                            
                            showImageValidationErrorDialog(harmonyResult.message)
                            return
                        }
                        
                        // 获取处理后的图片路径（如果有的话）
                        var finalPhotoPath = photoPath
                        // Starts as the raw camera file and is replaced by File(normalized
                        // compressedPath) when the processor produced a compressed copy.
                        var finalPhotoMediaPath = photoFile
                        
                        val compressedPath = harmonyResult.compressedPath
                        if (compressedPath != null) {
                            finalPhotoPath = compressedPath
                            // 更新照片文件路径为处理后的文件
                            LogUtils.d(TAG, "使用处理后的图片: $finalPhotoPath")
                            
                            // 规范化路径，确保一致性
                            val normalizedPath = normalizeImagePath(finalPhotoPath)
                            LogUtils.d(TAG, "规范化后的路径: $normalizedPath")
                            
                            // 更新File对象为处理后的文件，并使用规范化路径
                            finalPhotoMediaPath = File(normalizedPath)
                        } else {
                            LogUtils.d(TAG, "使用原始图片")
                        }
                        
                        LogUtils.d(TAG, "鸿蒙系统图片处理成功: ${harmonyResult.message}")
                        
                        // 设置选中的图片并加载
                        selectedImageUri = Uri.fromFile(finalPhotoMediaPath)
                        selectedImagePath = normalizeImagePath(finalPhotoMediaPath.absolutePath)
                        AdLogger.logValue("拍照后设置 selectedImagePath: ", selectedImagePath, TAG)
                        loadSelectedImage()
                    } else {
                        LogUtils.w(TAG, "拍照失败，文件不存在")
                        ToastUtil.show(this, "拍照失败")
                    }
                }
                
                2002 -> {
                    // 相册选择完成
                    LogUtils.d(TAG, "=== 相册选择完成 ===")
                    // This local val shadows the field of the same name; the field is written only
                    // at the explicit this.selectedImageUri assignment further down.
                    val selectedImageUri = data?.data
                    if (selectedImageUri != null) {
                        LogUtils.d(TAG, "图片URI: $selectedImageUri")
                        
                        // 鸿蒙系统图片处理
                        LogUtils.d(TAG, "=== 开始鸿蒙系统图片处理 ===")
                        val harmonyResult = HarmonyOSImageProcessor.processHarmonyOSImage(this, selectedImageUri)
                        
                        if (!harmonyResult.success) {
                            LogUtils.e(TAG, "鸿蒙系统图片处理失败: ${harmonyResult.message}")
                            
                            // 生成OPPO R11s专用诊断报告
                            generateOPPOR11sDiagnosticReport(selectedImageUri, null)
                            
                            showImageValidationErrorDialog(harmonyResult.message)
                            return
                        }
                        
                        // 获取处理后的图片路径和URI
                        val compressedPath = harmonyResult.compressedPath
                        // The processor may hand back a different URI for the processed image;
                        // without one the picked URI is kept.
                        val finalUri = harmonyResult.finalUri ?: selectedImageUri
                        
                        AdLogger.logValue("鸿蒙系统图片处理成功: ", harmonyResult.message, TAG)
                        
                        if (compressedPath != null) {
                            LogUtils.d(TAG, "使用处理后的图片: $compressedPath")
                        } else {
                            LogUtils.d(TAG, "使用原始图片")
                        }
                        
                        // 复制选择的图片到私有目录
                        val copiedPath = if (compressedPath != null) {
                            normalizeImagePath(compressedPath)
                        } else {
                            copyImageToPrivateDir(selectedImageUri)
                        }
                        
                        AdLogger.logValue("复制后的图片路径: ", copiedPath, TAG)
                        LogUtils.d(TAG, "=== 相册选择完成结束 ===")
                        
                        // 设置选中的图片并加载
                        AdLogger.logValue("最终设置的图片路径: ", copiedPath, TAG)
                        this.selectedImageUri = finalUri
                        // A failed copy leaves the path empty. loadSelectedImage then falls back
                        // to showing the URI, and onStartCreateClick refuses with "请先选择图片" until
                        // another image is chosen.
                        selectedImagePath = copiedPath ?: ""
                        AdLogger.logValue("相册选择后设置 selectedImagePath: ", selectedImagePath, TAG)
                        loadSelectedImage()
                    } else {
                        LogUtils.w(TAG, "选择图片失败")
                        ToastUtil.show(this, "选择图片失败")
                    }
                }
            }
        } else {
            LogUtils.w(TAG, "用户取消了操作")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters: the extras and the image path must be resolved before initView,
        // loadSelectedImage and the tracking call, because each of them reads these fields.
        super.onCreate(savedInstanceState)
        
        // 获取传入的数据
        val imageUri = intent.getStringExtra(EXTRA_IMAGE_URI)
        templateId = intent.getStringExtra(EXTRA_TEMPLATE_ID) ?: ""
        templateTitle = intent.getStringExtra(EXTRA_TEMPLATE_TITLE) ?: "作品名称"
        templateType = intent.getIntExtra(EXTRA_TEMPLATE_TYPE, TYPE_SINGLE_IMAGE)
        faceNum = intent.getLongExtra(EXTRA_FACE_NUM, 0L)
        templateCoverUrl = intent.getStringExtra(EXTRA_TEMPLATE_COVER_URL) ?: ""
        makeTime = intent.getLongExtra(EXTRA_MAKE_TIME, 0L)
        templatePoints = intent.getLongExtra(EXTRA_TEMPLATE_POINTS, 0L)
        isFreeTemplate = intent.getBooleanExtra(EXTRA_IS_FREE_TEMPLATE, false)
        isDualFaceMode = intent.getBooleanExtra(EXTRA_IS_DUAL_FACE_MODE, false)
        currentSelectedSide = intent.getStringExtra(EXTRA_CURRENT_SELECTED_SIDE) ?: ""
        leftFaceId = intent.getStringExtra(EXTRA_LEFT_FACE_ID) ?: ""
        rightFaceId = intent.getStringExtra(EXTRA_RIGHT_FACE_ID) ?: ""
        
        // 解析图片URI
        if (imageUri != null) {
            selectedImageUri = Uri.parse(imageUri)
            
            // 从URI获取实际文件路径
            selectedImagePath = normalizeImagePath(getImagePathFromUri(selectedImageUri!!))
            
            // 如果无法获取路径，尝试复制文件到私有目录
            if (selectedImagePath.isEmpty()) {
                val privatePath = copyImageToPrivateDir(selectedImageUri!!)
                if (privatePath != null) {
                    selectedImagePath = normalizeImagePath(privatePath)
                } else {
                    ToastUtil.show(this, "图片处理失败，请重新选择")
                }
            }
        }
        
        // 如果selectedImagePath为空但有selectedImageUri，尝试复制到私有目录
        if (selectedImagePath.isEmpty() && selectedImageUri != null) {
            val privatePath = copyImageToPrivateDir(selectedImageUri!!)
            if (privatePath != null) {
                selectedImagePath = normalizeImagePath(privatePath)
            }
        }
        
        // 初始化视图和监听器
        initView()
        // Wires the back, change-image and start buttons through ClickUtils.
        setupListeners()
        
        // 如果有传入图片，直接显示
        loadSelectedImage()
        
        // 友盟统计：进入加工流程
        if (selectedImageUri != null && selectedImagePath.isNotEmpty()) {
            UmengEventTracker.trackProcessPage(this, "photo_confirm", templateId)
        } else {
            UmengEventTracker.trackProcessPage(this, "album", templateId)
        }
    }

    /**
     * 设置监听器
     */
    private fun setupListeners() {
        // 返回按钮
        ClickUtils.setOnClickListener(binding.ivBack) { onBackClick() }
        
        // 更改图片
        ClickUtils.setOnClickListener(binding.btnChangeImage) { onChangeImageClick() }
        
        // 开始制作
        ClickUtils.setOnClickListener(binding.btnStartCreate) { onStartCreateClick() }
    }

    /**
     * Finishes directly instead of going through onBackPressed, so the close event is tracked only
     * once.
     */
    fun onBackClick() {
        // 友盟统计：返回
        val clickName = if (selectedImageUri != null && selectedImagePath.isNotEmpty()) "close_photo_confirm" else "close_album"
        UmengEventTracker.trackProcessClick(this, clickName, templateId)
        finish()
    }

    /**
     * Tracks the change click and opens a fresh PhotoSelectionDialog; the chosen image arrives
     * later through onActivityResult.
     */
    fun onChangeImageClick() {
        // 友盟统计：点击更改图片
        UmengEventTracker.trackProcessClick(this, "photo_confirm_change", templateId)
        showPhotoSelectionDialog()
    }

    /**
     * Both fields must be set; a URI whose path could not be resolved or copied is shown, but it
     * cannot start creation.
     */
    fun onStartCreateClick() {
        if (selectedImageUri != null && selectedImagePath.isNotEmpty()) {
            // 友盟统计：点击开始制作
            UmengEventTracker.trackProcessClick(this, "confirm", templateId)
            // 检查模板积分要求
            checkTemplateRequirementsAndProceed()
        } else {
            ToastUtil.show(this, "请先选择图片")
        }
    }
    
    /**
     * 检查模板积分要求并决定流程
     */
    private fun checkTemplateRequirementsAndProceed() {
        LogUtils.d(TAG, "=== 检查模板积分要求 ===")
        AdLogger.logLong("模板积分: ", templatePoints, TAG)
        AdLogger.logLong("人脸数量: ", faceNum, TAG)
        
        val hasFace = faceNum > 0
        AdLogger.logFlag("是否有人脸: ", hasFace, TAG)
        
        // 如果有人脸，走会员权限检测
        if (hasFace) {
            LogUtils.d(TAG, "有人脸，检查会员权限")
            checkMembershipPermission()
        } else {
            LogUtils.d(TAG, "没有人脸，直接进入制作流程")
            proceedWithCreationFlow()
        }
    }
    
    /**
     * 检查会员权限
     */
    private fun checkMembershipPermission() {
        LogUtils.d(TAG, "=== 检查会员权限 ===")
        
        // 免费模板优先逻辑：跳过所有会员和激励视频流程，直接走制作流程
        if (isFreeTemplate) {
            LogUtils.d(TAG, "免费模板，跳过所有会员和激励视频流程，直接进入制作流程")
            proceedWithCreationFlow()
            return
        }
        
        val userInfoManager = UserInfoManager.getInstance()
        
        // 1. 优先检查用户是否已经是会员
        if (userInfoManager.isActiveMember()) {
            LogUtils.d(TAG, "用户已经是会员，直接开始制作")
            showUserAuthorizationDialog()
        } else {
            // 2. 用户不是会员，检查模板积分要求
            LogUtils.d(TAG, "用户不是会员，检查模板积分要求")
            if (templatePoints > 0) {
                // 模板需要积分，直接检查积分，不触发弹窗
                LogUtils.d(TAG, "模板需要积分: $templatePoints，直接检查积分")
                proceedWithCreationFlow()
            } else {
                // 模板不需要积分（templatePoints = 0），走会员模式
                LogUtils.d(TAG, "模板积分为0，走会员模式")
                // 检查是否已经观看过激励视频
                val isFreeCreationAllowed = SharedPreferencesManager.getInstance().getBoolean("free_creation_allowed", false)
                
                if (hasWatchedRewardedVideoInThisSession) {
                    LogUtils.d(TAG, "本次会话已观看激励视频，不再显示，直接走会员流程")
                    // 触发付费弹窗，但不显示激励视频弹窗
                    PayPopTriggerManager.triggerPayPop(this,
                        "before",
                        { payPopConfig ->
                            if (payPopConfig != null) {
                                LogUtils.d(TAG, "检测到付费弹窗配置或挽留弹窗关闭")
                                if (payPopConfig.necessarily == 1) {
                                    LogUtils.d(TAG, "硬卡模式，不继续制作流程")
                                    // 硬卡时不继续制作流程 不作任何处理
                                } else {
                                    LogUtils.d(TAG, "非硬卡模式，继续制作流程")
                                    // PayPopConfig 不为空，非硬卡模式，执行制作流程
                                    proceedWithCreationFlow()
                                }
                            } else {
                                LogUtils.d(TAG, "无需显示付费弹窗，继续制作流程")
                                // payPopConfig 为空，不显示付费弹窗，继续制作流程
                                proceedWithCreationFlow()
                            }
                        },
                        showRetentionDialog = true,
                        isFromTemplateDetail = true,
                        retentionDialogClosedCallback = { payPopConfig ->
                            LogUtils.d(TAG, "挽留弹窗关闭，已观看过激励视频，直接判断硬卡")
                            if (payPopConfig != null && payPopConfig.necessarily == 1) {
                                LogUtils.d(TAG, "硬卡模式，不继续制作流程")
                            } else {
                                LogUtils.d(TAG, "非硬卡模式或无配置，继续制作流程")
                                proceedWithCreationFlow()
                            }
                        }
                    )
                } else if (isFreeCreationAllowed) {
                    LogUtils.d(TAG, "已观看激励视频，可以免费制作，不弹会员界面和挽留弹窗")
                    proceedWithCreationFlow()
                } else {
                    // 如果没有观看视频，则走原来的流程，跳转会员界面，关闭时走挽留
                    LogUtils.d(TAG, "未观看激励视频，走原来的流程（跳转会员界面）")
                    
                    // 检查是否为审核模式（viewType=0），如果是则禁用激励视频
                    if (PayPopManager.getInstance().getViewType() == 0) {
                        LogUtils.d(TAG, "审核模式（viewType=0），禁用激励视频")
                        // 免费创作已经在前面处理了，这里的第一个分支不会执行到
                        if (isFreeCreationAllowed) {
                            LogUtils.d(TAG, "审核模式下已观看激励视频，可以免费制作，直接继续制作流程")
                            proceedWithCreationFlow()
                        } else {
                            // 审核模式下，即使没有激励视频，也走制作流程
                            LogUtils.d(TAG, "审核模式下未观看激励视频，直接走会员流程")
                            proceedWithCreationFlow()
                        }
                    } else {
                        // 非审核模式，触发付费弹窗流程
                        PayPopTriggerManager.triggerPayPop(this,
                            "before",
                            { payPopConfig ->
                                if (payPopConfig != null) {
                                    LogUtils.d(TAG, "检测到付费弹窗配置或挽留弹窗关闭")
                                    if (payPopConfig.necessarily == 1) {
                                        LogUtils.d(TAG, "硬卡模式，不继续制作流程")
                                        // 硬卡时不继续制作流程 不作任何处理
                                    } else {
                                        LogUtils.d(TAG, "非硬卡模式，继续制作流程")
                                        // PayPopConfig 不为空，非硬卡模式，执行制作流程
                                        proceedWithCreationFlow()
                                    }
                                } else {
                                    LogUtils.d(TAG, "无需显示付费弹窗，继续制作流程")
                                    // payPopConfig 为空，不显示付费弹窗，继续制作流程
                                    proceedWithCreationFlow()
                                }
                            },
                            showRetentionDialog = true,
                            isFromTemplateDetail = true,
                            retentionDialogClosedCallback = { payPopConfig ->
                                // 挽留弹窗关闭后，检查是否显示激励视频
                                checkAndShowRewardedVideoAfterRetention(payPopConfig)
                            }
                        )
                    }
                }
            }
        }
        
        LogUtils.d(TAG, "=== 检查会员权限结束 ===")
    }
    
    /**
     * 挽留弹窗关闭后，检查并显示激励视频
     * 已观看过激励视频、审核模式或剩余次数为0时，走硬卡流程判断
     */
    private fun checkAndShowRewardedVideoAfterRetention(payPopConfig: SzkjGoodsPayPopRespVO?) {
        LogUtils.d(TAG, "挽留弹窗关闭，检查是否显示激励视频弹窗")
        
        if (isFreeTemplate) {
            LogUtils.d(TAG, "免费模板，不显示激励视频弹窗，直接进入制作流程")
            proceedWithCreationFlow()
            return
        }
        
        // 校验1：本次会话已观看过激励视频，直接判断硬卡
        if (hasWatchedRewardedVideoInThisSession) {
            LogUtils.d(TAG, "本次会话已观看激励视频，不再显示，直接走硬卡流程判断")
            if (payPopConfig != null && payPopConfig.necessarily == 1) {
                LogUtils.d(TAG, "硬卡模式，不继续制作流程")
                // 不继续制作流程
            } else {
                LogUtils.d(TAG, "非硬卡模式或无配置，继续制作流程")
                proceedWithCreationFlow()
            }
            return
        }
        
        // 校验2：审核模式（viewType=0）优先逻辑：一律禁用激励视频
        if (PayPopManager.getInstance().getViewType() == 0) {
            LogUtils.d(TAG, "审核模式（viewType=0），禁用激励视频，直接走硬卡流程判断")
            if (payPopConfig != null && payPopConfig.necessarily == 1) {
                LogUtils.d(TAG, "硬卡模式，不继续制作流程")
                // 不继续制作流程
            } else {
                LogUtils.d(TAG, "非硬卡模式或无配置，继续制作流程")
                proceedWithCreationFlow()
            }
            return
        }
        
        // 校验3：剩余次数是否大于0
        if (RewardedVideoCountManager.canWatchVideo()) {
            LogUtils.d(TAG, "剩余次数>0，显示激励视频弹窗")
            showRewardedVideoDialog(payPopConfig)
        } else {
            LogUtils.d(TAG, "剩余次数为0，不显示激励视频弹窗，走硬卡流程判断")
            // 剩余次数为0，走硬卡流程判断
            if (payPopConfig != null && payPopConfig.necessarily == 1) {
                LogUtils.d(TAG, "硬卡模式，不继续制作流程")
                // 不继续制作流程
            } else {
                LogUtils.d(TAG, "非硬卡模式或无配置，继续制作流程")
                // PayPopConfig 为空或非硬卡，继续制作流程
                proceedWithCreationFlow()
            }
        }
    }
    
    /**
     * 执行用户授权后的制作流程
     */
    private fun proceedWithCreation() {
        LogUtils.d(TAG, "用户已同意授权，开始执行制作流程")
        
        // 模板类型1、2需要先做人脸检测
        if (templateType == 1 || templateType == 2) {
            detectFaceBeforeCreation()
        } else {
            startCreationProcess()
        }
    }
    
    /**
     * 制作前检测（人脸、存储空间、网络等）
     */
    private fun detectFaceBeforeCreation() {
        LogUtils.d(TAG, "=== 开始制作前检测 ===")
        AdLogger.logValue("图片路径: ", selectedImagePath, TAG)
        LogUtils.d(TAG, "模板类型: $templateType")
        
        resetNetworkState()
        
        // 检查是否是content:// URI格式，如果是则需要先处理
        val imagePathToUse = if (selectedImagePath.startsWith("content://")) {
            LogUtils.d(TAG, "检测到content:// URI，需要先处理成文件路径")
            processImageUriToFilePath(selectedImagePath)
        } else {
            selectedImagePath
        }
        
        AdLogger.logValue("最终使用的图片路径: ", imagePathToUse, TAG)
        
        preCheckManager.startPreCheck(imagePathToUse, templateType, object : CreationPreCheckManager.PreCheckCallback {
            override fun onPreCheckSuccess() {
                LogUtils.d(TAG, "检测通过，开始制作流程")
                startCreationProcess()
            }
            
            override fun onPreCheckFailed(errorType: CreationPreCheckManager.ErrorType, message: String) {
                LogUtils.e(TAG, "检测失败: $errorType, $message")
                when (errorType) {
                    CreationPreCheckManager.ErrorType.NO_FACE_DETECTED -> showNoFaceDetectedDialog()
                    CreationPreCheckManager.ErrorType.STORAGE_FULL -> showStorageFullDialog()
                    CreationPreCheckManager.ErrorType.NETWORK_ERROR -> showNetworkErrorDialog()
                    CreationPreCheckManager.ErrorType.IMAGE_TOO_SMALL -> showImageTooSmallDialog()
                    else -> {}
                }
            }
        })
    }
    
    /**
     * 重新创建检测管理器，确保使用最新的网络状态
     */
    private fun resetNetworkState() {
        try {
            LogUtils.d(TAG, "重置网络状态，确保使用最新网络状态")
            preCheckManager = CreationPreCheckManager(this)
            LogUtils.d(TAG, "网络状态重置完成")
        } catch (e: Exception) {
            LogUtils.e(TAG, "重置网络状态失败: ${e.message}")
        }
    }
    
    /**
     * 检查用户积分并根据积分决定是否继续
     */
    private fun checkUserPointsAndProceed(templatePoints: Long) {
        LogUtils.d(TAG, "=== 开始检查用户积分 ===")
        AdLogger.logLong("模板需要积分: ", templatePoints, TAG)
        
        // 优先使用已缓存的用户信息，避免多次请求
        val userInfoManager = UserInfoManager.getInstance()
        if (userInfoManager.hasCachedUserInfo()) {
            // 使用缓存的用户信息
            val userPoints = userInfoManager.getPoints()
            LogUtils.d(TAG, "从缓存获取用户积分: $userPoints")
            
            if (userPoints >= templatePoints.toInt()) {
                LogUtils.d(TAG, "积分充足，继续下一步操作")
                showUserAuthorizationDialog()
            } else {
                LogUtils.d(TAG, "积分不足")
                // 用户积分不足，跳转到积分购买界面
                val intent = Intent(this@PhotoSelectionActivity, PointsBuyActivity::class.java).apply {
                    putExtra("points", userPoints)
                }
                startActivity(intent)
                LogUtils.d(TAG, "跳转到积分购买界面")
            }
        } else {
            // 没有缓存的用户信息，才进行网络请求
            LogUtils.d(TAG, "没有缓存的用户信息，开始获取")
            LoadingDialogUtils.show(this, "正在获取用户信息...")
            
            userInfoManager.getUserInfo(PointsCheckCallback(templatePoints, this))
        }
    }
    
    /**
     * 显示用户授权对话框
     */
    internal fun showUserAuthorizationDialog() {
        AuthorizationDialogUtils.showAuthorizationDialog(
            activity = this,
            onConfirm = {
                // 用户同意授权，执行制作流程
                proceedWithCreation()
            },
            onCancel = {
                // 用户拒绝授权，不进行后续操作
                ToastUtil.show(this, "您已拒绝授权，无法继续制作")
            },
            onError = {
                // 同样执行制作流程
                proceedWithCreation()
            }
        )
    }
    
    /**
     * 打开相机 - 使用XPermission
     */
    private fun openCamera() {
        
        // 友盟统计：点击拍照
        UmengEventTracker.trackProcessClick(this, "camera", templateId)
        
        // 检查相机权限
        if (!permissionManager.hasCameraPermission(this)) {
            
            permissionManager.requestCameraPermission(this, object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        handleTakePhoto()
                    } else {
                        ToastUtil.show(this@PhotoSelectionActivity, "需要相机权限才能拍照")
                    }
                }
                
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    ToastUtil.show(this@PhotoSelectionActivity, "需要相机权限才能拍照")
                }
            })
        } else {
            handleTakePhoto()
        }
    }
    
    /**
     * 打开相册 - 使用XPermission
     */
    private fun openGallery() {
        
        // 友盟统计：点击相册
        UmengEventTracker.trackProcessClick(this, "album", templateId)
        
        // 检查存储权限
        if (!permissionManager.hasStoragePermission(this)) {
            
            permissionManager.requestStoragePermission(this, object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        handleChooseFromAlbum()
                    }
                }
                
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                }
            })
        } else {
            handleChooseFromAlbum()
        }
    }
    
    /**
     * 处理拍照
     */
    internal fun handleTakePhoto() {
        LogUtils.d(TAG, "=== 开始处理拍照 ===")
        
        try {
            // 创建临时文件
            currentPhotoFile = permissionManager.createImageFile(this)
            
            LogUtils.d(TAG, "创建临时文件: ${currentPhotoFile?.absolutePath}")
            
            val photoFile = currentPhotoFile
            if (photoFile == null) {
                LogUtils.e(TAG, "创建临时文件失败")
                ToastUtil.show(this, "创建临时文件失败")
                return
            }
            
            // 打开相机
            val cameraIntent = permissionManager.openCamera(this, photoFile)
            
            LogUtils.d(TAG, "相机Intent: $cameraIntent")
            
            if (cameraIntent != null) {
                startActivityForResult(cameraIntent, 2001)
                LogUtils.d(TAG, "打开相机成功，等待用户拍照")
            } else {
                LogUtils.e(TAG, "相机Intent为空")
                ToastUtil.show(this, "打开相机失败")
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "打开相机失败: ${e.message}")
            ToastUtil.show(this, "打开相机失败")
        }
        
        LogUtils.d(TAG, "=== 处理拍照结束 ===")
    }
    
    /**
     * 处理从相册选择
     */
    internal fun handleChooseFromAlbum() {
        LogUtils.d(TAG, "=== 开始处理相册选择 ===")
        
        try {
            // 打开相册
            val galleryIntent = permissionManager.openGallery(this)
            
            LogUtils.d(TAG, "相册Intent: $galleryIntent")
            
            if (galleryIntent != null) {
                startActivityForResult(galleryIntent, 2002)
                LogUtils.d(TAG, "打开相册成功，等待用户选择图片")
            } else {
                LogUtils.e(TAG, "相册Intent为空")
                ToastUtil.show(this, "打开相册失败")
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "打开相册失败: ${e.message}")
            ToastUtil.show(this, "打开相册失败")
        }
        
        LogUtils.d(TAG, "=== 处理相册选择结束 ===")
    }
    
    /**
     * 显示图片选择对话框
     */
    private fun showPhotoSelectionDialog() {
        LogUtils.d(TAG, "显示图片选择对话框")
        
        photoSelectionDialog = com.norrarix.hyshow.ui.dialog.PhotoSelectionDialog(this, 1)
        photoSelectionDialog?.setOnPhotoSelectionListener(object : com.norrarix.hyshow.ui.dialog.PhotoSelectionDialog.OnPhotoSelectionListener {
            override fun onRequestCameraPermission() {
                LogUtils.d(TAG, "请求相机权限")
                permissionManager.requestCameraPermission(this@PhotoSelectionActivity, object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        if (allGranted) {
                            handleTakePhoto()
                        }
                    }
                    
                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    }
                })
            }
            
            override fun onRequestStoragePermission() {
                LogUtils.d(TAG, "请求存储权限")
                permissionManager.requestStoragePermission(this@PhotoSelectionActivity, object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        if (allGranted) {
                            handleChooseFromAlbum()
                        }
                    }
                    
                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    }
                })
            }
            
            override fun onTakePhoto() {
                LogUtils.d(TAG, "用户选择拍照")
                // 友盟统计：点击拍照
                UmengEventTracker.trackProcessClick(this@PhotoSelectionActivity, "camera", templateId)
                handleTakePhoto()
            }
            
            override fun onStartCreate() {
                LogUtils.d(TAG, "用户选择从相册选择")
                // 友盟统计：点击相册
                UmengEventTracker.trackProcessClick(this@PhotoSelectionActivity, "album", templateId)
                handleChooseFromAlbum()
            }
        })
        
        photoSelectionDialog?.show()
    }
    
    /**
     * 加载选中的图片
     */
    private fun loadSelectedImage() {
        if (selectedImagePath.isNotEmpty()) {
            // 确保路径是规范化的
            val normalizedPath = normalizeImagePath(selectedImagePath)
            
            // 从本地路径获取URI
            val uri = if (normalizedPath.startsWith("/")) {
                // 如果是文件路径，添加file://前缀
                Uri.parse("file://$normalizedPath")
            } else {
                Uri.parse(normalizedPath)
            }
            
            LogUtils.d(TAG, "加载图片，路径: $normalizedPath, URI: $uri")
            // 使用优化的Glide加载，修复模糊问题
            loadImageWithHighQuality(uri.toString())
        } else if (selectedImageUri != null) {
            // 如果有URI但没有路径，尝试使用URI加载
            loadImageWithHighQuality(selectedImageUri.toString())
        } else {
            ToastUtil.show(this, "图片加载失败")
        }
    }
    
    /**
     * 规范化图片路径，无法规范化时返回原路径
     */
    private fun normalizeImagePath(path: String): String {
        return ImagePathAdapter.normalizeImagePath(path) ?: path
    }
    
    /**
     * 优化的Glide加载方法，修复模糊问题
     * 根据设备像素密度计算目标尺寸
     */
    private fun loadImageWithHighQuality(imagePath: String) {
        try {
            val density = resources.displayMetrics.density
            val screenWidth = resources.displayMetrics.widthPixels
            val screenHeight = resources.displayMetrics.heightPixels
            
            // 根据设备像素密度计算目标尺寸
            val targetWidth = when {
                density >= 3.0f -> (screenWidth * 2.5f).toInt()
                density >= 2.0f -> (screenWidth * 2.0f).toInt()
                density >= 1.5f -> (screenWidth * 1.5f).toInt()
                else -> screenWidth.toInt()
            }
            
            val targetHeight = when {
                density >= 3.0f -> (screenHeight * 2.5f).toInt()
                density >= 2.0f -> (screenHeight * 2.0f).toInt()
                density >= 1.5f -> (screenHeight * 1.5f).toInt()
                else -> screenHeight.toInt()
            }
            
            loadImageWithGlideOptimization(imagePath, targetWidth, targetHeight)
        } catch (e: Exception) {
            GlideUtil.load(this, imagePath, binding.ivSelectedPhoto)
        }
    }
    
    /**
     * 使用反射调用GlideUtil的高清加载方法，失败时回退到标准Glide加载
     */
    private fun loadImageWithGlideOptimization(imagePath: String, targetWidth: Int, targetHeight: Int) {
        try {
            val loadMethod = GlideUtil::class.java.getDeclaredMethod("loadWithHighQuality",
                Context::class.java,
                String::class.java,
                ImageView::class.java,
                Int::class.java,
                Int::class.java)
            loadMethod.invoke(null, this, imagePath, binding.ivSelectedPhoto, targetWidth, targetHeight)
        } catch (e: Exception) {
            loadImageWithStandardGlide(imagePath)
        }
    }
    
    /**
     * 标准Glide加载方法
     */
    private fun loadImageWithStandardGlide(imagePath: String) {
        try {
            // 使用反射调用Glide
            val glideClass = com.bumptech.glide.Glide::class.java
            val requestManagerClass = Class.forName("com.bumptech.glide.RequestManager")
            val requestBuilderClass = Class.forName("com.bumptech.glide.request.RequestBuilder")
            
            val withMethod = glideClass.getMethod("with", Context::class.java)
            val loadMethod = requestManagerClass.getMethod("load", String::class.java)
            val overrideMethod = requestBuilderClass.getMethod("override", Int::class.java, Int::class.java)
            val encodeQualityMethod = requestBuilderClass.getMethod("encodeQuality", Int::class.java)
            
            val glide = withMethod.invoke(null, this)
            val requestBuilder = loadMethod.invoke(glide, imagePath)
            
            // 设置高质量参数
            val overriddenRequest = overrideMethod.invoke(requestBuilder, 1080, 1920) // 增加目标尺寸
            val finalRequest = encodeQualityMethod.invoke(overriddenRequest, 100) // 使用最高质量
            
            val intoMethod = requestBuilderClass.getMethod("into", ImageView::class.java)
            intoMethod.invoke(finalRequest, binding.ivSelectedPhoto)
            
            LogUtils.d(TAG, "使用标准Glide加载，已优化配置")
        } catch (e: Exception) {
            LogUtils.e(TAG, "标准Glide加载失败: ${e.message}")
            // 最后回退到基础加载
            GlideUtil.load(this, imagePath, binding.ivSelectedPhoto)
        }
    }
    
    /**
     * 从URI获取图片路径 - 使用XPermission扩展方法
     */
    private fun getImagePathFromUri(uri: Uri): String {
        LogUtils.d(TAG, "=== 开始从URI获取图片路径 ===")
        LogUtils.d(TAG, "输入URI: $uri")
        AdLogger.logValue("URI scheme: ", uri.scheme, TAG)
        AdLogger.logValue("URI authority: ", uri.authority, TAG)
        AdLogger.logValue("URI path: ", uri.path, TAG)
        
        // 使用XPermission的扩展方法获取图片路径
        val path = permissionManager.getImagePath(this, uri)
        AdLogger.logValue("通过MediaStore获取的路径: ", path, TAG)
        
        // 如果无法获取路径，尝试复制文件到应用私有目录
        var finalPath = path
        if (path.isNullOrEmpty()) {
            LogUtils.d(TAG, "无法通过MediaStore获取路径，尝试复制文件")
            val copiedPath = copyImageToPrivateDir(uri)
            finalPath = copiedPath ?: ""
            LogUtils.d(TAG, "复制后的路径: $finalPath")
        }
        
        AdLogger.logValue("最终返回的图片路径: ", finalPath, TAG)
        LogUtils.d(TAG, "=== 从URI获取图片路径结束 ===")
        return finalPath ?: ""
    }
    
    /**
     * 将content:// URI处理为本地文件路径
     * 依次尝试MediaStore、鸿蒙系统图片处理和复制到私有目录，全部失败时返回原始URI
     */
    private fun processImageUriToFilePath(uriString: String): String {
        LogUtils.d(TAG, "=== 开始处理content:// URI为文件路径 ===")
        AdLogger.logValue("输入URI: ", uriString, TAG)
        
        try {
            var uri = Uri.parse(uriString)
            val imagePath = permissionManager.getImagePath(this, uri)
            LogUtils.d(TAG, "通过MediaStore获取的路径: $imagePath")
            
            if (imagePath.isNullOrEmpty()) {
                LogUtils.d(TAG, "MediaStore无法获取路径，使用鸿蒙系统图片处理")
                LogUtils.d(TAG, "=== 开始鸿蒙系统图片处理 ===")
                val harmonyResult = HarmonyOSImageProcessor.processHarmonyOSImage(this, uri)
                
                if (!harmonyResult.success) {
                    LogUtils.e(TAG, "鸿蒙系统图片处理失败: ${harmonyResult.message}")
                    LogUtils.d(TAG, "回退到复制文件方式")
                    val copiedPath = copyImageToPrivateDir(uri)
                    if (copiedPath == null) {
                        LogUtils.e(TAG, "复制文件也失败，返回原始URI")
                        return uriString
                    }
                    LogUtils.d(TAG, "复制文件成功: $copiedPath")
                    return copiedPath
                }
                
                val compressedPath = harmonyResult.compressedPath
                val finalUri = harmonyResult.finalUri
                // After a successful processing step the copy below reads the processed URI
                // instead of the original one.
                if (finalUri != null) {
                    uri = finalUri
                }
                LogUtils.d(TAG, "鸿蒙系统图片处理成功: ${harmonyResult.message}")
                
                if (compressedPath != null) {
                    LogUtils.d(TAG, "使用处理后的图片: $compressedPath")
                    return compressedPath
                }
                
                LogUtils.d(TAG, "使用原始图片，复制到私有目录")
                val copiedPath = copyImageToPrivateDir(uri)
                if (copiedPath == null) {
                    LogUtils.e(TAG, "复制文件失败，返回原始URI")
                    return uriString
                }
                LogUtils.d(TAG, "复制文件成功: $copiedPath")
                return copiedPath
            }
            
            LogUtils.d(TAG, "MediaStore获取路径成功: $imagePath")
            return imagePath
        } catch (e: Exception) {
            LogUtils.e(TAG, "处理content:// URI失败: ${e.message}")
            return uriString
        } finally {
            LogUtils.d(TAG, "=== 处理content:// URI结束 ===")
        }
    }
    
    /**
     * 复制图片到应用私有目录
     */
    private fun copyImageToPrivateDir(uri: Uri): String? {
        LogUtils.d(TAG, "=== 开始复制图片到私有目录 ===")
        LogUtils.d(TAG, "输入URI: $uri")
        AdLogger.logValue("URI scheme: ", uri.scheme, TAG)
        AdLogger.logValue("URI authority: ", uri.authority, TAG)
        AdLogger.logValue("URI path: ", uri.path, TAG)
        
        return try {
            val inputStream = contentResolver.openInputStream(uri)
            if (inputStream == null) {
                LogUtils.e(TAG, "无法打开输入流")
                return null
            }
            LogUtils.d(TAG, "成功打开输入流")
            
            // 创建唯一的文件名
            val timeStamp = java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault())
                .format(java.util.Date())
            val fileName = "IMG_$timeStamp.jpg"
            
            // 使用应用私有目录
            val imagesDir = getExternalFilesDir("Images")
            // getExternalFilesDir can return null when external storage is not available; the copy
            // then ends with null.
            if (imagesDir == null) {
                LogUtils.e(TAG, "无法获取私有目录")
                return null
            }
            
            // 确保目录存在
            if (!imagesDir.exists()) {
                val created = imagesDir.mkdirs()
                LogUtils.d(TAG, "创建目录: $created")
            }
            
            LogUtils.d(TAG, "私有目录路径: ${imagesDir.absolutePath}")
            LogUtils.d(TAG, "目录是否存在: ${imagesDir.exists()}")
            
            val outputFile = File(imagesDir, fileName)
            LogUtils.d(TAG, "目标文件路径: ${outputFile.absolutePath}")
            
            // 复制文件
            inputStream.use { input ->
                FileOutputStream(outputFile).use { output ->
                    val bytesCopied = input.copyTo(output)
                    LogUtils.d(TAG, "复制了 $bytesCopied 字节")
                }
            }
            
            // 验证文件是否存在且可读
            if (outputFile.exists()) {
                LogUtils.d(TAG, "图片复制成功: ${outputFile.absolutePath}")
                LogUtils.d(TAG, "文件大小: ${outputFile.length()} bytes")
                LogUtils.d(TAG, "文件是否可读: ${outputFile.canRead()}")
                LogUtils.d(TAG, "=== 复制图片到私有目录成功 ===")
                outputFile.absolutePath
            } else {
                LogUtils.e(TAG, "文件复制后不存在")
                LogUtils.e(TAG, "目标目录是否存在: ${imagesDir.exists()}")
                LogUtils.e(TAG, "目标目录内容: ${imagesDir.listFiles()?.joinToString() ?: "null"}")
                LogUtils.d(TAG, "=== 复制图片到私有目录失败 ===")
                null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "复制图片失败: ${e.message}", e)
            LogUtils.d(TAG, "=== 复制图片到私有目录异常 ===")
            null
        }
    }
    
    /**
     * 生成OPPO R11s诊断报告并输出到日志和标准输出
     */
    private fun generateOPPOR11sDiagnosticReport(uri: Uri? = null, imagePath: String? = null) {
        try {
            val report = OPPOR11sDiagnosticUtils.generateDiagnosticReport(this, uri, imagePath)
            LogUtils.d(TAG, "=== OPPO R11s 诊断报告 ===")
            LogUtils.d(TAG, report)
            LogUtils.d(TAG, "=== 诊断报告结束 ===")
            println("=== OPPO R11s 诊断报告 ===")
            println(report)
            println("=== 诊断报告结束 ===")
        } catch (e: Exception) {
            LogUtils.e(TAG, "生成诊断报告失败: ${e.message}")
        }
    }
    
    /**
     * 开始制作流程
     */
    private fun startCreationProcess() {
        
        if (isDualFaceMode) {
            // 双人脸模式：上传图片到照片集并返回模板详情页
            uploadImageToFaceLibraryAndReturn()
        } else {
            // 单人脸模式：继续原有的制作流程
            startSingleFaceCreation()
        }
    }
    
    /**
     * 单人脸模式：执行原有的制作流程
     */
    private fun startSingleFaceCreation() {
        LogUtils.d(TAG, "=== 单人脸模式：开始制作流程 ===")
        
        // 上传图片到用户图库并添加到人脸库，然后跳转到制作进度页面
        
        // 1. 检查本地图片路径
        if (selectedImagePath.isEmpty()) {
            ToastUtil.show(this, "图片路径无效，无法开始制作")
            return
        }
        
        // 检查是否是content:// URI格式，如果是则需要先处理
        val imagePathToUse = if (selectedImagePath.startsWith("content://")) {
            LogUtils.d(TAG, "检测到content:// URI，需要先处理成文件路径")
            processImageUriToFilePath(selectedImagePath)
        } else {
            selectedImagePath
        }
        
        LogUtils.d(TAG, "最终使用的图片路径: $imagePathToUse")
        
        val localPath = imagePathToUse
        // 验证文件是否存在
        val file = File(localPath)
        if (!file.exists()) {
            ToastUtil.show(this, "图片文件不存在")
            return
        }
        
        // 2. 上传图片到用户图库
        val imageUri = Uri.fromFile(file)
        LoadingDialogUtils.show(this, "正在上传图片...")
        
        ImageUploadManager.uploadImage(
            context = this,
            imageUri = imageUri,
            storageType = "face", // 使用face类型
            callback = object : ImageUploadManager.UploadCallback {
                override fun onSuccess(response: String) {
                    LoadingDialogUtils.dismiss()
                    // 解析图片URL
                    val parsedImageUrl = parseImageUrl(response)
                    // An empty result ends the flow here; parseImageUrl has already shown any
                    // dialog for a server error code.
                    if (parsedImageUrl.isNotEmpty()) {
                        // 3. 添加图片到人脸库
                        addImageToFaceLibraryAndStartCreation(parsedImageUrl)
                    } else {
                        LogUtils.e(TAG, "无法解析图片URL，错误信息已在parseImageUrl中处理")
                    }
                }
                
                override fun onFailure(error: String) {
                    LoadingDialogUtils.dismiss()
                    ToastUtil.show(this@PhotoSelectionActivity, "图片上传失败: $error")
                }
                
                override fun onProgress(progress: Int) {
                    LoadingDialogUtils.updateMessage("正在上传图片... ${progress}%")
                }
            }
        )
    }
    
    /**
     * 双人脸模式：上传图片到照片集并返回模板详情页
     */
    private fun uploadImageToFaceLibraryAndReturn() {
        LogUtils.d(TAG, "=== 双人脸模式：上传图片到人脸库 ===")
        AdLogger.logValue("图片路径: ", selectedImagePath, TAG)
        AdLogger.logValue("当前选中边: ", currentSelectedSide, TAG)
        
        // 1. 检查本地图片路径
        if (selectedImagePath.isEmpty()) {
            LogUtils.e(TAG, "本地图片路径为空，无法上传")
            ToastUtil.show(this, "图片路径无效，无法上传")
            return
        }
        
        // 检查是否是content:// URI格式，如果是则需要先处理
        val imagePathToUse = if (selectedImagePath.startsWith("content://")) {
            LogUtils.d(TAG, "检测到content:// URI，需要先处理成文件路径")
            processImageUriToFilePath(selectedImagePath)
        } else {
            selectedImagePath
        }
        
        LogUtils.d(TAG, "最终使用的图片路径: $imagePathToUse")
        
        val localPath = imagePathToUse
        // 验证文件是否存在
        val file = File(localPath)
        if (!file.exists()) {
            LogUtils.e(TAG, "图片文件不存在: $localPath")
            ToastUtil.show(this, "图片文件不存在")
            return
        }
        
        // 2. 上传图片到用户图库（type = "face"，用户图库）
        val imageUri = Uri.fromFile(file)
        LoadingDialogUtils.show(this, "正在上传图片到人脸库...")
        
        ImageUploadManager.uploadImage(
            context = this,
            imageUri = imageUri,
            storageType = "face", // 使用face类型上传到用户图库
            callback = object : ImageUploadManager.UploadCallback {
                override fun onSuccess(response: String) {
                    LogUtils.d(TAG, "图片上传到人脸库成功: $response")
                    LoadingDialogUtils.dismiss()
                    
                    // 解析图片URL
                    val parsedImageUrl = parseImageUrl(response)
                    if (parsedImageUrl.isNotEmpty()) {
                        AdLogger.logValue("解析到的图片URL: ", parsedImageUrl, TAG)
                        // 添加图片到用户人脸库，然后返回模板详情页
                        addImageToFaceLibraryAndReturn(parsedImageUrl)
                    } else {
                        LogUtils.e(TAG, "无法解析图片URL，错误信息已在parseImageUrl中处理")
                    }
                }
                
                override fun onFailure(error: String) {
                    LogUtils.e(TAG, "图片上传到人脸库失败: $error")
                    LoadingDialogUtils.dismiss()
                    ToastUtil.show(this@PhotoSelectionActivity, "图片上传失败: $error")
                }
                
                override fun onProgress(progress: Int) {
                    LogUtils.d(TAG, "上传进度: $progress%")
                    LoadingDialogUtils.updateMessage("正在上传图片... ${progress}%")
                }
            }
        )
    }
    
    /**
     * 添加图片到用户人脸库并返回模板详情页
     * 使用场景：在双人脸挂载页面，左右两个部分都会调用
     */
    private fun addImageToFaceLibraryAndReturn(imageUrl: String) {
        LogUtils.d(TAG, "=== 双人脸模式：添加图片到人脸库 ===")
        AdLogger.logValue("图片URL: ", imageUrl, TAG)
        AdLogger.logValue("当前选中边: ", currentSelectedSide, TAG)
        
        // 添加图片到用户人脸库
        proceedWithAddToFaceLibraryAndReturn(imageUrl)
    }
    
    /**
     * 校验图片URL后添加到用户人脸库，成功后返回模板详情页
     */
    private fun proceedWithAddToFaceLibraryAndReturn(imageUrl: String) {
        LogUtils.d(TAG, "=== 双人脸模式：执行添加图片到人脸库 ===")
        AdLogger.logValue("图片URL: ", imageUrl, TAG)
        AdLogger.logValue("当前选中边: ", currentSelectedSide, TAG)
        
        // 验证URL是否有效
        if (!isValidImageUrl(imageUrl)) {
            LogUtils.e(TAG, "检测到无效的图片URL，可能是错误信息: $imageUrl")
            LoadingDialogUtils.dismiss()
            showImageValidationErrorDialog("图片处理失败，请重新选择")
            return
        }
        
        LoadingDialogUtils.show(this, "添加到人脸库中...")
        publicRepository.addUserImg(
            imageUrl,
            imageUrl,
            object : BaseRepository.OnResponseListener<Boolean> {
                override fun onSuccess(data: Boolean?) {
                    LogUtils.d(TAG, "图片添加到人脸库成功: $data")
                    if (data == true) {
                        // 友盟统计：人脸添加成功
                        UmengEventTracker.trackProcessClick(this@PhotoSelectionActivity, "face_add", templateId)
                        LogUtils.d(TAG, "图片已成功添加到人脸库，准备返回模板详情页")
                        LoadingDialogUtils.dismiss()
                        returnToTemplateDetailWithFace(imageUrl)
                    } else {
                        LogUtils.e(TAG, "图片添加到人脸库失败")
                        LoadingDialogUtils.dismiss()
                        ToastUtil.show(this@PhotoSelectionActivity, "图片添加到人脸库失败")
                    }
                }
                
                override fun onError(code: Int, errorMsg: String) {
                    LogUtils.e(TAG, "图片添加到人脸库失败: $errorMsg")
                    LoadingDialogUtils.dismiss()
                    
                    // 检测是否包含人脸检测错误
                    if (isFaceDetectionError(errorMsg)) {
                        showNoFaceDetectedDialog()
                    } else {
                        ToastUtil.show(this@PhotoSelectionActivity, "图片添加到人脸库失败: $errorMsg")
                    }
                }
            })
    }
    
    /**
     * 返回到模板详情页，传递人脸信息
     * 使用setResult返回，模板详情页通过onActivityResult接收
     */
    private fun returnToTemplateDetailWithFace(faceUrl: String) {
        LogUtils.d(TAG, "=== 双人脸模式：返回模板详情页 ===")
        
        AdLogger.logValue("当前选中边: ", currentSelectedSide, TAG)
        AdLogger.logValue("选择的图片路径: ", selectedImagePath, TAG)
        LogUtils.d(TAG, "使用的人脸URL: $faceUrl")
        
        // 使用setResult返回，模板详情页通过onActivityResult接收
        val resultIntent = android.content.Intent().apply {
            putExtra("selected_image_path", selectedImagePath)
            putExtra("current_selected_side", currentSelectedSide)
            putExtra("is_dual_face_mode", true)
            putExtra("face_url", faceUrl) // 传递使用的人脸URL
            putExtra("from_photo_selection", true)
        }
        
        setResult(RESULT_OK, resultIntent)
        finish()
        
        LogUtils.d(TAG, "=== 双人脸模式：返回模板详情页完成 ===")
    }
    
    /**
     * 添加图片到用户人脸库并开始制作（单人脸模式）
     */
    private fun addImageToFaceLibraryAndStartCreation(imageUrl: String) {
        proceedWithAddToFaceLibraryAndStartCreation(imageUrl)
    }
    
    /**
     * 校验图片URL后添加到用户人脸库，成功后获取人脸ID并开始制作
     */
    private fun proceedWithAddToFaceLibraryAndStartCreation(imageUrl: String) {
        // 验证URL是否有效
        if (!isValidImageUrl(imageUrl)) {
            LogUtils.e(TAG, "检测到无效的图片URL，可能是错误信息: $imageUrl")
            LoadingDialogUtils.dismiss()
            showImageValidationErrorDialog("图片处理失败，请重新选择")
            return
        }
        
        LoadingDialogUtils.show(this, "添加到人脸库中...")
        publicRepository.addUserImg(
            imageUrl,
            imageUrl,
            object : BaseRepository.OnResponseListener<Boolean> {
                override fun onSuccess(data: Boolean?) {
                    if (data == true) {
                        // 友盟统计：人脸添加成功
                        UmengEventTracker.trackProcessClick(this@PhotoSelectionActivity, "face_add", templateId)
                        LoadingDialogUtils.dismiss()
                        
                        // 获取人脸ID后开始制作
                        getFaceIdAndStartCreation(imageUrl)
                    } else {
                        LoadingDialogUtils.dismiss()
                        ToastUtil.show(this@PhotoSelectionActivity, "图片添加到人脸库失败")
                    }
                }
                
                override fun onError(code: Int, errorMsg: String) {
                    LoadingDialogUtils.dismiss()
                    
                    // 检测是否包含人脸检测错误
                    if (isFaceDetectionError(errorMsg)) {
                        showNoFaceDetectedDialog()
                    } else {
                        ToastUtil.show(this@PhotoSelectionActivity, "图片添加到人脸库失败: $errorMsg")
                    }
                }
            })
    }
    
    /**
     * 获取人脸ID并开始制作流程
     * 使用场景：在单人脸模式下，添加图片到人脸库成功后调用
     * 
     * 功能说明：
     * 1. 获取用户人脸库列表
     * 2. 通过图片URL匹配找到对应的人脸ID
     * 3. 如果找到ID，使用ID开始制作
     * 4. 如果未找到ID或获取失败，使用URL开始制作（兼容模式）
     */
    private fun getFaceIdAndStartCreation(imageUrl: String) {
        LogUtils.d(TAG, "=== 开始获取人脸ID ===")
        LogUtils.d(TAG, "图片URL: $imageUrl")
        
        LoadingDialogUtils.show(this, "正在获取人脸信息...")
        
        // 获取人脸库列表
        publicRepository.getUserImgList(
            object : BaseRepository.OnResponseListener<List<SzkjUserImgRespAPPVO>> {
                override fun onSuccess(data: List<SzkjUserImgRespAPPVO>?) {
                    LogUtils.d(TAG, "获取人脸库列表成功，共${data?.size ?: 0}张人脸")
                    // 成功响应后关闭进度条
                    LoadingDialogUtils.dismiss()
                    
                    if (!data.isNullOrEmpty()) {
                        // 通过图片URL匹配找到对应的人脸ID
                        val matchedFace = data.find { it.url == imageUrl }
                        if (matchedFace != null) {
                            val faceId = matchedFace.id
                            LogUtils.d(TAG, "找到匹配的人脸，ID: $faceId, URL: ${matchedFace.url}")
                            // 使用人脸ID和URL开始制作
                            startCreationWithFaceId(faceId!!, imageUrl)
                        } else {
                            LogUtils.w(TAG, "未找到匹配的人脸，使用URL开始制作")
                            // 如果没找到ID，使用URL开始制作（兼容模式）
                            startCreationWithFace(imageUrl)
                        }
                    } else {
                        LogUtils.w(TAG, "人脸库列表为空，使用URL开始制作")
                        // 如果列表为空，使用URL开始制作（兼容模式）
                        startCreationWithFace(imageUrl)
                    }
                }
                
                override fun onError(code: Int, errorMsg: String) {
                    LogUtils.e(TAG, "获取人脸库列表失败: $errorMsg")
                    // 失败时也关闭进度条
                    LoadingDialogUtils.dismiss()
                    // 失败时回退到兼容模式
                    LogUtils.w(TAG, "使用兼容模式：直接使用URL开始制作")
                    startCreationWithFace(imageUrl)
                }
            }
        )
    }
    
    /**
     * 使用人脸URL开始制作流程（兼容模式）
     * 
     * 用途：未能匹配到人脸ID或获取人脸库列表失败时使用
     */
    private fun startCreationWithFace(imageUrl: String) {
        LogUtils.d(TAG, "=== 单人脸模式：使用兼容模式开始制作 ===")
        AdLogger.logValue("使用的人脸URL: ", imageUrl, TAG)
        
        // 直接跳转到制作进度页面，传递人脸URL
        navigateToCreationProgress(imageUrl)
    }
    
    /**
     * 使用人脸ID开始制作流程
     * 使用场景：当成功获取到人脸ID时调用
     */
    private fun startCreationWithFaceId(faceId: Long, imageUrl: String) {
        LogUtils.d(TAG, "=== 单人脸模式：使用人脸ID开始制作 ===")
        AdLogger.logLong("人脸ID: ", faceId, TAG)
        AdLogger.logValue("人脸URL: ", imageUrl, TAG)
        
        // 跳转到制作进度页面，传递人脸ID和URL
        navigateToCreationProgressWithFaceId(faceId, imageUrl)
    }
    
    /**
     * 跳转到制作进度页面（使用人脸ID）
     * 使用场景：当成功获取到人脸ID时调用
     * 
     * 功能：
     * - 传递人脸ID和URL到制作进度页面
     * - 根据模板类型设置使用人脸库标志
     * - 包含模板ID、标题、图片路径等必要信息
     */
    private fun navigateToCreationProgressWithFaceId(faceId: Long, imageUrl: String) {
        LogUtils.d(TAG, "跳转到制作进度页面（带人脸ID）")
        AdLogger.logValue("模板ID: ", templateId, TAG)
        AdLogger.logValue("模板标题: ", templateTitle, TAG)
        AdLogger.logLong("人脸ID: ", faceId, TAG)
        AdLogger.logValue("人脸URL: ", imageUrl, TAG)
        LogUtils.d(TAG, "模板类型: $templateType")
        
        // 模板类型1、2使用人脸库
        val isUsingFaceLibrary = when (templateType) {
            1 -> true
            2 -> true
            3 -> false
            else -> false // 默认不使用
        }
        
        LogUtils.d(TAG, "设置使用人脸库标志: $isUsingFaceLibrary")
        
        val intent = Intent(this, CreationProgressActivity::class.java).apply {
            putExtra("template_id", templateId)
            putExtra("template_title", templateTitle)
            putExtra("processing_image_url", imageUrl) // 传递实际的人脸图片URL
            putExtra("local_image_path", selectedImagePath) // 传递本地图片路径作为备用
            putExtra("template_type", templateType)
            putExtra("face_num", faceNum)
            putExtra("make_time", makeTime)
            putExtra("template_cover_url", templateCoverUrl)
            putExtra("is_using_face_library", isUsingFaceLibrary) // 传递使用人脸库标志
            putExtra("face_id", faceId.toString()) // 传递人脸ID
            putExtra("template_points", templatePoints)
            putExtra("is_free_template", isFreeTemplate)
        }
        startActivity(intent)
        finish()
    }
    
    /**
     * 跳转到制作进度页面（使用URL，兼容模式）
     * 使用场景：未能获取到人脸ID时使用
     * 
     * 功能：
     * - 使用图片URL开始制作（兼容模式）
     * - 根据模板类型设置使用人脸库标志
     * - 包含模板ID、标题、图片路径等必要信息
     */
    private fun navigateToCreationProgress(imageUrl: String) {
        LogUtils.d(TAG, "跳转到制作进度页面（兼容模式）")
        AdLogger.logValue("模板ID: ", templateId, TAG)
        AdLogger.logValue("模板标题: ", templateTitle, TAG)
        AdLogger.logValue("人脸URL: ", imageUrl, TAG)
        LogUtils.d(TAG, "模板类型: $templateType")
        
        // 模板类型1、2使用人脸库
        val isUsingFaceLibrary = when (templateType) {
            1 -> true
            2 -> true
            3 -> false
            else -> false // 默认不使用
        }
        
        LogUtils.d(TAG, "设置使用人脸库标志: $isUsingFaceLibrary")
        
        val intent = Intent(this, CreationProgressActivity::class.java).apply {
            putExtra("template_id", templateId)
            putExtra("template_title", templateTitle)
            putExtra("processing_image_url", imageUrl) // 传递实际的人脸图片URL
            putExtra("local_image_path", selectedImagePath) // 传递本地图片路径作为备用
            putExtra("template_type", templateType)
            putExtra("face_num", faceNum)
            putExtra("make_time", makeTime)
            putExtra("template_cover_url", templateCoverUrl)
            putExtra("is_using_face_library", isUsingFaceLibrary) // 传递使用人脸库标志
            putExtra("template_points", templatePoints)
            putExtra("is_free_template", isFreeTemplate)
            // 注意：不传递face_id，因为这是兼容模式，使用URL而不是ID
        }
        startActivity(intent)
        finish()
    }
    
    /**
     * 检查错误信息是否是人脸检测失败
     * @param message 要检查的错误信息
     * @return true: 包含人脸检测错误, false: 其他错误
     */
    private fun isFaceDetectionError(message: String): Boolean {
        return message.contains("未检测到人脸") ||
               message.contains("人脸检测失败") ||
               message.contains("no face") ||
               message.contains("face not found") ||
               message.contains("1008007001") ||
               message.contains("照片未检测到人脸")
    }
    
    
    /**
     * 验证URL是否是有效的图片URL
     * @param url 要检查的URL
     * @return true: 有效的图片URL, false: 可能是错误信息
     */
    private fun isValidImageUrl(url: String): Boolean {
        // 检查是否包含错误信息的常见格式
        if (url.contains("code") && url.contains("msg") && url.contains("data")) {
            AdLogger.logError("检测到错误信息格式的URL: ", url, TAG)
            return false
        }
        
        // 检查是否包含错误代码
        if (url.contains("1008007004") || url.contains("1008007001") ||
            url.contains("违规")) {
            AdLogger.logError("检测到错误代码的URL: ", url, TAG)
            return false
        }
        
        // 检查是否是HTTP/HTTPS/file URL
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            return true
        }
        
        // 其他情况，可能是错误信息
        return false
    }
    
    /**
     * 显示图片验证错误对话框的通用方法
     * 支持不同的错误类型和自定义消息
     */
    private fun showImageValidationErrorDialog(customMessage: String) {
        AdLogger.logValue("显示图片验证失败的错误对话框: ", customMessage, TAG)
        
        // 根据错误消息判断错误类型
        val errorType = when {
            customMessage.contains("尺寸过小") -> ErrorDialog.ErrorType.IMAGE_TOO_SMALL
            customMessage.contains("尺寸过大") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            customMessage.contains("文件大小过小") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            customMessage.contains("文件大小过大") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            else -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
        }
        
        // 特殊处理图片尺寸过小的错误
        if (errorType == ErrorDialog.ErrorType.IMAGE_TOO_SMALL) {
            val listener = object : ErrorDialog.OnErrorDialogClickListener {
                override fun onMainActionClick() {
                    // 确认按钮，相册选择
                    LogUtils.d(TAG, "用户选择相册选择")
                    handleChooseFromAlbum()
                }
                
                override fun onSecondaryActionClick() {
                    // 忽略按钮，去拍照
                    LogUtils.d(TAG, "用户选择去拍照")
                    handleTakePhoto()
                }
                
                override fun onCloseClick() {
                    // 关闭按钮，关闭弹窗
                    LogUtils.d(TAG, "用户点击关闭按钮")
                }
            }
            
            ErrorDialog.show(this, errorType, listener)
        } else {
            // 其他错误类型显示自定义消息
            val listener = object : ErrorDialog.OnErrorDialogClickListener {
                override fun onMainActionClick() {
                    // 确认按钮，关闭弹窗
                    LogUtils.d(TAG, "用户点击确认按钮")
                }
                
                override fun onSecondaryActionClick() {
                    // 忽略按钮，不应该被调用
                    LogUtils.d(TAG, "onSecondaryActionClick - 不应该被调用")
                }
                
                override fun onCloseClick() {
                    // 关闭按钮，关闭弹窗
                    LogUtils.d(TAG, "用户点击关闭按钮")
                }
            }
            
            ErrorDialog.show(this, errorType, customMessage, listener)
        }
    }
    
    /**
     * 显示未检测到人脸的错误对话框
     */
    private fun showNoFaceDetectedDialog() {
        LogUtils.d(TAG, "显示未检测到人脸的错误对话框")
        
        // 使用CreationPreCheckManager显示错误对话框，样式与创作前检测一致
        preCheckManager.showErrorDialog(
            CreationPreCheckManager.ErrorType.NO_FACE_DETECTED,
            onCloseClick = { },
            onMainActionClick = { openGallery() }, // 相册选择
            onSecondaryActionClick = { openCamera() } // 去拍摄
        )
    }
    
    /**
     * 显示图片尺寸过小的错误对话框
     */
    private fun showImageTooSmallDialog() {
        // 使用CreationPreCheckManager显示统一的错误对话框样式
        preCheckManager.showErrorDialog(
            CreationPreCheckManager.ErrorType.IMAGE_TOO_SMALL,
            onMainActionClick = { openGallery() }, // 相册选择
            onSecondaryActionClick = { openCamera() } // 去拍照
        )
    }

    /**
     * 显示照片违规错误对话框
     */
    private fun showPhotoViolationDialog() {
        LogUtils.d(TAG, "显示照片违规错误对话框")

        // 使用ErrorDialog显示错误对话框，与不合格的图片使用同样的弹窗
        ErrorDialog.show(
            this,
            ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR,
            "您所选择的照片涉嫌违规，请重新选择一张后重试",
            object : ErrorDialog.OnErrorDialogClickListener {
                override fun onMainActionClick() {
                    // 确认按钮，选择相册
                    openGallery()
                }

                override fun onSecondaryActionClick() {
                    // 忽略按钮，去拍照
                    openCamera()
                }

                override fun onCloseClick() {
                    // 关闭按钮，仅关闭弹窗
                }
            }
        )
    }
    
    /**
     * 显示激励视频弹窗
     * @param payPopConfig 付费弹窗配置
     * 调用时机：挽留弹窗关闭后
     * 观看完成后继续制作流程；关闭弹窗时走硬卡流程判断
     */
    private fun showRewardedVideoDialog(payPopConfig: SzkjGoodsPayPopRespVO?) {
        if (isFreeTemplate) {
            LogUtils.d(TAG, "免费模板，不显示激励视频弹窗，直接进入制作流程")
            proceedWithCreationFlow()
            return
        }
        // 本次会话已观看过激励视频，不再显示
        if (hasWatchedRewardedVideoInThisSession) {
            LogUtils.d(TAG, "本次会话已观看激励视频，不再显示")
            return
        }
        
        // 审核模式（viewType=0）优先逻辑：一律禁用激励视频
        if (PayPopManager.getInstance().getViewType() == 0) {
            LogUtils.d(TAG, "审核模式（viewType=0），禁用激励视频")
            return
        }

        // 防重复显示机制：检查弹窗是否已经在显示
        if (rewardedVideoDialog?.isShowing == true) {
            LogUtils.w(TAG, "激励视频弹窗已在显示，跳过重复显示")
            return
        }
        // A tracked dialog that is not showing is dismissed and dropped, so exactly one new
        // instance is created and tracked below.
        rewardedVideoDialog?.dismiss()
        rewardedVideoDialog = null
        
        rewardedVideoDialog = RewardedVideoDialog(
            context = this,
            templateImageUrl = "", // 传空字符串
            onVideoWatched = {
                // 奖励验证成功，用户观看完成，可以免费制作
                LogUtils.d(TAG, "激励视频观看完成，可以免费制作")
                RewardedVideoCountManager.consumeCount()
                // 标记本次会话已观看激励视频
                hasWatchedRewardedVideoInThisSession = true
                // 清除对话框引用
                rewardedVideoDialog = null
                // 继续执行制作流程
                proceedWithCreationFlow()
            },
            onCloseClick = {
                // 激励视频弹窗关闭，走硬卡流程判断
                LogUtils.d(TAG, "用户关闭激励视频弹窗，进行硬卡判断")
                rewardedVideoDialog = null
                
                if (payPopConfig != null && payPopConfig.necessarily == 1) {
                    LogUtils.d(TAG, "硬卡模式，不继续制作流程")
                    // 不继续制作流程
                } else {
                    LogUtils.d(TAG, "非硬卡模式或无配置，继续制作流程")
                    // 继续执行制作流程
                    proceedWithCreationFlow()
                }
            }
        )
        rewardedVideoDialog?.show()
    }
    
    /**
     * 继续执行制作流程
     * 模板需要积分时检查用户积分，否则直接显示授权对话框
     */
    private fun proceedWithCreationFlow() {
        LogUtils.d(TAG, "=== 继续制作流程 ===")
        
        // 检查模板积分要求
        if (templatePoints > 0) {
            LogUtils.d(TAG, "模板需要积分: $templatePoints，检查用户积分")
            checkUserPointsAndProceed(templatePoints)
        } else {
            LogUtils.d(TAG, "模板积分为0，走会员模式")
            // 模板积分为0，走会员模式，直接显示授权对话框
            showUserAuthorizationDialog()
        }
    }
    
    /**
     * 显示存储空间不足的错误对话框
     */
    private fun showStorageFullDialog() {
        preCheckManager.showErrorDialog(
            CreationPreCheckManager.ErrorType.STORAGE_FULL,
            onMainActionClick = { preCheckManager.openStorageSettings() },
            onCloseClick = { detectFaceBeforeCreation() }
        )
    }
    
    /**
     * 显示网络异常的错误对话框
     */
    private fun showNetworkErrorDialog() {
        // Same retry pattern as the storage dialog: the main button opens the network settings,
        // and closing reruns detectFaceBeforeCreation with a rebuilt manager.
        preCheckManager.showErrorDialog(
            CreationPreCheckManager.ErrorType.NETWORK_ERROR,
            onMainActionClick = { preCheckManager.openNetworkSettings() },
            onCloseClick = { detectFaceBeforeCreation() }
        )
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // LoadingDialogUtils is called statically, so any loading dialog left open by an
        // unfinished upload or request is dismissed as well.
        LoadingDialogUtils.dismiss()
        photoSelectionDialog?.dismiss()
        photoSelectionDialog = null
        rewardedVideoDialog?.dismiss()
        rewardedVideoDialog = null
    }
    
    /**
     * Tracks the same close event names as onBackClick before the default back handling runs.
     */
    override fun onBackPressed() {
        // 友盟统计：返回
        val clickName = if (selectedImageUri != null && selectedImagePath.isNotEmpty()) "close_photo_confirm" else "close_album"
        UmengEventTracker.trackProcessClick(this, clickName, templateId)
        super.onBackPressed()
    }
    
    /**
     * 解析图片URL
     * 处理成功和错误两种响应格式
     * 
     * @param response API响应的原始字符串
     * @return 解析成功的图片URL，如果解析失败则返回空字符串
     */
    private fun parseImageUrl(response: String): String {
        return try {
            LogUtils.d(TAG, "开始解析图片URL，响应: $response")
            
            // 解析JSON响应
            val jsonObject = JSONObject(response)
            val code = jsonObject.optInt("code", -1)
            val msg = jsonObject.optString("msg", "")
            val data = jsonObject.optString("data", "")
            
            LogUtils.d(TAG, "解析结果 - code: $code, msg: $msg, data: $data")
            
            // 检查返回码
            if (code == 0 || code == 200) {
                LogUtils.d(TAG, "服务器返回成功，code: $code")
                // 成功响应，检查data字段
                if (data.isNotEmpty() && isValidImageUrl(data)) {
                    LogUtils.d(TAG, "提取到有效的图片URL: $data")
                    data
                } else {
                    LogUtils.e(TAG, "成功响应但data字段无效: $data")
                    ""
                }
            } else {
                // 错误响应，根据code和msg显示相应的弹窗
                LogUtils.e(TAG, "服务器返回错误，code: $code, msg: $msg")
                showErrorDialogByCode(code, msg)
                ""
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "解析图片URL失败: ${e.message}")
            
            // 如果JSON解析失败，检查是否直接返回了字符串URL
            if (isValidImageUrl(response)) {
                AdLogger.logValue("JSON解析失败，但响应是有效URL: ", response, TAG)
                response
            } else {
                LogUtils.e(TAG, "JSON解析失败且响应不是有效URL: $response")
                // 无法解析且响应不是有效URL，返回空字符串
                ""
            }
        }
    }
    
    /**
     * 根据错误码显示相应的错误弹窗
     * @param code 错误码
     * @param msg 错误消息
     */
    private fun showErrorDialogByCode(code: Int, msg: String) {
        AdLogger.logPair("显示错误弹窗 - code: ", code, ", msg: ", msg, TAG)
        
        when (code) {
            FaceErrorHandler.ErrorCode.IMAGE_VIOLATION -> {
                // 照片包含违规信息
                showPhotoViolationDialog()
            }
            FaceErrorHandler.ErrorCode.NO_FACE_DETECTED -> {
                // 照片未检测到人脸
                showNoFaceDetectedDialog()
            }
            else -> {
                // 其他错误，显示通用错误提示
                LogUtils.d(TAG, "未匹配到弹窗类型，显示Toast: $msg")
                ToastUtil.show(this, msg)
            }
        }
    }
    
    /**
     * The 200 ms post gives PayPopTriggerManager a chance to show a dialog left pending after the
     * membership page closed, unless this page is finishing or destroyed. A stored
     * "free_creation_allowed" flag then starts the creation flow once, when the session flag is
     * not yet set and no dialog is pending. This also runs on the first resume after onCreate.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.d(TAG, "onResume - 检查是否有待处理的弹窗")
        
        // 使用延迟检查，确保窗口已完全显示
        Handler(Looper.getMainLooper()).postDelayed(
            {
                if (!isFinishing && !isDestroyed) {
                    LogUtils.d(TAG, "检查是否有待处理的弹窗（会员界面关闭后）")
                    PayPopTriggerManager.checkPendingDialogAfterMembershipClosed(this)
                }
            },
            200
        )
        
        // 检查是否已经观看过激励视频，如果观看过且没有执行制作流程，则执行制作流程
        val isFreeCreationAllowed = SharedPreferencesManager.getInstance().getBoolean("free_creation_allowed", false)
        if (isFreeCreationAllowed && !hasWatchedRewardedVideoInThisSession) {
            // 如果PayPopTriggerManager中还有待处理的弹窗，说明流程还没结束，避免重复执行
            if (PayPopTriggerManager.hasPendingDialog()) {
                LogUtils.d(TAG, "检测到有待处理的弹窗，跳过freeCreationAllowed检查，等待弹窗处理完成")
                return
            }
            
            LogUtils.d(TAG, "检测到已观看激励视频但未执行制作流程，继续执行制作流程")
            // The session flag is set before consumeCount and proceedWithCreationFlow, so later
            // resumes skip this block and the count is consumed only once per activity instance.
            hasWatchedRewardedVideoInThisSession = true // 标记已观看激励视频
            RewardedVideoCountManager.consumeCount()
            proceedWithCreationFlow()
        }
    }
}
