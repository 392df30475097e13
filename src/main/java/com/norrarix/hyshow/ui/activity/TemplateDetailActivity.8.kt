package com.norrarix.hyshow.ui.activity

import android.view.View
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.PayPopTriggerManager
import com.norrarix.hyshow.utils.UmengEventTracker
import com.miberen.mmps.R
import com.miberen.mmps.databinding.ActivityTemplateDetailBinding

/**
 * 模板详情页面
 */
class TemplateDetailActivity : BaseActivity<ActivityTemplateDetailBinding>() {

    private var isJustAddedNewFace: Boolean = false
    private var templateDetail: SzkjModuleRespAPPVO? = null
    private var templateId: String = ""
    private var faceList: List<SzkjUserImgRespAPPVO> = ArrayList()
    private var selectedFaceId: String = ""
    private var selectedSide: String = "left" // 默认选中左边
    
    // 双人脸模式相关变量
    private var leftFaceUrl: String = ""
    private var rightFaceUrl: String = ""
    private var leftFaceId: String = ""
    private var rightFaceId: String = ""

    /**
     * 继续制作流程：先检查积分，再按模板类型与人脸数量决定下一步
     */
    private fun proceedWithCreationFlow() {
        LogUtils.d("TemplateDetailActivity", "=== \u7ee7\u7eed\u5236\u4f5c\u6d41\u7a0b ===")
        LogUtils.d("TemplateDetailActivity", "\u7ee7\u7eed\u5236\u4f5c\u6d41\u7a0b\uff0c\u53d6\u6d88PayPopTriggerManager\u7684\u5ef6\u8fdf\u4efb\u52a1")

        // 取消PayPopTriggerManager的延迟任务
        PayPopTriggerManager.cancelPendingTasks()

        // 1. 首先检查积分
        templateDetail?.let { detail ->
            val needPoints = detail.points ?: 0L
            // A template that costs points takes priority over every other branch. The type and
            // face-count checks below are skipped, and checkUserPointsAndProceed owns what happens
            // next. A null points value counts as 0, which means the membership path.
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
                LogUtils.d("TemplateDetailActivity", "\u73a9\u6cd5\u6a21\u677f\uff0c\u76f4\u63a5\u663e\u793a\u7167\u7247\u9009\u62e9\u5f39\u7a97")
                openCarmeDialog()
                return
            }
        }
        
        // 3. 根据人脸数量决定流程
        val faceNum = templateDetail?.faceNum ?: 0L
        // Any faceNum above 1 goes down the two-face path. A null template or null faceNum counts
        // as 0 and is handled as a single face.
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
        try {
            // The cast throws if the player's parent is not a ConstraintLayout. The catch below
            // only logs it and leaves the layout as it was.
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
        try {
            // start() is called only when the player is not already playing, so a player that is
            // playing is left untouched.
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
        LogUtils.d("TemplateDetailActivity", "=== \u8c03\u5ea6\u683c\u5b50\u5207\u6362 ===")
        LogUtils.d("TemplateDetailActivity", "\u76ee\u6807\u8fb9: $targetSide")
        LogUtils.d("TemplateDetailActivity", "\u6700\u5927\u5c1d\u8bd5\u6b21\u6570: $maxAttempts")
        var attempts = 0
        val switchRunnable = object : Runnable {
            override fun run() {
                // The counter is kept inside this Runnable. With maxAttempts = 3 a failing
                // selectSide runs at 200, 400 and 600 ms, and then stops without any further
                // notice.
                attempts++
                try {
                    selectSide(targetSide)
                } catch (e: Exception) {
                    // 切换失败时在尝试次数内重试
                    if (attempts < maxAttempts) {
                        // A retry is posted again only after an exception. When selectSide
                        // succeeds, nothing more is scheduled.
                        binding.root.postDelayed(this, 200L)
                    }
                }
            }
        }
        // The first try is also delayed by 200 ms rather than run at once, so the switch always
        // happens after the current work on the main thread.
        binding.root.postDelayed(switchRunnable, 200L)
    }

    /**
     * 选择左右头像边并更新头像框样式
     */
    private fun selectSide(selectedSide: String) {
        LogUtils.d("TemplateDetailActivity", "=== \u9009\u62e9\u5934\u50cf ===")
        LogUtils.d("TemplateDetailActivity", "\u5207\u6362\u524d\u9009\u4e2d\u8fb9: ${this.selectedSide}")
        LogUtils.d("TemplateDetailActivity", "\u5207\u6362\u540e\u9009\u4e2d\u8fb9: $selectedSide")
        // The field is updated before the views are styled, so showCurrentSelectionHint and
        // addSelectionAnimation see the new side. Any value other than "left" is styled as the
        // right side.
        this.selectedSide = selectedSide
        if (selectedSide == "left") {
            binding.ivMaleAvatarBox.setBackgroundResource(R.drawable.bg_head_box_pink)
            binding.ivFemaleAvatarBox.setBackgroundResource(R.drawable.bg_head_box_gray)
            binding.textView1.setBackgroundResource(R.drawable.bg_circle_empty_nv)
            binding.textView2.setBackgroundResource(R.drawable.bg_circle_empty_nan)
            LogUtils.d("TemplateDetailActivity", "\u5de6\u8fb9\u5934\u50cf\u6846\u8bbe\u7f6e\u4e3a\u7c89\u8272\uff0c\u53f3\u8fb9\u5934\u50cf\u6846\u8bbe\u7f6e\u4e3a\u7070\u8272")
            // The hint shows only for an empty side. A side that is already filled just changes
            // its highlight.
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
        LogUtils.d("TemplateDetailActivity", "=== \u8bbe\u7f6e\u9009\u4e2d\u5934\u50cf\u7684\u4eba\u8138\u56fe\u7247 ===")
        LogUtils.d("TemplateDetailActivity", "\u5f53\u524d\u9009\u4e2d\u8fb9: $selectedSide")
        LogUtils.d("TemplateDetailActivity", "\u8981\u8bbe\u7f6e\u7684\u4eba\u8138ID: $leftFaceId, URL=$leftFaceUrl")
        LogUtils.d("TemplateDetailActivity", "\u8bbe\u7f6e\u524d - \u5de6\u8fb9\u4eba\u8138ID: ${this.leftFaceId}, \u53f3\u8fb9\u4eba\u8138ID: $rightFaceId")
        // If selectedSide is neither "left" nor "right", no face is stored and no switch is
        // scheduled, but the button state is still refreshed.
        if (selectedSide == "left") {
            this.leftFaceId = leftFaceId
            this.leftFaceUrl = leftFaceUrl
            GlideUtil.load(this, leftFaceUrl, binding.ivMaleAvatarSmall)
            LogUtils.d("TemplateDetailActivity", "\u8bbe\u7f6e\u5de6\u8fb9\u4eba\u8138\u56fe\u7247: ID=$leftFaceId, URL=$leftFaceUrl")
            LogUtils.d("TemplateDetailActivity", "\u5de6\u8fb9\u4eba\u8138\u8bbe\u7f6e\u5b8c\u6210\uff0c\u81ea\u52a8\u5207\u6362\u5230\u53f3\u8fb9\u9009\u62e9")
            // After one side is filled, selection moves to the other side 200 ms later. Because
            // the move is deferred, updateStartButtonState below runs while the side just filled
            // is still the selected one.
            scheduleSideSwitch("right", 3)
        } else if (selectedSide == "right") {
            // The parameters are named leftFaceId and leftFaceUrl, but they hold whichever face
            // was just picked. On the right side they are written into rightFaceId and
            // rightFaceUrl.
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
        ClickUtils.setOnClickListener(binding.ivCamera) {
            // The click is tracked before the dialog opens, using the current templateId, which
            // may still be empty.
            UmengEventTracker.trackProcessClick(this@TemplateDetailActivity, "camera", templateId)
            openCarmeDialog()
        }
    }

    /**
     * 根据API数据设置内容显示
     */
    private fun setupContent() {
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
        LogUtils.d("TemplateDetailActivity", "=== \u8bbe\u7f6e\u53cc\u4eba\u8138\u6a21\u5f0f ===")
        
        if (faceList.isNotEmpty()) {
            // 显示双人脸框架
            binding.layoutFaceGallery.visibility = View.VISIBLE

            val currentAdapter = binding.rvFaceGallery.adapter
            // An adapter that is already a FaceAdapter only gets the new list. Any other adapter,
            // or none, means a first-time setup of the gallery.
            if (currentAdapter is FaceAdapter) {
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
            // With an empty face library the gallery frame is still shown, so the two-face frame
            // stays visible.
            setupDualFaceModeEmpty()
        }
    }

    /**
     * 设置双人脸模式（空人脸数据）
     * 显示双人脸框架，不隐藏单人脸内容
     */
    private fun setupDualFaceModeEmpty() {
        LogUtils.d("TemplateDetailActivity", "=== \u8bbe\u7f6e\u53cc\u4eba\u8138\u6a21\u5f0f\uff08\u4eba\u8138\u5e93\u4e3a\u7a7a\uff09 ===")

        // 显示双人脸框架
        binding.layoutFaceGallery.visibility = View.VISIBLE

        setupDualRowFaceGallery()
    }

}
