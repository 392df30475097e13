package com.norrarix.hyshow.ui.activity

import android.os.Build
import com.anythink.basead.b.c.w_2
import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UmengEventTracker
import com.norrarix.hyshow.utils.XPermissionManager
import com.hjq.permissions.OnPermissionCallback
import com.miberen.mmps.databinding.ActivityTemplateDetailBinding
import java.io.File

/**
 * 模板详情页面
 */
class TemplateDetailActivity : BaseActivity<ActivityTemplateDetailBinding>() {

    private var templateId = ""
    private var templateType = 3
    private var templateDetail: SzkjModuleRespAPPVO? = null
    private val publicRepository = PublicRepository()
    private var selectedFaceId: String = ""
    private var currentPhotoFile: File? = null
    private val permissionManager = XPermissionManager.getInstance()




    /**
     * 处理开始制作按钮点击
     */
    private fun handleStartCreateClick() {
        LogUtils.d("TemplateDetailActivity", "=== 开始制作按钮点击 ===")
        AdLogger.logText("模板ID: ", templateId, "TemplateDetailActivity")
        AdLogger.logText("模板名称: ", templateDetail?.name, "TemplateDetailActivity")
        UmengEventTracker.trackProcessClick(this, "make", templateId)
        // A missing "source" extra becomes "", which matches neither fragment, so only the generic
        // process-click event is tracked.
        val source = intent.getStringExtra("source") ?: ""
        // This is a case-insensitive substring test, and PlayFragment is checked first, so a
        // source naming both fragments counts as a "more" click only.
        if (source.contains("PlayFragment", true)) {
            UmengEventTracker.trackMoreClick(this, "make", templateId)
        } else if (source.contains("WorkFragment", true)) {
            UmengEventTracker.trackGalleryClick(this, "make", templateId)
        }
        w_2.w0("模板类型: ", templateType, "TemplateDetailActivity")
        LogUtils.d("TemplateDetailActivity", "模板积分: ${templateDetail?.points}")
        AdLogger.logText("选中的人脸ID: ", selectedFaceId, "TemplateDetailActivity")
        LogUtils.d("TemplateDetailActivity", "人脸数量: ${templateDetail?.faceNum}")
        // Only the selected face ID decides the branch; faceNum is logged but never checked, so a
        // template that needs faces still goes straight to image selection when no face is chosen.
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
        try {
            LogUtils.d("TemplateDetailActivity", "开始执行相册选择")
            
            // 使用XPermissionManager打开相册
            val intent = permissionManager.openGallery(this)
            // Request code 2002 marks the gallery result; the result handler must check for the
            // same number.
            startActivityForResult(intent, 2002)
            LogUtils.d("TemplateDetailActivity", "打开相册成功")
        } catch (e: Exception) {
            w_2.hw_a("打开相册失败: ", e.message, "TemplateDetailActivity")

        }
    }


    /**
     * 处理拍照操作
     */
    private fun handleTakePhoto() {
        LogUtils.d("TemplateDetailActivity", "=== 开始处理拍照 ===")
        
        // 检查相机权限
        if (!permissionManager.hasCameraPermission(this)) {
            LogUtils.w("TemplateDetailActivity", "没有相机权限，请求权限")
            // The camera opens only when every requested permission is granted; a partial grant
            // shows the same toast as a plain denial.
            permissionManager.requestCameraPermission(this, object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    if (allGranted) {
                        handleTakePhotoWithPermission()
                    } else {
                        ToastUtil.show(this@TemplateDetailActivity, "需要相机权限才能拍照")
                    }
                }
                
                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    // doNotAskAgain means the system will no longer show the prompt, so the user
                    // is sent to Settings instead.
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
        
        // This runs right after the permission request is sent, before the user answers, so it
        // does not mark the end of the photo flow.
        LogUtils.d("TemplateDetailActivity", "=== 处理拍照流程结束 ===")
    }

    /**
     * 处理有权限的拍照操作
     */
    private fun handleTakePhotoWithPermission() {
        try {
            LogUtils.d("TemplateDetailActivity", "开始执行拍照")
            
            // 记录系统信息以便调试
            LogUtils.d("TemplateDetailActivity", "系统信息: ${Build.BRAND} ${Build.MODEL}")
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
            w_2.hw_a("拍照失败: ", e.message, "TemplateDetailActivity")
            LogUtils.e("TemplateDetailActivity", "异常堆栈: ", e)
            ToastUtil.show(this, "拍照失败: ${e.message}")
        }
    }

    /**
     * 检查模板是否有多图内容（根据模板类型的moduleType字段判断）
     * moduleType = 2 表示多图模板，moduleType = 1 表示单图模板
     */
    private fun hasMultiImageContent(data: SzkjModuleRespAPPVO): Boolean {
        return try {
            val type = data.type ?: 1L
            val moduleType = data.moduleType ?: 1L
            LogUtils.d("TemplateDetailActivity", "多图内容检查 - 模板能力类型(type): $type, 模板类型(moduleType): $moduleType")
            
            // A missing type or moduleType counts as 1, so a template with neither field is
            // treated as a single-image picture template.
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
            w_2.hw_a("检查多图内容失败: ", e.message, "TemplateDetailActivity")
            false
        }
    }

    /**
     * 检查模板是否有视频内容
     */
    private fun hasVideoContent(data: SzkjModuleRespAPPVO): Boolean {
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
            w_2.hw_a("检查视频内容失败: ", e.message, "TemplateDetailActivity")
            false
        }
    }

    /**
     * 判断URL是否为视频文件
     */
    private fun isVideoUrl(url: String): Boolean {
        // This is a substring match, not a suffix match, so "clip.mp4?x=1" and "a.movie/b.png"
        // both return true. The match ignores case, so ".MP4" also counts.
        return url.contains(".mp4", ignoreCase = true) ||
               url.contains(".webm", ignoreCase = true) ||
               url.contains(".avi", ignoreCase = true) ||
               url.contains(".mov", ignoreCase = true) ||
               url.contains(".mkv", ignoreCase = true)
    }

}
