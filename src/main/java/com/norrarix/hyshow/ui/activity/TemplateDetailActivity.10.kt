package com.norrarix.hyshow.ui.activity

import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.ui.adapter.BannerStringAdapter
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.miberen.mmps.databinding.ActivityTemplateDetailBinding

/**
 * 模板详情页
 * 用于展示特定类型的模板详情，包含创建功能
 */
class TemplateDetailActivity : BaseActivity<ActivityTemplateDetailBinding>() {
    
    // 模板详情
    var templateDetail: SzkjModuleRespAPPVO? = null
    
    // ==================== 多人脸模式相关变量 ====================
    
    // 用户头像列表
    private var faceList: MutableList<SzkjUserImgRespAPPVO> = mutableListOf()
    
    // 标记是否刚添加了新人脸
    private var isJustAddedNewFace: Boolean = false

    /**
     * 设置多图模板（Banner形式）
     */
    private fun setupMultiImageTemplate(appvo: SzkjModuleRespAPPVO) {
        // 确保正确的UI组件可见性
        binding.videoPlayer.visibility = View.GONE
        binding.ivSingleImage.visibility = View.GONE
        binding.bannerGallery.visibility = View.VISIBLE
        
        // The order of this list is the banner order: the template cover, then the template url,
        // then one image per sub-module in list order. Entries are not deduplicated, so a url
        // equal to the cover shows twice.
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
            // A sub-module adds at most one image: its cover, or its url only when the cover is
            // null or empty. The template's own cover and url are both added, so a template with
            // both plus two sub-modules with covers yields four banner images.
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
        
        // With no usable image the banner stays visible but gets no adapter, and only a warning is
        // logged.
        if (imageList.isNotEmpty()) {
            // 使用BannerStringAdapter设置显示模式
            val adapter = BannerStringAdapter(imageList) { }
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
        // A null points value counts as 0 and hides the points row. The button text is the same in
        // both branches, so only the row's visibility depends on points.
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
        LogUtils.d("TemplateDetailActivity", "=== 设置单人脸模式 ===")
        
        if (faceList.isNotEmpty()) {
            // 有人脸数据，显示头像库
            binding.layoutFaceGallery.visibility = View.VISIBLE
            
            // 获取现有的adapter
            val existingAdapter = binding.rvFaceGallery.adapter as? FaceAdapter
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
                // The selection is posted so that it runs after the newly attached adapter's first
                // layout pass, when its item views exist. The faceList check repeats the outer
                // condition, which is always true here.
                if (faceList.isNotEmpty() && (templateDetail?.faceNum ?: 0L) <= 1) {
                    LogUtils.d("TemplateDetailActivity", "单人脸模式设置完成，自动选中第一个人脸")
                    binding.rvFaceGallery.post {
                        autoSelectFirstFace()
                    }
                }
            }
            
        } else {
            // 没有人脸数据，只显示相机按钮在第一个位置
            LogUtils.d("TemplateDetailActivity", "人脸库为空，只显示相机按钮")
            setupSingleRowFaceGallery()
        }
    }

    /**
     * 设置单图内容（服务器返回的图片）
     */
    private fun setupSingleImageContent(appvo: SzkjModuleRespAPPVO?) {
        // 确保正确的UI组件可见性
        binding.videoPlayer.visibility = View.GONE
        binding.bannerGallery.visibility = View.GONE
        binding.ivSingleImage.visibility = View.VISIBLE
        
        appvo?.let { template ->
            val imageUrl = template.cover ?: template.url ?: ""
            if (imageUrl.isNotEmpty()) {
                LogUtils.d("TemplateDetailActivity", "设置单图URL: $imageUrl")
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
        binding.bannerGallery.visibility = View.GONE
        binding.ivSingleImage.visibility = View.VISIBLE
        
        // Same precedence as the single-image content setup: a non-null empty cover blocks the url
        // fallback. Unlike that path, no loading dialog is shown here.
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
        
        // Gender selection is shown only when the template asks for more than one face. A null
        // faceNum counts as 0 and hides it.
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
        LogUtils.d("TemplateDetailActivity", "=== 设置单行人脸库（只显示相机按钮） ===")
        
        // 设置LayoutManager为水平方向
        binding.rvFaceGallery.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        
        // 创建空的人脸列表，确保只显示相机按钮
        val adapter = FaceAdapter(mutableListOf()) { faceId, faceUrl ->
            LogUtils.d("TemplateDetailActivity", "人脸库选中回调 - ID: $faceId, URL: $faceUrl")
            setSelectedSideFace(faceId, faceUrl)
        }
        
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
        binding.bannerGallery.visibility = View.GONE
        binding.ivSingleImage.visibility = View.GONE
        
        // 查找可用的视频URL
        val videoUrl = findBestVideoUrl(appvo)
        
        // findBestVideoUrl is treated as never returning null; an empty string means no video, and
        // control falls through to the image branch below.
        if (videoUrl.isNotEmpty()) {
            LogUtils.d("TemplateDetailActivity", "设置视频URL: $videoUrl")
            
            // 显示加载提示
            LoadingDialogUtils.show(this@TemplateDetailActivity, "正在加载视频...")
            
            try {
                // 判断是网络URL还是本地文件路径
                val isNetworkUrl = videoUrl.startsWith("http://") || videoUrl.startsWith("https://")
                LogUtils.d("TemplateDetailActivity", "视频URL类型: ${if (isNetworkUrl) "网络URL" else "本地文件"}")
                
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
                    LoadingDialogUtils.dismiss()
                }
                
                // 设置视频播放完成监听器
                binding.videoPlayer.setOnCompletionListener {
                    // Restarting on completion makes the video loop indefinitely.
                    binding.videoPlayer.start()
                }
                
                // 设置视频错误监听器
                binding.videoPlayer.setOnErrorListener { _, _, _ ->
                    LoadingDialogUtils.dismiss()
                    true
                }
                
                // 开始播放视频
                if (!isFinishing && !isDestroyed) {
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
                setupMultiImageContent(appvo)
            } else {
                setupSingleImageContent(appvo)
            }
        }
    }
    

}
