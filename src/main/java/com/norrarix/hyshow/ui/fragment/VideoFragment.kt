/*
 * Builds a home screen with a rotating header banner, a horizontally paged row of shortcut icons,
 * and a tab bar over a ViewPager2 that holds one template list per category. initView first puts
 * provisional banner and icon content on screen, then asks CategoryDataManager for categories.
 * That reply sets tabId and categoryList, starts the banner request and starts one module-list
 * request per category. Each module-list reply, success or failure, is stored in categoryModuleMap
 * and followed by a completion check, and the tab bar, pager and all-tabs grid are built only once
 * every category id has an entry. The TabLayout, the ViewPager2 and the AllTabsAdapter grid are
 * kept in step through selectedCategoryPosition, with each selection handler updating the other
 * two.
 */
package com.norrarix.hyshow.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.viewpager2.widget.ViewPager2
import com.norrarix.hyshow.base.BaseFragment
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.model.KvItem
import com.norrarix.hyshow.model.SzkjModuleBannerRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.ui.activity.BannerCollectionActivity
import com.norrarix.hyshow.ui.activity.MembershipActivity
import com.norrarix.hyshow.ui.activity.MoreTemplateActivity
import com.norrarix.hyshow.ui.adapter.AllTabsAdapter
import com.norrarix.hyshow.ui.adapter.BannerSimpleAdapter
import com.norrarix.hyshow.ui.adapter.KvAdapter
import com.norrarix.hyshow.ui.adapter.VideoCategoryPagerAdapter
import com.norrarix.hyshow.utils.CategoryDataManager
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.UmengEventTracker
import com.google.android.material.tabs.TabLayout
import com.miberen.mmps.R
import com.miberen.mmps.databinding.FragmentVideoBinding
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * Loading starts from initView. Most view updates go through the nullable binding with safe calls,
 * so they are skipped when the binding is null.
 */
class VideoFragment : BaseFragment<FragmentVideoBinding>() {

    /**
     * The category, banner and module-list requests are all made through this one instance.
     */
    private val categoryDataManager = CategoryDataManager()
    /**
     * Created only in setupAllTabsAdapter, which runs after the tab and pager listeners are
     * attached, so those listeners check isInitialized before using it.
     */
    private lateinit var allTabsAdapter: AllTabsAdapter

    private var moduleList: List<SzkjModuleRespAPPVO> = emptyList()
    /**
     * Second-level categories from the latest category reply. Their order sets the tab order, the
     * pager page order and the positions passed to MoreTemplateActivity.
     */
    private var categoryList: List<SzkjModuleCategoryRespAPPVO> = emptyList()
    /**
     * Id of the first tab from the category reply. It is sent as the parent id for the banner
     * request and for every module-list request.
     */
    private var tabId: Long = 0L
    /**
     * Keyed by category id, with a null id stored under 0. An entry exists once that category's
     * request has answered, and it holds an empty list if the request failed.
     */
    private val categoryModuleMap = mutableMapOf<Long, List<SzkjModuleRespAPPVO>>()
    /**
     * Index of the current category, shared by the tab, pager and grid handlers, and used as the
     * grid's initial selection.
     */
    private var selectedCategoryPosition: Int = 0
    private var viewPagerAdapter: VideoCategoryPagerAdapter? = null

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentVideoBinding {
        return FragmentVideoBinding.inflate(inflater, container, false)
    }

    /**
     * The banner and icon row get provisional content first, so the layout is filled before any
     * reply arrives. The banner reply later replaces or hides both.
     */
    override fun initView() {
        setupBanner()
        setupKvList()

        // 加载模板数据（包括二级分类和模板列表）
        loadModuleData()
    }
    

    
    /**
     * Gives each tab the R.layout.item_tab_custom view, so a selection shows through the
     * TextView's selected state. It reads categoryList by tab index, so it relies on
     * setupTabLayout having added one tab per category in the same order. The selected flag is set
     * here because TabLayout selects the first tab added to an empty bar before the listener is
     * attached, so onTabSelected never styled that tab.
     */
    private fun setupCustomTabs() {
        // 为每个Tab设置自定义布局
        for (i in 0 until (binding?.tabLayout?.tabCount ?: 0)) {
            val tab = binding?.tabLayout?.getTabAt(i)
            val customView = layoutInflater.inflate(R.layout.item_tab_custom, null)
            val tvTab = customView.findViewById<TextView>(R.id.tv_tab)
            
            // 设置Tab文本
            tvTab.text = categoryList[i].name
            
            // 设置选中状态
            tvTab.isSelected = binding?.tabLayout?.selectedTabPosition == i
            
            tab?.customView = customView
        }
    }

    /**
     * Installs a placeholder image adapter, starts auto-looping, sets the corner rounding and
     * gallery spacing, and wires the VIP image. The placeholder adapter stays until a banner reply
     * arrives. It also stays if the category request fails, because no banner request is made in
     * that case.
     */
    private fun setupBanner() {
        // 设置Banner适配器
        val bannerList = listOf(
            "", // 占位数据
            "",
            "",
        )

        // Each page loads its string through GlideUtil into the holder's ImageView.
        binding?.banner?.setAdapter(object : BannerImageAdapter<String>(bannerList) {
            override fun onBindView(holder: BannerImageHolder, data: String, position: Int, size: Int) {
                // 加载图片
                GlideUtil.load(holder.imageView.context, data, holder.imageView)
            }
        })

        // 设置自动轮播
        binding?.banner?.isAutoLoop(true)
        binding?.banner?.start()

        // 设置圆角
        binding?.banner?.setBannerRound(10f)

        // 设置画廊效果
        binding?.banner?.setBannerGalleryEffect(20, 18, 1f)
        
        // 设置会员按钮点击事件
        binding?.homeVipImg?.let { homeVipImg ->
            ClickUtils.setOnClickListener(homeVipImg) { onHomeVipClick() }
        }
    }

    /**
     * When Const.isFree is true, the click only writes a log line. Otherwise it records a pay-page
     * event and opens MembershipActivity with trigger_type set to "me".
     */
    fun onHomeVipClick() {
        if (!Const.isFree) {
            UmengEventTracker.trackPayPage(requireContext(), "paypage_me")
            val intent = Intent(requireContext(), MembershipActivity::class.java)
            intent.putExtra("trigger_type", "me")
            startActivity(intent)
        } else {
            LogUtils.d("VideoFragment", "免费版本，会员功能已禁用")
        }
    }



    /**
     * Fills the icon row with five built-in items, which make up one page, and adds a page
     * indicator, a snap helper and a fling detector. ClickableViewAccessibility is suppressed
     * because the touch listener passes events to the detector without calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupKvList() {
        // 设置KV数据 - 5列×1行布局，可左右滑动
        val kvItems = listOf(
            KvItem(R.mipmap.home_item_03x, name = "一键美颜"),
            KvItem(R.mipmap.home_item_13x, name = "漫画特效"),
            KvItem(R.mipmap.home_item_23x, name = "老照片修复"),
            KvItem(R.mipmap.home_item_33x, name = "表情编辑"),
            KvItem(R.mipmap.home_item_43x, name = "高清化")
        )

        val adapter = KvAdapter(kvItems)
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding?.rvKv?.layoutManager = layoutManager
        binding?.rvKv?.adapter = adapter

        // 设置指示器数量
        val pageCount = (kvItems.size + 4) / 5 // 向上取整
        // The page count is size/5 rounded up: five items give (5+4)/5 = 1 page, and seven give
        // 11/5 = 2 pages.
        binding?.kvIndicator?.setCount(pageCount)

        // 监听滑动事件
        binding?.rvKv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The indicator page is the first visible position divided by 5, so positions 0 to 4
            // mark page 0 and position 6 marks page 1. An empty list reports NO_POSITION (-1), and
            // -1/5 truncates to 0.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val page = firstVisibleItemPosition / 5
                binding?.kvIndicator?.setSelected(page)
            }
        })

        // 设置页面对齐，一次滑动一个屏幕
        val snapHelper: SnapHelper = PagerSnapHelper()
        // attachToRecyclerView ties the snap helper to the RecyclerView itself, not to the current
        // layout manager or adapter.
        snapHelper.attachToRecyclerView(binding?.rvKv)

        // 设置一次滑动一个屏幕的效果（5项）
        val itemsPerPage = 5
        // Turns a horizontal fling into a move of exactly one five-item page, or no move at an
        // edge.
        val gestureDetector = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // This reads the RecyclerView's current layoutManager and adapter, so after
                // updateKvList swaps in a new manager and list, the fling logic follows them.
                val currentFirstVisibleItem = (binding?.rvKv?.layoutManager as? LinearLayoutManager)
                    ?.findFirstVisibleItemPosition() ?: 0
                // The built-in list size is used only when the RecyclerView or its adapter is
                // missing.
                val totalItems = binding?.rvKv?.adapter?.itemCount ?: kvItems.size
                // maxPage is the index of the last page: 12 items give (12-1)/5 = 2, so the pages
                // are 0, 1 and 2.
                val maxPage = (totalItems - 1) / itemsPerPage

                // The current page comes from the first visible item, the same way the scroll
                // listener computes it.
                var targetPage = currentFirstVisibleItem / itemsPerPage

                // A negative velocityX means the finger moved left, so the next page is shown, and
                // a positive one moves back a page. The result stays within 0..maxPage, and zero
                // horizontal velocity keeps the current page. Example: first visible item 7 with
                // 12 items gives page 1, a leftward fling raises it to 2, and the scroll targets
                // position 10.
                if (velocityX < 0 && targetPage < maxPage) {
                    // 向左滑动，下一页
                    targetPage++
                } else if (velocityX > 0 && targetPage > 0) {
                    // 向右滑动，上一页
                    targetPage--
                }

                // The target position is the first item of the target page.
                val targetPosition = targetPage * itemsPerPage
                binding?.rvKv?.smoothScrollToPosition(targetPosition)
                // Returning true only tells the detector the fling was handled. The RecyclerView
                // still receives the event, because the touch listener below returns false.
                return true
            }
        })

        // The detector only observes events. Returning false lets the RecyclerView scroll and the
        // snap helper settle as usual, alongside the programmatic page scroll.
        binding?.rvKv?.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            false
        }
    }

    private fun setupVideoList() {
        LogUtils.d("VideoFragment", "setupVideoList: 现在由ViewPager2处理")
    }
    
    /**
     * The category request comes first. Only its success leads to the banner and module-list
     * requests, because both need tabId. On failure the code only writes a log line, so the
     * provisional banner and icon row stay and no tabs or pages are built.
     */
    private fun loadModuleData() {
        LogUtils.d("VideoFragment", "开始加载模板数据")

        // 1. 先获取二级分类数据
        categoryDataManager.getCategoryData(0, object : CategoryDataManager.CategoryDataCallback {
            override fun onSuccess(
                tabList: List<SzkjModuleCategoryRespAPPVO>,
                categoryList: List<SzkjModuleCategoryRespAPPVO>
            ) {
                LogUtils.d("VideoFragment", "二级分类数据获取成功，数量: ${categoryList.size}")
                // The callback parameter has the same name as the field, so the field is written
                // through this@VideoFragment. It is stored before the follow-up requests because
                // banner clicks and the per-category loop read it.
                this@VideoFragment.categoryList = categoryList
                // An empty tab list or a null id falls back to 0,
                // which is then sent as the parent for banners and module lists.
                tabId = tabList.firstOrNull()?.id ?: 0L

                // 获取Banner数据
                loadBannerData(tabId)

                LogUtils.d("VideoFragment", "tabId: $tabId") // 核心：打印tabId

                // 打印二级分类信息
                categoryList.forEach { category ->
                    LogUtils.d("VideoFragment", "二级分类: ${category.name}, ID: ${category.id}")
                }

                // 2. 为每个二级分类获取模板列表数据
                loadModuleListForCategories()
            }

            override fun onError(errorMsg: String) {
                LogUtils.e("VideoFragment", "二级分类数据获取失败: $errorMsg")
            }
        })
    }
    
    /**
     * Splits one banner reply by place: place 1 feeds the header banner, place 2 feeds the icon
     * row, and any other place is ignored. A group with no entries hides its view. An error hides
     * the banner, the icon row and the indicator together.
     */
    private fun loadBannerData(tabId: Long) {
        LogUtils.d("VideoFragment", "开始加载Banner数据")
        categoryDataManager.getBannerList(tabId, object : CategoryDataManager.BannerListCallback {
            override fun onSuccess(bannerList: List<SzkjModuleBannerRespAPPVO>) {
                LogUtils.d("VideoFragment", "Banner数据获取成功，数量: ${bannerList.size}")
                
                // 按place分组处理头部Banner和金刚位数据
                val headerBanners = bannerList.filter { it.place == 1 } // 头部Banner
                val kvBanners = bannerList.filter { it.place == 2 } // 金刚位Banner
                
                LogUtils.d("VideoFragment", "头部Banner数量: ${headerBanners.size}, 金刚位数量: ${kvBanners.size}")
                
                // 更新头部Banner
                if (headerBanners.isNotEmpty()) {
                    binding?.banner?.visibility = View.VISIBLE
                    
                    // 创建自定义适配器来处理Banner点击事件
                    val bannerAdapter = BannerSimpleAdapter(headerBanners) { banner, position ->
                        LogUtils.d("VideoFragment", "点击Banner: ${banner.name}, position: $position, type: ${banner.type}, relationParam: ${banner.relationParam}")
                        
                        // 友盟统计：Banner点击
                        UmengEventTracker.trackVideoClick(
                            requireContext(),
                            "banner",
                            null,
                            banner.id?.toString()
                        )
                        
                        // A null type becomes 0 and falls into the else branch, which only logs a
                        // warning. relationParam is later parsed with toLongOrNull, so a null or
                        // non-numeric value yields 0.
                        val bannerType = banner.type ?: 0
                        val relationParam = banner.relationParam ?: ""

                        // Type 1 opens BannerCollectionActivity, types 2 and 3 open
                        // MoreTemplateActivity on a category, and type 4 only writes a log line.
                        when (bannerType) {
                            1 -> { // 点击跳转到集合模板页面
                                val intent = Intent(requireContext(), BannerCollectionActivity::class.java).apply {
                                    // The whole header list is copied into an ArrayList for the
                                    // extra. The same parsed relationParam is sent as both
                                    // categoryId and moduleId.
                                    putExtra("bannerList", ArrayList(headerBanners))
                                    putExtra("source", "VideoFragment")
                                    // tabId here is loadBannerData's parameter, the value the
                                    // banner request was made with, not a later read of the field.
                                    putExtra("parentId", tabId) // 使用真实的tabId
                                    putExtra("categoryId", relationParam.toLongOrNull() ?: 0L)
                                    putExtra("moduleId", relationParam.toLongOrNull() ?: 0L)
                                }
                                startActivity(intent)
                            }
                            2, 3 -> { // 点击跳转到分类模板页面
                                LogUtils.d("VideoFragment", "跳转到更多模板页面，relationParam: $relationParam")
                                
                                // 根据relationParam找到对应的分类索引
                                val categoryId = relationParam.toLongOrNull() ?: 0L
                                // The lookup uses categoryList as it is at click time. For
                                // example, relationParam "42" with category ids [10, 42] gives
                                // index 1. An id that is not in the list gives -1.
                                val categoryIndex = categoryList.indexOfFirst { it.id == categoryId }
                                
                                if (categoryIndex >= 0) {
                                    val intent = Intent(requireContext(), MoreTemplateActivity::class.java).apply {
                                        putExtra("tabId", tabId)
                                        putExtra("source", "VideoFragment")
                                        putExtra("selectedCategoryId", categoryId)
                                        putExtra("selectedCategoryPosition", categoryIndex)
                                    }
                                    startActivity(intent)
                                    LogUtils.d("VideoFragment", "跳转到更多模板页面，tabId: $tabId, categoryId: $categoryId, position: $categoryIndex")
                                } else {
                                    // 如果找不到对应分类，使用第一个分类
                                    val firstCategoryId = categoryList.firstOrNull()?.id ?: 0L
                                    // The fallback opens the first category at position 0. With an
                                    // empty categoryList, the id sent is 0.
                                    val intent = Intent(requireContext(), MoreTemplateActivity::class.java).apply {
                                        putExtra("tabId", tabId)
                                        putExtra("source", "VideoFragment")
                                        putExtra("selectedCategoryId", firstCategoryId)
                                        putExtra("selectedCategoryPosition", 0)
                                    }
                                    startActivity(intent)
                                    LogUtils.d("VideoFragment", "未找到对应分类，使用第一个分类跳转，tabId: $tabId, categoryId: $firstCategoryId")
                                }
                            }
                            4 -> { // Web页面类型，仅记录日志
                                LogUtils.d("VideoFragment", "跳转到Web页面")
                            }
                            else -> {
                                LogUtils.w("VideoFragment", "未知的Banner类型: $bannerType")
                            }
                        }
                    }
                    
                    // 设置适配器
                    binding?.banner?.setAdapter(bannerAdapter)
                    binding?.banner?.start()
                    LogUtils.d("VideoFragment", "头部Banner数据更新完成，共${headerBanners.size}张图片")
                } else {
                    binding?.banner?.visibility = View.GONE
                    LogUtils.w("VideoFragment", "头部Banner数据为空，已隐藏Banner")
                }
                
                // 更新金刚位数据
                if (kvBanners.isNotEmpty()) {
                    binding?.rvKv?.visibility = View.VISIBLE
                    binding?.kvIndicator?.visibility = View.VISIBLE
                    
                    // Each place-2 banner becomes a KvItem built from its url and name, with null
                    // fields replaced so KvItem gets non-null text. The banner's icon field is
                    // only logged.
                    val kvItems = kvBanners.map { banner ->
                        KvItem(
                            iconUrl = banner.url ?: "", // 使用Banner的url字段
                            name = banner.name ?: "" // 使用Banner的name字段
                        )
                    }
                    
                    // 打印金刚位数据用于调试
                    kvBanners.forEach { banner ->
                        LogUtils.d("VideoFragment", "金刚位: ${banner.name}, URL: ${banner.url}, Icon: ${banner.icon}")
                    }
                    
                    // The touch listener and snap helper from setupKvList stay on the same
                    // RecyclerView, so they also act on the new list.
                    updateKvList(kvItems)
                    LogUtils.d("VideoFragment", "金刚位数据更新完成，共${kvItems.size}个金刚位")
                } else {
                    binding?.rvKv?.visibility = View.GONE
                    binding?.kvIndicator?.visibility = View.GONE
                    LogUtils.w("VideoFragment", "金刚位数据为空，已隐藏金刚位和指示器")
                }
            }
            
            override fun onError(errorMsg: String) {
                // 隐藏Banner和金刚位
                binding?.banner?.visibility = View.GONE
                binding?.rvKv?.visibility = View.GONE
                binding?.kvIndicator?.visibility = View.GONE
                LogUtils.e("VideoFragment", "Banner数据获取失败: $errorMsg，已隐藏Banner和金刚位")
            }
        })
    }

    /**
     * 使用新的金刚位数据刷新列表
     */
    private fun updateKvList(kvItems: List<KvItem>) {
        // Builds a new KvAdapter and a horizontal LinearLayoutManager for the given items. It
        // recomputes the indicator count with the same rounding-up rule, so eight items give
        // (8+4)/5 = 2 pages.
        val adapter = KvAdapter(kvItems)
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding?.rvKv?.layoutManager = layoutManager
        binding?.rvKv?.adapter = adapter

        // 设置指示器数量
        val pageCount = (kvItems.size + 4) / 5 // 向上取整
        binding?.kvIndicator?.setCount(pageCount)

        // 监听滑动事件
        binding?.rvKv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val page = firstVisibleItemPosition / 5
                binding?.kvIndicator?.setSelected(page)
            }
        })
    }
    
    /**
     * Makes one request per category, each for page 1 with up to 20 modules under the current
     * tabId. The handlers do not depend on the order of replies, because each reply is stored by
     * category id and then checked. With an empty categoryList no request is made and
     * checkAndUpdateList is never reached, so no tabs or pages are built.
     */
    private fun loadModuleListForCategories() {
        LogUtils.d("VideoFragment", "开始为每个二级分类加载模板列表数据")

        categoryList.forEach { category ->
            val categoryId = category.id ?: 0L
            val categoryName = category.name ?: "未知分类"

            LogUtils.d("VideoFragment", "正在加载分类[$categoryName]的模板列表，categoryId: $categoryId, tabId: $tabId")

            categoryDataManager.getModuleList(
                tabId = tabId,
                categoryId = categoryId,
                page = 1,
                pageSize = 20,
                callback = object : CategoryDataManager.ModuleListCallback {
                    override fun onSuccess(moduleList: List<SzkjModuleRespAPPVO>) {
                        LogUtils.d("VideoFragment", "分类[$categoryName]模板列表获取成功，数量: ${moduleList.size}")

                        // 将模板列表存储到Map中
                        categoryModuleMap[categoryId] = moduleList

                        // 打印模板信息
                        moduleList.forEach { module ->
                            LogUtils.d("VideoFragment", "模板: ${module.name}, 描述: ${module.describe}, 封面: ${module.cover}")
                        }

                        // 检查是否所有分类的数据都已获取完成，如果是则更新列表
                        checkAndUpdateList()
                    }

                    override fun onError(errorMsg: String) {
                        LogUtils.e("VideoFragment", "分类[$categoryName]模板列表获取失败: $errorMsg")
                        // A failed category gets an empty page rather than being left out of the
                        // tabs and pager.
                        categoryModuleMap[categoryId] = emptyList()
                        checkAndUpdateList()
                    }
                }
            )
        }
    }
    
    /**
     * Completion is judged by key presence, not by a counter, so a category whose request failed
     * is stored with an empty list so the tab bar and pager can still be built; two categories
     * that share an id (or both lack one and map to 0) count as one.
     */
    private fun checkAndUpdateList() {
        // 检查是否所有分类的数据都已获取完成
        val allDataReady = categoryList.all { category ->
            val categoryId = category.id ?: 0L
            categoryModuleMap.containsKey(categoryId)
        }
        
        // The tabs are built first, then the pager, then the grid adapter. The tab and page
        // listeners allow for the grid adapter not existing yet on the first build.
        if (allDataReady) {
            LogUtils.d("VideoFragment", "所有分类的模板数据都已获取完成，开始更新列表")
            
            // 使用ViewPager2更新数据
            setupTabLayout()
            setupViewPager()
            
            // 更新AllTabsAdapter
            setupAllTabsAdapter()
        } else {
            LogUtils.d("VideoFragment", "还有部分分类的模板数据未获取完成，继续等待")
        }
    }

    /**
     * 类型2对应模板类型1，其余为3
     */
    private fun getTemplateType(type: Long?): Int {
        return when (type) {
            1L -> 3
            2L -> 1
            else -> 3
        }
    }
    
    /**
     * 更新视频列表（带真实数据）
     * 注意：在新的ViewPager2架构中，此方法不再需要，因为数据直接传递给ViewPager2适配器
     */
    private fun updateVideoListWithRealData() {
        LogUtils.d("VideoFragment", "updateVideoListWithRealData: 现在由ViewPager2处理")
    }
    
    /**
     * 更新ViewPager2数据
     */
    private fun updateViewPagerData() {
        if (viewPagerAdapter != null) {
            // 重新创建数据
            val categoryList = categoryList.map { it.name ?: "未知分类" }
            
            // 构建categoryModuleMap
            val categoryModuleMap = mutableMapOf<String, List<SzkjModuleRespAPPVO>>()
            for (category in this.categoryList) {
                val categoryId = category.id ?: 0L
                val moduleList = this.categoryModuleMap[categoryId] ?: emptyList()
                val categoryName = category.name ?: "未知分类"
                categoryModuleMap[categoryName] = moduleList
            }
            
            // 重新创建适配器
            viewPagerAdapter = VideoCategoryPagerAdapter(requireActivity(), categoryList, categoryModuleMap)
            binding?.viewPager?.adapter = viewPagerAdapter
        }
    }
    

    
    /**
     * 设置AllTabsAdapter
     */
    private fun setupAllTabsAdapter() {
        LogUtils.d("VideoFragment", "开始设置AllTabsAdapter")
        
        // 创建TabAdapter，传入实际的分类名称
        val tabTitles = categoryList.map { it.name ?: "未知分类" }
        // The grid starts on selectedCategoryPosition. The bounds check is there because the grid
        // holds one title per category as of the time it was built.
        allTabsAdapter = AllTabsAdapter(tabTitles, selectedCategoryPosition) { position ->
            // 点击回调，position就是分类的正确索引
            if (position < categoryList.size) {
                selectedCategoryPosition = position
                // 同步到主布局的Tab
                binding?.tabLayout?.getTabAt(position)?.select()
                // 切换ViewPager2
                binding?.viewPager?.setCurrentItem(position, true)
                // 更新AllTabsAdapter
                allTabsAdapter.setSelectedIndex(position)
                // 关闭全部Tab列表
                toggleAllTabsOverlay(false)
                LogUtils.d("VideoFragment", "AllTabsAdapter点击Tab: ${categoryList[position].name}, position: $position")
            }
        }
        
        // 设置到GridView
        val gvAllTabs = binding?.root?.findViewById<GridView>(R.id.gvAllTabs)
        gvAllTabs?.adapter = allTabsAdapter
        
        // 设置全部Tab按钮点击事件
        binding?.ivMoreTab?.setOnClickListener {
            // This button only opens the overlay. A grid click closes it through
            // toggleAllTabsOverlay(false).
            toggleAllTabsOverlay(true)
        }
        
        LogUtils.d("VideoFragment", "AllTabsAdapter设置完成")
    }

    
    /**
     * 切换全部Tab列表的显示状态
     */
    fun toggleAllTabsOverlay(show: Boolean) {
        // Shows or hides the overlay and the grid together. The TabLayout is set to INVISIBLE
        // rather than GONE while the grid is open, so it keeps its space and the layout below does
        // not move.
        val overlay = binding?.root?.findViewById<View>(R.id.layoutAllTabsOverlay)
        val gvAllTabs = binding?.root?.findViewById<GridView>(R.id.gvAllTabs)
        val mainContainer = binding?.tabLayout?.parent as? View
        
        // 切换遮罩层显示
        overlay?.visibility = if (show) View.VISIBLE else View.GONE
        gvAllTabs?.visibility = if (show) View.VISIBLE else View.GONE
        
        if (show) {
            // 显示GridView在上方
            binding?.tabLayout?.visibility = View.INVISIBLE
        } else {
            // 恢复TabLayout显示
            binding?.tabLayout?.visibility = View.VISIBLE
        }
    }
    
    /**
     * 设置TabLayout
     */
    private fun setupTabLayout() {
        // Rebuilds one tab per category in categoryList order, so a tab's index equals its
        // category index and its pager position. Selecting a tab moves the pager and marks the
        // grid, and unselecting a tab clears its custom text's selected state.
        LogUtils.d("VideoFragment", "开始设置TabLayout，分类数量: ${categoryList.size}")
        
        // 清除现有的tabs
        binding?.tabLayout?.removeAllTabs()
        
        // 添加新的tabs
        for (category in categoryList) {
            binding?.tabLayout?.addTab(binding?.tabLayout?.newTab()?.setText(category.name)!!)
        }
        
        // Tab选中监听器
        val listener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                // The index check guards the reads from categoryList below. The custom-view
                // styling after it runs for any selected tab.
                if (position < categoryList.size) {
                    selectedCategoryPosition = position
                    // 切换ViewPager2
                    binding?.viewPager?.setCurrentItem(position, true)
                    // 更新AllTabsAdapter
                    if (::allTabsAdapter.isInitialized) {
                        allTabsAdapter.setSelectedIndex(position)
                    }
                    LogUtils.d("VideoFragment", "选中Tab: ${categoryList[position].name}, position: $position")
                }
                // 更新自定义Tab样式为选中状态
                val customView = tab.customView
                // Until setupCustomTabs has run, a tab has no custom view, so this lookup yields
                // null and nothing is styled.
                val tvTab = customView?.findViewById<TextView>(R.id.tv_tab)
                tvTab?.isSelected = true
            }
            
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // 更新自定义Tab样式为未选中状态
                val customView = tab.customView
                val tvTab = customView?.findViewById<TextView>(R.id.tv_tab)
                tvTab?.isSelected = false
            }
            
            override fun onTabReselected(tab: TabLayout.Tab) {
                // 重新选中时不需要处理
            }
        }
        
        // 将监听器存入tabLayout的tag
        binding?.tabLayout?.setTag(R.id.tab_selected_listener, listener)
        
        // 设置选中状态监听器
        binding?.tabLayout?.addOnTabSelectedListener(listener)
        
        // 设置自定义Tab布局来实现选中效果
        setupCustomTabs()
        
        // 移除Tab的默认指示器，使用自定义背景
        binding?.tabLayout?.setSelectedTabIndicator(null)
        // The indicator drawable is removed and its color set to 0, so only the custom tab view
        // shows which tab is selected.
        binding?.tabLayout?.setSelectedTabIndicatorColor(0)
        
        LogUtils.d("VideoFragment", "TabLayout设置完成")
    }
    

    
    /**
     * 设置ViewPager2
     */
    private fun setupViewPager() {
        // Passes the adapter the category names in order and a map from name to module list. Two
        // categories with the same name, or two unnamed ones both mapped to 未知分类, therefore share
        // one map entry.
        LogUtils.d("VideoFragment", "开始设置ViewPager2")
        
        // 准备数据
        val categoryList = categoryList.map { it.name ?: "未知分类" }
        val categoryModuleMap = mutableMapOf<String, List<SzkjModuleRespAPPVO>>()
        
        // 构建categoryModuleMap，使用分类名称作为key
        for (category in this.categoryList) {
            val categoryId = category.id ?: 0L
            val moduleList = this.categoryModuleMap[categoryId] ?: emptyList()
            val categoryName = category.name ?: "未知分类"
            // When names repeat, the later category's list overwrites the earlier one. For
            // example, ids 5 and 9 both named A leave A mapped to the list for id 9.
            categoryModuleMap[categoryName] = moduleList
        }
        
        // 创建适配器
        viewPagerAdapter = VideoCategoryPagerAdapter(requireActivity(), categoryList, categoryModuleMap)
        
        // 设置适配器
        binding?.viewPager?.adapter = viewPagerAdapter
        
        // 监听页面切换
        binding?.viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // A swipe updates the shared index and selects the matching tab. That tab's listener
            // then asks the pager for the page it is already on.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position < this@VideoFragment.categoryList.size) {
                    selectedCategoryPosition = position
                    // 同步到主布局的Tab
                    binding?.tabLayout?.getTabAt(position)?.select()
                    // 更新AllTabsAdapter
                    if (::allTabsAdapter.isInitialized) {
                        allTabsAdapter.setSelectedIndex(position)
                    }
                    LogUtils.d("VideoFragment", "ViewPager2切换到页面: $position, 分类: ${this@VideoFragment.categoryList[position].name}")
                }
            }
        })
        
        LogUtils.d("VideoFragment", "ViewPager2设置完成")
    }

}
