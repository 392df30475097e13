/*
 * Shows the detail screen for one template and starts creating from it. The screen loads the
 * template by the "template_id" extra, then shows it as a looping video, an image banner or a
 * single image. It also builds a face gallery where the user picks one face, or one face for each
 * of a left and a right slot when faceNum is above 1. The start button runs a chain of gates (free
 * flag, membership, points, pay pop, rewarded video), and every gate that lets creation continue
 * ends in proceedWithCreationFlow. That method either opens the camera/album chooser or runs a
 * pre-check and starts CreationProgressActivity with the chosen face ids. Photos from the camera
 * or gallery are validated, processed and sent to PhotoSelectionActivity; its result triggers a
 * refetch of the face list and fills the new face into the side chosen when the upload started.
 * All these paths share the activity fields, and most of them assume loadTemplateDetail has
 * already stored templateDetail.
 */
package com.norrarix.hyshow.ui.activity

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.dialog.PhotoSelectionDialog
import com.norrarix.hyshow.ui.dialog.RewardedVideoDialog
import com.norrarix.hyshow.utils.CreationPreCheckManager
import com.norrarix.hyshow.utils.FaceLibraryManager
import com.norrarix.hyshow.utils.ImageUploadManager
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.XPermissionManager
import com.miberen.mmps.databinding.ActivityTemplateDetailBinding
import java.io.File
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO
import com.norrarix.hyshow.ui.adapter.FaceGalleryAdapter
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.RewardedVideoCountManager
import android.content.Intent
import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.utils.OPPOR11sDiagnosticUtils
import com.norrarix.hyshow.utils.PayPopTriggerManager
import com.norrarix.hyshow.utils.SharedPreferencesManager
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UserInfoManager
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.norrarix.hyshow.utils.HarmonyOSCompatUtils
import com.norrarix.hyshow.utils.HarmonyOSImageProcessor
import com.norrarix.hyshow.utils.OPPOErrorHandler
import com.norrarix.hyshow.utils.OPPOImageValidationUtils
import com.hjq.permissions.OnPermissionCallback
import android.os.Build
import com.norrarix.hyshow.utils.UmengEventTracker
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.utils.ClickUtils
import com.miberen.mmps.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.ui.adapter.BannerStringAdapter
import android.media.MediaPlayer
import com.norrarix.hyshow.ui.dialog.ErrorDialog
import com.norrarix.hyshow.utils.AuthorizationDialogUtils
import android.widget.ImageView
import com.norrarix.hyshow.utils.OPPOXFindImageValidator
import android.os.Bundle
import com.norrarix.hyshow.utils.SystemDetectionUtils

/**
 * 模板详情页面
 * 用于展示特定类型的模板详情，包含创建功能
 */
class TemplateDetailActivity : BaseActivity<ActivityTemplateDetailBinding>() {

    /**
     * The request codes below tell onActivityResult which launch a result belongs to.
     * REQUEST_CODE_PHOTO_SELECTION is checked before the camera and gallery codes, so the three
     * values must stay distinct. POST_UPLOAD_FILL_DELAY is the wait in milliseconds before the
     * face list is fetched again after PhotoSelectionActivity returns a face.
     */
    companion object {
        private const val TAG = "TemplateDetailActivity"

        // 上传后填充延迟时间
        private const val POST_UPLOAD_FILL_DELAY = 1000L
        /**
         * Camera results are read from currentPhotoFile, not from the returned Intent, because the
         * file is handed to the camera as its output target when the camera is launched.
         */
        private const val REQUEST_CODE_CAMERA = 2001
        private const val REQUEST_CODE_GALLERY = 2002
        /**
         * Marks the return from PhotoSelectionActivity. With RESULT_OK and non-null data,
         * onActivityResult picks the dual or single face handler from the result's
         * "is_dual_face_mode" extra and stops there.
         */
        private const val REQUEST_CODE_PHOTO_SELECTION = 1001
    }



    /**
     * The template id from the "template_id" extra, kept as a string. loadTemplateDetail parses it
     * with toLongOrNull and requests details only when the value is above 0. Every outgoing Intent
     * and tracking call sends the raw string.
     */
    private var templateId: String = ""
    /**
     * This defaults to 3 until the template is loaded. The pre-detail branch of setupFaceGallery()
     * depends on this value.
     * Only a default; the value sent to other screens is getOptimizedTemplateType(), not this
     * field.
     */
    private var templateType: Int = 3 // 模板类型，默认为3
    /**
     * Null until getModuleInfo succeeds with a body. Nearly every gate reads type, faceNum, points
     * and isFree from it, and a null value makes those reads fall back to 0 or null. Until a load
     * succeeds, the creation flow therefore treats the screen as a single-face template with no
     * points.
     */
    var templateDetail: SzkjModuleRespAPPVO? = null // 模板详情数据
    /**
     * The title sent to PhotoSelectionActivity and CreationProgressActivity. onCreate overwrites
     * it from the "template_title" extra. The title view later shows the API name when one is
     * present, but this field keeps the intent value.
     */
    private var templateTitle: String = "作品名称"

    /**
     * Repository for the two network calls on this screen: getModuleInfo for the template and
     * getFaceLibraryList for the user's faces. It is internal, so other classes in the same module
     * can use it.
     */
    internal val publicRepository = PublicRepository()
    private val faceLibraryManager = FaceLibraryManager.getInstance()
    /**
     * The activity's copy of the user's face list. Both load methods clear and refill it on
     * success and leave it unchanged on error. Adapters keep their own copies (FaceGalleryAdapter
     * through toMutableList, FaceAdapter through updateFaceList), so a change here shows on screen
     * only after an adapter is updated. autoFillLatestFaceToSelectedSide treats the last element
     * as the newest face.
     */
    private var faceList: MutableList<SzkjUserImgRespAPPVO> = mutableListOf() // 人脸库数据
    /**
     * Id of the face picked in the gallery; empty means nothing is picked. handleStartCreateClick
     * looks only at this field to decide whether the membership gates run. Single-face creation
     * sends it as the only entry of img_ids.
     */
    private var selectedFaceId: String = ""
    /**
     * URL paired with selectedFaceId. In single-face mode it becomes processing_image_url. In dual
     * mode it is used only when neither slot has a URL.
     */
    private var selectedFaceUrl: String = "" // 保存选中的人脸URL

    /** 使用XPermissionManager统一管理权限请求 */
    private val permissionManager = XPermissionManager.getInstance()
    /**
     * Created during field initialisation with this activity. It runs the checks before creation
     * in navigateToCreationProgressWithFace and shows the storage and network error dialogs, whose
     * retry buttons call that method again.
     */
    private val preCheckManager = CreationPreCheckManager(this) // 前置检测管理器
    /**
     * Replaced by a new dialog on each openCarmeDialog call and shown right away.
     */
    private var photoSelectionDialog: PhotoSelectionDialog? = null // 选择照相弹窗
    /**
     * Kept so showRewardedVideoDialog can refuse to open a second dialog while one is showing.
     * Both dialog callbacks and onPause set it back to null.
     */
    private var rewardedVideoDialog: RewardedVideoDialog? = null // 激励视频弹窗实例
    /**
     * Target file for the camera. handleTakePhotoWithPermission creates it before launching, the
     * camera branch of onActivityResult reads it, and handleHarmony2PhotoSearch replaces it with
     * the file it finds. Both take-photo helpers assert it non-null, which holds when they are
     * reached through handleTakePhotoWithPermission.
     */
    private var currentPhotoFile: File? = null // 当前拍照文件
    // 激励视频是否已在本次会话中被看过（标记本次会话中是否已完成制作流程）
    private var hasWatchedRewardedVideoInThisSession = false
    /** 是否刚从人脸仓库添加了新人脸，用于控制onResume时的刷新逻辑 */
    private var isJustAddedNewFace = false

    // 当前选中的一边（"left" 或 "right"）及两边已填充的人脸
    var selectedSide: String = "left"
        /**
         * Only selectSide writes this field, and it starts as "left". It is therefore empty only
         * if selectSide is passed an empty string, so the isNotEmpty checks on it pass in normal
         * use. Any value other than "left" is styled as the right side.
         */
        private set
    /**
     * URL for the left slot. Besides faces the user picks, setupGenderSelection stores the
     * template's first faceURL entry here and leaves leftFaceId empty. A non-empty URL therefore
     * does not mean the slot is filled; the start button and the creation checks use the id
     * fields.
     */
    private var leftFaceUrl: String = ""
    /**
     * Right-slot counterpart of leftFaceUrl, set from the second faceURL entry in
     * setupGenderSelection. In dual mode it becomes processing_image_url when leftFaceUrl is
     * empty.
     */
    private var rightFaceUrl: String = ""
    /**
     * Id of the face in the left slot; readable from outside, written only inside this class. It
     * can hold a "temp_" id from the fallback in fillNewFaceToSelectedSide. Such an id counts as
     * filled for the start button, but it is left out of img_ids because it does not parse as a
     * Long.
     */
    var leftFaceId: String = ""
        private set
    /**
     * Right-slot counterpart of leftFaceId. For dual templates, proceedWithCreationFlow and
     * proceedWithCreation go to creation only when both ids are non-empty; otherwise they reopen
     * the photo chooser.
     */
    var rightFaceId: String = ""
        private set

    /**
     * Returns the inflated ActivityTemplateDetailBinding, which this class reaches as binding for
     * every view.
     */
    override fun getViewBinding(inflater: LayoutInflater): ActivityTemplateDetailBinding {
        return ActivityTemplateDetailBinding.inflate(inflater)
    }


    /**
     * 设置人脸库
     */
    private fun setupFaceGallery(appvo: SzkjModuleRespAPPVO) {
        // Called from bindTemplateDataToUI with the newly loaded template. Type 3 hides the
        // gallery. For other types, a positive faceNum requests the face list, while zero or null
        // builds a row with only the camera button. loadTemplateDetail also calls loadFaceLibrary
        // after binding, so a template with faces sends two list requests, and each response runs
        // the same rebuild.
        LogUtils.d(TAG, "设置人脸库，人脸数量: ${appvo.faceNum}")
        // A null faceNum counts as 0, which here means the face list is not requested.
        val faceCount = appvo.faceNum ?: 0L

        // 根据模板类型和人脸数量决定是否显示人脸库
        if (appvo.type == 3L) {
            // 玩法模板隐藏人脸库
            LogUtils.d(TAG, "玩法模板，隐藏人脸库")
            binding.layoutFaceGallery.visibility = View.GONE
        } else {
            binding.layoutFaceGallery.visibility = View.VISIBLE
            
            // 如果有人脸数据，加载人脸库
            if (faceCount > 0) {
                loadFaceLibrary()
            } else {
                LogUtils.d(TAG, "没有人脸数据，只显示相机按钮")
                setupSingleRowFaceGallery() // 只设置相机按钮
            }
        }
    }

    /**
     * 根据模板详情或模板类型设置人脸库
     */
    private fun setupFaceGallery() {
        // 如果templateDetail已经设置，根据其信息决定布局
        templateDetail?.let { detail ->
            // 玩法模板隐藏人脸库
            if (detail.type == 3L) {
                LogUtils.d(TAG, "玩法模板，隐藏人脸库")
                binding.layoutFaceGallery.visibility = View.GONE
                return
            }

            val faceCount = detail.faceNum ?: 0L
            if (faceCount > 1) {
                // 多人：显示支持左右男女的人脸库，默认左边（男）
                binding.layoutFaceGallery.visibility = View.VISIBLE
                binding.layoutGenderSelection.visibility = View.VISIBLE
                setupDualRowFaceGallery()
                loadFaceLibrary()
            } else {
                // 1人：显示人脸库，隐藏左右选择
                binding.layoutFaceGallery.visibility = View.VISIBLE
                binding.layoutGenderSelection.visibility = View.GONE
                setupSingleRowFaceGallery()
            }
            return
        }

        // 如果templateDetail还未设置，根据templateType先显示基础UI
        if (templateType == 3) {
            // 显示支持左右选择的界面
            binding.layoutFaceGallery.visibility = View.VISIBLE
            binding.layoutGenderSelection.visibility = View.VISIBLE
            setupGenderSelection(null) // 使用默认逻辑
            setupSingleRowFaceGallery()
        } else {
            // 显示人脸库，隐藏左右选择
            binding.layoutFaceGallery.visibility = View.VISIBLE
            binding.layoutGenderSelection.visibility = View.GONE
            setupSingleRowFaceGallery()
        }
    }


    /**
     * 将图片添加到人脸库并填充到指定边
     */
    private fun addImageToFaceLibraryAndFill(imageUrl: String, selectedSide: String) {
        // Runs when PhotoSelectionActivity returns a face URL. It sets isJustAddedNewFace, waits
        // POST_UPLOAD_FILL_DELAY, fetches the face list again, and then fills the URL into the
        // given side. For any other side value, such as "single", it selects the matching face as
        // an ordinary gallery pick instead.
        LogUtils.d(TAG, "=== 开始处理新人脸填充 ===")
        LogUtils.d(TAG, "图片URL: $imageUrl")
        LogUtils.d(TAG, "选中边: $selectedSide")
        
        // 设置标志位，表明刚添加了新人脸
        isJustAddedNewFace = true
        LogUtils.d(TAG, "设置标志位: isJustAddedNewFace=$isJustAddedNewFace")
        
        // Posted on the main looper, so the refresh callback and every view change in it run on
        // the UI thread.
        Handler(Looper.getMainLooper()).postDelayed({
            LogUtils.d(TAG, "延迟结束，开始刷新人脸库并处理填充切换")
            // The selectedSide used here is the parameter, not the field of the same name. It is
            // the side that was chosen when the upload started. The gallery list is refreshed and
            // the new face is filled into that side, or selected in single-face mode.
            loadFaceLibraryWithCallback {
                // 刷新完成后，将新人脸填充到选中的一边
                if (binding.rvFaceGallery.adapter is FaceAdapter) updateFaceGallery() else setupFaceGalleryRecyclerView()
                // Matching uses exact URL equality, so newFace is null when the list stores the
                // face under a different URL string. The left/right branch still fills the slot
                // through the "temp_" fallback in fillNewFaceToSelectedSide; the single branch
                // then selects nothing.
                val newFace = faceList.find { it.url == imageUrl }
                // Only "left" and "right" fill a slot by side. handleSingleFaceModeResult passes
                // "single", which takes the else branch.
                if (selectedSide == "left" || selectedSide == "right") {
                    fillNewFaceToSelectedSide(imageUrl, selectedSide)
                    newFace?.let {
                        // Copies the slot fill into the gallery selection so the new face is
                        // highlighted. A null id becomes an empty selection.
                        selectedFaceId = it.id?.toString() ?: ""
                        selectedFaceUrl = imageUrl
                        updateFaceSelectionUI()
                    }
                } else {
                    // onFaceSelected also writes the face into the slot named by the selectedSide
                    // field and schedules a side switch, because that field is not empty.
                    newFace?.let { onFaceSelected(it) }
                }
            }
        }, POST_UPLOAD_FILL_DELAY)
    }

    /**
     * 添加新人脸到人脸库
     */
    private fun addNewFaceToLibraryAndFill(imagePath: String, selectedSide: String) {
        LogUtils.d(TAG, "=== 开始添加新人脸到人脸库 ===")
        LogUtils.d(TAG, "图片路径: $imagePath")
        LogUtils.d(TAG, "选中边: $selectedSide")

        // 使用ImageUploadManager上传图片到face目录
        val imageFile = File(imagePath)
        if (!imageFile.exists()) {
            LogUtils.e(TAG, "图片文件不存在: $imagePath")
            return
        }

        // 将File转换为Uri，然后使用ImageUploadManager
        val imageUri = Uri.fromFile(imageFile)
        LoadingDialogUtils.show(this@TemplateDetailActivity, "正在添加人脸...")
        ImageUploadManager.uploadImage(
            this@TemplateDetailActivity,
            imageUri,
            "face", // 上传到face目录
            object : ImageUploadManager.UploadCallback {
                override fun onSuccess(response: String) {
                    LogUtils.d(TAG, "图片上传到人脸库成功: $response")
                    LoadingDialogUtils.dismiss()

                    // 解析返回的图片URL
                    val imageUrl = parseImageUrl(response)
                    if (imageUrl.isNotEmpty()) {
                        // 添加到人脸库并填充到选中的一边
                        addImageToFaceLibraryAndFill(imageUrl, selectedSide)
                    } else {
                        LogUtils.e(TAG, "无法解析图片URL")
                    }
                }

                override fun onFailure(error: String) {
                    LogUtils.e(TAG, "图片上传到人脸库失败: $error")
                    LoadingDialogUtils.dismiss()
                }

                override fun onProgress(progress: Int) {
                    LogUtils.d(TAG, "上传进度: $progress%")
                    LoadingDialogUtils.updateMessage("正在添加人脸... $progress%")
                }
            }
        )
    }


    /**
     * 添加选择动画效果
     */
    private fun addSelectionAnimation(side: String) {
        // Called from selectSide on every side change, including the restore in onResume. The
        // chosen box grows to 105% over 150 ms and shrinks back over another 150 ms. Any failure
        // is only logged.
        try {
            // Every value other than "left" animates the right box.
            val targetView = if (side == "left") {
                binding.ivMaleAvatarBox
            } else {
                binding.ivFemaleAvatarBox
            }

            // 放大动画
            targetView.animate()
                .scaleX(1.05f)
                .scaleY(1.05f)
                .setDuration(150)
                .withEndAction {
                    // 恢复原始大小
                    targetView.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(150)
                        .start()
                }
                .start()

            LogUtils.d(TAG, "为${side}头像框添加选择动画")
        } catch (e: Exception) {
            LogUtils.e(TAG, "添加选择动画失败: ${e.message}")
        }
    }

    /**
     * 调整RecyclerView宽度，使其与相机按钮一起不超出人脸库容器
     */
    private fun adjustRecyclerViewWidth() {
        // Needs two posts. The first runs after layout, so the camera, gender and gallery widths
        // are measured; the list is then set to WRAP_CONTENT. The second post reads the wrapped
        // width and limits it. This runs after adapter updates and twice in onResume, once
        // directly and once after 200 ms.
        binding.rvFaceGallery.post {
            try {
                // These widths are read before the list is laid out again. A gender row that is
                // GONE measures 0, which leaves more room for the list.
                val cameraButtonWidth = binding.ivCamera.width
                val genderSelectionWidth = binding.layoutGenderSelection.width
                val galleryWidth = binding.layoutFaceGallery.width

                // 先按内容宽度布局
                val layoutParams = binding.rvFaceGallery.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.rvFaceGallery.layoutParams = layoutParams

                // 布局完成后再限制宽度
                binding.rvFaceGallery.post {
                    try {
                        val recyclerViewWidth = binding.rvFaceGallery.width
                        // Width taken by the neighbouring views plus 24 px. Example: gallery 1000,
                        // camera 120, gender 400 give occupied 544 and a maximum of 456. A list
                        // that wraps to 600 makes 1144, which is more than 1000, so its width is
                        // set to 456.
                        val occupiedWidth = cameraButtonWidth + genderSelectionWidth + 24
                        if (recyclerViewWidth + occupiedWidth > galleryWidth) {
                            val maxRecyclerWidth = galleryWidth - occupiedWidth
                            // A maximum of zero or less means the neighbours already fill the
                            // container; the list then keeps its wrapped width.
                            if (maxRecyclerWidth > 0) {
                                layoutParams.width = maxRecyclerWidth
                                binding.rvFaceGallery.layoutParams = layoutParams
                            }
                        } else {
                            val maxRecyclerWidth = galleryWidth - occupiedWidth
                            if (maxRecyclerWidth > 0 && maxRecyclerWidth < recyclerViewWidth) {
                                layoutParams.width = maxRecyclerWidth
                                binding.rvFaceGallery.layoutParams = layoutParams
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.e(TAG, "调整RecyclerView宽度时出错: ${e.message}")
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "调整RecyclerView宽度时出错: ${e.message}")
            }
        }
    }

    /**
     * 调整视频播放器布局以支持横版视频
     */
    private fun adjustVideoPlayerLayout(videoWidth: Int, videoHeight: Int) {
        // Sizes the player from the video's own dimensions; onTemplateVideoPrepared is the caller
        // shown here. A zero or negative width or height keeps the current layout.
        try {
            if (videoWidth <= 0 || videoHeight <= 0) {
                LogUtils.w(TAG, "视频尺寸无效，使用默认布局")
                return
            }

            // Width divided by height as a float; for example, 1920x1080 gives about 1.78 and
            // 1080x1920 about 0.56.
            val aspectRatio = videoWidth.toFloat() / videoHeight
            LogUtils.d(TAG, "视频宽高比: $aspectRatio")

            // 获取屏幕尺寸
            val screenWidth = resources.displayMetrics.widthPixels
            val screenHeight = resources.displayMetrics.heightPixels
            LogUtils.d(TAG, "屏幕尺寸: ${screenWidth}x${screenHeight}")

            // A ratio above 1.2 counts as landscape. The height is then the screen width divided
            // by the ratio, capped at 80% of the screen height. Example: on a 1080x2340 screen a
            // 1.78 video gives 1080/1.78, about 607, against a cap of 1872, so the player is 607
            // px tall. A ratio of 1.2 or less uses the full screen height.
            val videoPlayerHeight = if (aspectRatio > 1.2f) {
                // 横版视频：按宽度等比缩放，最多占屏幕高度的80%
                LogUtils.d(TAG, "检测到横版视频，调整布局")
                minOf((screenWidth / aspectRatio).toInt(), (screenHeight * 0.8f).toInt())
            } else {
                LogUtils.d(TAG, "检测到竖版视频，使用全屏高度")
                screenHeight
            }
            LogUtils.d(TAG, "目标视频播放器高度: $videoPlayerHeight")

            try {
                // The cast works only while the player's parent is a ConstraintLayout. Otherwise
                // the inner catch logs the error and the layout is left as it was.
                val layoutParams = binding.videoPlayer.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = videoPlayerHeight
                if (aspectRatio > 1.2f) {
                    // 横版视频垂直居中
                    layoutParams.topMargin = (screenHeight - videoPlayerHeight) / 2
                    LogUtils.d(TAG, "横版视频居中显示，上边距: ${layoutParams.topMargin}")
                } else {
                    // Portrait videos clear any margin that an earlier landscape layout set.
                    layoutParams.topMargin = 0
                }
                binding.videoPlayer.layoutParams = layoutParams
                LogUtils.d(TAG, "视频播放器布局调整完成")
            } catch (e: Exception) {
                LogUtils.e(TAG, "调整视频播放器布局参数失败: ${e.message}")
                LogUtils.d(TAG, "使用默认视频播放器布局")
            }

        } catch (e: Exception) {
            LogUtils.e(TAG, "调整视频播放器布局失败: ${e.message}")
        }
    }

    // 自动填充最新人脸到当前选中的格子
    private fun autoFillLatestFaceToSelectedSide() {
        // Called from the success handler of loadFaceLibrary when isJustAddedNewFace is set and
        // faceNum is above 1. It puts the newest face into the current slot unless that slot
        // already shows it, then selects the face in the gallery. If the other slot is still
        // empty, it also moves the selection there.
        LogUtils.d(TAG, "=== 自动填充最新人脸到选中格子 ===")
        LogUtils.d(TAG, "当前选中边: $selectedSide")
        LogUtils.d(TAG, "人脸库数量: ${faceList.size}")
        LogUtils.d(TAG, "左边人脸ID: $leftFaceId, URL: $leftFaceUrl")
        LogUtils.d(TAG, "右边人脸ID: $rightFaceId, URL: $rightFaceUrl")

        // 1. 人脸库为空时无法填充
        if (faceList.isEmpty()) {
            LogUtils.w(TAG, "人脸库为空，无法自动填充")
            return
        }

        // 2. 获取最新添加的人脸
        val latestFace = faceList.last()
        val latestFaceId = latestFace.id?.toString() ?: ""
        val latestFaceUrl = latestFace.url ?: ""
        LogUtils.d(TAG, "最新人脸信息: ID=$latestFaceId, URL=$latestFaceUrl")

        // A face without a URL can be neither shown nor sent, so nothing is filled.
        if (latestFaceUrl.isEmpty()) {
            LogUtils.w(TAG, "最新人脸URL为空，无法填充")
            return
        }

        // 3. 读取当前选中边已有的人脸
        val currentSelectedSide = selectedSide
        // Reads the current side's slot; any value other than "left" reads the right slot.
        val currentFaceId = if (currentSelectedSide == "left") leftFaceId else rightFaceId
        val currentFaceUrl = if (currentSelectedSide == "left") leftFaceUrl else rightFaceUrl
        LogUtils.d(
            TAG,
            "当前选中边的人脸: ID=$currentFaceId, URL=$currentFaceUrl"
        )

        // 4. 填充人脸到当前选中的格子
        if (currentFaceId.isNotEmpty() && currentFaceUrl.isNotEmpty()) {
            LogUtils.d(TAG, "当前选中边已有的人脸: ID=$currentFaceId, URL=$currentFaceUrl")
            // 当前选中边已有人脸，检查是否是最新添加的
            if (currentFaceUrl == latestFaceUrl) {
                LogUtils.d(TAG, "当前选中边的人脸就是最新添加的，无需重复填充，但需要执行自动切换")
            } else {
                // 当前选中边已有人脸且不是最新添加的，用最新人脸覆盖
                LogUtils.d(TAG, "开始填充最新人脸到选中格子: $selectedSide")
                // Only "left" and "right" change a slot; any other side value leaves both slots
                // unchanged.
                when (selectedSide) {
                    "left" -> {
                        leftFaceId = latestFaceId
                        leftFaceUrl = latestFaceUrl
                        GlideUtil.load(this, leftFaceUrl, binding.ivMaleAvatarSmall)
                        LogUtils.d(TAG, "最新人脸已自动填充到左边格子")
                    }

                    "right" -> {
                        rightFaceId = latestFaceId
                        rightFaceUrl = latestFaceUrl
                        GlideUtil.load(this, rightFaceUrl, binding.ivFemaleAvatarSmall)

                        LogUtils.d(TAG, "最新人脸已自动填充到右边格子")
                    }
                }
                // The button is checked again after the write, because faceNum above 1 needs both
                // slot ids.
                updateStartButtonState()
            }
        } else {
            LogUtils.d(TAG, "开始填充最新人脸到选中格子: $selectedSide")
            when (selectedSide) {
                "left" -> {
                    leftFaceId = latestFaceId
                    leftFaceUrl = latestFaceUrl
                    GlideUtil.load(this, leftFaceUrl, binding.ivMaleAvatarSmall)
                    LogUtils.d(TAG, "最新人脸已自动填充到左边格子")
                }

                "right" -> {
                    rightFaceId = latestFaceId
                    rightFaceUrl = latestFaceUrl
                    GlideUtil.load(this, rightFaceUrl, binding.ivFemaleAvatarSmall)

                    LogUtils.d(TAG, "最新人脸已自动填充到右边格子")
                }
            }
            updateStartButtonState()
        }

        // 5. 在人脸库中选中刚填充的最新人脸
        selectedFaceId = latestFaceId
        selectedFaceUrl = latestFaceUrl
        updateFaceSelectionUI()
        LogUtils.d(TAG, "格子切换在第6步处理")

        // 6. 如果当前选中边已填充完成，且另一边未填充，自动切换到另一边
        val updatedFaceId = if (selectedSide == "left") leftFaceId else rightFaceId
        if (updatedFaceId.isNotEmpty()) {
            // 当前边已填充完成，检查另一边是否未填充
            val otherSide = if (selectedSide == "left") "right" else "left"
            val otherSideFaceId = if (otherSide == "left") leftFaceId else rightFaceId
            if (otherSideFaceId.isEmpty()) {
                LogUtils.d(TAG, "当前边已填充完成，自动切换到下一个边: $otherSide")
                // The switch runs 200 ms later through scheduleSideSwitch, not immediately.
                scheduleSideSwitch(otherSide, 2)
            }
        }
        LogUtils.d(TAG, "=== 自动填充完成 ===")
    }

    // 自动选中第一个人脸
    private fun autoSelectFirstFace() {
        // 只有单人脸模式时，才自动选中第一个人脸
        // 双人脸模式（男+女），需要用户手动选择左右头像，不自动选中人脸库中的人脸
        if (faceList.isNotEmpty() && (templateDetail?.faceNum ?: 0L) <= 1L) {
            // Reached only when the list has entries and faceNum is at most 1 (a missing template
            // counts as 0); with a larger faceNum the method only logs. The first list entry
            // becomes the default face.
            val firstFace = faceList[0]
            val faceId = firstFace.id
            val faceUrl = firstFace.url

            // onFaceSelected stores the id and URL and refreshes the highlight. Because
            // selectedSide is set, it also writes the face into that slot and schedules a side
            // switch.
            onFaceSelected(firstFace)

            // 同步更新人脸库列表适配器的选中状态
            var galleryAdapter = binding.rvFaceGallery.adapter
            // Whichever adapter type is attached gets the same id; only one of the two type checks
            // can match.
            if (galleryAdapter is FaceGalleryAdapter) {
                galleryAdapter.updateSelection(firstFace.id?.toString() ?: "")
            }

            galleryAdapter = binding.rvFaceGallery.adapter
            if (galleryAdapter is FaceAdapter) {
                galleryAdapter.updateSelection(firstFace.id?.toString() ?: "")
            }
            LogUtils.d(TAG, "单张人脸模式，自动选中第一个人脸: $faceId, $faceUrl")

            // 更新开始按钮状态
            updateStartButtonState()
        } else if (faceList.isNotEmpty() && (templateDetail?.faceNum ?: 0L) > 1L) {
            // 双人脸模式：不自动选中，等待用户手动选择
            LogUtils.d(TAG, "双人脸模式，不自动选中，等待用户手动选择")
        }
    }

    /**
     * 自动选择人脸库中的第一个人脸
     */
    private fun autoSelectFirstFaceInGallery() {
        // Takes the first list entry as the current face and writes it into the current slot.
        // handlePostUploadLogic is the caller shown here; it runs this right after filling a slot
        // with an uploaded face.
        LogUtils.d(TAG, "=== 自动选择人脸库中的第一个人脸 ===")
        if (faceList.isEmpty()) {
            LogUtils.w(TAG, "人脸库为空，无法自动选择")
            return
        }

        // 1. 获取人脸库中的第一个人脸
        val firstFace = faceList.first()
        // A null id becomes an empty selection, which handleStartCreateClick treats as no face
        // selected.
        val firstFaceId = firstFace.id?.toString() ?: ""
        val firstFaceUrl = firstFace.url ?: ""
        LogUtils.d(TAG, "第一个人脸信息: ID=$firstFaceId, URL=$firstFaceUrl")

        // Without a URL the face can be neither displayed nor used as processing_image_url, so the
        // selection stays as it was.
        if (firstFaceUrl.isEmpty()) {
            LogUtils.w(TAG, "第一个人脸URL为空，无法选择")
            return
        }

        // 2. 保存选中的人脸ID和URL
        selectedFaceId = firstFaceId
        selectedFaceUrl = firstFaceUrl
        LogUtils.d(TAG, "已自动选择第一个人脸: ID=$firstFaceId, URL=$firstFaceUrl")

        // 3. 更新RecyclerView的选中状态
        updateFaceSelectionUI()

        // 4. 根据选中边设置人脸
        if (selectedSide.isNotEmpty()) {
            LogUtils.d(TAG, "左右头像选择模式，设置选中头像的人脸图片")
            // setSelectedSideFace writes into whichever slot selectedSide names, then schedules a
            // switch to the other slot.
            setSelectedSideFace(firstFaceId, firstFaceUrl)
        }
        updateStartButtonState()
        LogUtils.d(TAG, "=== 自动选择第一个人脸完成 ===")
    }

    /**
     * Runs once for each successful detail load, before setupContent and loadFaceLibrary. It sets
     * the title, favourite icon and points, chooses a content layout from type and moduleType, and
     * sets up the face area. setupContent runs right after it and sets the content views again by
     * looking at the URLs, so when the two disagree, the views chosen by setupContent stay
     * visible.
     */
    private fun bindTemplateDataToUI(templateDetailVO: SzkjModuleRespAPPVO) {

        // The API name wins; the intent title is used only when the name is null.
        binding.tvTitle.text = templateDetailVO.name ?: templateTitle
        updateFavoriteIcon(binding.ivFavorite, templateDetailVO.isSelected)
        setupPointsDisplay(templateDetailVO)

        // A null type or moduleType counts as 1, so a template with missing fields is laid out as
        // a single image.
        val type = templateDetailVO.type ?: 1L
        val moduleType = templateDetailVO.moduleType ?: 1L

        // 处理视频模板 (type == 2)
        if (type == 2L) {
            // Type 2 always gets the video layout, whatever its moduleType. Type 1 with moduleType
            // 2 gets the banner; every other combination gets the single image.
            setupVideoTemplate(templateDetailVO)
        } else if (type == 1L && moduleType == 2L) {
            // 多张图模板
            setupMultiImageTemplate(templateDetailVO)
        } else if (type == 1L && moduleType == 1L) {
            // 单图模板
            setupSingleImageTemplate(templateDetailVO)
        } else {
            // 兼容旧逻辑
            setupSingleImageTemplate(templateDetailVO)
        }

        // 设置人脸库
        setupFaceGallery(templateDetailVO)

    }

    /**
     * 检查并显示激励视频弹窗（在挽留弹窗关闭后调用）
     *
     * 逻辑说明：
     * - 免费模板：不显示激励视频弹窗，直接进入制作流程
     * - 本次会话已观看激励视频：不再显示，直接走硬卡流程判断
     * - 审核模式（viewType=0）：禁用激励视频，直接走硬卡流程判断
     * - 剩余次数 > 0：显示激励视频弹窗
     * - 剩余次数 = 0：不显示激励视频弹窗，走硬卡流程判断
     *
     * @param vo 付费弹窗配置，necessarily == 1 表示硬卡，此时不继续制作流程
     */
    private fun checkAndShowRewardedVideoAfterRetention(vo: SzkjGoodsPayPopRespVO? = null) {
        // Called from the trailing callback of the last pay pop in checkMembershipPermission. Each
        // branch below does one of three things: continues with proceedWithCreationFlow, stops on
        // a hard card (necessarily equal to 1), or leaves the decision to the rewarded video
        // dialog.
        LogUtils.d(TAG, "=== 挽留弹窗关闭，检查是否显示激励视频弹窗 ===")
        LogUtils.d(TAG, "config: $vo")
        LogUtils.d(TAG, "templateDetail?.isFree(): ${templateDetail?.isFree}")
        LogUtils.d(TAG, "hasWatchedRewardedVideoInThisSession: $hasWatchedRewardedVideoInThisSession")

        // 1. 免费模板：直接进入制作流程
        if (templateDetail?.isFree == true) {
            LogUtils.d(TAG, "免费模板，不显示激励视频弹窗，直接进入制作流程")
            proceedWithCreationFlow()
            return
        }

        // 2. 本次会话已观看激励视频：不再显示，直接走硬卡流程判断
        if (hasWatchedRewardedVideoInThisSession) {
            LogUtils.d(TAG, "本次会话已观看激励视频，不再显示，直接走硬卡流程判断")
            // A null vo is not a hard card, so creation continues.
            if (vo?.necessarily == 1) {
                // 硬卡模式：不继续制作流程
                LogUtils.d(TAG, "硬卡模式，不继续制作流程")
            } else {
                // 非硬卡模式或无配置：继续制作流程
                LogUtils.d(TAG, "非硬卡模式或无配置，继续制作流程")
                proceedWithCreationFlow()
            }
            return
        }

        // 3. 检查 viewType：审核模式下禁用激励视频
        val viewType = PayPopManager.getInstance().viewType
        LogUtils.d(TAG, "viewType: $viewType")
        if (viewType == 0) {
            LogUtils.d(TAG, "审核模式（viewType=0），禁用激励视频，直接走硬卡流程判断")
            if (vo?.necessarily == 1) {
                // 硬卡模式：不继续制作流程
                LogUtils.d(TAG, "硬卡模式，不继续制作流程")
            } else {
                // 非硬卡模式或无配置：继续制作流程
                LogUtils.d(TAG, "非硬卡模式或无配置，继续制作流程")
                proceedWithCreationFlow()
            }
            return
        }

        // 4. 检查是否可以观看激励视频（剩余次数 > 0）
        val canWatchVideo = RewardedVideoCountManager.canWatchVideo()
        LogUtils.d(TAG, "canWatchVideo: $canWatchVideo, remainingCount: ${RewardedVideoCountManager.getRemainingCount()}")
        if (canWatchVideo) {
            LogUtils.d(TAG, "剩余次数>0，显示激励视频弹窗")
            // showRewardedVideoDialog repeats the free, session and viewType checks, and all of
            // them have passed by this point. Here only a dialog that is already showing can stop
            // it.
            showRewardedVideoDialog(vo)
        } else {
            LogUtils.d(TAG, "剩余次数为0，不显示激励视频弹窗，走硬卡流程判断")
            if (vo?.necessarily == 1) {
                // 硬卡模式：不继续制作流程
                LogUtils.d(TAG, "硬卡模式，不继续制作流程")
            } else {
                // 非硬卡模式或无配置：继续制作流程
                LogUtils.d(TAG, "非硬卡模式或无配置，继续制作流程")
                proceedWithCreationFlow()
            }
        }
        LogUtils.d(TAG, "=== 挽留弹窗关闭检查结束 ===")
    }

    /**
     * 检查人脸库状态并设置显示模式
     */
    private fun checkFaceLibraryStatusAndSetup() {
        // Runs after every face list request made by loadFaceLibrary, on success and on error. It
        // picks the dual or single gallery from faceNum alone.
        LogUtils.d(TAG, "=== 检查人脸库状态并设置显示模式 ===")
        LogUtils.d(TAG, "模板人脸数量: ${templateDetail?.faceNum}")
        LogUtils.d(TAG, "当前人脸库数量: ${faceList.size}")
        
        val faceNum = templateDetail?.faceNum ?: 0L
        
        // 特殊处理：如果是双人脸模板但人脸库为空，可能是数据同步问题
        if (faceNum > 1 && faceList.isEmpty()) {
            LogUtils.w(TAG, "双人脸模板但人脸库为空，可能是数据同步问题")
            LogUtils.w(TAG, "保持双人脸模式，不切换到单人脸模式")
            // An empty list with faceNum above 1 still gets the dual layout; setupDualFaceMode
            // builds the empty dual frame for that case.
            setupDualFaceMode()
            return
        }
        
        when {
            faceNum > 1 -> {
                LogUtils.d(TAG, "双人脸模板，人脸库有数据，设置双人脸模式")
                // Dual mode updates an attached FaceAdapter or builds the gallery for the first
                // time.
                setupDualFaceMode()
            }
            else -> {
                LogUtils.d(TAG, "单人脸模板，设置单人脸模式")
                // Handles faceNum 1, faceNum 0 and a missing template the same way.
                setupSingleFaceMode()
            }
        }
    }

    /**
     * 检查会员权限
     */
    private fun checkMembershipPermission() {
        // Called from handleStartCreateClick when a gallery face is selected. The gates run in
        // this order: free template, active member, template points, rewarded video already
        // watched this session, the stored "free_creation_allowed" flag, review mode, and finally
        // the "before" pay pop. Every branch that lets creation continue ends in
        // proceedWithCreationFlow.
        LogUtils.d(TAG, "=== 检查会员权限 ===")
        
        // 免费模板直接允许使用，跳过所有会员和激励视频流程
        if (templateDetail?.isFree == true) {
            LogUtils.d(TAG, "免费模板，跳过所有会员和激励视频流程，直接进入制作流程")
            proceedWithCreationFlow()
            return
        }
        
        // 检查用户是否已经是会员
        val userInfoManager = UserInfoManager.getInstance()
        // Members skip every pay pop and the rewarded video.
        if (userInfoManager.isActiveMember()) {
            LogUtils.d(TAG, "用户已经是会员，直接开始制作")
            proceedWithCreationFlow()
            LogUtils.d(TAG, "=== 检查会员权限结束 ===")
            return
        }
        
        // 用户不是会员，检查模板积分要求
        LogUtils.d(TAG, "用户不是会员，检查模板积分要求")
        val templatePoints = templateDetail?.points ?: 0L
        
        // Templates costing more than 0 points continue here with no pay pop, because
        // proceedWithCreationFlow checks the user's points itself.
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
        
        // Once a rewarded video has been watched this session, only the pay pop is offered,
        // without the retention callback, so the rewarded dialog cannot come back during this
        // session.
        if (hasWatchedRewardedVideo) {
            // 已观看激励视频，不再弹出，直接走原来的流程
            LogUtils.d(TAG, "本次会话已观看激励视频，不再显示，直接走会员流程")
            // In the callback, a non-null popVo with necessarily 1 is a hard card and stops
            // creation. A popVo with any other value, or a null one, continues to
            // proceedWithCreationFlow. PayPopTriggerManager defines what the two boolean arguments
            // mean.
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
        
        // Uses the same callback as the earlier pay pop, plus a trailing lambda that passes its
        // popVo to checkAndShowRewardedVideoAfterRetention, which may offer the rewarded video.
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
        // Called from proceedWithCreationFlow for templates costing more than 0 points. With
        // cached user info it decides at once. Otherwise it shows a loading dialog and hands the
        // check to TemplatePointsCheckCallback.
        LogUtils.d(TAG, "=== 开始检查用户积分 ===")
        LogUtils.d(TAG, "模板需要积分: $templatePoints")
        
        val userInfoManager = UserInfoManager.getInstance()
        
        if (userInfoManager.hasCachedUserInfo()) {
            // 使用缓存的用户信息检查积分
            val userPoints = userInfoManager.getPoints()
            LogUtils.d(TAG, "从缓存获取用户积分: $userPoints")
            
            // The template cost is converted with toInt before the comparison. Example: 30 cached
            // points against a 20-point template lets creation proceed; 10 against 20 takes the
            // shortfall branch.
            if (userPoints >= templatePoints.toInt()) {
                // 积分足够，继续下一步
                LogUtils.d(TAG, "积分充足，继续下一步操作")
                // Calls proceedWithCreation, not proceedWithCreationFlow, because the latter would
                // run this points check again.
                proceedWithCreation()
            } else {
                // 积分不足，检查是否为免费版
                LogUtils.d(TAG, "积分不足")
                // Const.isFree decides between opening PointsBuyActivity and only showing a toast.
                // Either way, creation stops here.
                if (!Const.isFree) {
                    // 跳转积分购买界面
                    val intent = Intent(this, PointsBuyActivity::class.java)
                    // The purchase screen gets the user's current points in the "points" extra.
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
            // This method does not close the dialog it shows.
            LoadingDialogUtils.show(this, "正在获取用户信息...")
            
            // The callback receives the template's points and this activity.
            userInfoManager.getUserInfo(TemplatePointsCheckCallback(templatePoints, this))
        }
    }
    
    /**
     * 填充新人脸到选中的格子
     */
    private fun fillNewFaceToSelectedSide(imageUrl: String, side: String?) {
        // Puts a face URL into the left or right slot and looks up its id in faceList by URL. When
        // the URL is not in the list, the slot still gets the URL, paired with a generated "temp_"
        // id. Any side other than "left" or "right", including null, changes no slot but still
        // refreshes the button.
        LogUtils.d(TAG, "=== 填充新人脸到选中格子 ===")
        LogUtils.d(TAG, "图片URL: $imageUrl")
        AdLogger.w("选中边: ", side, TAG)
        LogUtils.d(TAG, "当前人脸库列表大小: ${faceList.size}")
        
        // 通过URL从人脸库中找到对应的人脸数据
        var newFaceData: SzkjUserImgRespAPPVO? = null
        // Scans the list in order with exact URL equality; the first match wins.
        for (face in faceList) {
            if (face.url == imageUrl) {
                newFaceData = face
                break
            }
        }
        
        if (newFaceData != null) {
            // A null id becomes an empty string, which leaves the slot counted as empty.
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
            // The id is "temp_" followed by the current time in milliseconds. It makes the slot
            // count as filled in updateStartButtonState, but
            // performNavigateToCreationProgressWithFace leaves it out because toLongOrNull fails
            // on it.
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
        // Returns the first URL that isVideoUrl accepts, checking the template's own URL before
        // its sub-modules in list order. A null module, no match or any exception gives "".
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
                    // Sub-modules are checked in list order, so the first video among them is used
                    // even when later ones also qualify.
                    if (subModule.url != null && isVideoUrl(subModule.url!!)) {
                        LogUtils.d(TAG, "找到子模块视频URL: ${subModule.url}")
                        return subModule.url ?: ""
                    }
                }
            }
            
            LogUtils.w(TAG, "未找到视频URL")
            return ""
            
        } catch (e: Exception) {
            LogUtils.e(TAG, "查找视频URL失败: ${e.message}")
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
            LogUtils.e(TAG, "生成诊断报告失败: ${e.message}")
        }
    }

    /**
     * 获取优化后的模板类型
     */
    private fun getOptimizedTemplateType(): Int {
        // Maps type and moduleType to the template_type sent to other screens: type 2 gives 1,
        // type 1 with moduleType 2 gives 2, and every other case gives 3. Example: type 1 with
        // moduleType 1 gives 3. loadTemplateDetail uses the same table to set templateType.
        templateDetail?.let { detail ->
            LogUtils.d("TemplateDetailActivity", "=== 模板类型优化映射 ===")
            LogUtils.d("TemplateDetailActivity", "原始type: ${detail.type}")
            LogUtils.d("TemplateDetailActivity", "原始moduleType: ${detail.moduleType}")
            
            val optimizedType = when (detail.type) {
                1L -> {
                    // 图片类型的不同玩法模式
                    when (detail.moduleType) {
                        1L -> {
                            LogUtils.d("TemplateDetailActivity", "图片类型 + 模板类型 -> 单图模式")
                            3 // 单图模式
                        }
                        2L -> {
                            LogUtils.d("TemplateDetailActivity", "图片类型 + 合集类型 -> 多图模式")
                            2 // 多图模式
                        }
                        else -> {
                            LogUtils.d("TemplateDetailActivity", "图片类型 + 未知moduleType -> 默认单图模式")
                            3 // 默认单图模式
                        }
                    }
                }
                2L -> {
                    LogUtils.d("TemplateDetailActivity", "视频类型 -> 视频模式")
                    1 // 视频模式
                }
                3L -> {
                    LogUtils.d("TemplateDetailActivity", "玩法类型 -> 玩法模式")
                    3 // 玩法模式
                }
                else -> {
                    LogUtils.d("TemplateDetailActivity", "未知类型 -> 默认单图模式")
                    3 // 默认单图模式
                }
            }
            
            LogUtils.d("TemplateDetailActivity", "优化后的类型: $optimizedType")
            LogUtils.d("TemplateDetailActivity", "=== 模板类型优化映射结束 ===")
            
            return optimizedType
        }
        
        // Without loaded details, the field's current value is used; it stays 3 until a load
        // succeeds.
        LogUtils.w("TemplateDetailActivity", "模板详情数据为空，使用原始templateType: $templateType")
        return templateType
    }

    // 处理双人脸模式返回结果
    private fun handleDualFaceModeResult(data: Intent) {
        // Extras read from the PhotoSelectionActivity result. The image path is only logged; the
        // face URL and the side decide the fill.
        val selectedImagePath = data.getStringExtra("selected_image_path") ?: ""
        val selectedSide = data.getStringExtra("current_selected_side") ?: ""
        val faceUrl = data.getStringExtra("face_url") ?: ""

        LogUtils.d("TemplateDetailActivity", "双人脸模式返回结果：")
        LogUtils.d("TemplateDetailActivity", "选择的图片路径: $selectedImagePath")
        LogUtils.d("TemplateDetailActivity", "当前选中边: $selectedSide")
        LogUtils.d("TemplateDetailActivity", "人脸URL: $faceUrl")

        // Both the URL and the side are required. If either is missing, the handler logs and fills
        // nothing.
        if (faceUrl.isNotEmpty() && selectedSide.isNotEmpty()) {
            // 先设置标志位
            LogUtils.d("TemplateDetailActivity", "=== 设置标志位 ===")
            AdLogger.logFlag("设置前的isJustAddedNewFace: ", isJustAddedNewFace, "TemplateDetailActivity")
            // Set before addImageToFaceLibraryAndFill, which sets it again. onResume reads it to
            // decide whether to delay its face list refresh.
            isJustAddedNewFace = true
            LogUtils.d("TemplateDetailActivity", "设置后的isJustAddedNewFace: $isJustAddedNewFace")
            LogUtils.d("TemplateDetailActivity", "=== 标志位设置完成 ===")
            
            // 开始处理
            addImageToFaceLibraryAndFill(faceUrl, selectedSide)
        } else {
            LogUtils.e("TemplateDetailActivity", "双人脸模式返回结果数据不完整")
        }
    }

    // 处理单人脸模式返回结果
    private fun handleSingleFaceModeResult(data: Intent) {
        LogUtils.d("TemplateDetailActivity", "=== 处理单人脸模式返回结果 ===")
        
        // Single-face counterpart of handleDualFaceModeResult. Only "face_url" is required; the
        // path is only logged.
        val selectedImagePath = data.getStringExtra("selected_image_path") ?: ""
        val faceUrl = data.getStringExtra("face_url") ?: ""

        LogUtils.d("TemplateDetailActivity", "选择的图片路径: $selectedImagePath")
        LogUtils.d("TemplateDetailActivity", "人脸URL: $faceUrl")

        if (faceUrl.isNotEmpty()) {
            LogUtils.d("TemplateDetailActivity", "单人脸模式：设置标志位")
            isJustAddedNewFace = true
            // "single" is neither "left" nor "right", so addImageToFaceLibraryAndFill selects the
            // new face through onFaceSelected instead of filling a slot by side.
            addImageToFaceLibraryAndFill(faceUrl, "single")
        } else {
            LogUtils.e("TemplateDetailActivity", "单人脸模式返回结果数据不完整")
        }
    }
    
    // 统一处理上传完成后的逻辑
    internal fun handlePostUploadLogic(imageUrl: String, selectedSide: String) {
        // Internal entry point that fills an uploaded face into the given side, selects the first
        // gallery face and schedules a switch to the opposite side with 3 attempts. Both branches
        // do the same three steps; the fallback branch skips the first-face selection only when
        // the list is empty.
        LogUtils.d("TemplateDetailActivity", "=== 处理上传完成后的逻辑 ===")
        LogUtils.d("TemplateDetailActivity", "图片URL: $imageUrl")
        AdLogger.logPair("选中边: ", selectedSide, "TemplateDetailActivity")
        LogUtils.d("TemplateDetailActivity", "当前人脸库数量: ${faceList.size}")
        
        // 在人脸库中找到新添加的人脸
        val newFace = faceList.find { it.url == imageUrl }
        if (newFace != null) {
            LogUtils.d("TemplateDetailActivity", "找到新人脸，ID: ${newFace.id?.toString() ?: ""}")
            
            // 1. 填充到选中格子并切换人脸库
            fillNewFaceToSelectedSide(imageUrl, selectedSide)
            
            // 2. 自动选中第一张图片
            autoSelectFirstFaceInGallery()
            
            // 3. 自动切换到另一个格子
            val oppositeSide = if (selectedSide == "left") "right" else "left"
            // Any side other than "left" switches to "left".
            LogUtils.d("TemplateDetailActivity", "自动切换到另一个格子: $oppositeSide")
            
            // The switch runs 200 ms later and is retried up to 3 times in total if selectSide
            // throws.
            scheduleSideSwitch(oppositeSide, 3)
            
            LogUtils.d("TemplateDetailActivity", "=== 上传后逻辑处理完成 ===")
        } else {
            LogUtils.w("TemplateDetailActivity", "未找到对应的人脸数据，使用备用方案")
            // 备用方案：直接使用图片URL填充
            fillNewFaceToSelectedSide(imageUrl, selectedSide)
            
            // 备用方案也要自动选中第一张图片
            if (faceList.isNotEmpty()) {
                autoSelectFirstFaceInGallery()
            }
            
            // 备用方案也要自动切换到另一个格子
            val oppositeSide = if (selectedSide == "left") "right" else "left"
            LogUtils.d("TemplateDetailActivity", "备用方案：自动切换到另一个格子: $oppositeSide")
            
            scheduleSideSwitch(oppositeSide, 3)
            
            LogUtils.d("TemplateDetailActivity", "=== 备用方案处理完成 ===")
        }
    }

    /**
     * Camera launch used when isHarmonyOS2 is true. It first tries the Intent from openCamera. If
     * that is null, it builds an ACTION_IMAGE_CAPTURE Intent itself with a FileProvider Uri for
     * currentPhotoFile. Any exception, including a null currentPhotoFile, ends in a toast.
     */
    private fun handleHarmony2TakePhoto() {
        try {
            LogUtils.d("TemplateDetailActivity", "使用鸿蒙2.0专用拍照方法")
            // 先使用标准拍照方法
            val cameraIntent = permissionManager.openCamera(this, currentPhotoFile!!)
            if (cameraIntent != null) {
                // Both launch paths use REQUEST_CODE_CAMERA, so the result arrives through the
                // same handling as the standard camera.
                startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA)
                LogUtils.d("TemplateDetailActivity", "鸿蒙2.0系统相机启动成功")
            } else {
                LogUtils.w("TemplateDetailActivity", "鸿蒙2.0系统相机启动失败，尝试第三方相机")
                // 如果系统相机失败，尝试使用第三方相机应用
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                    this,
                    "${packageName}.fileprovider",
                    currentPhotoFile!!
                ))
                // The grant flags let the camera app read and write the content Uri it receives as
                // the output target.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(intent, REQUEST_CODE_CAMERA)
                LogUtils.d("TemplateDetailActivity", "鸿蒙2.0第三方相机启动成功")
            }
        } catch (e: Exception) {
            LogUtils.e("TemplateDetailActivity", "鸿蒙2.0拍照失败: ${e.message}")
            ToastUtil.show(this, "鸿蒙2.0系统拍照失败: ${e.message}")
        }
    }

    /**
     * Called when the camera reports success but currentPhotoFile does not exist on an
     * isHarmonyOS2 device. It looks for a photo by the "JPEG_" prefix, validates and processes it,
     * and continues to PhotoSelectionActivity. At the first failure it shows a message and stops.
     */
    private fun handleHarmony2PhotoSearch() {
        try {
            LogUtils.d("TemplateDetailActivity", "开始鸿蒙2.0照片文件查找")
            
            // 查找照片文件
            val photoFile = HarmonyOSCompatUtils.findHarmony2PhotoFile(this, "JPEG_")
            
            if (photoFile != null) {
                LogUtils.d("TemplateDetailActivity", "鸿蒙2.0找到照片文件，继续处理")
                
                // 更新当前照片文件引用
                currentPhotoFile = photoFile
                
                // 进行OPPO特定处理
                LogUtils.d("TemplateDetailActivity", "=== 鸿蒙2.0照片文件处理 ===")
                // A failed check shows the validation error and stops before any processing.
                val validationResult = OPPOImageValidationUtils.validateOPPOImageFile(this, photoFile.absolutePath)
                if (!validationResult.isValid) {
                    LogUtils.e("TemplateDetailActivity", "OPPO图片验证失败: ${validationResult.message}")
                    OPPOErrorHandler.showOPPOImageValidationError(this, validationResult.message)
                    return
                }
                
                // 使用鸿蒙2.0优化的图片处理
                val processResult = HarmonyOSImageProcessor.processHarmonyOSImage(this, Uri.fromFile(photoFile))
                if (processResult.success) {
                    // Uses the found file when processing returns no Uri.
                    val finalUri = processResult.finalUri ?: Uri.fromFile(photoFile)
                    LogUtils.d("TemplateDetailActivity", "鸿蒙2.0照片处理成功: ${processResult.message}")
                    navigateToPhotoSelection(finalUri)
                } else {
                    LogUtils.e("TemplateDetailActivity", "鸿蒙2.0照片处理失败: ${processResult.message}")
                    ToastUtil.show(this, "照片处理失败: ${processResult.message}")
                }
            } else {
                LogUtils.w("TemplateDetailActivity", "鸿蒙2.0未找到照片文件")
                ToastUtil.show(this, "未找到照片文件，请重试拍照")
            }
        } catch (e: Exception) {
            LogUtils.e("TemplateDetailActivity", "鸿蒙2.0照片查找失败: ${e.message}")
            ToastUtil.show(this, "照片查找失败: ${e.message}")
        }
    }

    /**
     * Default camera launch. When openCamera returns null, a toast is shown instead of launching.
     */
    private fun handleStandardTakePhoto() {
        try {
            LogUtils.d("TemplateDetailActivity", "使用标准拍照方法")
            // 使用标准拍照方法，确保传入目标文件
            val cameraIntent = permissionManager.openCamera(this, currentPhotoFile!!)
            if (cameraIntent != null) {
                startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA)
                LogUtils.d("TemplateDetailActivity", "标准相机启动成功")
            } else {
                LogUtils.e("TemplateDetailActivity", "标准相机启动失败")
                ToastUtil.show(this, "打开相机失败，请检查相机应用")
            }
        } catch (e: Exception) {
            LogUtils.e("TemplateDetailActivity", "标准拍照失败: ${e.message}")
            ToastUtil.show(this, "拍照失败: ${e.message}")
        }
    }

    /**
     * Despite its name, this opens the gallery. It runs for the chooser's album option and for the
     * gallery button of the "image too small" error dialog. Without storage permission it asks
     * first and continues only when every requested permission is granted.
     */
    private fun handleStartCreate() {
        LogUtils.d("TemplateDetailActivity", "=== 开始处理相册选择 ===")
        
        // 使用权限管理器检查存储权限
        if (!permissionManager.hasStoragePermission(this)) {
            LogUtils.w("TemplateDetailActivity", "没有存储权限，请求权限")
            permissionManager.requestStoragePermission(this, object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // A partial grant does nothing; the gallery does not open.
                    if (allGranted) {
                        handleStartCreateWithPermission()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    // Only a permanent denial tells the user to open settings; a normal denial
                    // shows nothing.
                    if (doNotAskAgain) {
                        ToastUtil.show(this@TemplateDetailActivity, "存储权限被拒绝，请在设置中手动开启")
                    }
                }
            })
        } else {
            LogUtils.d("TemplateDetailActivity", "已有存储权限，直接打开相册")
            handleStartCreateWithPermission()
        }
        
        // Logged before the permission result arrives, so this log line does not mean the gallery
        // has opened.
        LogUtils.d("TemplateDetailActivity", "=== 处理相册选择流程结束 ===")
    }

    /**
     * 处理开始制作按钮点击
     */
    internal fun handleStartCreateClick() {
        // Handles the start button. It reports the "make" click and adds a click event chosen from
        // the "source" extra. It then runs the membership gates only if a gallery face is
        // selected. With selectedFaceId empty it goes straight to proceedWithCreationFlow, which
        // still applies the points check.
        LogUtils.d("TemplateDetailActivity", "=== 开始制作按钮点击 ===")
        AdLogger.logText("模板ID: ", templateId, "TemplateDetailActivity")
        AdLogger.logText("模板名称: ", templateDetail?.name, "TemplateDetailActivity")
        UmengEventTracker.trackProcessClick(this, "make", templateId)
        val source = intent.getStringExtra("source") ?: ""
        // Matched case-insensitively as a substring; a source containing neither name sends no
        // extra event.
        if (source.contains("PlayFragment", true)) {
            UmengEventTracker.trackMoreClick(this, "make", templateId)
        } else if (source.contains("WorkFragment", true)) {
            UmengEventTracker.trackGalleryClick(this, "make", templateId)
        }
        LogUtils.d("TemplateDetailActivity", "模板类型: $templateType")
        LogUtils.d("TemplateDetailActivity", "模板积分: ${templateDetail?.points}")
        AdLogger.logText("选中的人脸ID: ", selectedFaceId, "TemplateDetailActivity")
        LogUtils.d("TemplateDetailActivity", "人脸数量: ${templateDetail?.faceNum}")
        // Only selectedFaceId is checked here; the left and right slot ids play no part in this
        // choice.
        val hasFace = selectedFaceId.isNotEmpty()
        AdLogger.logFlag("是否有人脸: ", hasFace, "TemplateDetailActivity")
        if (hasFace) {
            LogUtils.d("TemplateDetailActivity", "有人脸，检查会员权限")
            checkMembershipPermission()
        } else {
            LogUtils.d("TemplateDetailActivity", "没有人脸，直接进入选择图片流程")
            proceedWithCreationFlow()
        }
        LogUtils.d("TemplateDetailActivity", "=== 开始制作按钮点击结束 ===")
    }

    /**
     * 处理有权限的相册选择
     */
    private fun handleStartCreateWithPermission() {
        // Launches the Intent from openGallery under REQUEST_CODE_GALLERY. A failure is only
        // logged; the user sees no message.
        try {
            LogUtils.d("TemplateDetailActivity", "开始执行相册选择")
            
            // 使用XPermissionManager打开相册
            val intent = permissionManager.openGallery(this)
            // REQUEST_CODE_GALLERY marks the gallery result; the result handler checks for the
            // same code.
            startActivityForResult(intent, REQUEST_CODE_GALLERY)
            LogUtils.d("TemplateDetailActivity", "打开相册成功")
        } catch (e: Exception) {
            LogUtils.e("TemplateDetailActivity", "打开相册失败: ${e.message}")

        }
    }


    /**
     * 处理拍照操作
     */
    private fun handleTakePhoto() {
        // Runs for the chooser's camera option and for the camera button of the "image too small"
        // error dialog. It requests camera permission if missing and takes the photo only on a
        // full grant. Every refusal shows a toast.
        LogUtils.d("TemplateDetailActivity", "=== 开始处理拍照 ===")
        
        // 检查相机权限
        if (!permissionManager.hasCameraPermission(this)) {
            LogUtils.w("TemplateDetailActivity", "没有相机权限，请求权限")
            permissionManager.requestCameraPermission(this, object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    if (allGranted) {
                        handleTakePhotoWithPermission()
                    } else {
                        ToastUtil.show(this@TemplateDetailActivity, "需要相机权限才能拍照")
                    }
                }
                
                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    if (doNotAskAgain) {
                        ToastUtil.show(this@TemplateDetailActivity, "相机权限被拒绝，请在设置中手动开启")
                    } else {
                        ToastUtil.show(this@TemplateDetailActivity, "需要相机权限才能拍照")
                    }
                }
            })
        } else {
            LogUtils.d("TemplateDetailActivity", "已有相机权限，直接拍照")
            handleTakePhotoWithPermission()
        }
        
        LogUtils.d("TemplateDetailActivity", "=== 处理拍照流程结束 ===")
    }

    /**
     * 处理有权限的拍照操作
     */
    private fun handleTakePhotoWithPermission() {
        // Creates a new target file on every attempt, replacing the previous currentPhotoFile, and
        // then picks the launch path by isHarmonyOS2. Any exception, such as a failure to create
        // the file, ends in a toast.
        try {
            LogUtils.d("TemplateDetailActivity", "开始执行拍照")
            
            // 记录系统信息以便调试
            LogUtils.d("TemplateDetailActivity", "系统信息: ${Build.BRAND} ${Build.MODEL}")
            // Read once and reused for the branch below.
            val harmonyOS2 = XPermissionManager.isHarmonyOS2()
            LogUtils.d("TemplateDetailActivity", "鸿蒙系统: ${XPermissionManager.isHarmonyOS()}, 鸿蒙2.0: $harmonyOS2")
            
            // 使用XPermissionManager创建图片文件
            currentPhotoFile = permissionManager.createImageFile(this)
            LogUtils.d("TemplateDetailActivity", "照片文件: ${currentPhotoFile?.absolutePath}")
            
            // 鸿蒙2.0特殊处理
            if (harmonyOS2) {
                handleHarmony2TakePhoto()
            } else {
                handleStandardTakePhoto()
            }
        } catch (e: Exception) {
            LogUtils.e("TemplateDetailActivity", "拍照失败: ${e.message}")
            LogUtils.e("TemplateDetailActivity", "异常堆栈: ", e)
            ToastUtil.show(this, "拍照失败: ${e.message}")
        }
    }

    /**
     * 检查模板是否有多图内容（根据模板类型的moduleType字段判断）
     * moduleType = 2 表示多图模板，moduleType = 1 表示单图模板
     */
    private fun hasMultiImageContent(data: SzkjModuleRespAPPVO): Boolean {
        // True only for type 1 with moduleType 2. Null fields count as 1, so a template with
        // neither field set is not multi-image. Types 2, 3 and unknown values always give false.
        return try {
            val type = data.type ?: 1L
            val moduleType = data.moduleType ?: 1L
            LogUtils.d("TemplateDetailActivity", "多图内容检查 - 模板能力类型(type): $type, 模板类型(moduleType): $moduleType")
            
            when (type) {
                1L -> {
                    // 图片模板：根据moduleType判断
                    when (moduleType) {
                        2L -> {
                            LogUtils.d("TemplateDetailActivity", "模板类型为多图模板(moduleType=2)，返回true")
                            true
                        }
                        1L -> {
                            LogUtils.d("TemplateDetailActivity", "模板类型为单图模板(moduleType=1)，返回false")
                            false
                        }
                        else -> {
                            LogUtils.d("TemplateDetailActivity", "未知的moduleType: $moduleType，按单图处理")
                            false
                        }
                    }
                }
                2L -> {
                    // 视频模板：直接返回false
                    LogUtils.d("TemplateDetailActivity", "模板类型为视频模板(type=2)，返回false")
                    false
                }
                3L -> {
                    // 玩法模板：直接返回false
                    LogUtils.d("TemplateDetailActivity", "模板类型为玩法模板(type=3)，返回false")
                    false
                }
                else -> {
                    LogUtils.d("TemplateDetailActivity", "未知的模板类型(type): $type，按单图处理")
                    false
                }
            }
        } catch (e: Exception) {
            LogUtils.e("TemplateDetailActivity", "检查多图内容失败: ${e.message}")
            false
        }
    }

    /**
     * 检查模板是否有视频内容
     */
    private fun hasVideoContent(data: SzkjModuleRespAPPVO): Boolean {
        // True when the template URL or any sub-module URL passes isVideoUrl. Missing URLs and a
        // missing list count as no video.
        return try {
            // 检查主模板是否有视频URL（直接使用模板URL）
            val hasMainVideo = data.url?.let { isVideoUrl(it) } == true
            
            // 检查子模板中是否有视频内容
            val hasSubModuleVideo = data.moduleList?.any { subModule ->
                subModule.url?.let { isVideoUrl(it) } == true
            } ?: false
            
            // 如果主模板或子模板中有视频，则认为有视频内容
            val hasVideo = hasMainVideo || hasSubModuleVideo
            LogUtils.d("TemplateDetailActivity", "视频内容检查: 主视频=$hasMainVideo, 子模块视频=$hasSubModuleVideo, 总计=$hasVideo")
            
            hasVideo
        } catch (e: Exception) {
            LogUtils.e("TemplateDetailActivity", "检查视频内容失败: ${e.message}")
            false
        }
    }

    /**
     * 判断URL是否为视频文件
     */
    private fun isVideoUrl(url: String): Boolean {
        // Case-insensitive substring test for five extensions anywhere in the string. "a.mp4?t=1"
        // matches just as "A.MP4" does; the extension does not have to end the URL.
        return url.contains(".mp4", ignoreCase = true) ||
               url.contains(".webm", ignoreCase = true) ||
               url.contains(".avi", ignoreCase = true) ||
               url.contains(".mov", ignoreCase = true) ||
               url.contains(".mkv", ignoreCase = true)
    }

    /**
     * 加载人脸库列表
     */
    private fun loadFaceLibrary() {
        // 检查是否为玩法模板（type=3），如果是则不加载人脸库
        if (templateDetail?.type == 3L) {
            // Type 3 templates never show the gallery, so the request is skipped and the gallery
            // is hidden.
            LogUtils.d("TemplateDetailActivity", "玩法模板，跳过人脸库加载")
            binding.layoutFaceGallery.visibility = android.view.View.GONE
            return
        }
        
        LogUtils.d("TemplateDetailActivity", "开始加载人脸库数据")
        // The request is asynchronous; the list update and every UI change below happen inside the
        // listener.
        publicRepository.getFaceLibraryList(object : BaseRepository.OnResponseListener<List<SzkjUserImgRespAPPVO>> {
            // The response replaces the list rather than merging into it. The list is cleared
            // first and refilled only when the response has entries, so a null or empty body
            // leaves it empty.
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

                if (isJustAddedNewFace && (templateDetail?.faceNum ?: 0L) > 1) {
                    LogUtils.d("TemplateDetailActivity", "检测到刚添加了新人脸，尝试自动填充到选中格子")
                    // Runs after checkFaceLibraryStatusAndSetup, so the adapter already holds the
                    // new list when the newest face is filled in.
                    autoFillLatestFaceToSelectedSide()
                    LogUtils.d("TemplateDetailActivity", "=== 自动填充检查完成（loadFaceLibrary） ===")
                } else {
                    LogUtils.d("TemplateDetailActivity", "不需要自动填充: isJustAddedNewFace=$isJustAddedNewFace, faceNum=${templateDetail?.faceNum}")
                    LogUtils.d("TemplateDetailActivity", "=== 自动填充检查完成（loadFaceLibrary） ===")
                }
            }
            
            // On error, faceList keeps its previous content and the gallery is rebuilt from it.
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
                    // Sends the same request as loadFaceLibrary but skips
                    // checkFaceLibraryStatusAndSetup and the auto-fill; the caller's onComplete
                    // decides what to refresh. onComplete runs on success and on error, so a
                    // caller may receive an unchanged or empty list.
                    LogUtils.d("TemplateDetailActivity", "=== 开始加载人脸库列表（带回调） ===")
                    
                    publicRepository.getFaceLibraryList(object : BaseRepository.OnResponseListener<List<SzkjUserImgRespAPPVO>> {
                        override fun onSuccess(response: List<SzkjUserImgRespAPPVO>?) {
                            LogUtils.d("TemplateDetailActivity", "获取人脸库列表成功")
                            LogUtils.d("TemplateDetailActivity", "返回数据: $response")
                            
                            // 保存人脸库列表
                            faceList.clear()
                            // A null or empty response leaves faceList empty after the clear.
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
                        
                        // faceList is not cleared on error, so onComplete sees the previous list.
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
        // A non-numeric id or an id of 0 or less is only logged; no request is made and the screen
        // keeps its placeholder content.
        templateId.toLongOrNull()?.let { id ->
            if (id > 0) {
                LogUtils.d("TemplateDetailActivity", "开始加载模板详细信息，ID: $id")
                
                // 显示加载提示
                LoadingDialogUtils.show(this, "正在加载模板详情...")
                
                // 调用API获取模板详细信息
                publicRepository.getModuleInfo(id, object : BaseRepository.OnResponseListener<SzkjModuleRespAPPVO> {
                    override fun onSuccess(response: SzkjModuleRespAPPVO?) {
                        // 隐藏加载提示
                        LoadingDialogUtils.dismiss()
                        // Stored even when null. A null body then skips binding and leaves
                        // templateType unchanged.
                        templateDetail = response
                        
                        // 根据API返回的数据设置templateType
                        response?.let { detail ->
                            templateType = when {
                                // Type 2 maps to 1, type 1 with moduleType 2 maps to 2, and every
                                // other case maps to 3; getOptimizedTemplateType uses the same
                                // table.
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
                        // Page event name: templateType 2 gives "detail_1_collect". Otherwise,
                        // faceNum above 1 gives "detail_2" and anything else gives "detail_1".
                        // Example: type 1, moduleType 1, faceNum 2 maps to templateType 3 and
                        // reports "detail_2".
                        val trackPageEventName = when (templateType) {
                            2 -> "detail_1_collect"
                            else -> if (faceNum > 1L) "detail_2" else "detail_1"
                        }
                        UmengEventTracker.trackProcessPage(this@TemplateDetailActivity, trackPageEventName, templateId)
                        LogUtils.d("TemplateDetailActivity", "已上报模板详情页页面展示事件: $trackPageEventName, moduleId: $templateId, faceNum: $faceNum")
                        
                        // 根据来源上报点击事件
                        val source = intent.getStringExtra("source") ?: ""
                        // Only the first matching source is reported, and a "FavoriteActivity"
                        // source counts as a gallery click.
                        when {
                            source.contains("PlayFragment", ignoreCase = true) -> UmengEventTracker.trackMoreClick(this@TemplateDetailActivity, trackPageEventName, templateId)
                            source.contains("WorkFragment", ignoreCase = true) -> UmengEventTracker.trackGalleryClick(this@TemplateDetailActivity, trackPageEventName, templateId)
                            source.contains("FavoriteActivity", ignoreCase = true) -> UmengEventTracker.trackGalleryClick(this@TemplateDetailActivity, trackPageEventName, templateId)
                        }

                        LogUtils.d("TemplateDetailActivity", "=== 模板详细信息获取成功 ===")
                        // Order matters here. bindTemplateDataToUI sets the type-based views, then
                        // setupContent sets the content from the URLs and refreshes the button.
                        // loadFaceLibrary runs last, so the gallery is built against this
                        // template's faceNum.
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
                                // take(size) keeps every element, so every sub-module is logged.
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
                            // A null body leaves the screen with no content and no gallery; only a
                            // warning is logged.
                            LogUtils.w("TemplateDetailActivity", "模板详细信息为空")
                        }
                    }
                    
                    // The loading dialog is closed and the error is logged; the user sees no
                    // message.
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
        // Runs the pre-creation check and, depending on the result, calls
        // performNavigateToCreationProgressWithFace. This screen always passes an empty string and
        // 0 to startPreCheck.
        LogUtils.d("TemplateDetailActivity", "直接跳转到制作界面（使用选中的人脸）")
        AdLogger.logMessage("模板ID: ", templateId, "TemplateDetailActivity")
        AdLogger.logMessage("模板标题: ", templateTitle, "TemplateDetailActivity")
        LogUtils.d("TemplateDetailActivity", "人脸数量: ${templateDetail?.faceNum}")
        AdLogger.logMessage("左边人脸ID: ", leftFaceId, "TemplateDetailActivity")
        AdLogger.logMessage("右边人脸ID: ", rightFaceId, "TemplateDetailActivity")
        
        // 先执行前置检测
        preCheckManager.startPreCheck("", 0, object : CreationPreCheckManager.PreCheckCallback {
            // On success the screen goes straight to CreationProgressActivity.
            override fun onPreCheckSuccess() {
                // 前置检测通过，执行跳转逻辑
                performNavigateToCreationProgressWithFace()
            }
            
            // Storage and network failures show a dialog and stop. Images that are too small, or
            // in which no face was detected, still go on to creation. Any other error type does
            // nothing.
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

    /**
     * 跳转到图片选择展示页面
     */
    private fun navigateToPhotoSelection(imageUri: Uri) {
        // Opens PhotoSelectionActivity with the chosen image and the template settings and waits
        // for a result under REQUEST_CODE_PHOTO_SELECTION; onActivityResult handles it.
        LogUtils.d("TemplateDetailActivity", "跳转到图片选择展示页面")
        LogUtils.d("TemplateDetailActivity", "图片URI: $imageUri")
        AdLogger.logValue("模板ID: ", templateId, "TemplateDetailActivity")
        AdLogger.logValue("模板标题: ", templateTitle, "TemplateDetailActivity")
        LogUtils.d("TemplateDetailActivity", "模板类型: $templateType")

        // 记录模板参数信息
        val faceNum = templateDetail?.faceNum
        LogUtils.d("TemplateDetailActivity", "人脸数量: $faceNum")
        // 优化模板类型
        val optimizedTemplateType = getOptimizedTemplateType()
        LogUtils.d("TemplateDetailActivity", "优化后的模板类型: $optimizedTemplateType")

        // Every extra falls back to an empty or zero value when the template is not loaded.
        // face_num, make_time and template_points are sent as Long.
        val intent = Intent(this, PhotoSelectionActivity::class.java).apply {
            putExtra("image_uri", imageUri.toString())
            putExtra("template_id", templateId)
            putExtra("template_title", templateTitle)
            // Sends getOptimizedTemplateType, not the templateType field.
            putExtra("template_type", optimizedTemplateType)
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
                // Sent only when faceNum is above 1. handleDualFaceModeResult reads a
                // "current_selected_side" extra back from the result.
                putExtra("current_selected_side", selectedSide)
                putExtra("left_face_id", leftFaceId)
                putExtra("right_face_id", rightFaceId)
            }
        }

        // 使用startActivityForResult以便处理返回结果
        startActivityForResult(intent, REQUEST_CODE_PHOTO_SELECTION)
    }

    /**
     * 人脸选择回调
     */
    private fun onFaceSelected(face: SzkjUserImgRespAPPVO) {
        // Handles a gallery pick. It stores the face, refreshes the highlight, writes the face
        // into the current slot and updates the start button. A null id or URL becomes "".
        LogUtils.d("TemplateDetailActivity", "用户选择了人脸: $face")
        // 保存选中的人脸ID和URL
        selectedFaceId = face.id?.toString() ?: ""
        selectedFaceUrl = face.url ?: ""
        // Logging only.
        AdLogger.logValue("选中的人脸ID: ", selectedFaceId, "TemplateDetailActivity")
        AdLogger.logValue("选中的人脸URL: ", selectedFaceUrl, "TemplateDetailActivity")

        // 更新UI状态
        updateFaceSelectionUI()

        // 如果是双人脸模式，还需要保存到对应的左右边位置
        if (selectedSide.isNotEmpty()) {
            // With selectedSide set, this fills that slot and schedules a switch to the other
            // side, so successive picks alternate between left and right.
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
        // Posted from onResume. The finishing and destroyed checks keep a pending pay dialog from
        // being shown on a screen that is closing.
        if (!isFinishing && !isDestroyed) {
            LogUtils.d("TemplateDetailActivity", "检查是否有待处理的弹窗（会员界面关闭后）")
            PayPopTriggerManager.checkPendingDialogAfterMembershipClosed(this)
        }
    }

    /**
     * onResume延迟结束后刷新人脸库并重置标志位
     */
    private fun onResumeRefreshFaceLibrary() {
        // Called 1000 ms into onResume when a face was just added to a dual-face template. The
        // flag is cleared as soon as the load call returns.
        LogUtils.d("TemplateDetailActivity", "延迟结束，开始刷新人脸库")
        AdLogger.logAny("延迟后isJustAddedNewFace: ", isJustAddedNewFace, "TemplateDetailActivity")
        loadFaceLibrary()
        isJustAddedNewFace = false
        AdLogger.logAny("标志位已重置: ", false, "TemplateDetailActivity")
    }

    /**
     * 摄像弹窗 拍照/照片
     */
    fun openCarmeDialog() {
        // Shows the camera/album chooser. Permission requests go to CameraPermissionResult and
        // StoragePermissionResult. The album and camera options each report a click event and then
        // run handleStartCreate or handleTakePhoto.
        LogUtils.d("TemplateDetailActivity", "=== 打开照片选择弹窗 ===")

        // 检查模板类型并记录
        LogUtils.d("TemplateDetailActivity", "模板类型: ${templateDetail?.type}")

        // 根据模板类型确定弹窗类型
        val photoDialogType = if (templateDetail?.type == 1L || templateDetail?.type == 2L) {
            // Types 1 and 2 use dialog style 1; type 3, other values and a missing template use
            // style 2.
            1
        } else {
            2
        }
        LogUtils.d("TemplateDetailActivity", "弹窗样式: $photoDialogType")

        // 创建并显示照片选择弹窗
        photoSelectionDialog = PhotoSelectionDialog(this, photoDialogType).apply {
            // Each new dialog gets its own listener, bound to this activity.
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
        var result = rawUrl
        try {
            if (result.contains("\"data\"")) {
                // 提取data字段的值
                val valueStart = result.indexOf("\"data\":\"") + 8 // 跳过"data":"
                val valueEnd = result.indexOf("\"", valueStart)
                // 8 is the length of the quoted key, colon and opening quote, so a start above 7
                // means the key was found. The closing quote must come after the start.
                if (valueStart > 7 && valueEnd > valueStart) {
                    result = result.substring(valueStart, valueEnd)
                }
            }
        } catch (e: Exception) {
            LogUtils.e("TemplateDetailActivity", "解析图片URL失败: ${e.message}")
        }
        // 如果无法解析，返回原始URL
        return result
    }

    // ==================== 视频播放管理 ====================

    /**
     * 暂停视频播放
     */
    private fun pauseVideoPlayback() {
        // Pauses only a playing video; errors are logged. onPause calls this for type 2 templates
        // whose player is visible.
        try {
            if (binding.videoPlayer.isPlaying) {
                LogUtils.d("TemplateDetailActivity", "暂停视频播放")
                binding.videoPlayer.pause()
            } else {
                LogUtils.d("TemplateDetailActivity", "视频未在播放，无需暂停")
            }
        } catch (e: Exception) {
            LogUtils.e("TemplateDetailActivity", "暂停视频播放失败: ${e.message}")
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
                // Ids that do not parse as Long, such as a "temp_" fallback id, are skipped.
                // Example: left "12" with a "temp_" right id gives img_ids [12].
                leftFaceId.toLongOrNull()?.let { imgIds.add(it) }
            }
            if (rightFaceId.isNotEmpty()) {
                rightFaceId.toLongOrNull()?.let { imgIds.add(it) }
            }
            LogUtils.d("TemplateDetailActivity", "双人脸模式，imgIds: $imgIds")
        } else {
            // 单人脸模板：使用选中的人脸ID
            if (selectedFaceId.isNotEmpty()) {
                // Single-face creation sends at most one id; with no selection img_ids is empty.
                selectedFaceId.toLongOrNull()?.let { imgIds.add(it) }
                AdLogger.logValue("单人脸模式：使用选中的人脸ID: ", selectedFaceId, "TemplateDetailActivity")
            } else {
                LogUtils.d("TemplateDetailActivity", "单人脸模式：未选择人脸，imgIds为空")
            }
            LogUtils.d("TemplateDetailActivity", "单人脸模式，imgIds: $imgIds")
        }


        // 优化模板类型
        val optimizedTemplateType = getOptimizedTemplateType()
        LogUtils.d("TemplateDetailActivity", "优化后的模板类型: $optimizedTemplateType")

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
            // processing_image_url: in dual mode the left URL, else the right URL, else
            // selectedFaceUrl; in single mode always selectedFaceUrl. A left slot that holds only
            // a template placeholder URL from setupGenderSelection still wins the dual choice.
            putExtra(
                "processing_image_url",
                processingImageUrl
            )
            putExtra("template_id", templateId)
            putExtra("template_title", templateTitle)
            putExtra("template_type", optimizedTemplateType)
            // Always sent as true from this screen.
            putExtra("is_using_face_library", true)
            putExtra("face_num", faceNum)
            // face_id is sent in dual mode too, where it holds the last gallery selection, not a
            // slot.
            putExtra("face_id", selectedFaceId)
            // 添加制作时间参数
            putExtra(
                "make_time",
                templateDetail?.makeTime ?: 0L
            )
            // A LongArray in left-then-right order for dual templates.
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

        // Started without asking for a result, so this screen stays in the back stack and gets no
        // reply from it.
        startActivity(intent)
    }

// ==================== 用户信息预加载 ====================

    /**
     * 预加载用户信息
     */
    private fun preloadUserInfo() {
        // Called from onCreate after the detail request is sent. With cached user info it does
        // nothing; otherwise it shows a loading dialog and fetches through
        // PreloadUserInfoCallback.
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
        userInfoManager.getUserInfo(PreloadUserInfoCallback())
    }

    /**
     * 执行开始制作的核心逻辑
     */
    fun proceedWithCreation() {
        // 检查模板类型和人脸选择情况
        val templateType = templateDetail?.type

        // type=3 的模板直接打开照片选择弹窗
        if (templateType == 3L) {
            // Used once the points check has passed. It repeats the type and face decisions of
            // proceedWithCreationFlow without the points step, so calling it never leads back into
            // checkUserPointsAndProceed. Type 3 templates always open the photo chooser.
            openCarmeDialog()
            return
        }

        // 检查是否为多人脸模板
        val faceNum = templateDetail?.faceNum ?: 0L

        // Dual templates need both slot ids before going to creation; single ones need
        // selectedFaceId. Otherwise the photo chooser opens.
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

    /**
     * 继续制作流程：先检查积分，再按模板类型与人脸数量决定下一步
     */
    private fun proceedWithCreationFlow() {
        // Where every gate ends up. It first cancels pending pay pop tasks, then branches: points
        // above 0 go to the user points check, type 3 opens the photo chooser, and otherwise the
        // face state decides between creation and the chooser.
        LogUtils.d("TemplateDetailActivity", "=== \u7ee7\u7eed\u5236\u4f5c\u6d41\u7a0b ===")
        LogUtils.d("TemplateDetailActivity", "\u7ee7\u7eed\u5236\u4f5c\u6d41\u7a0b\uff0c\u53d6\u6d88PayPopTriggerManager\u7684\u5ef6\u8fdf\u4efb\u52a1")

        // 取消PayPopTriggerManager的延迟任务
        PayPopTriggerManager.cancelPendingTasks()

        // 1. 首先检查积分
        templateDetail?.let { detail ->
            val needPoints = detail.points ?: 0L
            // Example: a 10-point template calls checkUserPointsAndProceed(10) and returns. That
            // path continues through proceedWithCreation, not back here.
            if (needPoints > 0) {
                LogUtils.d("TemplateDetailActivity", "\u6a21\u677f\u9700\u8981\u79ef\u5206: $needPoints\uff0c\u68c0\u67e5\u7528\u6237\u79ef\u5206")
                checkUserPointsAndProceed(needPoints)
                return
            } else {
                LogUtils.d("TemplateDetailActivity", "\u6a21\u677f\u79ef\u5206\u4e3a0\uff0c\u8d70\u4f1a\u5458\u6a21\u5f0f")
            }
        }

        // 2. 玩法模板：直接显示照片选择弹窗
        templateDetail?.let { detail ->
            if (detail.type == 3L) {
                // Type 3 opens the chooser even when faces are already chosen.
                LogUtils.d("TemplateDetailActivity", "\u73a9\u6cd5\u6a21\u677f\uff0c\u76f4\u63a5\u663e\u793a\u7167\u7247\u9009\u62e9\u5f39\u7a97")
                openCarmeDialog()
                return
            }
        }
        
        // 3. 根据人脸数量决定流程
        val faceNum = templateDetail?.faceNum ?: 0L
        // A missing template counts as faceNum 0 and takes the single-face branch.
        if (faceNum > 1) {
            // 多人脸模型：检查双人脸状态
            if (leftFaceId.isNotEmpty() && rightFaceId.isNotEmpty()) {
                // 已选择左右人脸，直接跳转到制作界面
                LogUtils.d("TemplateDetailActivity", "\u53cc\u4eba\u8138\u6a21\u5f0f\uff1a\u5df2\u9009\u62e9\u5de6\u53f3\u4eba\u8138\uff0c\u76f4\u63a5\u8df3\u8f6c\u5230\u5236\u4f5c\u754c\u9762")
                navigateToCreationProgressWithFace()
            } else {
                // 未选择左右人脸，显示照片选择弹窗
                LogUtils.d("TemplateDetailActivity", "\u53cc\u4eba\u8138\u6a21\u5f0f\uff1a\u672a\u9009\u62e9\u5b8c\u6574\u7684\u4eba\u8138\uff0c\u663e\u793a\u7167\u7247\u9009\u62e9\u5f39\u7a97")
                openCarmeDialog()
            }
        } else {
            // 单人脸模型：检查是否已选择人脸
            if (selectedFaceId.isNotEmpty()) {
                // 已选择人脸，直接跳转到制作界面
                LogUtils.d("TemplateDetailActivity", "\u5355\u4eba\u8138\u6a21\u5f0f\uff1a\u5df2\u9009\u62e9\u4eba\u8138\uff0c\u76f4\u63a5\u8df3\u8f6c\u5230\u5236\u4f5c\u754c\u9762")
                navigateToCreationProgressWithFace()
            } else {
                // 未选择人脸，显示照片选择弹窗
                LogUtils.d("TemplateDetailActivity", "\u5355\u4eba\u8138\u6a21\u5f0f\uff1a\u672a\u9009\u62e9\u4eba\u8138\uff0c\u663e\u793a\u7167\u7247\u9009\u62e9\u5f39\u7a97")
                openCarmeDialog()
            }
        }
    }

    /**
     * 恢复视频播放器布局到默认状态
     */
    private fun restoreVideoPlayerLayout() {
        // Called from onResume for a visible type 2 player, right after resumeVideoPlayback. It
        // sets the height to MATCH_PARENT and the margin to 0, replacing any size that
        // adjustVideoPlayerLayout applied.
        try {
            val videoParams = binding.videoPlayer.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            videoParams.height = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_PARENT
            videoParams.topMargin = 0
            binding.videoPlayer.layoutParams = videoParams
            LogUtils.d("TemplateDetailActivity", "\u89c6\u9891\u64ad\u653e\u5668\u5e03\u5c40\u5df2\u6062\u590d\u5230\u9ed8\u8ba4\u72b6\u6001")
        } catch (e: Exception) {
            LogUtils.w("TemplateDetailActivity", "\u6062\u590d\u89c6\u9891\u64ad\u653e\u5668\u5e03\u5c40\u5931\u8d25: ${e.message}")
        }
    }

    /**
     * 恢复视频播放
     */
    private fun resumeVideoPlayback() {
        // Starts the player only when it is not already playing. If start throws, the video is set
        // up again from templateDetail.
        try {
            if (!binding.videoPlayer.isPlaying) {
                LogUtils.d("TemplateDetailActivity", "\u5c1d\u8bd5\u6062\u590d\u89c6\u9891\u64ad\u653e")
                binding.videoPlayer.start()
                LogUtils.d("TemplateDetailActivity", "\u89c6\u9891\u64ad\u653e\u5df2\u6062\u590d")
            } else {
                LogUtils.d("TemplateDetailActivity", "\u89c6\u9891\u6b63\u5728\u64ad\u653e\uff0c\u65e0\u9700\u6062\u590d")
            }
        } catch (e: Exception) {
            LogUtils.w("TemplateDetailActivity", "\u6062\u590d\u89c6\u9891\u64ad\u653e\u5931\u8d25: ${e.message}")
            // 如果恢复失败，重新设置视频内容
            setupVideoContent(templateDetail)
        }
    }

    /**
     * 延迟切换到指定的头像边
     */
    private fun scheduleSideSwitch(targetSide: String, maxAttempts: Int) {
        // Posts selectSide(targetSide) on the root view after 200 ms, and reposts it every 200 ms
        // only while selectSide throws, for at most maxAttempts runs. Example: with maxAttempts 3
        // and every run throwing, the runs happen at 200, 400 and 600 ms and then stop without a
        // message. Separate calls are independent, so two scheduled switches both run, in the
        // order they were posted.
        LogUtils.d("TemplateDetailActivity", "=== \u8c03\u5ea6\u683c\u5b50\u5207\u6362 ===")
        LogUtils.d("TemplateDetailActivity", "\u76ee\u6807\u8fb9: $targetSide")
        LogUtils.d("TemplateDetailActivity", "\u6700\u5927\u5c1d\u8bd5\u6b21\u6570: $maxAttempts")
        var attempts = 0
        val switchRunnable = object : Runnable {
            override fun run() {
                // attempts is captured by each call's runnable, so every schedule has its own
                // counter.
                attempts++
                try {
                    selectSide(targetSide)
                } catch (e: Exception) {
                    // 切换失败时在尝试次数内重试
                    if (attempts < maxAttempts) {
                        binding.root.postDelayed(this, 200L)
                    }
                }
            }
        }
        binding.root.postDelayed(switchRunnable, 200L)
    }

    /**
     * 选择左右头像边并更新头像框样式
     */
    internal fun selectSide(selectedSide: String) {
        // Sets the current side, recolours both boxes and their labels, logs a hint when the
        // chosen slot is empty, and plays the selection animation. The parameter has the same name
        // as the field, so the field is written through this.
        LogUtils.d("TemplateDetailActivity", "=== \u9009\u62e9\u5934\u50cf ===")
        LogUtils.d("TemplateDetailActivity", "\u5207\u6362\u524d\u9009\u4e2d\u8fb9: ${this.selectedSide}")
        LogUtils.d("TemplateDetailActivity", "\u5207\u6362\u540e\u9009\u4e2d\u8fb9: $selectedSide")
        this.selectedSide = selectedSide
        // Only "left" styles the left box as chosen; every other value styles the right box.
        if (selectedSide == "left") {
            binding.ivMaleAvatarBox.setBackgroundResource(R.drawable.bg_head_box_pink)
            binding.ivFemaleAvatarBox.setBackgroundResource(R.drawable.bg_head_box_gray)
            binding.textView1.setBackgroundResource(R.drawable.bg_circle_empty_nv)
            binding.textView2.setBackgroundResource(R.drawable.bg_circle_empty_nan)
            LogUtils.d("TemplateDetailActivity", "\u5de6\u8fb9\u5934\u50cf\u6846\u8bbe\u7f6e\u4e3a\u7c89\u8272\uff0c\u53f3\u8fb9\u5934\u50cf\u6846\u8bbe\u7f6e\u4e3a\u7070\u8272")
            if (leftFaceId.isEmpty()) {
                LogUtils.d("TemplateDetailActivity", "\u5f53\u524d\u9009\u62e9\u5de6\u8fb9\u5934\u50cf\uff0c\u8bf7\u4ece\u4eba\u8138\u5e93\u9009\u62e9\u4e00\u4e2a\u4eba\u8138")
                showCurrentSelectionHint("left")
            } else {
                LogUtils.d("TemplateDetailActivity", "\u5f53\u524d\u9009\u62e9\u5de6\u8fb9\u5934\u50cf\uff0c\u5df2\u9009\u62e9\u4eba\u8138: $leftFaceId")
            }
        } else {
            binding.ivMaleAvatarBox.setBackgroundResource(R.drawable.bg_head_box_gray)
            binding.ivFemaleAvatarBox.setBackgroundResource(R.drawable.bg_head_box_pink)
            binding.textView1.setBackgroundResource(R.drawable.bg_circle_empty_nan)
            binding.textView2.setBackgroundResource(R.drawable.bg_circle_empty_nv)
            LogUtils.d("TemplateDetailActivity", "\u53f3\u8fb9\u5934\u50cf\u6846\u8bbe\u7f6e\u4e3a\u7c89\u8272\uff0c\u5de6\u8fb9\u5934\u50cf\u6846\u8bbe\u7f6e\u4e3a\u7070\u8272")
            if (rightFaceId.isEmpty()) {
                LogUtils.d("TemplateDetailActivity", "\u5f53\u524d\u9009\u62e9\u53f3\u8fb9\u5934\u50cf\uff0c\u8bf7\u4ece\u4eba\u8138\u5e93\u9009\u62e9\u4e00\u4e2a\u4eba\u8138")
                showCurrentSelectionHint("right")
            } else {
                LogUtils.d("TemplateDetailActivity", "\u5f53\u524d\u9009\u62e9\u53f3\u8fb9\u5934\u50cf\uff0c\u5df2\u9009\u62e9\u4eba\u8138: $rightFaceId")
            }
        }
        addSelectionAnimation(selectedSide)
        LogUtils.d("TemplateDetailActivity", "=== \u9009\u62e9\u5934\u50cf\u5b8c\u6210 ===")
    }

    /**
     * 将人脸设置到当前选中的头像边，并自动切换到另一边
     */
    private fun setSelectedSideFace(leftFaceId: String, leftFaceUrl: String) {
        // Writes a face into whichever slot selectedSide names and schedules a switch to the other
        // slot with 3 attempts. The parameters are named leftFaceId and leftFaceUrl but fill
        // either side; this.leftFaceId and this.leftFaceUrl are the fields. Example: starting on
        // "left", one pick fills left and switches to right, and the next pick fills right and
        // switches back to left.
        LogUtils.d("TemplateDetailActivity", "=== \u8bbe\u7f6e\u9009\u4e2d\u5934\u50cf\u7684\u4eba\u8138\u56fe\u7247 ===")
        LogUtils.d("TemplateDetailActivity", "\u5f53\u524d\u9009\u4e2d\u8fb9: $selectedSide")
        LogUtils.d("TemplateDetailActivity", "\u8981\u8bbe\u7f6e\u7684\u4eba\u8138ID: $leftFaceId, URL=$leftFaceUrl")
        LogUtils.d("TemplateDetailActivity", "\u8bbe\u7f6e\u524d - \u5de6\u8fb9\u4eba\u8138ID: ${this.leftFaceId}, \u53f3\u8fb9\u4eba\u8138ID: $rightFaceId")
        if (selectedSide == "left") {
            this.leftFaceId = leftFaceId
            this.leftFaceUrl = leftFaceUrl
            GlideUtil.load(this, leftFaceUrl, binding.ivMaleAvatarSmall)
            LogUtils.d("TemplateDetailActivity", "\u8bbe\u7f6e\u5de6\u8fb9\u4eba\u8138\u56fe\u7247: ID=$leftFaceId, URL=$leftFaceUrl")
            LogUtils.d("TemplateDetailActivity", "\u5de6\u8fb9\u4eba\u8138\u8bbe\u7f6e\u5b8c\u6210\uff0c\u81ea\u52a8\u5207\u6362\u5230\u53f3\u8fb9\u9009\u62e9")
            // The switch runs 200 ms later, after this method has updated the button.
            scheduleSideSwitch("right", 3)
        } else if (selectedSide == "right") {
            rightFaceId = leftFaceId
            rightFaceUrl = leftFaceUrl
            GlideUtil.load(this, leftFaceUrl, binding.ivFemaleAvatarSmall)
            LogUtils.d("TemplateDetailActivity", "\u8bbe\u7f6e\u53f3\u8fb9\u4eba\u8138\u56fe\u7247: ID=$leftFaceId, URL=$leftFaceUrl")
            LogUtils.d("TemplateDetailActivity", "\u53f3\u8fb9\u4eba\u8138\u8bbe\u7f6e\u5b8c\u6210\uff0c\u81ea\u52a8\u5207\u6362\u5230\u5de6\u8fb9\u9009\u62e9")
            scheduleSideSwitch("left", 3)
        }
        LogUtils.d("TemplateDetailActivity", "\u8bbe\u7f6e\u540e - \u5de6\u8fb9\u4eba\u8138ID: ${this.leftFaceId}, \u53f3\u8fb9\u4eba\u8138ID: $rightFaceId")
        LogUtils.d("TemplateDetailActivity", "\u5f00\u59cb\u66f4\u65b0\u6309\u94ae\u72b6\u6001...")
        updateStartButtonState()
        LogUtils.d("TemplateDetailActivity", "=== \u8bbe\u7f6e\u9009\u4e2d\u5934\u50cf\u7684\u4eba\u8138\u56fe\u7247\u5b8c\u6210 ===")
    }

    private fun setupCameraButtonClickListener() {
        // Every gallery setup registers this again on the same camera view. A tap reports a
        // "camera" click and opens the chooser.
        ClickUtils.setOnClickListener(binding.ivCamera) {
            UmengEventTracker.trackProcessClick(this@TemplateDetailActivity, "camera", templateId)
            openCarmeDialog()
        }
    }

    /**
     * 根据API数据设置内容显示
     */
    private fun setupContent() {
        // Sets the content views by looking at URLs rather than at the type. Any video URL wins,
        // then type 1 with moduleType 2 gets the banner, and everything else gets the single
        // image. Example: a type 1, moduleType 1 template whose url ends in .mp4 ends up on the
        // video player here, even though bindTemplateDataToUI laid it out as a single image.
        templateDetail?.let { detail ->
            LogUtils.d("TemplateDetailActivity", "=== \u6839\u636eAPI\u6570\u636e\u8bbe\u7f6e\u5185\u5bb9 ===")
            LogUtils.d("TemplateDetailActivity", "\u6a21\u677f\u80fd\u529b\u7c7b\u578b(type): ${detail.type}")
            LogUtils.d("TemplateDetailActivity", "\u6a21\u677f\u7c7b\u578b(moduleType): ${detail.moduleType}")

            // 根据模板内容设置显示内容
            when {
                // 优先级1：视频内容优先
                hasVideoContent(detail) -> {
                    LogUtils.d("TemplateDetailActivity", "\u68c0\u6d4b\u5230\u89c6\u9891\u5185\u5bb9\uff0c\u4f18\u5148\u8bbe\u7f6e\u89c6\u9891\u5185\u5bb9")
                    setupVideoContent(detail)
                }
                // 优先级2：多图内容
                hasMultiImageContent(detail) -> {
                    LogUtils.d("TemplateDetailActivity", "\u68c0\u6d4b\u5230\u591a\u56fe\u5185\u5bb9\uff0c\u8bbe\u7f6e\u591a\u56fe\u5185\u5bb9")
                    setupMultiImageContent(detail)
                }
                // 优先级3：单图内容（默认）
                else -> {
                    LogUtils.d("TemplateDetailActivity", "\u6ca1\u6709\u89c6\u9891\u548c\u591a\u56fe\u5185\u5bb9\uff0c\u8bbe\u7f6e\u5355\u56fe\u5c01\u9762\u5185\u5bb9")
                    setupSingleImageContent(detail)
                }
            }

            LogUtils.d("TemplateDetailActivity", "=== \u5185\u5bb9\u8bbe\u7f6e\u5b8c\u6210 ===")
        } ?: run {
            LogUtils.w("TemplateDetailActivity", "\u6a21\u677f\u8be6\u60c5\u6570\u636e\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u8bbe\u7f6e\u5185\u5bb9")
        }

        // 更新开始按钮状态
        updateStartButtonState()
    }

    /**
     * 设置双人脸模式
     */
    private fun setupDualFaceMode() {
        // Dual layout. With faces, it updates an attached FaceAdapter or builds the gallery for
        // the first time; with no faces, it shows the empty dual frame.
        LogUtils.d("TemplateDetailActivity", "=== \u8bbe\u7f6e\u53cc\u4eba\u8138\u6a21\u5f0f ===")
        
        // An empty list goes to setupDualFaceModeEmpty below.
        if (faceList.isNotEmpty()) {
            // 显示双人脸框架
            binding.layoutFaceGallery.visibility = View.VISIBLE

            // An attached FaceAdapter is reused so its highlight survives the refresh. Any other
            // adapter, or none, leads to setupFaceGalleryRecyclerView.
            val currentAdapter = binding.rvFaceGallery.adapter
            if (currentAdapter is FaceAdapter) {
                // updateFaceList highlights the first face when nothing is highlighted, but it
                // does not call the selection callback, so it fills no slot.
                currentAdapter.updateFaceList(faceList)
                LogUtils.d("TemplateDetailActivity", "\u5de6\u53f3\u5934\u50cf\u9009\u62e9\u6a21\u5f0f\uff1a\u66f4\u65b0FaceAdapter\uff0c\u4eba\u8138\u6570\u91cf: ${faceList.size}")

                // 双人脸模式：检查是否刚添加了新人脸，如果有则自动选中
                if (isJustAddedNewFace && (templateDetail?.faceNum ?: 0L) > 1) {
                    LogUtils.d("TemplateDetailActivity", "\u53cc\u4eba\u8138\u6a21\u5f0f\uff0c\u68c0\u6d4b\u5230\u521a\u6dfb\u52a0\u4e86\u65b0\u4eba\u8138\uff0c\u81ea\u52a8\u9009\u4e2d\u7b2c\u4e00\u4e2a\u4eba\u8138")
                    autoSelectFirstFace()
                } else {
                    LogUtils.d("TemplateDetailActivity", "\u53cc\u4eba\u8138\u6a21\u5f0f\uff0c\u4e0d\u81ea\u52a8\u9009\u4e2d\uff0c\u7b49\u5f85\u7528\u6237\u624b\u52a8\u9009\u62e9")
                }
            } else {
                // 首次设置
                setupFaceGalleryRecyclerView()
            }
        } else {
            // 无人脸数据 - 显示双人脸简单框架
            LogUtils.d("TemplateDetailActivity", "\u53cc\u4eba\u8138\u6a21\u677f\u4f46\u4eba\u8138\u5e93\u4e3a\u7a7a\uff0c\u663e\u793a\u53cc\u4eba\u8138\u6a21\u5f0f\u6846\u67b6")
            // Shows the dual frame so the user can still choose a side and add a photo with the
            // camera button.
            setupDualFaceModeEmpty()
        }
    }

    /**
     * 设置双人脸模式（空人脸数据）
     * 显示双人脸框架，不隐藏单人脸内容
     */
    private fun setupDualFaceModeEmpty() {
        // Shown when a dual template has no faces yet. setupDualRowFaceGallery fills its adapter
        // from faceList, which is empty here, so the adapter stays empty.
        LogUtils.d("TemplateDetailActivity", "=== \u8bbe\u7f6e\u53cc\u4eba\u8138\u6a21\u5f0f\uff08\u4eba\u8138\u5e93\u4e3a\u7a7a\uff09 ===")

        // 显示双人脸框架
        binding.layoutFaceGallery.visibility = View.VISIBLE

        setupDualRowFaceGallery()
    }

    /**
     * 设置人脸库显示
     */
    private fun setupFaceGalleryRecyclerView() {
        // Builds the gallery with a FaceGalleryAdapter over a copy of faceList. Later list
        // refreshes through updateFaceGallery update only a FaceAdapter, which is why
        // addImageToFaceLibraryAndFill rebuilds the gallery when this adapter is attached.
        LogUtils.d("TemplateDetailActivity", "设置人脸库RecyclerView")
        
        // 创建横向LinearLayoutManager
        val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // A horizontal list placed beside the camera button.
        binding.rvFaceGallery.layoutManager = layoutManager
        
        // 创建适配器
        val adapter = FaceGalleryAdapter(faceList.toMutableList()) { faceData ->
            onFaceSelected(faceData)
        }
        // The adapter holds its own copy, so later changes to faceList do not reach it.
        binding.rvFaceGallery.adapter = adapter
        
        // 设置拍照按钮点击事件
        setupCameraButtonClickListener()
        
        // 根据内容动态调整RecyclerView宽度
        adjustRecyclerViewWidth()
        
        // 根据faceNum来决定是否自动选择第一个人脸
        if (faceList.isNotEmpty()) {
            // A missing template counts as faceNum 0, which takes the auto-select branch.
            val faceNum = templateDetail?.faceNum ?: 0L
            if (faceNum <= 1L) {
                // 单人脸模板，正常自动选择第一个人脸
                LogUtils.d("TemplateDetailActivity", "单人脸模式，自动选中第一个人脸")
                // autoSelectFirstFace acts only when faceNum is at most 1.
                autoSelectFirstFace()
            } else {
                // 双人脸模板，检查是否需要自动选择
                if (isJustAddedNewFace) {
                    // 刚添加了新人脸，自动选中第一个人脸
                    LogUtils.d("TemplateDetailActivity", "双人脸模式，检测到刚添加了新人脸，自动选中第一个人脸")
                    autoSelectFirstFace()
                } else {
                    // 不自动选中，等待用户手动选择
                    LogUtils.d("TemplateDetailActivity", "双人脸模式，不自动选中，等待用户手动选择")
                }
            }
        }
    }
    
    /**
     * 设置双行人脸库显示（支持左右头像选择）
     */
    private fun setupDualRowFaceGallery() {
        // Dual gallery. It sets up the left/right boxes for the loaded template, then attaches a
        // new FaceAdapter whose picks go straight into the current slot. These picks do not change
        // selectedFaceId.
        LogUtils.d("TemplateDetailActivity", "=== 设置双行人脸库（左右头像选择） ===")
        LogUtils.d("TemplateDetailActivity", "layoutGenderSelection visibility before: ${binding.layoutGenderSelection.visibility}")

        // 设置左右头像选择
        setupGenderSelection(templateDetail)

        LogUtils.d("TemplateDetailActivity", "layoutGenderSelection visibility after: ${binding.layoutGenderSelection.visibility}")
        
        // 设置人脸库
        binding.rvFaceGallery.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // Starts empty; the list is filled below from faceList when it has entries.
        val adapter = FaceAdapter(arrayListOf(), { faceId, faceURL ->
            LogUtils.d("TemplateDetailActivity", "双人模式人脸库选中回调 - ID: $faceId, URL: $faceURL")
            setSelectedSideFace(faceId, faceURL)
        })

        binding.rvFaceGallery.adapter = adapter
        setupCameraButtonClickListener()
        
        // 如果有缓存的人脸列表，则更新适配器
        if (faceList.isNotEmpty()) {
            (binding.rvFaceGallery.adapter as? FaceAdapter)?.updateFaceList(faceList)
            // Widths are adjusted only when there are faces to lay out.
            adjustRecyclerViewWidth()
        }
        
        LogUtils.d("TemplateDetailActivity", "=== 双行人脸库设置完成 ===")
    }

    
    /**
     * 设置左右头像选择功能
     */
    private fun setupGenderSelection(appvo: SzkjModuleRespAPPVO?) {
        // Registers the taps on the left and right boxes and on the camera button, loads the
        // template's placeholder faces, and then resets the side to "left". Each call therefore
        // moves the selection back to left, and several setup paths call it.
        LogUtils.d("TemplateDetailActivity", "=== 开始设置性别选择区域 ===")
        LogUtils.d("TemplateDetailActivity", "layoutGenderSelection visibility: ${binding.layoutGenderSelection.visibility}")
        LogUtils.d("TemplateDetailActivity", "ivMaleAvatarBox: ${binding.ivMaleAvatarBox}")
        LogUtils.d("TemplateDetailActivity", "ivFemaleAvatarBox: ${binding.ivFemaleAvatarBox}")
        // 左边头像点击事件
        ClickUtils.setOnClickListener(binding.ivMaleAvatarBox) { _ ->
            LogUtils.d("TemplateDetailActivity", "选择左边头像")
            // Taps go through selectSide, which also plays the selection animation.
            selectSide("left")
        }
        // 右边头像点击事件
        ClickUtils.setOnClickListener(binding.ivFemaleAvatarBox) { _ ->
            LogUtils.d("TemplateDetailActivity", "选择右边头像")
            selectSide("right")
        }
        setupCameraButtonClickListener()

        // 绑定左右头像URL到ImageView
        appvo?.let {
            it.faceURL?.let { faceURL ->
                if (faceURL.isNotEmpty()) {
                    LogUtils.d("TemplateDetailActivity", "设置左右头像选择URL: $faceURL")
                    // faceURL holds a comma-separated pair. Example: "a.png,b.png" loads a.png
                    // into the left placeholder and b.png into the right one, and stores them as
                    // leftFaceUrl and rightFaceUrl. A value without a comma splits into one part,
                    // and nothing is loaded.
                    val urls = faceURL.split(",")
                    if (urls.size >= 2) {
                        // The URL fields are set while the id fields stay empty, so these
                        // placeholders do not count as chosen faces.
                        leftFaceUrl = urls[0]
                        rightFaceUrl = urls[1]
                        // 加载左侧头像URL到ivMaleAvatar
                        GlideUtil.load(this, leftFaceUrl, binding.ivMaleAvatar)

                        // 加载右侧头像URL到ivFemaleAvatar
                        GlideUtil.load(this, rightFaceUrl, binding.ivFemaleAvatar)
                    }
                } else {
                    LogUtils.w("TemplateDetailActivity", "人脸图片URL为空")
                }
            }
        } ?: run {
            LogUtils.w("TemplateDetailActivity", "模板数据为空，无法设置左右头像")
        }

        // 默认选中左侧头像
        selectSide("left")
    }
    
    /**
     * 设置多图内容（支持集合类型模板的分类逻辑）
     */
    private fun setupMultiImageContent(appvo: SzkjModuleRespAPPVO?) {
        // 隐藏视频相关UI并显示Banner
        binding.videoPlayer.visibility = View.GONE
        // The banner replaces both the player and the single image.
        binding.bannerGallery.visibility = View.VISIBLE
        binding.ivSingleImage.visibility = View.GONE
        
        // 收集所有图片URL
        val imageUrls = mutableListOf<String>()
        
        // A null template skips collection, which leaves the list empty, and the banner gets no
        // adapter.
        appvo?.let { template ->
            LogUtils.d("TemplateDetailActivity", "=== 设置多图内容 ===")
            
            // 检查是否为集合类型模板（type=1, moduleType=2）
            val templateType = template.type
            val moduleType = template.moduleType
            
            LogUtils.d("TemplateDetailActivity", "模板类型: $templateType, 模块类型: $moduleType")
            LogUtils.d("TemplateDetailActivity", "子集数量: ${template.moduleList?.size ?: 0}")
            
            // 集合类型模板只显示子集图片，不显示主模板图片
            if (templateType == 1L && moduleType == 2L) {
                // For type 1 with moduleType 2, only sub-modules are shown, each by its url or
                // else its cover. Example: three sub-modules where one has neither field give two
                // slides.
                LogUtils.d("TemplateDetailActivity", "检测到集合类型模板，只显示子集图片")
                
                // 只添加子集图片
                template.moduleList?.forEachIndexed { index, subTemplate ->
                    LogUtils.d("TemplateDetailActivity", "处理子集[$index]: ${subTemplate.name}, ID: ${subTemplate.id}")
                    
                    // 优先使用url，没有再使用cover
                    val imageUrl = if (subTemplate.url?.isNotEmpty() == true) {
                        subTemplate.url
                    } else if (subTemplate.cover?.isNotEmpty() == true) {
                        subTemplate.cover
                    } else {
                        null
                    }
                    
                    if (imageUrl != null) {
                        imageUrls.add(imageUrl)
                        LogUtils.d("TemplateDetailActivity", "添加子集图片[$index]: $imageUrl")
                    } else {
                        LogUtils.w("TemplateDetailActivity", "子集[$index]没有可用的图片")
                    }
                }
                
            } else {
                // 非集合类型模板使用原有逻辑
                LogUtils.d("TemplateDetailActivity", "非集合类型模板，使用原有逻辑")
                
                // 添加主模板图片
                template.cover?.let { 
                    // Other templates add the template cover and url, then both the cover and the
                    // url of every sub-module, so one entry can contribute two slides.
                    if (it.isNotEmpty()) imageUrls.add(it) 
                }
                template.url?.let { 
                    if (it.isNotEmpty()) imageUrls.add(it) 
                }
                
                // 添加所有子集图片
                template.moduleList?.forEach { subTemplate ->
                    subTemplate.cover?.let { 
                        if (it.isNotEmpty()) imageUrls.add(it) 
                    }
                    subTemplate.url?.let { 
                        if (it.isNotEmpty()) imageUrls.add(it) 
                    }
                }
            }
            
            LogUtils.d("TemplateDetailActivity", "最终图片列表数量: ${imageUrls.size}")
            imageUrls.forEachIndexed { index, url ->
                LogUtils.d("TemplateDetailActivity", "图片[$index]: $url")
            }
        }
        
        // With no URLs the banner stays visible but empty, and only a warning is logged.
        if (imageUrls.isNotEmpty()) {
            LogUtils.d("TemplateDetailActivity", "设置多图Banner，图片数量: ${imageUrls.size}")
            
            // 显示加载动画
            LoadingDialogUtils.show(this, "正在加载图片...")
            
            // 更新Banner适配器
            val bannerAdapter = BannerStringAdapter(imageUrls) { _, _ ->
                // 多图加载完成，隐藏加载动画
                LoadingDialogUtils.dismiss()
            }
            // setAdapter, isAutoLoop, setBannerGalleryEffect and setBannerRound configure the
            // banner; start begins the automatic looping.
            binding.bannerGallery.setAdapter(bannerAdapter)
            binding.bannerGallery.isAutoLoop(true)
            
            // 设置画廊效果参数
            val halfWidth = 32  // 半径
            val itemSpace = 12  // 间距
            val scale = 0.9f   // 缩放比例
            
            binding.bannerGallery.setBannerGalleryEffect(halfWidth, itemSpace, scale)
            
            // 设置圆角
            binding.bannerGallery.setBannerRound(10f)
            
            binding.bannerGallery.start()
            
            // 1秒后自动隐藏加载动画
            binding.bannerGallery.postDelayed({
                // Closes the dialog after a fixed 1000 ms whether or not the slides have loaded;
                // the adapter's callback can close it earlier.
                LoadingDialogUtils.dismiss()
                LogUtils.d("TemplateDetailActivity", "多图加载完成，隐藏加载提示")
            }, 1000)
            
            LogUtils.d("TemplateDetailActivity", "设置画廊效果: 半径$halfWidth, 间距$itemSpace, 缩放$scale")
            LogUtils.d("TemplateDetailActivity", "设置圆角: 10f")
            LogUtils.d("TemplateDetailActivity", "Banner设置完成，图片数量: ${imageUrls.size}")
        } else {
            LogUtils.w("TemplateDetailActivity", "多图模板没有可用的图片")
        }
    }

    /**
     * 设置多图模板（Banner形式）
     */
    private fun setupMultiImageTemplate(appvo: SzkjModuleRespAPPVO) {
        // 确保正确的UI组件可见性
        binding.videoPlayer.visibility = View.GONE
        // Banner for type 1 templates with moduleType 2, called from bindTemplateDataToUI. It
        // lists the template cover and url, then for each sub-module its cover, or its url when
        // the cover is null or empty. It also hides the gender row.
        binding.ivSingleImage.visibility = View.GONE
        binding.bannerGallery.visibility = View.VISIBLE
        
        val imageList = mutableListOf<String>()
        
        LogUtils.d("TemplateDetailActivity", "=== 多图模板设置开始 ===")
        LogUtils.d("TemplateDetailActivity", "模板名称: ${appvo.name}")
        LogUtils.d("TemplateDetailActivity", "模板封面: ${appvo.cover}")
        LogUtils.d("TemplateDetailActivity", "模板详情图: ${appvo.url}")
        LogUtils.d("TemplateDetailActivity", "子集数量: ${appvo.moduleList?.size ?: 0}")
        
        // 添加模板封面图
        appvo.cover?.let { 
            if (it.isNotEmpty()) {
                imageList.add(it)
                LogUtils.d("TemplateDetailActivity", "添加封面图: $it")
            }
        }
        
        // 添加模板详情图
        appvo.url?.let { 
            if (it.isNotEmpty()) {
                imageList.add(it)
                LogUtils.d("TemplateDetailActivity", "添加详情图: $it")
            }
        }
        
        // 添加子集图片
        appvo.moduleList?.forEachIndexed { index, module ->
            LogUtils.d("TemplateDetailActivity", "处理子集[$index]: ${module.name}")
            LogUtils.d("TemplateDetailActivity", "子集[$index]封面: ${module.cover}")
            LogUtils.d("TemplateDetailActivity", "子集[$index]详情图: ${module.url}")
            
            // 只有当有效图片时才添加
            module.cover?.let { 
                if (it.isNotEmpty()) {
                    imageList.add(it)
                    LogUtils.d("TemplateDetailActivity", "添加子集[$index]封面图: $it")
                }
            }
            // A sub-module's url is used only when its cover is missing, the opposite of the
            // preference in setupMultiImageContent.
            if (module.cover.isNullOrEmpty()) {
                module.url?.let { 
                    if (it.isNotEmpty()) {
                        imageList.add(it)
                        LogUtils.d("TemplateDetailActivity", "添加子集[$index]详情图: $it")
                    }
                }
            }
        }
        
        LogUtils.d("TemplateDetailActivity", "最终图片列表数量: ${imageList.size}")
        imageList.forEachIndexed { index, url ->
            LogUtils.d("TemplateDetailActivity", "图片[$index]: $url")
        }
        
        if (imageList.isNotEmpty()) {
            // 使用BannerStringAdapter设置显示模式
            val adapter = BannerStringAdapter(imageList) { _, _ -> }
            binding.bannerGallery.setAdapter(adapter)
            
            // 设置自动轮播功能
            binding.bannerGallery.isAutoLoop(true)
            
            // 设置画廊效果
            binding.bannerGallery.setBannerGalleryEffect(32, 12, 0.9f)
            
            // 设置圆角
            binding.bannerGallery.setBannerRound(10f)
            
            // 开始轮播
            binding.bannerGallery.start()
            
            LogUtils.d("TemplateDetailActivity", "设置画廊效果: 半径32, 间距12, 缩放0.9")
            LogUtils.d("TemplateDetailActivity", "设置圆角: 10f")
            LogUtils.d("TemplateDetailActivity", "Banner设置完成，图片数量: ${imageList.size}")
        } else {
            LogUtils.w("TemplateDetailActivity", "多图模板没有可用的图片")
        }
        
        // 多图模板隐藏性别选择区域
        binding.layoutGenderSelection.visibility = View.GONE
        
        LogUtils.d("TemplateDetailActivity", "=== 多图模板设置完成 ===")
    }

    /**
     * 设置积分显示
     */
    private fun setupPointsDisplay(appvo: SzkjModuleRespAPPVO) {
        // 设置积分显示
        val points = appvo.points ?: 0L
        // The points badge shows only for a positive value; both branches set the same button
        // text.
        if (points > 0) {
            binding.layoutPoints.visibility = View.VISIBLE
            binding.tvPoints.text = points.toString()
            binding.tvStartCreate.text = "开始制作"
        } else {
            binding.layoutPoints.visibility = View.GONE
            binding.tvStartCreate.text = "开始制作"
        }
    }

    /**
     * 设置单人脸模式（头像库）
     */
    private fun setupSingleFaceMode() {
        // Single-face layout, used for faceNum 1 or less and for a missing template. With faces,
        // it updates an attached FaceAdapter or builds a FaceGalleryAdapter gallery; with none, it
        // shows the row with only the camera button.
        LogUtils.d("TemplateDetailActivity", "=== 设置单人脸模式 ===")
        
        if (faceList.isNotEmpty()) {
            // 有人脸数据，显示头像库
            binding.layoutFaceGallery.visibility = View.VISIBLE
            
            // 获取现有的adapter
            val existingAdapter = binding.rvFaceGallery.adapter as? FaceAdapter
            // An attached FaceAdapter is reused and keeps its highlight and its callback.
            if (existingAdapter != null) {
                // 更新数据
                existingAdapter.updateFaceList(faceList)
                
                LogUtils.d("TemplateDetailActivity", "左右头像选择模式：更新FaceAdapter，人脸数量: ${faceList.size}")
                
                // 双人脸模式：只有在刚添加了新人脸时才自动选中
                
                if (isJustAddedNewFace && (templateDetail?.faceNum ?: 0L) > 1) {
                    LogUtils.d("TemplateDetailActivity", "双人脸模式，检测到刚添加了新人脸，自动选中第一个人脸")
                    autoSelectFirstFace()
                } else {
                    LogUtils.d("TemplateDetailActivity", "双人脸模式，不自动选中，等待用户手动选择")
                }
            } else {
                // 创建新的adapter
                setupFaceGalleryRecyclerView()
                if (faceList.isNotEmpty() && (templateDetail?.faceNum ?: 0L) <= 1) {
                    LogUtils.d("TemplateDetailActivity", "单人脸模式设置完成，自动选中第一个人脸")
                    // Posted so the selection runs after the new adapter has been attached and
                    // laid out.
                    binding.rvFaceGallery.post {
                        autoSelectFirstFace()
                    }
                }
            }
            
        } else {
            // 没有人脸数据，只显示相机按钮在第一个位置
            LogUtils.d("TemplateDetailActivity", "人脸库为空，只显示相机按钮")
            // Row with only the camera button, backed by an empty FaceAdapter.
            setupSingleRowFaceGallery()
        }
    }

    /**
     * 设置单图内容（服务器返回的图片）
     */
    private fun setupSingleImageContent(appvo: SzkjModuleRespAPPVO?) {
        // 确保正确的UI组件可见性
        binding.videoPlayer.visibility = View.GONE
        // Single image, used by the fallback branch of setupContent and when no video URL is
        // found.
        binding.bannerGallery.visibility = View.GONE
        binding.ivSingleImage.visibility = View.VISIBLE
        
        appvo?.let { template ->
            val imageUrl = template.cover ?: template.url ?: ""
            // cover is preferred over url. A cover that is an empty string is not null, so url is
            // not tried and the warning branch runs.
            if (imageUrl.isNotEmpty()) {
                LogUtils.d("TemplateDetailActivity", "设置单图URL: $imageUrl")
                // The loading dialog closes after a fixed 1000 ms, independent of the image load.
                LoadingDialogUtils.show(this@TemplateDetailActivity, "正在加载图片...")
                GlideUtil.load(this@TemplateDetailActivity, imageUrl, binding.ivSingleImage)
                
                // 延迟隐藏加载提示
                binding.ivSingleImage.postDelayed({
                    LoadingDialogUtils.dismiss()
                    LogUtils.d("TemplateDetailActivity", "单图加载完成，隐藏加载提示")
                }, 1000)
            } else {
                LogUtils.w("TemplateDetailActivity", "单图URL为空")
            }
        } ?: LogUtils.w("TemplateDetailActivity", "模板数据为空，无法设置单图")
    }
    
    /**
     * 设置单图模板（服务器返回的图片）
     */
    private fun setupSingleImageTemplate(appvo: SzkjModuleRespAPPVO) {
        // 确保正确的UI组件可见性
        binding.videoPlayer.visibility = View.GONE
        // Single-image layout from bindTemplateDataToUI. It also shows the gender row for
        // templates with faceNum above 1.
        binding.bannerGallery.visibility = View.GONE
        binding.ivSingleImage.visibility = View.VISIBLE
        
        // Same preference as setupSingleImageContent: cover, then url, then "".
        val imageUrl = appvo.cover ?: appvo.url ?: ""
        if (imageUrl.isNotEmpty()) {
            LogUtils.d("TemplateDetailActivity", "设置单图URL: $imageUrl")
            // 使用Glide加载图片
            GlideUtil.load(this@TemplateDetailActivity, imageUrl, binding.ivSingleImage)
        } else {
            LogUtils.d("TemplateDetailActivity", "单图模板没有可用的图片")
        }
        
        // 根据faceNum判断是否显示性别选择区域
        val faceNum = appvo.faceNum ?: 0L
        LogUtils.d("TemplateDetailActivity", "人脸数量: $faceNum")
        
        // A null faceNum counts as 0 and hides the row.
        if (faceNum > 1) {
            LogUtils.d("TemplateDetailActivity", "显示性别选择区域（人脸数量: $faceNum）")
            binding.layoutGenderSelection.visibility = View.VISIBLE
            setupGenderSelection(appvo)
        } else {
            LogUtils.d("TemplateDetailActivity", "隐藏性别选择区域（人脸数量: $faceNum）")
            binding.layoutGenderSelection.visibility = View.GONE
        }
    }

    /**
     * 设置单行人脸库（只显示相机按钮）
     */
    private fun setupSingleRowFaceGallery() {
        // Gallery that starts with only the camera button: a new FaceAdapter with an empty list is
        // attached and filled from faceList when it has entries. A pick here sets both the gallery
        // selection and the current slot.
        LogUtils.d("TemplateDetailActivity", "=== 设置单行人脸库（只显示相机按钮） ===")
        
        // 设置LayoutManager为水平方向
        binding.rvFaceGallery.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        
        // 创建空的人脸列表，确保只显示相机按钮
        val adapter = FaceAdapter(mutableListOf()) { faceId, faceUrl ->
            LogUtils.d("TemplateDetailActivity", "人脸库选中回调 - ID: $faceId, URL: $faceUrl")
            // Unlike the dual adapter's callback, this one also updates selectedFaceId and
            // selectedFaceUrl.
            selectedFaceId = faceId
            selectedFaceUrl = faceUrl
            setSelectedSideFace(faceId, faceUrl)
        }
        
        // Replaces whatever adapter was attached before, including a FaceGalleryAdapter.
        binding.rvFaceGallery.adapter = adapter
        
        // 设置相机按钮点击监听器
        setupCameraButtonClickListener()
        
        // 如果有实际的人脸数据，更新列表
        if (faceList.isNotEmpty()) {
            (binding.rvFaceGallery.adapter as? FaceAdapter)?.updateFaceList(faceList)
            
            // 调整RecyclerView宽度以适应滚动
            adjustRecyclerViewWidth()
            
            // 双人脸模式：只有在刚添加了新人脸时才自动选中
            if (isJustAddedNewFace && (templateDetail?.faceNum ?: 0L) > 1) {
                LogUtils.d("TemplateDetailActivity", "双人脸模式，检测到刚添加了新人脸，自动选中第一个人脸")
                autoSelectFirstFace()
            } else {
                LogUtils.d("TemplateDetailActivity", "双人脸模式，不自动选中，等待用户手动选择")
            }
        }
        
        LogUtils.d("TemplateDetailActivity", "=== 单行人脸库设置完成 ===")
    }

    /**
     * 设置视频内容
     */
    private fun setupVideoContent(appvo: SzkjModuleRespAPPVO?) {
        // 确保正确的UI组件可见性
        binding.videoPlayer.visibility = View.VISIBLE
        // Called from setupContent when any video URL is found, and from resumeVideoPlayback after
        // a failed start. It shows the player and plays the first video URL in a loop. Without a
        // URL it falls back to the banner or the single image.
        binding.bannerGallery.visibility = View.GONE
        binding.ivSingleImage.visibility = View.GONE
        
        // 查找可用的视频URL
        val videoUrl = findBestVideoUrl(appvo)
        
        if (videoUrl.isNotEmpty()) {
            LogUtils.d("TemplateDetailActivity", "设置视频URL: $videoUrl")
            
            // 显示加载提示
            LoadingDialogUtils.show(this@TemplateDetailActivity, "正在加载视频...")
            
            try {
                // 判断是网络URL还是本地文件路径
                val isNetworkUrl = videoUrl.startsWith("http://") || videoUrl.startsWith("https://")
                LogUtils.d("TemplateDetailActivity", "视频URL类型: ${if (isNetworkUrl) "网络URL" else "本地文件"}")
                
                // Only http and https prefixes count as network URLs; any other string is treated
                // as a file path.
                if (isNetworkUrl) {
                    // 网络视频URL
                    binding.videoPlayer.setVideoURI(Uri.parse(videoUrl))
                    LogUtils.d("TemplateDetailActivity", "设置网络视频URL: $videoUrl")
                } else {
                    // 本地视频文件路径
                    binding.videoPlayer.setVideoPath(videoUrl)
                    LogUtils.d("TemplateDetailActivity", "设置本地视频路径: $videoUrl")
                }
                
                // 设置视频播放器参数 - 避免变形处理
                // 注意：VideoView不支持setVideoScalingMode方法
                // 使用VideoView的正常缩放方式，避免变形
                LogUtils.d("TemplateDetailActivity", "VideoView不支持setVideoScalingMode，使用布局控制避免变形")
                
                // 设置视频准备监听器
                binding.videoPlayer.setOnPreparedListener {
                    // The loading dialog closes once the player is prepared, or after it reports
                    // an error.
                    LoadingDialogUtils.dismiss()
                }
                
                // 设置视频播放完成监听器
                binding.videoPlayer.setOnCompletionListener {
                    // Restarting on completion keeps the template video looping.
                    binding.videoPlayer.start()
                }
                
                // 设置视频错误监听器
                binding.videoPlayer.setOnErrorListener { _, _, _ ->
                    LoadingDialogUtils.dismiss()
                    // Returning true marks the error as handled, which stops VideoView from
                    // showing its own error dialog and from calling the completion listener.
                    true
                }
                
                // 开始播放视频
                if (!isFinishing && !isDestroyed) {
                    // VideoView accepts start before preparation; playback then begins once the
                    // player is ready.
                    binding.videoPlayer.start()
                    LogUtils.d("TemplateDetailActivity", "视频开始播放")
                }
                
            } catch (e: Exception) {
                LogUtils.e("TemplateDetailActivity", "设置视频失败: ${e.message}")
                ToastUtil.show(this@TemplateDetailActivity, "视频设置失败: ${e.message}")
            }
            
        } else {
            LogUtils.w("TemplateDetailActivity", "未找到可播放的视频文件")
            // 如果没有视频，尝试显示图片
            LogUtils.d("TemplateDetailActivity", "视频设置失败，尝试设置其他内容")
            
            // 检查是否有多图内容
            if (hasMultiImageContent(appvo!!)) {
                // With no video URL, the content type decides between the banner and the single
                // image.
                setupMultiImageContent(appvo)
            } else {
                setupSingleImageContent(appvo)
            }
        }
    }

    /**
     * Prepared handler that receives the activity as a parameter. It closes the loading dialog,
     * turns on looping, sizes the player from the video's dimensions, and starts playback unless
     * the activity is finishing or destroyed.
     */
    fun onTemplateVideoPrepared(activity: TemplateDetailActivity, mediaPlayer: MediaPlayer) {
        LoadingDialogUtils.dismiss()
        mediaPlayer.isLooping = true // 设置循环播放
        LogUtils.d("TemplateDetailActivity", "视频准备完成，设置循环播放")
        val videoWidth = mediaPlayer.videoWidth
        val videoHeight = mediaPlayer.videoHeight
        AdLogger.logIntPair("视频尺寸: ", videoWidth, "x", videoHeight, "TemplateDetailActivity")
        activity.adjustVideoPlayerLayout(videoWidth, videoHeight)
        if (activity.isFinishing || activity.isDestroyed) return
        activity.binding.videoPlayer.start()
        LogUtils.d("TemplateDetailActivity", "视频开始播放")
    }

    private fun onVideoCompletion(activity: TemplateDetailActivity, mediaPlayer: MediaPlayer) {
        LogUtils.d("TemplateDetailActivity", "视频播放完成，重新开始播放")
        if (!activity.isFinishing && !activity.isDestroyed) mediaPlayer.start()
    }

    /**
     * Error handler that closes the loading dialog, logs a label for the error code, and tries to
     * restart the player unless the activity is closing. Both exits return true, so the error
     * always counts as handled.
     */
    fun forwardVideoError(activity: TemplateDetailActivity, mp: MediaPlayer, what: Int, extra: Int): Boolean {
        LoadingDialogUtils.dismiss()
        LogUtils.e("TemplateDetailActivity", "视频播放错误: what=$what, extra=$extra")
        LogUtils.e("TemplateDetailActivity", "错误详情: ${when(what) {
            100 -> "视频服务器连接失败"
            -1004 -> "视频文件读取失败"
            -1007 -> "视频文件格式错误"
            -1010 -> "不支持的视频格式"
            else -> "视频播放错误"
        }}")
        if (activity.isFinishing || activity.isDestroyed) return true
        try { mp.start(); LogUtils.d("TemplateDetailActivity", "尝试重新播放视频") } catch (ex: Exception) { LogUtils.e("TemplateDetailActivity", "重新播放失败: ${ex.message}") }
        return true
    }

    /**
     * Video layout for type 2 templates, called from bindTemplateDataToUI. It sets the URL as a
     * path, adds listeners that loop and restart playback, and shows or hides the gender row by
     * faceNum. setupContent runs afterwards and, when it finds a video URL, replaces these
     * listeners with its own.
     */
    private fun setupVideoTemplate(template: SzkjModuleRespAPPVO) {
        // 隐藏多图轮播和单张图片
        binding.bannerGallery.visibility = View.GONE
        binding.ivSingleImage.visibility = View.GONE
        
        // 显示视频播放器
        binding.videoPlayer.visibility = View.VISIBLE
        
        // 设置视频URL
        template.url?.let { videoUrl ->
            if (videoUrl.isNotEmpty()) {
                // setVideoPath is used for every URL here, http ones included.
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
                    // The error is marked as handled after the restart attempt, so it does not
                    // trigger the completion listener.
                    true // 返回true表示已处理错误
                }
                
                binding.videoPlayer.start()
            }
        } ?: run { LogUtils.w("TemplateDetailActivity", "模板没有视频URL") }
        
        // 设置性别选择区域（配置驱动）
        val faceSlotsCount = template.faceNum ?: 0L
        AdLogger.logLongValue("视频模板人脸数量: ", faceSlotsCount, "TemplateDetailActivity")
        
        // A null faceNum counts as 0 and hides the gender row.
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
        AuthorizationDialogUtils.showAuthorizationDialog(
            activity = this,
            onConfirm = {
                // 用户同意授权后，进入人脸制作流程
                navigateToCreationProgressWithFace()
            },
            onCancel = {
                // 用户拒绝授权后，显示拒绝授权提示
                ToastUtil.show(this, "您已拒绝授权，无法继续制作")
            },
            onError = {
                // 进入人脸制作流程
                navigateToCreationProgressWithFace()
            }
        )
    }
    
    /**
     * 显示当前选中提示
     */
    private fun showCurrentSelectionHint(side: String) {
        // Only logs the hint; nothing appears on screen.
        val sideText = if (side == "left") "左边" else "右边"
        AdLogger.logStringValue("显示当前选择提示: ", "当前选中${sideText}头像，请从人脸库选择人脸", TAG)
    }
    
    /**
     * 显示图片验证失败的错误对话框
     */
    private fun showImageValidationErrorDialog(errorMessage: String) {
        // Picks an ErrorDialog type from the message text and shows it. Only a message containing
        // "尺寸过小" gets IMAGE_TOO_SMALL, whose buttons reopen the gallery or the camera. Every other
        // message gets IMAGE_VALIDATION_ERROR, which shows the message and has buttons that do
        // nothing.
        LogUtils.d(TAG, "显示图片验证失败的错误对话框")
        
        // 根据具体错误信息选择对应的错误类型
        val errorType = when {
            errorMessage.contains("尺寸过小") -> ErrorDialog.ErrorType.IMAGE_TOO_SMALL
            errorMessage.contains("尺寸过大") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            errorMessage.contains("文件大小过小") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            errorMessage.contains("文件大小过大") -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
            else -> ErrorDialog.ErrorType.IMAGE_VALIDATION_ERROR
        }
        
        // 如果是图片尺寸过小，使用专门的错误类型
        if (errorType == ErrorDialog.ErrorType.IMAGE_TOO_SMALL) {
            // This overload takes no message text; the dialog type supplies the content.
            ErrorDialog.show(
                this,
                errorType,
                object : ErrorDialog.OnErrorDialogClickListener {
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
                this,
                errorType,
                errorMessage,
                object : ErrorDialog.OnErrorDialogClickListener {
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
        // Logs a warning only.
        val sideText = if (side == "left") "左边" else "右边"
        LogUtils.w(TAG, "自动切换失败，提示用户手动操作")
    }
    
    /**
     * 显示网络错误对话框
     */
    private fun showNetworkErrorDialog() {
        // Dialog for a network failure before creation. The main button opens network settings;
        // the secondary button runs the pre-check again through
        // navigateToCreationProgressWithFace.
        LogUtils.d(TAG, "显示网络错误的错误对话框")
        preCheckManager.showErrorDialog(
            errorType = CreationPreCheckManager.ErrorType.NETWORK_ERROR,
            onCloseClick = { },
            onMainActionClick = {
                LogUtils.d(TAG, "用户点击网络设置按钮")
                preCheckManager.openNetworkSettings()
            },
            onSecondaryActionClick = {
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
            // Free templates never see the rewarded video; they go straight into creation.
            LogUtils.d(TAG, "免费模板，不显示激励视频弹窗，直接进入制作流程")
            proceedWithCreationFlow()
            return
        }
        
        // 检查本次会话是否已经看过激励视频
        if (hasWatchedRewardedVideoInThisSession) {
            // Returns without continuing creation.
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
            // Prevents a second dialog; the flow continues from the callbacks of the dialog
            // already showing.
            LogUtils.w(TAG, "激励视频弹窗已在显示，跳过重复显示")
            return
        }
        
        // 如果之前有弹窗引用，先关闭并清空
        rewardedVideoDialog?.dismiss()
        // A stale dialog that is no longer showing is dismissed and dropped before a new one is
        // created.
        rewardedVideoDialog = null
        
        // 创建并显示激励视频弹窗
        rewardedVideoDialog = RewardedVideoDialog(
            context = this,
            templateImageUrl = "",
            onVideoWatched = {
                // 激励视频观看完成，可以免费制作
                LogUtils.d(TAG, "激励视频观看完成，可以免费制作")
                
                // 避免重复消耗次数和重复执行制作流程
                if (!hasWatchedRewardedVideoInThisSession) {
                    // The guard turns a second onVideoWatched call into a no-op, so one dialog
                    // uses up at most one count and continues creation only once.
                    RewardedVideoCountManager.consumeCount()
                    // checkMembershipPermission and checkAndShowRewardedVideoAfterRetention read
                    // this flag and stop offering the video. onResume clears it when
                    // "free_creation_allowed" is false.
                    hasWatchedRewardedVideoInThisSession = true
                    
                    // 清空弹窗引用
                    rewardedVideoDialog = null
                    
                    // 继续制作流程
                    proceedWithCreationFlow()
                } else {
                    LogUtils.w(TAG, "检测到已执行过制作流程，跳过重复执行")
                }
            },
            onCloseClick = {
                // 用户关闭激励视频弹窗，根据payPopVo进行硬卡判断
                LogUtils.d(TAG, "用户关闭激励视频弹窗，进行硬卡判断")
                
                // 清空弹窗引用
                rewardedVideoDialog = null
                
                // 硬卡判断：check payPopVo 内的 necessarily 字段
                // 如果 necessarily == 1 为硬卡，不继续制作流程
                // 否则（包括 payPopVo 为 null）继续制作流程
                if (popVo != null && popVo.necessarily == 1) {
                    // Closing without watching stops the flow on a hard card; otherwise creation
                    // continues.
                    LogUtils.d(TAG, "硬卡模式，不继续制作流程")
                } else {
                    LogUtils.d(TAG, "非硬卡模式或无配置，继续制作流程")
                    proceedWithCreationFlow()
                }
            }
        )
        // Shown only after every guard above has passed.
        rewardedVideoDialog?.show()
    }
    
    /**
     * 显示侧边切换提示
     */
    fun showSideSwitchHint(side: String) {
        // Hands off to updateSideSwitchHint, which only logs.
        val sideText = if (side == "left") "左边" else "右边"
        updateSideSwitchHint(side)
    }
    
    /**
     * 显示存储空间不足对话框
     */
    private fun showStorageFullDialog() {
        // Dialog for a storage failure before creation. The main button opens storage settings;
        // the secondary button runs the pre-check again.
        LogUtils.d(TAG, "显示存储空间不足的错误对话框")
        preCheckManager.showErrorDialog(
            errorType = CreationPreCheckManager.ErrorType.STORAGE_FULL,
            onCloseClick = { },
            onMainActionClick = {
                LogUtils.d(TAG, "用户点击清理存储按钮")
                preCheckManager.openStorageSettings()
            },
            onSecondaryActionClick = {
                LogUtils.d(TAG, "用户点击重试按钮")
                navigateToCreationProgressWithFace()
            }
        )
    }
    
    /**
     * 切换到另一个格子
     */
    private fun switchToOtherSide(currentSide: String) {
        val otherSide = if (currentSide == "left") "right" else "left"
        LogUtils.d(TAG, "切换到另一个格子: $otherSide")
        selectSide(otherSide)
    }

    /**
     * Sets the title from templateTitle and registers the back, favourite and start button
     * listeners, each through ActivityClickListener with its own action number. onCreate calls
     * this after reading the intent extras, so the title shows the intent value until the details
     * load.
     */
    override fun initView() {
        // 初始化顶部标题
        binding.tvTitle.text = templateTitle

        // 点击事件
        ClickUtils.setOnClickListener(binding.ivBack, ActivityClickListener(this, 2))
        ClickUtils.setOnClickListener(binding.ivFavorite, ActivityClickListener(this, 3))
        ClickUtils.setOnClickListener(binding.btnStartCreate, ActivityClickListener(this, 4))
    }

    /**
     * 触发制作接口前的付费弹窗
     */
    private fun triggerBeforePayPop() {
        LogUtils.d(TAG, "触发制作接口前的付费弹窗")
        
        PayPopTriggerManager.triggerPayPop(
            this,
            "before",
            { popConfig ->
                if (popConfig != null) {
                    // 有弹窗配置，不继续制作流程
                    AdLogger.logWithTag("获取到制作接口前弹窗配置: ", popConfig.getName(), TAG)
                } else {
                    // 无弹窗配置，直接继续制作流程
                    LogUtils.d(TAG, "无需显示付费弹窗，继续制作流程")
                    proceedWithCreationFlow()
                }
            },
            false
        )
    }

    /**
     * Enabled means the gradient background at full opacity. Disabled means the gray background at
     * 0.6 alpha, and the button no longer takes taps.
     */
    private fun updateButtonAppearance(isEnabled: Boolean) {
        if (isEnabled) {
            // 激活状态：渐变背景
            binding.btnStartCreate.background = getDrawable(R.drawable.bg_button_gradient)
            binding.btnStartCreate.isEnabled = true
            binding.btnStartCreate.alpha = 1.0f
        } else {
            // 置灰状态：灰色背景
            binding.btnStartCreate.background = getDrawable(R.drawable.bg_button_gray)
            binding.btnStartCreate.isEnabled = false
            binding.btnStartCreate.alpha = 0.6f
        }
    }

    /**
     * Refreshes an attached FaceAdapter with faceList and measures the width again. With a
     * FaceGalleryAdapter attached, the shown list does not change; with an empty faceList, nothing
     * is touched.
     */
    private fun updateFaceGallery() {
        LogUtils.d(TAG, "更新人脸库显示，数量: ${faceList.size}")
        if (faceList.isNotEmpty()) {
            LogUtils.d(TAG, "更新人脸库列表")
            
            // 更新适配器数据
            val adapter = binding.rvFaceGallery.adapter as? FaceAdapter
            adapter?.updateFaceList(faceList)
            
            // 调整RecyclerView宽度
            adjustRecyclerViewWidth()
        } else {
            LogUtils.d(TAG, "人脸库为空，显示空状态")
        }
    }

    /**
     * 更新人脸选择状态
     */
    private fun updateFaceSelectionUI() {
        // 更新人脸适配器的选择状态
        (binding.rvFaceGallery.adapter as? FaceGalleryAdapter)?.updateSelection(selectedFaceId)
        (binding.rvFaceGallery.adapter as? FaceAdapter)?.updateSelection(selectedFaceId)
    }

    /**
     * 更新收藏图标状态
     */
    internal fun updateFavoriteIcon(ivFavorite: ImageView, isFavorite: Boolean) {
        // Sets the filled or the outline favourite icon. It is internal and takes the ImageView as
        // a parameter instead of reading it from binding.
        if (isFavorite) {
            ivFavorite.setImageResource(R.mipmap.icon_collect) // 收藏状态图标
        } else {
            ivFavorite.setImageResource(R.mipmap.icon_collect_un) // 未收藏状态图标
        }
    }

    /**
     * 更新左右切换提示UI
     */
    private fun updateSideSwitchHint(side: String) {
        // Logs only.
        LogUtils.d(TAG, "已更新UI提示：当前选中${if (side == "left") "左边" else "右边"}头像")
    }

    /**
     * 根据模板人脸数量和已选头像更新开始制作按钮状态
     */
    private fun updateStartButtonState() {
        // The start button is enabled for faceNum 1, faceNum 0 and a missing template; with
        // faceNum above 1 it needs both slot ids. Example: faceNum 2 with leftFaceId "12" and an
        // empty rightFaceId disables the button. A "temp_" id counts as present.
        val faceNum = templateDetail?.faceNum ?: 0L

        LogUtils.d(TAG, "=== 更新开始制作按钮状态 ===")
        LogUtils.d(TAG, "模板人脸数量: $faceNum")
        AdLogger.logLabeledPairs("左边人脸ID: ", leftFaceId, ", URL: ", leftFaceUrl, TAG)
        AdLogger.logLabeledPairs("右边人脸ID: ", rightFaceId, ", URL: ", rightFaceUrl, TAG)
        AdLogger.logLabeledPairs("选中人脸ID: ", selectedFaceId, ", URL: ", selectedFaceUrl, TAG)

        if (faceNum > 1L) {
            // 双人脸模式：左右两侧都选了头像才可制作
            val hasBothFaces = leftFaceId.isNotEmpty() && rightFaceId.isNotEmpty()
            updateButtonAppearance(hasBothFaces)
            LogUtils.d(TAG, "双人脸模式，按钮状态: " + if (hasBothFaces) "启用" else "禁用")
            LogUtils.d(TAG, "左边有人脸: ${leftFaceId.isNotEmpty()}, 右边有人脸: ${rightFaceId.isNotEmpty()}")
        } else if (faceNum == 1L) {
            updateButtonAppearance(true)
            LogUtils.d(TAG, "单人脸模式，按钮状态: 始终启用")
        } else {
            updateButtonAppearance(true)
            LogUtils.d(TAG, "无脸模式，按钮状态: 启用")
        }
        LogUtils.d(TAG, "=== 按钮状态更新完成 ===")
    }

    /**
     * 处理照片选择页面、拍照和相册选择的返回结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are dispatched in this order: PhotoSelectionActivity first, then any OK result
        // flagged as dual face, then camera and gallery. Each handled branch returns or ends, so a
        // result is handled only once.
        super.onActivityResult(requestCode, resultCode, data)

        LogUtils.d(TAG, "=== onActivityResult ===")
        LogUtils.d(TAG, "requestCode: $requestCode")
        LogUtils.d(TAG, "resultCode: $resultCode")
        LogUtils.d(TAG, "data: $data")

        AdLogger.logLabeledPairs("系统信息: ", Build.BRAND, " ", Build.MODEL, TAG)
        LogUtils.d(TAG, "鸿蒙系统: ${XPermissionManager.isHarmonyOS()}")
        AdLogger.logBooleanWithTag("鸿蒙2.0: ", XPermissionManager.isHarmonyOS2(), TAG)

        // 处理从PhotoSelectionActivity返回的结果
        if (requestCode == REQUEST_CODE_PHOTO_SELECTION && resultCode == RESULT_OK && data != null) {
            // Reached only for RESULT_OK with non-null data.
            LogUtils.d(TAG, "=== 收到PhotoSelectionActivity返回结果 ===")

            // 检查是否是双人脸模式
            val isDualFaceMode = data.getBooleanExtra("is_dual_face_mode", false)

            // The result's own flag chooses the handler, not this screen's faceNum.
            if (isDualFaceMode) {
                LogUtils.d(TAG, "检测到双人脸模式返回结果")
                handleDualFaceModeResult(data)
            } else {
                LogUtils.d(TAG, "检测到单人脸模式返回结果")
                handleSingleFaceModeResult(data)
            }
            return
        }

        // 处理双人脸模式返回结果（兜底处理）
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("is_dual_face_mode", false)) {
            LogUtils.d(TAG, "=== 处理双人脸模式返回结果 ===")
            handleDualFaceModeResult(data)
            return
        }

        // 处理拍照和相册选择返回结果
        when (resultCode) {
            // Camera and gallery results both go through validation, then processing, then
            // PhotoSelectionActivity with the final Uri. A failure at either step shows the error
            // dialog and stops.
            RESULT_OK -> {
                when (requestCode) {
                    REQUEST_CODE_CAMERA -> {
                        LogUtils.d(TAG, "=== 拍照完成 ===")
                        LogUtils.d(TAG, "系统类型: 鸿蒙=${XPermissionManager.isHarmonyOS()}, 鸿蒙2.0=${XPermissionManager.isHarmonyOS2()}")

                        // 使用保存的拍照文件
                        val actualFile = currentPhotoFile
                        // The photo is read from the file this screen created, not from data,
                        // which can be null for a camera result.
                        if (actualFile != null && actualFile.exists()) {
                            val photoPath = actualFile.absolutePath
                            AdLogger.logWithTag("照片路径: ", photoPath, TAG)
                            LogUtils.d(TAG, "照片大小: ${actualFile.length()} bytes")
                            LogUtils.d(TAG, "照片权限: ${actualFile.canRead()}")

                            LogUtils.d(TAG, "=== 拍照完成结束 ===")

                            // OPPO X Find图片验证和鸿蒙系统兼容性处理
                            LogUtils.d(TAG, "=== 开始OPPO X Find图片验证 ===")
                            
                            // 首先进行OPPO X Find图片验证
                            val validationResult = OPPOXFindImageValidator.validateImageFile(this, photoPath)
                            // Validation runs on the original file, before processing.
                            if (!validationResult.isValid) {
                                LogUtils.e(TAG, "图片验证失败: ${validationResult.message}")
                                showImageValidationErrorDialog(validationResult.message)
                                return
                            }
                            
                            // 进行鸿蒙系统兼容性处理
                            val harmonyOSResult = HarmonyOSImageProcessor.processHarmonyOSImage(this, Uri.fromFile(File(photoPath)))
                            // A processing failure shows the same error dialog as a failed
                            // validation.
                            if (!harmonyOSResult.success) {
                                LogUtils.e(TAG, "鸿蒙系统图片处理失败: ${harmonyOSResult.message}")
                                showImageValidationErrorDialog(harmonyOSResult.message)
                                return
                            }
                            
                            // 使用处理后的图片路径和URI
                            val finalPhotoPath = harmonyOSResult.compressedPath ?: photoPath
                            // The processed Uri is used when present; otherwise the original file
                            // is used.
                            val finalUri = harmonyOSResult.finalUri ?: Uri.fromFile(File(photoPath))
                            
                            LogUtils.d(TAG, "鸿蒙系统图片处理成功: ${harmonyOSResult.message}")
                            LogUtils.d(TAG, "最终图片路径: $finalPhotoPath")
                            LogUtils.d(TAG, "最终图片URI: $finalUri")

                            // 使用处理后的URI跳转到照片选择页面
                            navigateToPhotoSelection(finalUri)
                        } else {
                            LogUtils.w(TAG, "拍照失败，文件不存在")
                            LogUtils.w(TAG, "currentPhotoFile: $currentPhotoFile")

                            // 输出文件状态
                            if (actualFile != null) {
                                AdLogger.logWarningWithTag("文件路径: ", actualFile.absolutePath, TAG)
                                LogUtils.w(TAG, "文件存在: ${actualFile.exists()}")
                                LogUtils.w(TAG, "文件可读: ${actualFile.canRead()}")
                            }

                            // 在鸿蒙2.0系统上尝试其他方式获取照片
                            if (XPermissionManager.isHarmonyOS2()) {
                                LogUtils.d(TAG, "鸿蒙2.0系统，尝试查找照片文件")
                                // Only isHarmonyOS2 devices search for the photo elsewhere; other
                                // devices get a toast.
                                handleHarmony2PhotoSearch()
                            } else {
                                ToastUtil.show(this, "拍照失败，照片文件不存在")
                            }
                        }
                    }
                    REQUEST_CODE_GALLERY -> {
                        LogUtils.d(TAG, "=== 相册选择完成 ===")
                        // data may be null here because this branch does not require it; a missing
                        // Uri shows a toast.
                        val imageUri = data?.data
                        if (imageUri != null) {
                            // The path is only logged; validation and processing use the Uri.
                            val imagePath = permissionManager.getImagePath(this, imageUri)

                            LogUtils.d(TAG, "图片URI: $imageUri")
                            LogUtils.d(TAG, "图片路径: $imagePath")

                            LogUtils.d(TAG, "=== 相册选择完成结束 ===")

                            // OPPO X Find图片验证和鸿蒙系统兼容性处理
                            LogUtils.d(TAG, "=== 开始OPPO X Find图片验证 ===")
                            
                            // 首先进行OPPO X Find图片验证
                            val validationResult = OPPOXFindImageValidator.validateImage(this, imageUri)
                            // Gallery images are validated by Uri, whereas the camera branch
                            // validates a file path.
                            if (!validationResult.isValid) {
                                LogUtils.e(TAG, "图片验证失败: ${validationResult.message}")
                                showImageValidationErrorDialog(validationResult.message)
                                return
                            }
                            
                            // 进行鸿蒙系统兼容性处理
                            val harmonyOSResult = HarmonyOSImageProcessor.processHarmonyOSImage(this, imageUri)
                            if (!harmonyOSResult.success) {
                                LogUtils.e(TAG, "图片验证失败: ${harmonyOSResult.message}")
                                showImageValidationErrorDialog(harmonyOSResult.message)
                                return
                            }
                            
                            // 使用处理后的URI
                            val finalUri = harmonyOSResult.finalUri ?: imageUri
                            LogUtils.d(TAG, "鸿蒙系统图片处理成功: ${harmonyOSResult.message}")
                            if (harmonyOSResult.compressedPath != null) {
                                AdLogger.logWithTag("使用压缩后的图片: ", harmonyOSResult.compressedPath, TAG)
                            } else {
                                LogUtils.d(TAG, "使用原始图片")
                            }
                            
                            // The compressed path is only logged; PhotoSelectionActivity receives
                            // finalUri.
                            navigateToPhotoSelection(finalUri)
                        } else {
                            LogUtils.w(TAG, "相册选择失败，图片URI为空")
                            ToastUtil.show(this, "相册选择失败，请重试")
                        }
                    }
                }
            }
            // A cancelled action shows nothing to the user.
            RESULT_CANCELED -> {
                LogUtils.d(TAG, "用户取消了操作")
                // 用户主动取消，不显示错误提示
            }
            else -> {
                LogUtils.w(TAG, "操作失败，resultCode: $resultCode")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are read before initView and loadTemplateDetail, both of which use them.
        templateId = intent.getStringExtra("template_id") ?: ""
        templateTitle = intent.getStringExtra("template_title") ?: "作品名称"
        LogUtils.d("TemplateDetailActivity", "=== 模板详情页面初始化 ===")
        AdLogger.pair("模板ID: ", templateId, "TemplateDetailActivity")
        AdLogger.pair("模板标题: ", templateTitle, "TemplateDetailActivity")
        // Logs device information when the screen opens.
        SystemDetectionUtils.logSystemInfo(this)
        LogUtils.d("TemplateDetailActivity", "=== 模板详情页面初始化结束 ===")
        initView()
        // Starts the asynchronous detail load; most of the screen is built in its success
        // listener.
        loadTemplateDetail()
        // Runs after the detail request has been sent.
        preloadUserInfo()
    }

    /**
     * 页面暂停时暂停视频播放并关闭激励视频弹窗
     */
    override fun onPause() {
        // Pauses the video for a visible type 2 player and dismisses any rewarded video dialog, so
        // that dialog does not survive leaving the screen.
        super.onPause()
        LogUtils.d("TemplateDetailActivity", "onPause - 暂停视频播放")
        
        // 检测是否为视频类型并暂停播放
        templateDetail?.let { detail: SzkjModuleRespAPPVO ->
            if (detail.type == 2L && binding.videoPlayer.visibility == View.VISIBLE) {
                LogUtils.d("TemplateDetailActivity", "检测到视频类型，暂停视频播放")
                pauseVideoPlayback()
            }
        }
        
        // 清理RewardedVideoDialog引用
        rewardedVideoDialog?.dismiss()
        // The reference is dropped so that showRewardedVideoDialog creates a fresh dialog next
        // time.
        rewardedVideoDialog = null
    }

    /**
     * 页面恢复时检测是否切换过来，如果播放后切换过来就继续播放
     */
    override fun onResume() {
        // Steps on resume, in order: the pending pay dialog check, width adjustments, the stored
        // free-creation flag, video resume, a face list refresh for dual templates, and restoring
        // the chosen side.
        super.onResume()
        LogUtils.d("TemplateDetailActivity", "onResume - 恢复视频播放")
        // Posted to the decor view so the check runs after this resume has finished.
        window.decorView.post { onResumeCheckPendingDialog() }
        
        // 延迟调整RecyclerView宽度
        Handler(Looper.getMainLooper()).postDelayed({
            // The width is adjusted again 200 ms later, after the views have been laid out on
            // return.
            adjustRecyclerViewWidth()
        }, 200)
        
        // 检查是否已经观看了激励视频但还没执行后续的制作流程
        val freeCreationAllowed = SharedPreferencesManager.getInstance().getBoolean("free_creation_allowed", false)
        // A stored "free_creation_allowed" value of true, with no watch recorded this session,
        // leads straight back into creation. The exception is a pending pay dialog, which is left
        // to finish first.
        if (freeCreationAllowed && !hasWatchedRewardedVideoInThisSession) {
            if (!PayPopTriggerManager.hasPendingDialog()) {
                LogUtils.d("TemplateDetailActivity", "检测到已观看激励视频但未执行制作流程，继续执行制作流程")
                hasWatchedRewardedVideoInThisSession = true
                // The count is used up here, as in onVideoWatched. The return then skips the video
                // resume, the face refresh and the side restore below for this resume.
                RewardedVideoCountManager.consumeCount()
                proceedWithCreationFlow()
                return // 执行后续流程后直接返回
            } else {
                LogUtils.d("TemplateDetailActivity", "检测到有待处理的弹窗，跳过freeCreationAllowed检查，等待弹窗处理完成")
            }
        }
        
        // 如果free_creation_allowed为false，重置hasWatchedRewardedVideoInThisSession标志
        if (!freeCreationAllowed && hasWatchedRewardedVideoInThisSession) {
            LogUtils.d("TemplateDetailActivity", "检测到已完成制作流程（free_creation_allowed=false），重置hasWatchedRewardedVideoInThisSession标志，允许再次观看激励视频")
            // A false stored flag while the session flag is set means creation has finished, so
            // the rewarded video may be offered again.
            hasWatchedRewardedVideoInThisSession = false
            AdLogger.pairBoolean("hasWatchedRewardedVideoInThisSession已重置为: ", false, "TemplateDetailActivity")
        }
        
        // 检测是否为视频类型并恢复播放
        templateDetail?.let { detail: SzkjModuleRespAPPVO ->
            if (detail.type == 2L && binding.videoPlayer.visibility == View.VISIBLE) {
                LogUtils.d("TemplateDetailActivity", "检测到视频类型，恢复视频播放")
                // Followed by restoreVideoPlayerLayout, which sets the player back to full height.
                resumeVideoPlayback()
                
                // 恢复视频播放器布局
                restoreVideoPlayerLayout()
            }
        }
        
        // 检测是否为双人脸模板，如果是则刷新人脸库列表
        templateDetail?.let { detail: SzkjModuleRespAPPVO ->
            if ((detail.faceNum?.toLong() ?: 0L) > 1) {
                LogUtils.d("TemplateDetailActivity", "双人脸模板，检查是否需要刷新人脸库")
                
                // 检查是否刚添加了新人脸
                if (isJustAddedNewFace) {
                    LogUtils.d("TemplateDetailActivity", "刚添加了新人脸，延迟3秒后刷新人脸库")
                    LogUtils.d("TemplateDetailActivity", "延迟前isJustAddedNewFace: $isJustAddedNewFace")
                    
                    // 延迟1秒再刷新人脸库
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Runs 1000 ms after resume when a face was just added; without a new
                        // face, the list is refreshed at once below.
                        onResumeRefreshFaceLibrary()
                    }, 1000)
                } else {
                    LogUtils.d("TemplateDetailActivity", "刷新人脸库列表")
                    // Dual templates fetch the list again on every resume, which picks up faces
                    // added on other screens.
                    loadFaceLibrary()
                }
            }
        }
        
        // 最终检查 isJustAddedNewFace 标识
        AdLogger.pairBoolean("onResume完成，当前isJustAddedNewFace: ", isJustAddedNewFace, "TemplateDetailActivity")
        
        // 恢复选中一侧的状态
        if (selectedSide.isNotEmpty()) {
            AdLogger.pair("恢复选中状态: ", selectedSide, "TemplateDetailActivity")
            // Applies the side styling, hint and animation again after returning to the screen.
            selectSide(selectedSide)
        }
        
        // 最终检查和调整RecyclerView宽度
        adjustRecyclerViewWidth()
    }

    /**
     * 人脸适配器
     */
    class FaceAdapter(
        private var faceList: MutableList<SzkjUserImgRespAPPVO>,
        private val onFaceSelected: (String, String) -> Unit
    ) : RecyclerView.Adapter<FaceAdapter.FaceViewHolder>() {

        /**
         * The adapter's own highlight, kept apart from the activity's selectedFaceId.
         * updateSelection sets it from outside; a tap sets it directly.
         */
        private var selectedFaceId: String = ""

        class FaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Both views are looked up once when the holder is created.
             */
            val ivFace: ImageView = itemView.findViewById(R.id.iv_face)
            val faceContainer: View = itemView.findViewById(R.id.faceContainer)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_face_avatar_simple, parent, false)
            return FaceViewHolder(view)
        }

        override fun onBindViewHolder(holder: FaceViewHolder, position: Int) {
            // Reads the current row on each bind; a null URL skips the image load and a null id
            // compares as "".
            val faceData = faceList[position]
            val imageUrl = faceData.url ?: ""
            val faceId = faceData.id?.toString() ?: ""
            
            // 加载人脸图片
            if (imageUrl.isNotEmpty()) {
                // loadCircle draws the face cropped into a circle.
                GlideUtil.loadCircle(holder.itemView.context, imageUrl, holder.ivFace)
                LogUtils.d("TemplateDetailActivity", "加载圆角人脸图片[$position]: $imageUrl")
            } else {
                LogUtils.w("TemplateDetailActivity", "人脸图片URL为空，位置: $position")
            }

            // 设置选中状态 - 通过背景变化表示
            if (faceId == selectedFaceId) {
                // The highlight is shown only through the container background.
                holder.faceContainer.setBackgroundResource(R.drawable.bg_face_selected)
            } else {
                holder.faceContainer.setBackgroundResource(R.drawable.bg_face_normal)
            }

            // 点击事件
            ClickUtils.setOnClickListener(holder.itemView, View.OnClickListener {
                // On a tap, the row's id becomes the highlight, every row is redrawn, and the
                // activity callback receives the id and URL; a null id or URL arrives as "".
                AdLogger.logIndexed("选择人脸[", position, "]: ", faceData.url ?: "未命名", "TemplateDetailActivity")
                
                // 更新选中状态
                selectedFaceId = faceId
                // notifyDataSetChanged rebinds every row, which clears the previous highlight.
                notifyDataSetChanged()
                
                // 通知父Activity
                onFaceSelected(faceId, imageUrl)
            })
        }

        override fun getItemCount(): Int = faceList.size

        /**
         * Replaces the adapter's rows with the entries of the given list and redraws. If nothing
         * is highlighted yet, it highlights the first row without calling the selection callback.
         */
        fun updateFaceList(newFaceList: List<SzkjUserImgRespAPPVO>) {
            faceList.clear()
            if (newFaceList.isNotEmpty()) {
                faceList.addAll(newFaceList)
            }
            notifyDataSetChanged()
            LogUtils.d("TemplateDetailActivity", "更新人脸库列表，数量: ${newFaceList.size}")
            
            // 重要：如果列表不为空且当前没有选中的人脸，自动选中第一个
            if (newFaceList.isNotEmpty() && selectedFaceId.isEmpty()) {
                // A first entry with a null id leaves the highlight empty.
                selectedFaceId = newFaceList[0].id?.toString() ?: ""
                LogUtils.d("TemplateDetailActivity", "FaceAdapter自动选中第一个人脸: $selectedFaceId")
                notifyDataSetChanged() // 重新通知更新选中状态
            }
        }

        /**
         * An empty id clears the highlight on every row.
         */
        fun updateSelection(faceId: String) {
            selectedFaceId = faceId
            notifyDataSetChanged()
        }
    }
}
