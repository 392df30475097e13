/*
 * Builds a photo-template home screen with several parts: a tab strip, a pager of category pages,
 * an expandable grid of all categories, a header banner and a horizontally paged icon row. The
 * asynchronous category load drives most of it. Its success callback fills categoryList and tabId,
 * rebuilds the tabs, grid and pager, and only then requests banners with the new tabId. Tab strip,
 * pager and grid keep one shared selection: each pushes its position to the other two and records
 * it in selectedCategoryPosition. Header-banner and icon clicks both end in handleBannerClick,
 * which routes on the banner's type. User points are fetched on their own and written straight
 * into the header.
 */
package com.norrarix.hyshow.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.norrarix.hyshow.base.BaseFragment
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.model.KvItem
import com.norrarix.hyshow.model.SzkjModuleBannerRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.activity.BannerCollectionActivity
import com.norrarix.hyshow.ui.activity.MoreTemplateActivity
import com.norrarix.hyshow.ui.activity.TemplateDetailActivity
import com.norrarix.hyshow.ui.adapter.AllTabsAdapter
import com.norrarix.hyshow.ui.adapter.BannerSimpleAdapter
import com.norrarix.hyshow.ui.adapter.KvAdapter
import com.norrarix.hyshow.ui.adapter.PhotoBCategoryPagerAdapter
import com.norrarix.hyshow.ui.adapter.TemplateAdapter
import com.norrarix.hyshow.utils.CategoryDataManager
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.PayPopTriggerManager
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UmengEventTracker
import com.google.android.material.tabs.TabLayout
import com.miberen.mmps.R
import com.miberen.mmps.databinding.FragmentPhotoBBinding
import kotlin.math.abs

class PhotoBFragment : BaseFragment<FragmentPhotoBBinding>() {

    /**
     * Set first from the fragment arguments in initView, then overwritten by the category callback
     * and by setTabId. Outside code can read it, but can only change it through setTabId, which
     * also reloads everything.
     */
    var tabId: Long = 0
        private set
    /**
     * Each item click is forwarded to onModuleClick with the item and its position. The adapter is
     * cleared on every category switch and on every tab id change.
     */
    private val adapter = TemplateAdapter({ module, position -> onModuleClick(module, position) }, sourceType = "photo")
    /**
     * Reset to false when a category is chosen from the grid and when setTabId changes the tab id.
     */
    private var isLoading = false
    private val categoryDataManager = CategoryDataManager()
    /**
     * Replaced as a whole on each successful category load and emptied by setTabId. Tab, pager and
     * grid positions, and the banner lookup by category id, all assume indexes line up with this
     * list.
     */
    var categoryList: List<SzkjModuleCategoryRespAPPVO> = emptyList()
    /**
     * Holds only the place-2 banners from the latest banner load. Icon clicks index into it, and
     * type-3 banner clicks send an ArrayList copy of it to the collection screen.
     */
    private var kvBanners: List<SzkjModuleBannerRespAPPVO> = emptyList()

    
    // Tab Adapter 相关
    private lateinit var allTabsAdapter: AllTabsAdapter
    /**
     * Index into categoryList. It is reset to 0 after each category load and updated by every tab,
     * page and grid selection. The grid adapter takes its value at creation as the initially
     * highlighted entry.
     */
    private var selectedCategoryPosition = 0
    
    // ViewPager2 相关
    private var viewPager: ViewPager2? = null
    /**
     * Never updated in place: a new adapter is created and assigned each time the category list is
     * rebuilt.
     */
    private var viewPagerAdapter: PhotoBCategoryPagerAdapter? = null

    /**
     * Inflated with attachToParent false, because the fragment framework attaches the returned
     * root view itself.
     */
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPhotoBBinding {
        return FragmentPhotoBBinding.inflate(inflater, container, false)
    }

    /**
     * A missing argument leaves tabId at 0. The category load is started last, and its
     * asynchronous callback later builds tabs, pager and banners, so none of those exist when this
     * method returns.
     */
    override fun initView() {
        // 获取传入的tabId
        tabId = arguments?.getLong("tabId", 0) ?: 0
        LogUtils.d("PhotoBFragment", "初始化PhotoBFragment，tabId: $tabId")

        // 根据Const.isFree控制积分和VIP显示
        updatePointsAndVipVisibility()

        // 初始化用户积分显示
        setupPointsDisplay()
        
        setupByRecyclerView()
        
        // 设置首页VIP图标点击事件
        setupHomeVipImgClick()
        
        loadCategoryData() // 加载分类数据并设置Tab
    }
    


    /**
     * 设置首页VIP图标点击事件
     */
    private fun setupHomeVipImgClick() {
        // When binding or the image is null, no listener is attached and the VIP icon stays inert.
        binding?.homeVipImg?.let {
            ClickUtils.setOnClickListener(it) { onHomeVipClick() }
        }
    }

    /**
     * Public so a host can open the pay popup too. requireContext() throws if the fragment is not
     * attached, so call it only while attached. The success callback here only logs.
     */
    fun onHomeVipClick() {
        LogUtils.d("PhotoBFragment", "点击homeVipImg按钮")
        PayPopTriggerManager.triggerPayPop(requireContext(), "me", {
            // 支付成功后的回调
            LogUtils.d("PhotoBFragment", "首页VIP支付成功")
        }, true)
    }

    /**
     * 加载用户积分信息
     */
    private fun loadUserPoints() {
        // A fresh repository is created on every call, so repeated calls send independent requests
        // and the last response to arrive decides the label. Nothing is written if binding is null
        // when the response comes back.
        val publicRepository = PublicRepository()
        publicRepository.getUserInfo(object : BaseRepository.OnResponseListener<SzkjUserRespAPPVO> {
            override fun onSuccess(data: SzkjUserRespAPPVO?) {
                // A null response or null points both show 0.
                val points = data?.points ?: 0
                binding?.tvPointsValue?.text = points.toString()
                LogUtils.d("PhotoBFragment", "获取用户积分成功: $points")
            }

            // The label is also set to "0" on failure, so it never stays blank after any response.
            override fun onError(code: Int, errorMsg: String) {
                LogUtils.e("PhotoBFragment", "获取用户积分失败: $errorMsg")
                // 如果获取失败，显示默认值
                binding?.tvPointsValue?.text = "0"
            }
        })
    }

    /**
     * 加载分类数据
     */
    private fun loadCategoryData() {
        LogUtils.d("PhotoBFragment", "开始加载分类数据，使用getCategoryData方法")

        // The request uses the literal tab id 1, not the tabId field. The callback delivers two
        // lists: tabList only decides the new tabId, while categories becomes categoryList.
        categoryDataManager.getCategoryData(
            tabId = 1,
            callback = object : CategoryDataManager.CategoryDataCallback {
                // The steps run in this order: store categories, pick tabId, rebuild tabs (which
                // also builds the grid and pager), select the first category, then load banners.
                // loadBannerData must come after the tabId assignment because it sends tabId.
                override fun onSuccess(tabList: List<SzkjModuleCategoryRespAPPVO>, categories: List<SzkjModuleCategoryRespAPPVO>) {
                    LogUtils.d("PhotoBFragment", "分类数据获取成功，tabList数量: ${tabList.size}, categoryList数量: ${categories.size}")

                    // 保存分类列表到成员变量
                    categoryList = categories

                    // 获取tabId - 只有一个时取第0个，否则取第1个
                    tabId = if (tabList.size == 1) {
                        // An empty tabList keeps the current tabId. With exactly one entry that
                        // entry's id is used; with two or more the second entry's id becomes
                        // tabId, e.g. ids [7, 9, 12] give 9. A null id falls back to 0.
                        tabList[0].id ?: 0L
                    } else {
                        if (tabList.isEmpty()) tabId else tabList[1].id ?: 0L
                    }
                    LogUtils.d("PhotoBFragment", "获取到的tabId: $tabId")

                    // 打印categoryList中第二级分类的名称
                    categories.forEach { category ->
                        LogUtils.d("PhotoBFragment", "二级分类: ${category.name}, ID: ${category.id}")
                    }

                    // 设置TabLayout
                    setupTabLayout()

                    // 加载第一个分类的模板数据
                    if (categories.isNotEmpty()) {
                        // A first category with a null id is treated as id 0.
                        val firstCategoryId = categories.first().id ?: 0L
                        // 设置初始选中位置为0
                        selectedCategoryPosition = 0
                        LogUtils.d("PhotoBFragment", "开始加载第一个分类的模板数据，categoryId: $firstCategoryId, selectedCategoryPosition: $selectedCategoryPosition")
                        loadModuleDataWithCategory(firstCategoryId, isRefresh = true)
                    }

                    // 加载Banner数据
                    loadBannerData()
                }

                // Only the banner, icon row and indicator are hidden. categoryList, tabs and pager
                // keep whatever they held before, and tabId is not changed.
                override fun onError(errorMsg: String) {
                    binding?.banner?.visibility = View.GONE
                    binding?.rvKv?.visibility = View.GONE
                    binding?.kvIndicator?.visibility = View.GONE
                    LogUtils.e("PhotoBFragment", "Banner数据获取失败: ${errorMsg}，已隐藏Banner和金刚位")
                }
            }
        )
    }

    /**
     * 设置TabLayout
     */
    private fun setupTabLayout() {
        // The view must exist while this runs: the !! on the new tab throws a NullPointerException
        // if binding or tabLayout is null at that moment. Tabs are rebuilt from categoryList in
        // its order, so tab i always names category i.
        LogUtils.d("PhotoBFragment", "开始设置TabLayout，分类数量: ${categoryList.size}")

        // 清空现有Tab
        binding?.tabLayout?.removeAllTabs()

        // 添加分类Tab
        categoryList.forEach { category ->
            binding?.tabLayout?.addTab(
                binding?.tabLayout?.newTab()?.setText(category.name)!!
            )
        }

        // 设置Tab选择监听器
        binding?.tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Tabs are added before this listener is registered, so the automatic selection of the
            // first added tab does not reach it. Later, a pager swipe selects the tab, which lands
            // here and then calls setCurrentItem back with the same position. The size check keeps
            // both directions inside categoryList.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                if (position < categoryList.size) {
                    // A category with a null id is loaded as id 0.
                    val categoryId = categoryList[position].id ?: 0L
                    // 更新选中位置
                    selectedCategoryPosition = position
                    LogUtils.d("PhotoBFragment", "选中Tab: ${categoryList[position].name}, categoryId: $categoryId, position: $position")

                    // 同步ViewPager2的选中位置
                    binding?.viewPager?.setCurrentItem(position, true)

                    // 同步AllTabsAdapter的选中状态（如果已初始化）
                    if (::allTabsAdapter.isInitialized) {
                        // On the first build this listener is registered before
                        // setupAllTabsAdapter runs, so the initialization check avoids touching an
                        // uninitialized lateinit.
                        allTabsAdapter.setSelectedIndex(position)
                    }

                    // 重置状态
                    currentPage = 1
                    // Paging goes back to page 1 with more data assumed, so a category switch
                    // never continues the previous category's paging.
                    hasMoreData = true
                    // 清空之前的数据
                    adapter.clear()
                    loadModuleDataWithCategory(categoryId, isRefresh = true)
                }
                
                // 设置自定义Tab样式
                val view = tab.customView
                // Custom views are attached by setupCustomTabs after this listener exists. A tab
                // without one yields null and only the styling step is skipped.
                val tvTab = view?.findViewById<TextView>(R.id.tv_tab)
                tvTab?.isSelected = true
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // 设置自定义Tab样式
                val view = tab.customView
                val tvTab = view?.findViewById<TextView>(R.id.tv_tab)
                // Clears the tv_tab selected state, so exactly the current tab shows as selected.
                tvTab?.isSelected = false
            }

            // Tapping the already selected tab is ignored, so it triggers no reload.
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // 设置自定义Tab视图
        setupCustomTabs()

        // 设置TabLayout样式
        binding?.tabLayout?.setSelectedTabIndicator(null)
        // With the indicator drawable removed and its color fully transparent, selection shows
        // only through the tv_tab selected state set in the listener.
        binding?.tabLayout?.setSelectedTabIndicatorColor(0x00000000) // 透明颜色

        // 设置AllTabsAdapter
        setupAllTabsAdapter()

        // The grid adapter is built before the pager, and the pager is set up last, once tabs and
        // their listener are in place.
        LogUtils.d("PhotoBFragment", "TabLayout设置完成")
        
        // 设置ViewPager2
        setupViewPager()
    }

    /**
     * 设置ViewPager2
     */
    private fun setupViewPager() {
        // Every pager page starts with an empty module list. The map is keyed by name, and null
        // names become "未知分类", so duplicate or missing names share one key; two unnamed categories
        // give a single entry.
        LogUtils.d("PhotoBFragment", "开始设置ViewPager2")
        
        // 创建ViewPager2适配器
        val categoryTitles = categoryList.map { it.name ?: "未知分类" }
        val categoryModuleMap = mutableMapOf<String, List<SzkjModuleRespAPPVO>>()
        categoryList.forEach { category ->
            categoryModuleMap[category.name ?: "未知分类"] = emptyList() // 初始为空
        }
        
        // Because setupTabLayout runs after the callback assigns tabId, the pager receives the
        // newly chosen tabId, not the argument value.
        viewPagerAdapter = PhotoBCategoryPagerAdapter(requireActivity(), categoryList, categoryModuleMap, tabId)
        binding?.viewPager?.adapter = viewPagerAdapter
        
        // 设置ViewPager2页面切换监听器
        binding?.viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Swiping selects the matching tab, and that tab's listener then resets paging, clears
            // the template adapter and updates the grid. The grid selection set here is therefore
            // applied twice with the same index.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position < categoryList.size) {
                    // 更新选中位置
                    selectedCategoryPosition = position
                    
                    // 同步TabLayout的选中状态
                    binding?.tabLayout?.getTabAt(position)?.select()
                    
                    // 同步AllTabsAdapter的选中状态
                    if (::allTabsAdapter.isInitialized) {
                        allTabsAdapter.setSelectedIndex(position)
                    }
                    
                    LogUtils.d("PhotoBFragment", "ViewPager2切换到页面: $position, 分类: ${categoryList[position].name}")
                }
            }
        })
        
        LogUtils.d("PhotoBFragment", "ViewPager2设置完成")
    }

    /**
     * 设置自定义Tab视图
     */
    private fun setupCustomTabs() {
        // Assumes tabCount equals categoryList.size, which holds because the tabs were just
        // created from that list.
        for (i in 0 until (binding?.tabLayout?.tabCount ?: 0)) {
            val tab = binding?.tabLayout?.getTabAt(i)
            // Each tab gets its own newly inflated view. The first added tab is already selected,
            // so tab 0 is styled as selected and all others are not.
            val customView = LayoutInflater.from(requireContext()).inflate(R.layout.item_tab_custom, null)
            val tvTab = customView.findViewById<TextView>(R.id.tv_tab)
            
            // 设置Tab文本
            tvTab.text = categoryList[i].name
            
            // 设置选中状态
            val isSelected = binding?.tabLayout?.selectedTabPosition == i
            tvTab.isSelected = isSelected
            
            tab?.customView = customView
        }
    }

    /**
     * 设置AllTabsAdapter
     */
    private fun setupAllTabsAdapter() {
        // 准备分类名称列表
        val categoryNames = categoryList.map { it.name ?: "未知分类" }

        // 创建AllTabsAdapter
        allTabsAdapter = AllTabsAdapter(categoryNames, selectedCategoryPosition) { position ->
            if (position < categoryList.size) {
                // A null id is sent as 0, both to the click tracker and to the module load.
                val categoryId = categoryList[position].id ?: 0L
                // A grid tap runs through the same path as a tab tap. When the tapped tab is
                // already selected, select() reports a reselect and the listener does nothing, so
                // the steps below are repeated here and still apply.
                selectedCategoryPosition = position

                // 埋点:分类点击（从全部分类弹窗选择）
                UmengEventTracker.trackPhotoClick(requireContext(), "category", categoryId = categoryId.toString())

                // 同步到TabLayout
                binding?.tabLayout?.getTabAt(position)?.select()

                // 同步到ViewPager2
                binding?.viewPager?.setCurrentItem(position, true)

                // 同步AllTabsAdapter的选中状态
                allTabsAdapter.setSelectedIndex(position)

                // 重置状态
                currentPage = 1
                hasMoreData = true
                // Unlike the tab listener, this path also clears isLoading.
                isLoading = false
                // 清空之前的数据
                adapter.clear()
                LogUtils.d("PhotoBFragment", "Tab切换，重置状态：currentPage=$currentPage, hasMoreData=$hasMoreData, isLoading=$isLoading")
                
                // The overlay is closed only after the new category is requested, so the tab strip
                // becomes visible again already showing the new selection.
                loadModuleDataWithCategory(categoryId, isRefresh = true)

                // 隐藏覆盖层
                toggleAllTabsOverlay(false)

                LogUtils.d("PhotoBFragment", "AllTabsAdapter点击Tab: ${categoryList[position].name}, categoryId: $categoryId, position: $position")
            }
        }

        // 设置GridView适配器
        val gvAllTabs = binding?.root?.findViewById<GridView>(R.id.gvAllTabs)
        // The grid is looked up by id on the root view. If the layout has no such view, the
        // adapter is simply not attached and the overlay shows no entries.
        gvAllTabs?.adapter = allTabsAdapter

        // 设置展开按钮点击事件
        binding?.ivMoreTab?.let {
            ClickUtils.setOnClickListener(it) {
                // Opens the full category grid in place of the tab strip.
                toggleAllTabsOverlay(true)
            }
        }

        // 设置收起按钮点击事件
        val btnCollapse = binding?.root?.findViewById<LinearLayout>(R.id.btnCollapse)
        btnCollapse?.let {
            ClickUtils.setOnClickListener(it) {
                // Closes the grid without changing the selection.
                toggleAllTabsOverlay(false)
            }
        }
    }

    /**
     * 显示/隐藏AllTabsOverlay
     */
    fun toggleAllTabsOverlay(show: Boolean) {
        // Only visibility changes here; nothing is rebuilt, so the grid keeps its adapter and
        // selection between openings.
        val overlay = binding?.root?.findViewById<LinearLayout>(R.id.layoutAllTabsOverlay)
        val tabContainer = binding?.tabLayout?.parent as? View
        val ivMoreTab = binding?.ivMoreTab

        // The tab strip and expand button use INVISIBLE rather than GONE, so they keep their space
        // and the header does not shift while the overlay covers them.
        if (show) {
            // 显示覆盖层，隐藏TabLayout和展开按钮
            binding?.tabLayout?.visibility = View.INVISIBLE
            ivMoreTab?.visibility = View.INVISIBLE
            overlay?.visibility = View.VISIBLE
        } else {
            // 隐藏覆盖层，显示TabLayout和展开按钮
            binding?.tabLayout?.visibility = View.VISIBLE
            ivMoreTab?.visibility = View.VISIBLE
            overlay?.visibility = View.GONE
        }
        
        LogUtils.d("PhotoBFragment", "切换AllTabsOverlay显示状态: $show")
    }

    // 分页参数
    private var currentPage = 1
    private val pageSize = 20
    private var hasMoreData = true
    private val customLoadMoreListener: () -> Unit = {}

    /**
     * 设置RecyclerView - 现在使用ViewPager2，仅打印日志
     */
    private fun setupByRecyclerView() {
        LogUtils.d("PhotoBFragment", "setupByRecyclerView被调用，但现在使用ViewPager2，跳过设置")
    }

    /**
     * 加载模板列表 - 现在使用ViewPager2，仅打印日志
     */
    private fun loadModuleData(isRefresh: Boolean = false) {
        LogUtils.d("PhotoBFragment", "loadModuleData被调用，但现在使用ViewPager2，跳过操作")
    }



    /**
     * 使用指定分类ID加载模板列表 - 现在使用ViewPager2，仅打印日志
     */
    private fun loadModuleDataWithCategory(categoryId: Long, isRefresh: Boolean = false) {
        LogUtils.d("PhotoBFragment", "loadModuleDataWithCategory被调用，但现在使用ViewPager2，跳过操作")
    }

    /**
     * 加载更多模板 - 现在使用ViewPager2，仅打印日志
     */
    private fun loadMoreData() {
        LogUtils.d("PhotoBFragment", "loadMoreData被调用，但现在使用ViewPager2，跳过操作")
    }

    /**
     * 模板点击，跳转到模板详情页面
     */
    private fun onModuleClick(module: SzkjModuleRespAPPVO, position: Int) {
        // The clicked position is only logged; the detail screen is chosen by the module's id.
        LogUtils.d("PhotoBFragment", "点击模板: ${module.name}, position: $position")
        UmengEventTracker.trackPhotoClick(requireContext(), "nodule", moduleId = module.id?.toString())

        // A null id or name becomes an empty string. The extras keys match those sent by the
        // type-2 banner route below.
        val intent = Intent(requireContext(), TemplateDetailActivity::class.java).apply {
            putExtra("template_id", module.id?.toString() ?: "")
            putExtra("template_title", module.name ?: "")
            putExtra("source", "PhotoBFragment")
        }
        startActivity(intent)
    }

    /**
     * 加载Banner数据
     */
    private fun loadBannerData() {
        // Uses the current tabId, which the category callback has just replaced before calling
        // this.
        LogUtils.d("PhotoBFragment", "开始加载Banner数据，tabId: $tabId")

        categoryDataManager.getBannerList(
            tabId = tabId,
            callback = object : CategoryDataManager.BannerListCallback {
                // Banners split on place: 1 goes to the header carousel, 2 to the icon row, and
                // any other value is dropped. For example, places [1, 2, 2, 3] give one header
                // banner and two icons.
                override fun onSuccess(bannerList: List<SzkjModuleBannerRespAPPVO>) {
                    LogUtils.d("PhotoBFragment", "Banner数据获取成功，数量: ${bannerList.size}")

                    // 分离头部Banner和金刚位数据
                    val headerBanners = bannerList.filter { it.place == 1 }
                    // Replaced even when the new list is empty, so a later type-3 click sends
                    // whatever this load produced.
                    kvBanners = bannerList.filter { it.place == 2 }

                    LogUtils.d("PhotoBFragment", "头部Banner数量: ${headerBanners.size}, 金刚位数量: ${kvBanners.size}")

                    // 处理头部Banner数据 - 使用Banner组件
                    if (headerBanners.isNotEmpty()) {
                        // 显示Banner
                        binding?.banner?.visibility = View.VISIBLE
                        // 设置适配器
                        val bannerAdapter = BannerSimpleAdapter(headerBanners) { _, position ->
                            handleBannerClick(headerBanners[position])
                        }
                        // Each click looks up the captured headerBanners by position, so header
                        // taps route through the same handler as icon taps.
                        binding?.banner?.setAdapter(bannerAdapter)

                        // 开始轮播
                        binding?.banner?.start()

                        LogUtils.d("PhotoBFragment", "头部Banner数据更新完成，共${headerBanners.size}张图片")
                    } else {
                        // 隐藏Banner
                        binding?.banner?.visibility = View.GONE
                        // Only the carousel is hidden here; the icon row is decided separately
                        // below.
                        LogUtils.w("PhotoBFragment", "头部Banner数据为空，已隐藏Banner")
                    }

                    // 处理金刚位数据
                    if (kvBanners.isNotEmpty()) {
                        // 显示金刚位容器
                        binding?.kvContainer?.visibility = View.VISIBLE
                        // The container, list and indicator are shown together, so none is visible
                        // without the others.
                        binding?.rvKv?.visibility = View.VISIBLE
                        binding?.kvIndicator?.visibility = View.VISIBLE

                        // 将SzkjModuleBannerRespAPPVO转换为KvItem（使用网络图片URL）
                        val kvItems = kvBanners.map { banner ->
                            KvItem(
                                iconUrl = banner.url ?: "",
                                name = banner.name ?: ""
                            )
                        }

                        // 打印金刚位数据详情
                        kvBanners.forEach { banner ->
                            LogUtils.d("PhotoBFragment", "金刚位: ${banner.name}, URL: ${banner.url}, Icon: ${banner.icon}, Type: ${banner.type}, RelationParam: ${banner.relationParam}")
                        }

                        // kvItems is mapped one-to-one from kvBanners in the same order, so icon i
                        // always belongs to kvBanners[i]. Each icon's image comes from the
                        // banner's url field, and a null url or name becomes an empty string.
                        updateKvList(kvItems, kvBanners)
                        LogUtils.d("PhotoBFragment", "金刚位数据更新完成，共${kvItems.size}个金刚位")
                    } else {
                        // 隐藏金刚位容器
                        binding?.kvContainer?.visibility = View.GONE
                        binding?.rvKv?.visibility = View.GONE
                        binding?.kvIndicator?.visibility = View.GONE
                        LogUtils.w("PhotoBFragment", "金刚位数据为空，已隐藏金刚位和指示器")
                    }
                }

                // Every banner-related view, container included, is hidden on failure. kvBanners
                // keeps its previous contents.
                override fun onError(errorMsg: String) {
                    binding?.banner?.visibility = View.GONE
                    binding?.kvContainer?.visibility = View.GONE
                    binding?.rvKv?.visibility = View.GONE
                    binding?.kvIndicator?.visibility = View.GONE
                    LogUtils.e("PhotoBFragment", "Banner数据获取失败: ${errorMsg}，已隐藏Banner和金刚位")
                }
            }
        )
    }

    /**
     * 设置本地默认的金刚位列表
     */
    private fun setupKvList() {
        val kvItems = listOf(
            KvItem(iconRes = R.mipmap.home_item_03x, name = "证件照"),
            KvItem(iconRes = R.mipmap.home_item_13x, name = "写真模板"),
            KvItem(iconRes = R.mipmap.home_item_23x, name = "风格滤镜"),
            KvItem(iconRes = R.mipmap.home_item_33x, name = "拼图"),
            KvItem(iconRes = R.mipmap.home_item_43x, name = "美白磨皮")
        )
        val kvAdapter = KvAdapter(kvItems)

        // 设置水平滚动布局管理器
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding?.rvKv?.layoutManager = layoutManager
        binding?.rvKv?.adapter = kvAdapter

        // 每页5个
        val itemsPerPage = 5

        // 计算页数（每页5个，向上取整）
        val totalPages = (kvItems.size + 4) / 5
        binding?.kvIndicator?.setCount(totalPages)

        // 监听滚动更新指示器
        binding?.rvKv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val firstVisible = lm.findFirstVisibleItemPosition()
                val currentPage = firstVisible / 5 // 每页5个
                binding?.kvIndicator?.setSelected(currentPage)
            }
        })

        // 启用页对齐，像 ViewPager 一样整页滚动到边缘
        PagerSnapHelper().attachToRecyclerView(binding?.rvKv)

        // 配置手势检测器
        val gestureDetector = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                val absDx = abs(distanceX)
                val absDy = abs(distanceY)
                if (absDx > absDy) {
                    // 横向滑动：禁止父级干扰
                    binding?.rvKv?.parent?.requestDisallowInterceptTouchEvent(true)
                } else {
                    // 纵向滑动：允许父级处理
                    binding?.rvKv?.parent?.requestDisallowInterceptTouchEvent(false)
                }
                return false // 不消费事件，让RecyclerView正常处理滚动
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                val absVx = abs(velocityX)
                val absVy = abs(velocityY)
                if (absVx > absVy) {
                    // 水平 fling：禁止父级拦截，按页跳转
                    binding?.rvKv?.parent?.requestDisallowInterceptTouchEvent(true)
                    val currentPage = layoutManager.findFirstVisibleItemPosition() / itemsPerPage
                    val direction = if (velocityX < 0) 1 else -1 // 左滑向后翻页，右滑向前翻页
                    val lastPage = (kvItems.size - 1) / itemsPerPage
                    val targetPage = (currentPage + direction).coerceIn(0, lastPage)

                    layoutManager.scrollToPositionWithOffset(targetPage * itemsPerPage, 0) // 对齐到页首
                    return true // 消费 fling 事件
                } else {
                    // 垂直 fling：交给父级
                    binding?.rvKv?.parent?.requestDisallowInterceptTouchEvent(false)
                    return false // 当前不处理垂直 fling
                }
            }
        })

        // 设置手势监听，不消费触摸事件
        binding?.rvKv?.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            false
        }
    }

    /**
     * 更新金刚位列表
     * @param kvItems 金刚位数据列表
     * @param kvBanners 原始的Banner数据列表，用于点击事件处理
     */
    private fun updateKvList(kvItems: List<KvItem>, kvBanners: List<SzkjModuleBannerRespAPPVO>) {
        // Replaces the icon row's adapter and layout manager on every successful banner load.
        LogUtils.d("PhotoBFragment", "更新金刚位列表，数据数量: ${kvItems.size}")
        // An empty list returns early and leaves the previous adapter and indicator in place, so a
        // zero page count never reaches the indicator.
        if (kvItems.isEmpty()) {
            LogUtils.w("PhotoBFragment", "金刚位数据为空，不更新")
            return
        }

        // 创建金刚位适配器
        val kvAdapter = KvAdapter(kvItems) { index ->
            LogUtils.d("PhotoBFragment", "点击金刚位: ${kvItems[index].name}, index: $index")

            // 直接从kvBanners列表获取对应的Banner数据
            if (index < kvBanners.size) {
                // The index guard keeps a mismatch between the two lists from throwing; unmatched
                // taps are only logged.
                val banner = kvBanners[index]
                handleBannerClick(banner)
            } else {
                LogUtils.w("PhotoBFragment", "未找到对应的Banner数据，index: $index, kvBanners.size: ${kvBanners.size}")
            }
        }

        // 设置水平滚动布局管理器
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // A new horizontal layout manager is created for each call, so the scroll position starts
        // at the first icon again.
        binding?.rvKv?.layoutManager = layoutManager
        binding?.rvKv?.adapter = kvAdapter

        // 计算页数（每页5个，向上取整）
        val totalPages = (kvItems.size + 4) / 5
        // Pages are rounded up with five icons per page: 7 icons give (7 + 4) / 5 = 2 pages, and 5
        // icons give 1.
        binding?.kvIndicator?.setCount(totalPages)

        // 监听滚动更新指示器
        binding?.rvKv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The current page is the first visible index divided by five. For example, a first
            // visible icon at index 6 gives page 1. An index of -1 while empty divides to 0.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val firstVisible = lm.findFirstVisibleItemPosition()
                val currentPage = firstVisible / 5 // 每页5个
                binding?.kvIndicator?.setSelected(currentPage)
            }
        })

        // 启用页对齐，像 ViewPager 一样整页滚动到边缘
        binding?.rvKv?.onFlingListener = null
        // attachToRecyclerView throws an IllegalStateException when the list already has a
        // different fling listener. The line above clears it first, so a second banner load can
        // attach a new snap helper.
        PagerSnapHelper().attachToRecyclerView(binding?.rvKv)

        LogUtils.d("PhotoBFragment", "金刚位列表更新完成，adapter数量: ${kvAdapter.itemCount}, 页数: $totalPages")
    }

    /**
     * 设置用户积分显示
     */
    private fun setupPointsDisplay() {
        // 加载用户积分信息
        loadUserPoints()
    }

    /**
     * 刷新积分显示
     */
    fun refreshPoints() {
        // Public so the host can re-fetch points, for example after a purchase. Each call sends a
        // new request.
        LogUtils.d("PhotoBFragment", "刷新积分显示")
        loadUserPoints()
    }

    /**
     * 处理Banner点击事件
     * @param bannerItem Banner数据对象
     */
    fun handleBannerClick(bannerItem: SzkjModuleBannerRespAPPVO) {
        // Every click is tracked once as "banner" before routing. A null type becomes 0 and falls
        // to the default branch with a toast.
        val bannerName = bannerItem.name
        val bannerType = bannerItem.type
        val relationParam = bannerItem.relationParam

        LogUtils.d("PhotoBFragment", "点击金刚位: $bannerName, type: $bannerType, relationParam: $relationParam")

        // 埋点:点击模板
        UmengEventTracker.trackPhotoClick(requireContext(), "banner", bannerId = bannerItem.id?.toString())

        val type = bannerItem.type ?: 0
        val param = bannerItem.relationParam ?: ""

        when (type) {
            1 -> {
                // 类型为1: 跳转到更多模板页面
                LogUtils.d("PhotoBFragment", "跳转到更多模板页面，relationParam: $param")
                
                // 从categoryList中查找relationParam对应的分类
                val categoryId = param.toLongOrNull() ?: 0L
                // A non-numeric relationParam becomes 0, which matches only a category whose id is
                // 0. For example, "15" matches a category with id 15 at, say, position 3, and that
                // position is sent along.
                val targetPosition = categoryList.indexOfFirst { it.id == categoryId }
                
                // When no category matches, the first category and position 0 are sent instead. An
                // empty categoryList gives category id 0.
                if (targetPosition >= 0) {
                    // 找到对应分类，跳转到该分类
                    val intent = Intent(requireContext(), MoreTemplateActivity::class.java).apply {
                        putExtra("tabId", tabId)
                        putExtra("source", "PhotoBFragment")
                        putExtra("selectedCategoryId", categoryId)
                        putExtra("selectedCategoryPosition", targetPosition)
                    }
                    startActivity(intent)
                    LogUtils.d("PhotoBFragment", "跳转到更多模板页面，tabId: $tabId, categoryId: $categoryId, position: $targetPosition")
                } else {
                    // 未找到对应分类，使用第一个分类并选中
                    val firstCategoryId = categoryList.firstOrNull()?.id ?: 0L
                    val intent = Intent(requireContext(), MoreTemplateActivity::class.java).apply {
                        putExtra("tabId", tabId)
                        putExtra("source", "PhotoBFragment")
                        putExtra("selectedCategoryId", firstCategoryId)
                        putExtra("selectedCategoryPosition", 0)
                    }
                    startActivity(intent)
                    LogUtils.d("PhotoBFragment", "未找到对应分类，使用第一个分类跳转，tabId: $tabId, categoryId: $firstCategoryId")
                }
            }
            // relationParam is passed unparsed as the template id string, while the title may be
            // null here, unlike in onModuleClick.
            2 -> {
                // 类型为2: 跳转到模板详情页面，relationParam为模板ID
                LogUtils.d("PhotoBFragment", "跳转到模板详情页面，relationParam: $param")
                // 埋点:点击模板
                UmengEventTracker.trackPhotoClick(requireContext(), "banner", bannerId = bannerItem.id?.toString())

                val intent = Intent(requireContext(), TemplateDetailActivity::class.java).apply {
                    putExtra("template_id", param)
                    putExtra("template_title", bannerItem.name)
                    putExtra("source", "PhotoBFragment")
                }
                startActivity(intent)
                LogUtils.d("PhotoBFragment", "跳转到模板详情页面: ${bannerItem.name}")
            }
            // relationParam is parsed once for both the category id and the module id, and a
            // non-numeric value gives 0 for both. The full icon-row list is sent even when the
            // click came from the header carousel.
            3 -> {
                // 类型为3: 跳转到Banner集合界面，展示所有金刚位数据
                // 埋点:点击集合
                UmengEventTracker.trackPhotoClick(requireContext(), "collect", collectId = param)

                val intent = Intent(requireContext(), BannerCollectionActivity::class.java).apply {
                    putExtra("bannerList", ArrayList(kvBanners))
                    putExtra("source", "PhotoBFragment")
                    putExtra("loadMode", "moduleInfo")
                    putExtra("parentId", tabId) // 传递父级分类ID
                    putExtra("categoryId", param.toLongOrNull() ?: 0L) // 传递分类ID
                    putExtra("moduleId", param.toLongOrNull() ?: 0L) // 传递模板ID
                    putExtra("moduleName", bannerItem.name ?: "") // 传递模板名称
                }
                startActivity(intent)
                LogUtils.d("PhotoBFragment", "跳转到Banner集合界面: ${bannerItem.name}")
            }
            4 -> {
                // 类型为4: 跳转到web界面
                LogUtils.d("PhotoBFragment", "跳转到Web页面")
            }
            else -> {
                // Any type other than 1 to 4, including a null type, shows a toast and does not
                // navigate.
                LogUtils.w("PhotoBFragment", "未知的Banner类型: $type")
                ToastUtil.show(requireContext(), "功能暂不可用")
            }
        }
    }

    /**
     * The same id does nothing. A new id resets paging and empties categoryList, so tab, pager and
     * grid callbacks fail their size checks until fresh data arrives. Note that the category
     * callback then replaces tabId with a value from its tabList, unless that list is empty.
     */
    fun setTabId(newTabId: Long) {
        if (tabId != newTabId) {
            tabId = newTabId
            LogUtils.d("PhotoBFragment", "设置新的tabId: $tabId")
            // 重新加载数据
            currentPage = 1
            hasMoreData = true
            isLoading = false
            categoryList = emptyList()
            adapter.clear()
            loadCategoryData()
        }
    }

    /**
     * 根据Const.isFree控制积分和VIP显示
     */
    private fun updatePointsAndVipVisibility() {
        // Any exception is logged and the visibility stays as it was, so a failure here does not
        // stop initView.
        try {
            if (Const.isFree) {
                // 免费版本：隐藏积分和VIP相关UI
                binding?.pointsContainer?.visibility = View.GONE
                binding?.homeVipImg?.visibility = View.GONE
                LogUtils.d("PhotoBFragment", "免费版本：隐藏积分和VIP相关UI")
            } else {
                // 付费版本：显示积分和VIP相关UI
                binding?.pointsContainer?.visibility = View.VISIBLE
                binding?.homeVipImg?.visibility = View.VISIBLE
                LogUtils.d("PhotoBFragment", "付费版本：显示积分和VIP相关UI")
            }
        } catch (e: Exception) {
            LogUtils.e("PhotoBFragment", "更新积分和VIP UI显示时出错: ${e.message}")
        }
    }

    /**
     * 更新ViewPager2的数据
     */
    private fun updateViewPagerData() {
        viewPagerAdapter?.let { adapter ->
            // 更新ViewPager2的数据
            val categoryTitles = categoryList.map { it.name ?: "未知分类" }
            val categoryModuleMap = mutableMapOf<String, List<SzkjModuleRespAPPVO>>()
            categoryList.forEach { category ->
                categoryModuleMap[category.name ?: "未知分类"] = emptyList() // 初始为空
            }
            
            viewPagerAdapter = PhotoBCategoryPagerAdapter(requireActivity(), categoryList, categoryModuleMap, tabId)
            binding?.viewPager?.adapter = viewPagerAdapter
        }
    }

    companion object {
        /**
         * The id is stored in the fragment arguments under "tabId", which survive recreation;
         * initView reads it back with the same key.
         */
        fun newInstance(tabId: Long): PhotoBFragment {
            return PhotoBFragment().apply {
                arguments = Bundle().apply {
                    putLong("tabId", tabId)
                }
            }
        }
    }
}
