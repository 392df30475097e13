package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.ImageView
import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.ui.adapter.FaceGalleryAdapter
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.HarmonyOSImageProcessor
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.OPPOXFindImageValidator
import com.norrarix.hyshow.utils.PayPopTriggerManager
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.XPermissionManager
import com.miberen.mmps.R
import com.miberen.mmps.databinding.ActivityTemplateDetailBinding
import java.io.File

class TemplateDetailActivity : BaseActivity<ActivityTemplateDetailBinding>() {

    private var templateDetail: SzkjModuleRespAPPVO? = null
    private var templateTitle: String = "作品名称"

    private var faceList: MutableList<SzkjUserImgRespAPPVO> = mutableListOf()
    private var selectedFaceId: String = ""
    private var selectedFaceUrl: String = "" // 保存选中的人脸URL
    private var currentPhotoFile: File? = null // 保存当前拍照的文件
    private val permissionManager = XPermissionManager.getInstance()

    // 双人脸模式下左侧/右侧头像
    private var leftFaceUrl: String = "" // 保存左侧头像URL
    private var rightFaceUrl: String = "" // 保存右侧头像URL
    private var leftFaceId: String = "" // 保存左侧头像ID
    private var rightFaceId: String = "" // 保存右侧头像ID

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
        
        // Creation continues only when the "before" trigger returns no pop-up config. When a
        // config is returned, this method only logs it and proceeds no further.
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
     * The button's isEnabled is set together with its look, so a grey button also ignores clicks,
     * not just looks disabled.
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

    private fun updateFaceGallery() {
        com.anythink.basead.b.c.w_2.w0("更新人脸库显示，数量: ", faceList.size, TAG)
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
    private fun updateFavoriteIcon(ivFavorite: ImageView, isFavorite: Boolean) {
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
        // Any side other than "left" is reported as the right side.
        LogUtils.d(TAG, "已更新UI提示：当前选中${if (side == "left") "左边" else "右边"}头像")
    }

    /**
     * 根据模板人脸数量和已选头像更新开始制作按钮状态
     */
    private fun updateStartButtonState() {
        val faceNum = templateDetail?.faceNum ?: 0L

        LogUtils.d(TAG, "=== 更新开始制作按钮状态 ===")
        LogUtils.d(TAG, "模板人脸数量: $faceNum")
        AdLogger.logLabeledPairs("左边人脸ID: ", leftFaceId, ", URL: ", leftFaceUrl, TAG)
        AdLogger.logLabeledPairs("右边人脸ID: ", rightFaceId, ", URL: ", rightFaceUrl, TAG)
        AdLogger.logLabeledPairs("选中人脸ID: ", selectedFaceId, ", URL: ", selectedFaceUrl, TAG)

        // faceNum above 1 is treated as dual-face mode, so a template with 3 faces also needs only
        // the left and right picks. A missing template detail counts as 0 and leaves the button
        // enabled.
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
        // The base class gets the result first, before any request code is checked here.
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
            LogUtils.d(TAG, "=== 收到PhotoSelectionActivity返回结果 ===")

            // 检查是否是双人脸模式
            val isDualFaceMode = data.getBooleanExtra("is_dual_face_mode", false)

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
            RESULT_OK -> {
                when (requestCode) {
                    REQUEST_CODE_CAMERA -> {
                        LogUtils.d(TAG, "=== 拍照完成 ===")
                        LogUtils.d(TAG, "系统类型: 鸿蒙=${XPermissionManager.isHarmonyOS()}, 鸿蒙2.0=${XPermissionManager.isHarmonyOS2()}")

                        // 使用保存的拍照文件
                        val actualFile = currentPhotoFile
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
                            if (!validationResult.isValid) {
                                LogUtils.e(TAG, "图片验证失败: ${validationResult.message}")
                                showImageValidationErrorDialog(validationResult.message)
                                return
                            }
                            
                            // 进行鸿蒙系统兼容性处理
                            val harmonyOSResult = HarmonyOSImageProcessor.processHarmonyOSImage(this, Uri.fromFile(File(photoPath)))
                            if (!harmonyOSResult.success) {
                                LogUtils.e(TAG, "鸿蒙系统图片处理失败: ${harmonyOSResult.message}")
                                showImageValidationErrorDialog(harmonyOSResult.message)
                                return
                            }
                            
                            // 使用处理后的图片路径和URI
                            val finalPhotoPath = harmonyOSResult.compressedPath ?: photoPath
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
                                handleHarmony2PhotoSearch()
                            } else {
                                ToastUtil.show(this, "拍照失败，照片文件不存在")
                            }
                        }
                    }
                    REQUEST_CODE_GALLERY -> {
                        LogUtils.d(TAG, "=== 相册选择完成 ===")
                        // data may be null here, because the fallback branch above needs data to
                        // be non-null only for the dual-face case.
                        val imageUri = data?.data
                        if (imageUri != null) {
                            // imagePath is only logged. Validation and processing work on the
                            // content URI itself.
                            val imagePath = permissionManager.getImagePath(this, imageUri)

                            LogUtils.d(TAG, "图片URI: $imageUri")
                            LogUtils.d(TAG, "图片路径: $imagePath")

                            LogUtils.d(TAG, "=== 相册选择完成结束 ===")

                            // OPPO X Find图片验证和鸿蒙系统兼容性处理
                            LogUtils.d(TAG, "=== 开始OPPO X Find图片验证 ===")
                            
                            // 首先进行OPPO X Find图片验证
                            val validationResult = OPPOXFindImageValidator.validateImage(this, imageUri)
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
                            
                            navigateToPhotoSelection(finalUri)
                        } else {
                            LogUtils.w(TAG, "相册选择失败，图片URI为空")
                            ToastUtil.show(this, "相册选择失败，请重试")
                        }
                    }
                }
            }
            // A cancel ends quietly with a log entry, so backing out of the camera or gallery
            // shows no toast.
            RESULT_CANCELED -> {
                LogUtils.d(TAG, "用户取消了操作")
                // 用户主动取消，不显示错误提示
            }
            else -> {
                LogUtils.w(TAG, "操作失败，resultCode: $resultCode")
            }
        }
    }

    companion object {
        private const val TAG = "TemplateDetailActivity"
        /**
         * Camera and gallery codes must stay different from REQUEST_CODE_PHOTO_SELECTION, or their
         * results would be handled by the photo selection branch.
         */
        private const val REQUEST_CODE_CAMERA = 2001
        private const val REQUEST_CODE_GALLERY = 2002
        private const val REQUEST_CODE_PHOTO_SELECTION = 1001
    }
}
