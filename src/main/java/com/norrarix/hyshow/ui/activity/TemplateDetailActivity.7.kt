package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.net.Uri
import com.anythink.basead.util.log.DebugLogger
import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.ui.dialog.PhotoSelectionDialog
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.PayPopTriggerManager
import com.norrarix.hyshow.utils.UmengEventTracker
import com.norrarix.hyshow.utils.UserInfoManager
import com.norrarix.hyshow.utils.XPermissionManager
import com.miberen.mmps.databinding.ActivityTemplateDetailBinding

class TemplateDetailActivity : BaseActivity<ActivityTemplateDetailBinding>() {

    /** 选择照相弹窗 */
    private var photoSelectionDialog: PhotoSelectionDialog? = null

    // ==================== 模板详情数据 ====================

    /** 模板详情数据 */
    var templateDetail: SzkjModuleRespAPPVO? = null
    /**
     * Empty until the detail loads; it is passed as-is in both intents and analytics, so an
     * unloaded screen sends "".
     */
    private var templateId: String = ""
    private var templateTitle: String = "作品名称"
    /**
     * Only a default; the value sent to other screens is getOptimizedTemplateType(), not this
     * field.
     */
    private var templateType: Int = 3
    private var selectedFaceId: String = ""
    private var selectedFaceUrl: String = ""

    /** 是否刚从人脸仓库添加了新人脸，用于控制onResume时的刷新逻辑 */
    private var isJustAddedNewFace = false

    // ==================== 双人脸相关参数 ====================

    /** 当前选中的人脸位置（"left" 或 "right"） */
    var selectedSide: String = "left"

    /** 左边人脸信息 */
    private var leftFaceUrl: String = ""
    /** 右边人脸信息 */
    private var rightFaceUrl: String = ""
    var leftFaceId: String = ""

    var rightFaceId: String = ""

    // ==================== 权限管理 ====================

    /** 使用XPermissionManager统一管理权限请求 */
    private val permissionManager: XPermissionManager = XPermissionManager.getInstance()

    /**
     * 跳转到图片选择展示页面
     */
    private fun navigateToPhotoSelection(imageUri: Uri) {
        LogUtils.d("TemplateDetailActivity", "跳转到图片选择展示页面")
        LogUtils.d("TemplateDetailActivity", "图片URI: $imageUri")
        AdLogger.logValue("模板ID: ", templateId, "TemplateDetailActivity")
        AdLogger.logValue("模板标题: ", templateTitle, "TemplateDetailActivity")
        DebugLogger.logInt("模板类型: ", templateType, "TemplateDetailActivity")

        // 记录模板参数信息
        val faceNum = templateDetail?.faceNum
        LogUtils.d("TemplateDetailActivity", "人脸数量: $faceNum")
        // 优化模板类型
        val optimizedTemplateType = getOptimizedTemplateType()
        LogUtils.d("TemplateDetailActivity", "优化后的模板类型: $optimizedTemplateType")

        val intent = Intent(this, PhotoSelectionActivity::class.java).apply {
            putExtra("image_uri", imageUri.toString())
            putExtra("template_id", templateId)
            putExtra("template_title", templateTitle)
            putExtra("template_type", optimizedTemplateType)
            // The Long defaults matter: a reader using getLongExtra sees 0 when the detail is
            // missing.
            putExtra("face_num", templateDetail?.faceNum ?: 0L)
            putExtra("template_cover_url", templateDetail?.cover ?: "")
            putExtra("make_time", templateDetail?.makeTime ?: 0L)
            putExtra(
                "template_points",
                templateDetail?.points ?: 0L
            ) // 传递模板积分信息
            // 传递模板免费状态
            putExtra("is_free_template", templateDetail?.isFree ?: false)

            // 传递双人脸相关参数
            if ((templateDetail?.faceNum ?: 0L) > 1) {
                // 多人脸模板：传递双人脸标识和选中的人脸位置
                putExtra("is_dual_face_mode", true)
                putExtra("current_selected_side", selectedSide)
                putExtra("left_face_id", leftFaceId)
                putExtra("right_face_id", rightFaceId)
            }
        }

        // 使用startActivityForResult以便处理返回结果
        startActivityForResult(intent, 1001)
    }

    /**
     * 人脸选择回调
     */
    private fun onFaceSelected(face: SzkjUserImgRespAPPVO) {
        LogUtils.d("TemplateDetailActivity", "用户选择了人脸: $face")
        // 保存选中的人脸ID和URL
        selectedFaceId = face.id?.toString() ?: ""
        // A null id or url becomes "", which the start checks read as no face selected.
        selectedFaceUrl = face.url ?: ""
        AdLogger.logValue("选中的人脸ID: ", selectedFaceId, "TemplateDetailActivity")
        AdLogger.logValue("选中的人脸URL: ", selectedFaceUrl, "TemplateDetailActivity")

        // 更新UI状态
        updateFaceSelectionUI()

        // 如果是双人脸模式，还需要保存到对应的左右边位置
        if (selectedSide.isNotEmpty()) {
            setSelectedSideFace(selectedFaceId, selectedFaceUrl)
        }

        // 更新开始创作按钮状态
        updateStartButtonState()
    }

    // ==================== 生命周期方法 ====================

    /**
     * onResume时检查会员界面关闭后待处理的弹窗
     */
    private fun onResumeCheckPendingDialog() {
        // The check runs only while the activity is alive, so the manager is never handed a
        // finishing or destroyed activity.
        if (!isFinishing && !isDestroyed) {
            LogUtils.d("TemplateDetailActivity", "检查是否有待处理的弹窗（会员界面关闭后）")
            PayPopTriggerManager.checkPendingDialogAfterMembershipClosed(this)
        }
    }

    /**
     * onResume延迟结束后刷新人脸库并重置标志位
     */
    private fun onResumeRefreshFaceLibrary() {
        LogUtils.d("TemplateDetailActivity", "延迟结束，开始刷新人脸库")
        AdLogger.logAny("延迟后isJustAddedNewFace: ", isJustAddedNewFace, "TemplateDetailActivity")
        // The flag is reset only after the reload starts, so isJustAddedNewFace stays true during
        // the delay before this runs.
        loadFaceLibrary()
        isJustAddedNewFace = false
        AdLogger.logAny("标志位已重置: ", false, "TemplateDetailActivity")
    }

    /**
     * 摄像弹窗 拍照/照片
     */
    fun openCarmeDialog() {
        LogUtils.d("TemplateDetailActivity", "=== 打开照片选择弹窗 ===")

        // 检查模板类型并记录
        LogUtils.d("TemplateDetailActivity", "模板类型: ${templateDetail?.type}")

        // 根据模板类型确定弹窗类型
        val photoDialogType = if (templateDetail?.type == 1L || templateDetail?.type == 2L) {
            1
        } else {
            2
        }
        LogUtils.d("TemplateDetailActivity", "弹窗样式: $photoDialogType")

        // 创建并显示照片选择弹窗
        photoSelectionDialog = PhotoSelectionDialog(this, photoDialogType).apply {
            setOnPhotoSelectionListener(object : PhotoSelectionDialog.OnPhotoSelectionListener {
                override fun onRequestCameraPermission() {
                    LogUtils.d("TemplateDetailActivity", "请求相机权限")
                    permissionManager.requestCameraPermission(
                        this@TemplateDetailActivity,
                        CameraPermissionResult(this@TemplateDetailActivity)
                    )
                }

                override fun onRequestStoragePermission() {
                    LogUtils.d("TemplateDetailActivity", "请求存储权限")
                    permissionManager.requestStoragePermission(
                        this@TemplateDetailActivity,
                        StoragePermissionResult(this@TemplateDetailActivity)
                    )
                }

                override fun onStartCreate() {
                    // 用户选择开始制作，直接跳转到相册
                    LogUtils.d("TemplateDetailActivity", "用户选择开始制作，打开相册")
                    // 上报相册点击事件
                    UmengEventTracker.trackProcessClick(
                        this@TemplateDetailActivity,
                        "album",
                        templateId
                    )
                    handleStartCreate()
                }

                override fun onTakePhoto() {
                    // 用户选择拍照，直接开始拍照
                    LogUtils.d("TemplateDetailActivity", "用户选择拍照，开始拍照")
                    // 上报拍照点击事件
                    UmengEventTracker.trackProcessClick(
                        this@TemplateDetailActivity,
                        "camera",
                        templateId
                    )
                    handleTakePhoto()
                }
            })
        }

        // 显示弹窗
        photoSelectionDialog?.show()
    }

    /**
     * 解析图片URL（提取data字段的值）
     */
    private fun parseImageUrl(rawUrl: String): String {
        // A string with no "data" key, or one that cannot be cut out, comes back unchanged, and an
        // exception only logs, so this never throws.
        var result = rawUrl
        try {
            if (result.contains("\"data\"")) {
                // 提取data字段的值
                val valueStart = result.indexOf("\"data\":\"") + 8 // 跳过"data":"
                val valueEnd = result.indexOf("\"", valueStart)
                // Example: for {"data":"abc"} the key starts at 1, so valueStart is 9 and valueEnd
                // is 12, giving "abc". An empty value ("data":"") fails valueEnd > valueStart and
                // returns the raw string.
                if (valueStart > 7 && valueEnd > valueStart) {
                    result = result.substring(valueStart, valueEnd)
                }
            }
        } catch (e: Exception) {
            DebugLogger.logError("解析图片URL失败: ", e.message, "TemplateDetailActivity")
        }
        // 如果无法解析，返回原始URL
        return result
    }

    // ==================== 视频播放管理 ====================

    /**
     * 暂停视频播放
     */
    private fun pauseVideoPlayback() {
        try {
            // isPlaying may throw if the player is in a bad state; the catch keeps pausing
            // best-effort.
            if (binding.videoPlayer.isPlaying) {
                LogUtils.d("TemplateDetailActivity", "暂停视频播放")
                binding.videoPlayer.pause()
            } else {
                LogUtils.d("TemplateDetailActivity", "视频未在播放，无需暂停")
            }
        } catch (e: Exception) {
            DebugLogger.logError("暂停视频播放失败: ", e.message, "TemplateDetailActivity")
        }
    }

    /**
     * 执行跳转到创作进度页面（带人脸选择）
     */
    private fun performNavigateToCreationProgressWithFace() {
        // 人脸数量
        val faceNum = templateDetail?.faceNum ?: 0L

        // 准备人脸ID列表
        val imgIds = mutableListOf<Long>()

        // 根据是否为双人脸模板准备不同的数据
        if (faceNum > 1) {
            // 双人脸模板：添加左右边的人脸ID
            if (leftFaceId.isNotEmpty()) {
                // A non-numeric id is dropped without a log, so imgIds can hold fewer than two
                // entries even when both ids are set.
                leftFaceId.toLongOrNull()?.let { imgIds.add(it) }
            }
            if (rightFaceId.isNotEmpty()) {
                rightFaceId.toLongOrNull()?.let { imgIds.add(it) }
            }
            LogUtils.d("TemplateDetailActivity", "双人脸模式，imgIds: $imgIds")
        } else {
            // 单人脸模板：使用选中的人脸ID
            if (selectedFaceId.isNotEmpty()) {
                selectedFaceId.toLongOrNull()?.let { imgIds.add(it) }
                AdLogger.logValue("单人脸模式：使用选中的人脸ID: ", selectedFaceId, "TemplateDetailActivity")
            } else {
                LogUtils.d("TemplateDetailActivity", "单人脸模式：未选择人脸，imgIds为空")
            }
            LogUtils.d("TemplateDetailActivity", "单人脸模式，imgIds: $imgIds")
        }


        // 优化模板类型
        val optimizedTemplateType = getOptimizedTemplateType()
        DebugLogger.logInt("优化后的模板类型: ", optimizedTemplateType, "TemplateDetailActivity")

        // 准备图片URL
        val processingImageUrl = if (faceNum > 1) {
            // 双人脸模板：优先使用左边人脸URL，如果没有则使用右边人脸URL
            if (leftFaceUrl.isNotEmpty()) leftFaceUrl
            else if (rightFaceUrl.isNotEmpty()) rightFaceUrl
            else selectedFaceUrl
        } else {
            // 单人脸模板：使用选中的人脸URL
            selectedFaceUrl
        }

        LogUtils.d("TemplateDetailActivity", "=== 制作参数准备 ===")
        LogUtils.d("TemplateDetailActivity", "人脸数量: $faceNum")
        AdLogger.logValue("左边人脸URL: ", leftFaceUrl, "TemplateDetailActivity")
        AdLogger.logValue("右边人脸URL: ", rightFaceUrl, "TemplateDetailActivity")
        LogUtils.d("TemplateDetailActivity", "选中人脸URL: $selectedFaceUrl")
        LogUtils.d("TemplateDetailActivity", "最终使用的图片URL: $processingImageUrl")
        LogUtils.d("TemplateDetailActivity", "制作时间: ${templateDetail?.makeTime}")
        LogUtils.d("TemplateDetailActivity", "=== 制作参数准备结束 ===")

        // 跳转到创作进度页面
        val intent = Intent(this, CreationProgressActivity::class.java).apply {
            putExtra(
                "processing_image_url",
                processingImageUrl
            )
            putExtra("template_id", templateId)
            putExtra("template_title", templateTitle)
            putExtra("template_type", optimizedTemplateType)
            putExtra("is_using_face_library", true)
            putExtra("face_num", faceNum)
            // face_id is always selectedFaceId, even in dual-face mode, where it holds whichever
            // side was picked last.
            putExtra("face_id", selectedFaceId)
            // 添加制作时间参数
            putExtra(
                "make_time",
                templateDetail?.makeTime ?: 0L
            )
            // Order is left then right, so the receiver can match ids to positions only when both
            // parse.
            putExtra("img_ids", imgIds.toLongArray())
            putExtra(
                "template_cover_url",
                templateDetail?.cover ?: ""
            )
            putExtra(
                "resultcover_time",
                templateDetail?.resultcoverTime ?: 0L
            )
            // 添加模板积分信息
            putExtra(
                "template_points",
                templateDetail?.points ?: 0L
            )
            // 添加模板免费状态
            putExtra(
                "is_free_template",
                templateDetail?.isFree ?: false
            )

        }

        startActivity(intent)
    }

// ==================== 用户信息预加载 ====================

    /**
     * 预加载用户信息
     */
    private fun preloadUserInfo() {
        LogUtils.d("TemplateDetailActivity", "预加载用户信息")

        val userInfoManager = UserInfoManager.getInstance()

        // 如果已经有缓存的用户信息，直接返回
        if (userInfoManager.hasCachedUserInfo()) {
            LogUtils.d("TemplateDetailActivity", "已有缓存的用户信息，无需预加载")
            return
        }

        LogUtils.d("TemplateDetailActivity", "没有缓存的用户信息，开始预加载")

        // 显示加载状态
        LoadingDialogUtils.show(this, "正在获取用户信息...")

        // 异步加载用户信息
        userInfoManager.getUserInfo(object : UserInfoManager.UserInfoCallback {
            override fun onSuccess(userInfo: com.norrarix.hyshow.network.model.szkjuser.SzkjMiniUserRespAPPVO, isFromCache: Boolean) {
                LogUtils.d("TemplateDetailActivity", "用户信息预加载成功: ${userInfo.openId}")

                // 如果不是从缓存获取的，可以记录统计信息
                if (!isFromCache) {
                    LogUtils.d("TemplateDetailActivity", "从API获取用户信息")
                }
            }

            // Failure only logs; whether the loading dialog closes is not handled in either
            // callback here.
            override fun onError(message: String) {
                LogUtils.e("TemplateDetailActivity", "用户信息预加载失败: $message")

                // 预加载失败不显示Toast，避免干扰用户体验
            }
        })
    }

    /**
     * 执行开始制作的核心逻辑
     */
    fun proceedWithCreation() {
        // 检查模板类型和人脸选择情况
        val templateType = templateDetail?.type

        // type=3 的模板直接打开照片选择弹窗
        if (templateType == 3L) {
            openCarmeDialog()
            return
        }

        // 检查是否为多人脸模板
        val faceNum = templateDetail?.faceNum ?: 0L

        // A dual-face template moves on only when both ids are set; one side alone reopens the
        // dialog.
        if (faceNum > 1) {
            // 多人脸模板：检查是否已选择左右边
            if (leftFaceId.isNotEmpty() && rightFaceId.isNotEmpty()) {
                // 已经选择了左右边，继续制作
                navigateToCreationProgressWithFace()
            } else {
                // 未选择完整，弹出照片选择
                openCarmeDialog()
            }
        } else {
            // 单人脸模板：检查是否已选择人脸
            if (selectedFaceId.isNotEmpty()) {
                // 已经选择了人脸，直接继续制作，不弹出照片选择界面
                navigateToCreationProgressWithFace()
            } else {
                // 未选择人脸，弹出照片选择
                openCarmeDialog()
            }
        }

    }
}
