/*
 * Shows a gallery-style banner of templates and opens the template detail screen when one is
 * tapped. initView first configures the galleryBanner view, then asks CategoryDataManager for the
 * templates of tab 2. Each returned module becomes a BannerModuleItem, and BannerModuleAdapter
 * puts these items into the same banner. Tapping an item reports a click event and starts
 * TemplateDetailActivity. loadBannerData is a second loader for that banner: it keeps only banners
 * with place 1 and shows their covers, and a tap on one requests module info. Whichever adapter is
 * set last replaces the other's content.
 */
package com.norrarix.hyshow.ui.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norrarix.hyshow.base.BaseFragment
import com.norrarix.hyshow.model.BannerModuleData
import com.norrarix.hyshow.model.BannerModuleItem
import com.norrarix.hyshow.model.SzkjModuleBannerRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.activity.TemplateDetailActivity
import com.norrarix.hyshow.ui.adapter.BannerModuleAdapter
import com.norrarix.hyshow.utils.CategoryDataManager
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ModuleDataManager
import com.norrarix.hyshow.utils.UmengEventTracker
import com.miberen.mmps.databinding.FragmentPlayBinding
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator

class PlayFragment : BaseFragment<FragmentPlayBinding>() {
    
    // 使用单例模式获取ModuleDataManager
    private val moduleDataManager = ModuleDataManager.getInstance()
    /**
     * A new instance is created for each fragment. moduleDataManager, by contrast, is the shared
     * singleton.
     */
    private val categoryDataManager = CategoryDataManager()
    private val publicRepository = PublicRepository()
    
    // Banner数据缓存
    private var bannerDataList: List<BannerModuleData> = emptyList()
    // 模块数据缓存
    private var moduleList: List<SzkjModuleRespAPPVO> = emptyList()
    /**
     * Built from moduleList by a one-to-one map, so it has the same size and order.
     */
    private var bannerModuleList: List<BannerModuleItem> = emptyList()
    
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPlayBinding {
        // false leaves attaching the view to the fragment machinery. The binding is only inflated
        // here.
        return FragmentPlayBinding.inflate(inflater, container, false)
    }

    /**
     * The banner is configured before any data arrives, so the adapter later set by
     * setupModuleBanner uses these settings.
     */
    override fun initView() {
        // 设置Banner样式
        setupBanner()
        
        // 加载模块数据
        loadModuleData()
    }
    
    private fun setupBanner() {
        // Does nothing if the binding is already gone.
        binding?.galleryBanner?.apply {
            // 禁用自动轮播
            isAutoLoop(false)
            // 设置画廊效果
            setBannerGalleryEffect(24  , 10, 0.88f)
            setBannerRound(10f)

            // 设置指示器
            setIndicator(CircleIndicator(requireContext()))
        }
    }
    
    /**
     * 加载Banner数据
     */
    private fun loadBannerData() {
        LogUtils.d(TAG, "开始加载Banner数据")
        
        // 显示加载状态
        showLoadingState()
        
        // 调用CategoryDataManager加载首页Banner数据
        categoryDataManager.getBannerList(0L, object : CategoryDataManager.BannerListCallback {
            // Banners are split by place: 1 goes to the top list, 2 to the middle list, and any
            // other value is dropped. Only the top list is shown. The middle list is only counted
            // in the log.
            override fun onSuccess(bannerList: List<SzkjModuleBannerRespAPPVO>) {
                LogUtils.d(TAG, "Banner数据获取成功，数量: ${bannerList.size}")
                
                // 按位置过滤Banner数据：1为头部，2为金刚位
                val topBannerList = bannerList.filter { it.place == 1 }
                val middleBannerList = bannerList.filter { it.place == 2 }
                
                LogUtils.d(TAG, "头部Banner数量: ${topBannerList.size}, 金刚位数量: ${middleBannerList.size}")
                
                // 处理头部Banner数据
                if (topBannerList.isNotEmpty()) {
                    // Each field falls back in order. For example, with url null and icon "a.png",
                    // cover becomes "a.png". describe tries remark, then content.
                    binding?.galleryBanner?.visibility = View.VISIBLE
                    
                    // 转换为BannerModuleData
                    bannerDataList = topBannerList.map { bannerRespAPPVO ->
                        BannerModuleData(
                            id = bannerRespAPPVO.id ?: 0L,
                            name = bannerRespAPPVO.name ?: "",
                            describe = bannerRespAPPVO.remark ?: bannerRespAPPVO.content ?: "",
                            cover = bannerRespAPPVO.url ?: bannerRespAPPVO.icon ?: ""
                        )
                    }
                    
                    // 设置Banner
                    setupBannerWithTitle()
                } else {
                    // 如果没有头部Banner数据，隐藏Banner容器
                    binding?.galleryBanner?.visibility = View.GONE
                }
                
                // 隐藏加载状态
                hideLoadingState()
            }
            
            override fun onError(errorMsg: String) {
                LogUtils.e(TAG, "Banner数据获取失败: $errorMsg")
                // 隐藏加载状态和Banner容器
                hideLoadingState()
                // This runs after hideLoadingState, which makes the banner visible, so the banner
                // ends up hidden on error.
                binding?.galleryBanner?.visibility = View.GONE
            }
        })
    }
    
    /**
     * 加载模块数据
     */
    private fun loadModuleData() {
        LogUtils.d(TAG, "开始加载模板数据")
        
        // 使用CategoryDataManager获取模板数据
        categoryDataManager.getTemplateData(tabId = 2L, callback = object : CategoryDataManager.TemplateDataCallback {
            // The parameter moduleList shadows the field of the same name. That is why the cache
            // is assigned through this@PlayFragment. onError leaves both caches unchanged.
            override fun onSuccess(
                tabList: List<SzkjModuleCategoryRespAPPVO>,
                categoryList: List<SzkjModuleCategoryRespAPPVO>,
                moduleList: List<SzkjModuleRespAPPVO>
            ) {
                LogUtils.d(TAG, "模板数据获取成功，数量: ${moduleList.size}")
                
                // 缓存数据
                this@PlayFragment.moduleList = moduleList
                // Adapter positions index both cached lists equally.
                bannerModuleList = moduleList.map { BannerModuleItem.fromModuleResp(it) }

                // 设置模块Banner
                setupModuleBanner()
                
                // 打印模块信息
                moduleList.forEach { module ->
                    LogUtils.d(TAG, "模板: ${module.name}, 描述: ${module.describe}")
                }
            }
            
            override fun onError(errorMsg: String) {
                LogUtils.e(TAG, "模板数据获取失败: $errorMsg")
            }
        })
    }

    /**
     * 设置带标题的Banner
     */
    private fun setupBannerWithTitle() {
        val images = bannerDataList.map { it.cover }
        // Inside the anonymous adapter, this would mean the adapter, so the fragment is captured
        // here.
        val fragment = this
        
        val adapter = object : BannerImageAdapter<String>(images) {
            override fun onBindView(holder: BannerImageHolder, data: String, position: Int, size: Int) {
                GlideUtil.load(holder.imageView.context, data, holder.imageView)
                
                // 监听轮播图点击事件
                holder.imageView.setOnClickListener {
                    // bannerDataList is read when the tap happens, not when the view is bound. The
                    // index matches only while the list is the one the images were taken from.
                    fragment.handleBannerClick(fragment.bannerDataList[position], position)
                }
            }
        }
        
        // This replaces any adapter set earlier, including the module adapter.
        binding?.galleryBanner?.setAdapter(adapter)
        binding?.galleryBanner?.start()
    }
    
    /**
     * 处理Banner点击事件
     */
    fun handleBannerClick(data: BannerModuleData, position: Int) {
        LogUtils.d(TAG, "点击Banner: ${data.name}, position: $position")
        
        // 获取模块详情，添加回调处理
        moduleDataManager.getModuleInfo(data.id, object : ModuleDataManager.ModuleInfoCallback {
            // A successful result is only logged. This click path does not navigate.
            override fun onSuccess(moduleData: BannerModuleData) {
                LogUtils.d(TAG, "获取模板详情成功: ${moduleData.name}")
            }
            
            override fun onError(errorMsg: String) {
                LogUtils.e(TAG, "获取模板详情失败: $errorMsg")
            }
        })
    }

    /**
     * 显示加载状态
     */
    private fun showLoadingState() {
        // The loading state is shown only through the banner's visibility. Hiding the banner is
        // the whole effect.
        binding?.galleryBanner?.visibility = View.GONE
        LogUtils.d(TAG, "显示加载状态")
    }
    
    /**
     * 隐藏加载状态
     */
    private fun hideLoadingState() {
        binding?.galleryBanner?.visibility = View.VISIBLE
        LogUtils.d(TAG, "隐藏加载状态")
    }

    /**
     * 设置模块Banner
     */
    private fun setupModuleBanner() {
        // With no items the method returns early. The banner keeps whatever adapter it already
        // had, or none.
        if (bannerModuleList.isEmpty()) {
            LogUtils.w(TAG, "Banner模块数据为空，跳过设置")
            return
        }
        LogUtils.d(TAG, "设置模块Banner，数据数量: ${bannerModuleList.size}")
        // The adapter's click lambda passes the item and its position to handleModuleBannerClick.
        val adapter = BannerModuleAdapter(bannerModuleList) { item, position ->
            handleModuleBannerClick(item, position)
        }
        // Setting this adapter replaces the one from setupBannerWithTitle if that ran first.
        binding?.galleryBanner?.apply {
            setAdapter(adapter)
            start()
        }
        LogUtils.d(TAG, "模块Banner设置完成")
    }

    /**
     * 处理模块Banner点击事件
     */
    private fun handleModuleBannerClick(item: BannerModuleItem, position: Int) {
        // Logs the item, reports a click event with the label "result" and the template id as a
        // string, then navigates.
        LogUtils.d(TAG, "点击模块Banner: ${item.name}, position: $position")
        LogUtils.d(TAG, "模板ID: ${item.id}")
        
        LogUtils.d(TAG, "玩法类型: ${item.playType}")
        
        // 上报"更多"按钮点击事件
        UmengEventTracker.trackMoreClick(requireContext(), "result", item.id.toString())
        
        // 跳转到模板详情页面
        navigateToTemplateDetail(item)
    }
    
    /**
     * 跳转到模板详情页面
     */
    private fun navigateToTemplateDetail(item: BannerModuleItem) {
        LogUtils.d(TAG, "跳转到模板详情页面")
        
        // The id is sent as a String, not a Long. The source extra is TAG, so the receiving screen
        // gets "PlayFragment".
        val intent = Intent(requireContext(), TemplateDetailActivity::class.java).apply {
            putExtra("template_id", item.id.toString())
            putExtra("template_title", item.name)
            putExtra("source", TAG)
        }
        startActivity(intent)
    }

    companion object {
        /**
         * Used both as the log tag and as the source extra for TemplateDetailActivity.
         */
        private const val TAG = "PlayFragment"
    }
}
