package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.utils.HarmonyOSCompatUtils
import com.norrarix.hyshow.utils.HarmonyOSImageProcessor
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.OPPOErrorHandler
import com.norrarix.hyshow.utils.OPPOImageValidationUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.XPermissionManager
import com.hjq.permissions.OnPermissionCallback
import com.miberen.mmps.databinding.ActivityTemplateDetailBinding
import java.io.File

class TemplateDetailActivity : BaseActivity<ActivityTemplateDetailBinding>() {

    @JvmField
    var templateDetail: SzkjModuleRespAPPVO? = null // 模板详情数据
    private var templateType = 3

    private var currentPhotoFile: File? = null // 当前拍照文件

    private var faceList = mutableListOf<SzkjUserImgRespAPPVO>() // 脸库列表

    private val permissionManager = XPermissionManager.getInstance()

    private var isJustAddedNewFace = false

    /**
     * 获取优化后的模板类型
     */
    private fun getOptimizedTemplateType(): Int {
        // When templateDetail is present, the mapping below replaces the stored templateType. The
        // field is only returned when the detail is null.
        templateDetail?.let { detail ->
            LogUtils.d("TemplateDetailActivity", "=== 模板类型优化映射 ===")
            LogUtils.d("TemplateDetailActivity", "原始type: ${detail.type}")
            LogUtils.d("TemplateDetailActivity", "原始moduleType: ${detail.moduleType}")
            
            // Image (type 1) with moduleType 2 maps to multi-image mode 2. Image with any other
            // moduleType, play type 3 and every unknown type map to 3. Only video (type 2) maps to
            // 1. For example, type=1 with moduleType=2 gives 2, and type=5 gives 3.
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
        
        LogUtils.w("TemplateDetailActivity", "模板详情数据为空，使用原始templateType: $templateType")
        return templateType
    }

    // 处理双人脸模式返回结果
    private fun handleDualFaceModeResult(data: Intent) {
        val selectedImagePath = data.getStringExtra("selected_image_path") ?: ""
        val selectedSide = data.getStringExtra("current_selected_side") ?: ""
        val faceUrl = data.getStringExtra("face_url") ?: ""

        LogUtils.d("TemplateDetailActivity", "双人脸模式返回结果：")
        LogUtils.d("TemplateDetailActivity", "选择的图片路径: $selectedImagePath")
        LogUtils.d("TemplateDetailActivity", "当前选中边: $selectedSide")
        LogUtils.d("TemplateDetailActivity", "人脸URL: $faceUrl")

        // Both faceUrl and selectedSide must be non-empty. A missing extra becomes "" through the
        // elvis default, so an incomplete result is logged and dropped instead of filling an
        // unknown slot.
        if (faceUrl.isNotEmpty() && selectedSide.isNotEmpty()) {
            // 先设置标志位
            LogUtils.d("TemplateDetailActivity", "=== 设置标志位 ===")
            AdLogger.logFlag("设置前的isJustAddedNewFace: ", isJustAddedNewFace, "TemplateDetailActivity")
            // The flag is set before addImageToFaceLibraryAndFill runs, so code reached from that
            // call already sees that a face was just added.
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
        
        val selectedImagePath = data.getStringExtra("selected_image_path") ?: ""
        val faceUrl = data.getStringExtra("face_url") ?: ""

        LogUtils.d("TemplateDetailActivity", "选择的图片路径: $selectedImagePath")
        LogUtils.d("TemplateDetailActivity", "人脸URL: $faceUrl")

        if (faceUrl.isNotEmpty()) {
            LogUtils.d("TemplateDetailActivity", "单人脸模式：设置标志位")
            isJustAddedNewFace = true
            // Single-face mode passes the fixed side "single". Later in handlePostUploadLogic that
            // value counts as "not left", so the side switch targets "left".
            addImageToFaceLibraryAndFill(faceUrl, "single")
        } else {
            LogUtils.e("TemplateDetailActivity", "单人脸模式返回结果数据不完整")
        }
    }
    
    // 统一处理上传完成后的逻辑
    internal fun handlePostUploadLogic(imageUrl: String, selectedSide: String) {
        LogUtils.d("TemplateDetailActivity", "=== 处理上传完成后的逻辑 ===")
        LogUtils.d("TemplateDetailActivity", "图片URL: $imageUrl")
        AdLogger.logPair("选中边: ", selectedSide, "TemplateDetailActivity")
        // Logs the face-library size before the lookup below, so the count reflects whether the
        // uploaded face has already been added to faceList.
        com.anythink.basead.b.c.w_2.w0("当前人脸库数量: ", faceList.size, "TemplateDetailActivity")
        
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
            LogUtils.d("TemplateDetailActivity", "自动切换到另一个格子: $oppositeSide")
            
            // The same switch is scheduled on both branches, so the other slot is always offered
            // next even when the new face is missing from faceList. Any selectedSide other than
            // "left", including "single", maps to "left".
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

    private fun handleHarmony2TakePhoto() {
        try {
            LogUtils.d("TemplateDetailActivity", "使用鸿蒙2.0专用拍照方法")
            // 先使用标准拍照方法
            val cameraIntent = permissionManager.openCamera(this, currentPhotoFile!!)
            if (cameraIntent != null) {
                // Both launch paths use request code 2001, so the result arrives through the same
                // handling as the standard camera.
                startActivityForResult(cameraIntent, 2001)
                LogUtils.d("TemplateDetailActivity", "鸿蒙2.0系统相机启动成功")
            } else {
                // A null intent from openCamera does not end the attempt here, unlike the standard
                // path. A plain ACTION_IMAGE_CAPTURE intent is built for the same file.
                LogUtils.w("TemplateDetailActivity", "鸿蒙2.0系统相机启动失败，尝试第三方相机")
                // 如果系统相机失败，尝试使用第三方相机应用
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The output file is shared as a content URI under the
                // "<packageName>.fileprovider" authority. The read and write grant flags let the
                // camera app write the photo into it.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                    this,
                    "${packageName}.fileprovider",
                    currentPhotoFile!!
                ))
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(intent, 2001)
                LogUtils.d("TemplateDetailActivity", "鸿蒙2.0第三方相机启动成功")
            }
        } catch (e: Exception) {
            LogUtils.e("TemplateDetailActivity", "鸿蒙2.0拍照失败: ${e.message}")
            ToastUtil.show(this, "鸿蒙2.0系统拍照失败: ${e.message}")
        }
    }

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
                val validationResult = OPPOImageValidationUtils.validateOPPOImageFile(this, photoFile.absolutePath)
                // A failed validation stops processing before image conversion, and the error is
                // shown to the user.
                if (!validationResult.isValid) {
                    LogUtils.e("TemplateDetailActivity", "OPPO图片验证失败: ${validationResult.message}")
                    OPPOErrorHandler.showOPPOImageValidationError(this, validationResult.message)
                    return
                }
                
                // 使用鸿蒙2.0优化的图片处理
                val processResult = HarmonyOSImageProcessor.processHarmonyOSImage(this, Uri.fromFile(photoFile))
                if (processResult.success) {
                    // If processing succeeds without producing a URI, the found file itself is
                    // used for photo selection.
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

    private fun handleStandardTakePhoto() {
        try {
            LogUtils.d("TemplateDetailActivity", "使用标准拍照方法")
            // 使用标准拍照方法，确保传入目标文件
            val cameraIntent = permissionManager.openCamera(this, currentPhotoFile!!)
            if (cameraIntent != null) {
                startActivityForResult(cameraIntent, 2001)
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

    private fun handleStartCreate() {
        LogUtils.d("TemplateDetailActivity", "=== 开始处理相册选择 ===")
        
        // 使用权限管理器检查存储权限
        if (!permissionManager.hasStoragePermission(this)) {
            LogUtils.w("TemplateDetailActivity", "没有存储权限，请求权限")
            permissionManager.requestStoragePermission(this, object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        handleStartCreateWithPermission()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    // A denial that can still be asked again stays silent; only a permanent denial
                    // tells the user to open settings.
                    if (doNotAskAgain) {
                        ToastUtil.show(this@TemplateDetailActivity, "存储权限被拒绝，请在设置中手动开启")
                    }
                }
            })
        } else {
            LogUtils.d("TemplateDetailActivity", "已有存储权限，直接打开相册")
            handleStartCreateWithPermission()
        }
        
        // This line runs right after the permission request is sent, before the user answers, so
        // it does not mark that the album was opened.
        LogUtils.d("TemplateDetailActivity", "=== 处理相册选择流程结束 ===")
    }
}
