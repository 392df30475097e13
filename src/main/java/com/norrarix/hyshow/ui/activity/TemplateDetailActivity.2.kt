package com.norrarix.hyshow.ui.activity

import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.ui.adapter.FaceGalleryAdapter
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.RewardedVideoCountManager
import com.miberen.mmps.databinding.ActivityTemplateDetailBinding

class TemplateDetailActivity : BaseActivity<ActivityTemplateDetailBinding>() {
    private var hasWatchedRewardedVideoInThisSession = false
    private var templateTitle = "作品名称"
    private var selectedFaceId = ""
    private var selectedFaceUrl = ""

    // 人脸库数据
    private var faceList: MutableList<SzkjUserImgRespAPPVO> = mutableListOf()
    var selectedSide = "left"
        private set
    private var leftFaceUrl = ""
    private var rightFaceUrl = ""
    var leftFaceId = ""
        private set
    var rightFaceId = ""
        private set
    var templateDetail: SzkjModuleRespAPPVO? = null

    // 自动填充最新人脸到当前选中的格子
    private fun autoFillLatestFaceToSelectedSide() {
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
        // A null id becomes "", which leaves the side's id empty even though its url is set, so
        // step 6 still treats that side as unfilled.
        val latestFaceId = latestFace.id?.toString() ?: ""
        val latestFaceUrl = latestFace.url ?: ""
        LogUtils.d(TAG, "最新人脸信息: ID=$latestFaceId, URL=$latestFaceUrl")

        // Without a url there is nothing to show, so the selected side is left unchanged and no
        // gallery selection or side switch happens.
        if (latestFaceUrl.isEmpty()) {
            LogUtils.w(TAG, "最新人脸URL为空，无法填充")
            return
        }

        // 3. 读取当前选中边已有的人脸
        val currentSelectedSide = selectedSide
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
                // Any selectedSide other than "left" or "right" matches no branch: nothing is
                // assigned, but updateStartButtonState still runs.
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

        // 5. 自动选中人脸库中的第一个人脸（默认选中状态）
        autoSelectFirstFaceInGallery()
        LogUtils.d(TAG, "格子切换已在 setSelectedSideFace 中处理，跳过重复切换")

        // 6. 如果当前选中边已填充完成，且另一边未填充，自动切换到另一边
        val updatedFaceId = if (selectedSide == "left") leftFaceId else rightFaceId
        if (updatedFaceId.isNotEmpty()) {
            // 当前边已填充完成，检查另一边是否未填充
            val otherSide = if (selectedSide == "left") "right" else "left"
            val otherSideFaceId = if (otherSide == "left") leftFaceId else rightFaceId
            if (otherSideFaceId.isEmpty()) {
                LogUtils.d(TAG, "当前边已填充完成，自动切换到下一个边: $otherSide")
                // Only when the side just filled has a face and the other side is still empty is a
                // switch scheduled; once both sides hold faces, selectedSide stays where it is.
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
            val firstFace = faceList[0]
            val faceId = firstFace.id
            val faceUrl = firstFace.url

            onFaceSelected(firstFace)

            // 同步更新人脸库列表适配器的选中状态
            var templatePad = binding.rvFaceGallery.adapter
            if (templatePad is FaceGalleryAdapter) {
                templatePad.updateSelection(firstFace.id?.toString() ?: "")
            }

            templatePad = binding.rvFaceGallery.adapter
            if (templatePad is FaceAdapter) {
                templatePad.updateSelection(firstFace.id?.toString() ?: "")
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
        LogUtils.d(TAG, "=== 自动选择人脸库中的第一个人脸 ===")
        if (faceList.isEmpty()) {
            LogUtils.w(TAG, "人脸库为空，无法自动选择")
            return
        }

        // 1. 获取人脸库中的第一个人脸
        val firstFace = faceList.first()
        val firstFaceId = firstFace.id?.toString() ?: ""
        val firstFaceUrl = firstFace.url ?: ""
        LogUtils.d(TAG, "第一个人脸信息: ID=$firstFaceId, URL=$firstFaceUrl")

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
            setSelectedSideFace(firstFaceId, firstFaceUrl)
        }
        updateStartButtonState()
        LogUtils.d(TAG, "=== 自动选择第一个人脸完成 ===")
    }

    private fun bindTemplateDataToUI(templateDetailVO: SzkjModuleRespAPPVO) {

        binding.tvTitle.text = templateDetailVO.name ?: templateTitle
        updateFavoriteIcon(binding.ivFavorite, templateDetailVO.isSelected)
        setupPointsDisplay(templateDetailVO)

        // A null type or moduleType defaults to 1, so missing values fall through to the
        // single-image layout.
        val type = templateDetailVO.type ?: 1L
        val moduleType = templateDetailVO.moduleType ?: 1L

        // 处理视频模板 (type == 2)
        if (type == 2L) {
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
            // necessarily == 1 means a hard paywall: the flow stops and nothing else is shown. A
            // null vo counts as not hard, so creation continues.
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
        // This is checked before the remaining count, so with viewType 0 the video dialog never
        // appears, whatever count is left.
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
            // The hard-paywall decision is handed to showRewardedVideoDialog through vo. This path
            // does not call proceedWithCreationFlow itself.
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

    companion object {
        private const val TAG = "TemplateDetailActivity"
    }

}
