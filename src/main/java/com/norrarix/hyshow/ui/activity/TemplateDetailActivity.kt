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

class TemplateDetailActivity : BaseActivity<ActivityTemplateDetailBinding>() {

    companion object {
        private const val TAG = "TemplateDetailActivity"

        // 上传后填充延迟时间
        private const val POST_UPLOAD_FILL_DELAY = 1000L
    }



    private var templateId: String = ""
    /**
     * This defaults to 3 until the template is loaded. The pre-detail branch of setupFaceGallery()
     * depends on this value.
     */
    private var templateType: Int = 3 // 模板类型，默认为3
    private var templateDetail: SzkjModuleRespAPPVO? = null // 模板详情数据
    private var templateTitle: String = "作品名称"

    private val publicRepository = PublicRepository()
    private val faceLibraryManager = FaceLibraryManager.getInstance()
    private var faceList: List<SzkjUserImgRespAPPVO> = ArrayList()
    private var selectedFaceId: String = ""
    private var selectedFaceUrl: String = ""

    private val permissionManager = XPermissionManager.getInstance()
    private val preCheckManager = CreationPreCheckManager(this)
    private var photoSelectionDialog: PhotoSelectionDialog? = null
    private var rewardedVideoDialog: RewardedVideoDialog? = null
    private var currentPhotoFile: File? = null
    private var hasWatchedRewardedVideoInThisSession = false
    private var isJustAddedNewFace = false

    // 当前选中的一边（"left" 或 "right"）及两边已填充的人脸
    private var selectedSide: String = "left"
    private var leftFaceUrl: String = ""
    private var rightFaceUrl: String = ""
    private var leftFaceId: String = ""
    private var rightFaceId: String = ""

    override fun getViewBinding(inflater: LayoutInflater): ActivityTemplateDetailBinding {
        return ActivityTemplateDetailBinding.inflate(inflater)
    }


    /**
     * 设置人脸库
     */
    private fun setupFaceGallery(appvo: SzkjModuleRespAPPVO) {
        LogUtils.d(TAG, "设置人脸库，人脸数量: ${appvo.faceNum}")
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
            // Here a faceNum above 1 selects the two-row left/right gallery and loads the library.
            // A faceNum of 1, 0 or null uses the single row and does not load it.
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
        LogUtils.d(TAG, "=== 开始处理新人脸填充 ===")
        LogUtils.d(TAG, "图片URL: $imageUrl")
        LogUtils.d(TAG, "选中边: $selectedSide")
        
        // 设置标志位，表明刚添加了新人脸
        isJustAddedNewFace = true
        LogUtils.d(TAG, "设置标志位: isJustAddedNewFace=$isJustAddedNewFace")
        
        // The reload waits POST_UPLOAD_FILL_DELAY (1000 ms) after the upload before the face
        // library is fetched again.
        Handler(Looper.getMainLooper()).postDelayed({
            LogUtils.d(TAG, "延迟结束，开始刷新人脸库并处理填充切换")
            // The selectedSide used here is the parameter, not the field of the same name. It is
            // the side that was chosen when the upload started. Only the URL of that side is set
            // here; the side's face id is not changed.
            loadFaceLibraryWithCallback {
                // 刷新完成后，将新人脸填充到选中的一边
                if (selectedSide == "left") {
                    leftFaceUrl = imageUrl
                } else {
                    rightFaceUrl = imageUrl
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
        // A missing file ends the call before the loading dialog appears, so there is nothing to
        // dismiss.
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
                    // The dialog is closed before the response is parsed, so it also closes when
                    // the URL cannot be parsed. In that case nothing is filled.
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
                    // The dialog is dismissed on failure as well, so it never stays open after the
                    // upload ends.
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
        try {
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
        // The widths of the camera button, gender selection and gallery are read inside post so
        // that they reflect a finished layout; before the first layout pass they would all be 0.
        binding.rvFaceGallery.post {
            try {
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
                        // 24 is a fixed pixel allowance added to what the camera button and gender
                        // selection take up. For example, with a 1000 px gallery, a 120 px camera
                        // and a 200 px gender selection, 344 px is occupied. An 800 px list is
                        // then capped at 656 px.
                        val occupiedWidth = cameraButtonWidth + genderSelectionWidth + 24
                        if (recyclerViewWidth + occupiedWidth > galleryWidth) {
                            val maxRecyclerWidth = galleryWidth - occupiedWidth
                            // A non-positive limit means the fixed parts already fill the gallery.
                            // In that case the wrapped width is left unchanged rather than set to
                            // 0 or a negative value.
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
        try {
            if (videoWidth <= 0 || videoHeight <= 0) {
                LogUtils.w(TAG, "视频尺寸无效，使用默认布局")
                return
            }

            // Both sides were checked to be positive above, so this division cannot divide by
            // zero.
            val aspectRatio = videoWidth.toFloat() / videoHeight
            LogUtils.d(TAG, "视频宽高比: $aspectRatio")

            // 获取屏幕尺寸
            val screenWidth = resources.displayMetrics.widthPixels
            val screenHeight = resources.displayMetrics.heightPixels
            LogUtils.d(TAG, "屏幕尺寸: ${screenWidth}x${screenHeight}")

            // A ratio above 1.2 counts as landscape. For example, a 1920x1080 video has a ratio of
            // about 1.78. On a 1080x2400 screen its height becomes min(1080/1.78 ≈ 607, 1920),
            // which is 607.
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
                // The cast only works while the player sits in a ConstraintLayout. Any failure
                // here leaves the existing layout in place.
                val layoutParams = binding.videoPlayer.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = videoPlayerHeight
                if (aspectRatio > 1.2f) {
                    // 横版视频垂直居中
                    layoutParams.topMargin = (screenHeight - videoPlayerHeight) / 2
                    LogUtils.d(TAG, "横版视频居中显示，上边距: ${layoutParams.topMargin}")
                } else {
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
}
