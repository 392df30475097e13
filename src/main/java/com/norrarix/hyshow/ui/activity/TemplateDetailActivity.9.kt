package com.norrarix.hyshow.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.ui.adapter.BannerStringAdapter
import com.norrarix.hyshow.ui.adapter.FaceGalleryAdapter
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LoadingDialogUtils
import com.norrarix.hyshow.utils.LogUtils
import com.miberen.mmps.databinding.ActivityTemplateDetailBinding

class TemplateDetailActivity : BaseActivity<ActivityTemplateDetailBinding>() {

    // 缓存人脸列表
    private var faceList: List<SzkjUserImgRespAPPVO> = ArrayList()
    
    // 新人脸成功创建标记
    private var isJustAddedNewFace = false

    // 当前模板详情
    var templateDetail: SzkjModuleRespAPPVO? = null

    // 左右头像URL
    private var leftFaceUrl = ""
    private var rightFaceUrl = ""

    /**
     * 设置人脸库显示
     */
    private fun setupFaceGalleryRecyclerView() {
        LogUtils.d("TemplateDetailActivity", "设置人脸库RecyclerView")
        
        // 创建横向LinearLayoutManager
        val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvFaceGallery.layoutManager = layoutManager
        
        // 创建适配器
        val adapter = FaceGalleryAdapter(faceList.toMutableList()) { faceData ->
            onFaceSelected(faceData)
        }
        binding.rvFaceGallery.adapter = adapter
        
        // 设置拍照按钮点击事件
        setupCameraButtonClickListener()
        
        // 根据内容动态调整RecyclerView宽度
        adjustRecyclerViewWidth()
        
        // 根据faceNum来决定是否自动选择第一个人脸
        if (faceList.isNotEmpty()) {
            // faceNum is a Long, so comparisons use 1L rather than an Int literal.
            val faceNum = templateDetail?.faceNum ?: 0L
            // A null or missing faceNum counts as 0, so any template without a face count takes
            // the single-face path and auto-selects.
            if (faceNum <= 1L) {
                // 单人脸模板，正常自动选择第一个人脸
                LogUtils.d("TemplateDetailActivity", "单人脸模式，自动选中第一个人脸")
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
        LogUtils.d("TemplateDetailActivity", "=== 设置双行人脸库（左右头像选择） ===")
        LogUtils.d("TemplateDetailActivity", "layoutGenderSelection visibility before: ${binding.layoutGenderSelection.visibility}")

        // 设置左右头像选择
        setupGenderSelection(templateDetail)

        LogUtils.d("TemplateDetailActivity", "layoutGenderSelection visibility after: ${binding.layoutGenderSelection.visibility}")
        
        // 设置人脸库
        binding.rvFaceGallery.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // The adapter starts empty. Its callback passes both the face id and URL, so the choice
        // can be assigned to the currently selected side.
        val adapter = FaceAdapter(arrayListOf(), { faceId, faceURL ->
            LogUtils.d("TemplateDetailActivity", "双人模式人脸库选中回调 - ID: $faceId, URL: $faceURL")
            setSelectedSideFace(faceId, faceURL)
        })

        binding.rvFaceGallery.adapter = adapter
        setupCameraButtonClickListener()
        
        // 如果有缓存的人脸列表，则更新适配器
        if (faceList.isNotEmpty()) {
            (binding.rvFaceGallery.adapter as? FaceAdapter)?.updateFaceList(faceList)
            adjustRecyclerViewWidth()
        }
        
        LogUtils.d("TemplateDetailActivity", "=== 双行人脸库设置完成 ===")
    }

    
    /**
     * 设置左右头像选择功能
     */
    private fun setupGenderSelection(appvo: SzkjModuleRespAPPVO?) {
        LogUtils.d("TemplateDetailActivity", "=== 开始设置性别选择区域 ===")
        LogUtils.d("TemplateDetailActivity", "layoutGenderSelection visibility: ${binding.layoutGenderSelection.visibility}")
        LogUtils.d("TemplateDetailActivity", "ivMaleAvatarBox: ${binding.ivMaleAvatarBox}")
        LogUtils.d("TemplateDetailActivity", "ivFemaleAvatarBox: ${binding.ivFemaleAvatarBox}")
        // 左边头像点击事件
        ClickUtils.setOnClickListener(binding.ivMaleAvatarBox) { _ ->
            LogUtils.d("TemplateDetailActivity", "选择左边头像")
            // The side keys are the literal strings "left" and "right", and they must match what
            // selectSide expects.
            selectSide("left")
        }
        // 右边头像点击事件
        ClickUtils.setOnClickListener(binding.ivFemaleAvatarBox) { _ ->
            LogUtils.d("TemplateDetailActivity", "选择右边头像")
            selectSide("right")
        }
        // The camera listener is also set in setupDualRowFaceGallery, so the last registration
        // replaces the earlier one.
        setupCameraButtonClickListener()

        // 绑定左右头像URL到ImageView
        appvo?.let {
            it.faceURL?.let { faceURL ->
                if (faceURL.isNotEmpty()) {
                    LogUtils.d("TemplateDetailActivity", "设置左右头像选择URL: $faceURL")
                    // The field holds comma-separated URLs. Only the first two are used, e.g.
                    // "a,b,c" gives left "a" and right "b". With fewer than two entries,
                    // leftFaceUrl and rightFaceUrl keep their earlier values and no avatar image
                    // is loaded.
                    val urls = faceURL.split(",")
                    if (urls.size >= 2) {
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
        binding.bannerGallery.visibility = View.VISIBLE
        binding.ivSingleImage.visibility = View.GONE
        
        // 收集所有图片URL
        val imageUrls = mutableListOf<String>()
        
        appvo?.let { template ->
            LogUtils.d("TemplateDetailActivity", "=== 设置多图内容 ===")
            
            // 检查是否为集合类型模板（type=1, moduleType=2）
            val templateType = template.type
            val moduleType = template.moduleType
            
            LogUtils.d("TemplateDetailActivity", "模板类型: $templateType, 模块类型: $moduleType")
            LogUtils.d("TemplateDetailActivity", "子集数量: ${template.moduleList?.size ?: 0}")
            
            // 集合类型模板只显示子集图片，不显示主模板图片
            if (templateType == 1L && moduleType == 2L) {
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
        
        // With no usable URL the banner stays visible but gets no adapter, and no loading dialog
        // is shown.
        if (imageUrls.isNotEmpty()) {
            LogUtils.d("TemplateDetailActivity", "设置多图Banner，图片数量: ${imageUrls.size}")
            
            // 显示加载动画
            LoadingDialogUtils.show(this, "正在加载图片...")
            
            // 更新Banner适配器
            val bannerAdapter = BannerStringAdapter(imageUrls) {
                // 多图加载完成，隐藏加载动画
                LoadingDialogUtils.dismiss()
            }
            binding.bannerGallery.setAdapter(bannerAdapter)
            binding.bannerGallery.isAutoLoop(true)
            
            // 设置画廊效果参数
            val halfWidth = 32  // 半径
            val itemSpace = 12  // 间距
            val scale = 0.9f   // 缩放比例
            
            // 32 and 12 are the gallery margin and item spacing, and 0.9 scales the side items
            // relative to the centered one.
            binding.bannerGallery.setBannerGalleryEffect(halfWidth, itemSpace, scale)
            
            // 设置圆角
            binding.bannerGallery.setBannerRound(10f)
            
            binding.bannerGallery.start()
            
            // 1秒后自动隐藏加载动画
            binding.bannerGallery.postDelayed({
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
}
