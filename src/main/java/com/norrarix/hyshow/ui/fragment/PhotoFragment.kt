/*
 * Builds a photo home screen with a banner carousel, a horizontally paged icon row, and category
 * tabs whose pages hold template lists. initView first installs placeholder content for the
 * carousel and a local icon row. It then calls loadModuleData, whose success stores categoryList
 * and tabId, starts the banner request and sends one module-list request per category. Each module
 * response, whether it succeeds or fails, writes into categoryModuleMap and calls
 * checkAndUpdateList, which builds the TabLayout, the ViewPager2 and the all-categories grid once
 * every category id has an entry. Those three selection controls share selectedCategoryPosition
 * and keep their selections in step with each other.
 */
package com.norrarix.hyshow.ui.fragment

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
import androidx.viewpager2.widget.ViewPager2

import com.norrarix.hyshow.base.BaseFragment
import com.norrarix.hyshow.model.KvItem
import com.norrarix.hyshow.model.SzkjModuleBannerRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.ui.activity.BannerCollectionActivity
import com.norrarix.hyshow.ui.activity.MoreTemplateActivity
import com.norrarix.hyshow.ui.adapter.AllTabsAdapter
import com.norrarix.hyshow.ui.adapter.BannerSimpleAdapter
import com.norrarix.hyshow.ui.adapter.KvAdapter
import com.norrarix.hyshow.ui.adapter.PhotoCategoryPagerAdapter
import com.norrarix.hyshow.utils.CategoryDataManager
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.UmengEventTracker
import com.google.android.material.tabs.TabLayout
import com.miberen.mmps.R
import com.miberen.mmps.databinding.FragmentPhotoBinding
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * Every view access goes through binding with safe calls, so each view update is silently skipped
 * whenever binding is null, including updates from late network callbacks.
 */
class PhotoFragment : BaseFragment<FragmentPhotoBinding>() {

    private var allTabsAdapter: AllTabsAdapter? = null
    /**
     * Written by the tab listener, the pager callback and the grid click handler, so all three
     * agree on one index into categoryList; setupAllTabsAdapter also passes it as the grid's
     * initial selection.
     */
    private var selectedCategoryPosition = 0 // 当前选择的分类位置

    /**
     * Assigned a new instance every time the pager is set up or its data is rebuilt; no instance
     * is reused.
     */
    private var viewPagerAdapter: PhotoCategoryPagerAdapter? = null
    
    // 分类数据管理器
    private val categoryDataManager = CategoryDataManager()
    
    // 存储接口返回的模板数据
    private var moduleList: List<SzkjModuleRespAPPVO> = emptyList()
    
    // 存储从接口获取的分类数据（二级分类）
    var categoryList: List<SzkjModuleCategoryRespAPPVO> = emptyList()

    // key: categoryId, value: module list
    var categoryModuleMap: MutableMap<Long, List<SzkjModuleRespAPPVO>> = mutableMapOf()
    
    // 存储当前父分类的ID
    private var tabId: Long = 0L

    /**
     * The binding is inflated with attachToParent false because the fragment framework attaches
     * the returned root itself.
     */
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPhotoBinding {
        return FragmentPhotoBinding.inflate(inflater, container, false)
    }

    /**
     * Both setup calls run synchronously and fill the screen before any data exists. setupKvList
     * also installs the fling paging that stays in effect when updateKvList later swaps the
     * adapter. loadModuleData only starts asynchronous work.
     */
    override fun initView() {
        setupBanner()
        setupKvList()
        loadModuleData()
    }


    // 检查并更新列表
    fun checkAndUpdateList() {
        // The check is satisfied when every category id is a key in the map. Null ids all become
        // 0, so categories that share an id share one entry, and one response satisfies all of
        // them. For an empty categoryList, all returns true, but no module request is sent, so
        // nothing calls this method.
        val allLoaded = categoryList.all { category ->
            val categoryId = category.id ?: 0L
            categoryModuleMap.containsKey(categoryId)
        }
        // If a single category request fails, its key is stored with an empty list, so that
        // category shows an empty page and the tab and pager area is still built.
        if (allLoaded) {
            // 所有分类的模板数据都已获取完成，更新列表
            LogUtils.d("PhotoFragment", "所有分类的模板数据都已获取完成，开始更新列表")
            // Tabs are built before the pager and the grid adapter last. Until the grid adapter
            // exists, the tab and pager listeners find allTabsAdapter null and skip updating it.
            setupTabLayout()
            setupViewPager()
            setupAllTabsAdapter()
        } else {
            LogUtils.d("PhotoFragment", "还有部分分类的模板数据未获取完成，继续等待")
        }
    }

    /**
     * 根据类型获取模板类型
     */
    private fun getTemplateType(type: Long?): Int {
        // Maps a type code to an int, for example 1 → 3 and 2 → 1. Null and any other value also
        // give 3.
        return when (type) {
            1L -> 3
            2L -> 1
            else -> 3 // 默认
        }
    }

    /**
     * 从接口加载Banner数据
     * 使用CategoryDataManager统一管理数据获取
     */
    private fun loadBannerData(tabId: Long) {
        // Called from loadModuleData after categoryList and tabId are stored. A banner click
        // therefore resolves categories against the list that is current at click time.
        LogUtils.d("PhotoFragment", "开始加载Banner数据")

        categoryDataManager.getBannerList(tabId, object : CategoryDataManager.BannerListCallback {
            override fun onSuccess(bannerList: List<SzkjModuleBannerRespAPPVO>) {
                LogUtils.d("PhotoFragment", "Banner数据获取成功，数量: ${bannerList.size}")
                
                // 按位置拆分Banner数据
                val headerBannerList = bannerList.filter { it.place == 1 }      // 头部Banner
                // Banners with any other place value, or a null place, end up in neither list and
                // are dropped.
                val goldenBannerList = bannerList.filter { it.place == 2 }      // 金刚位
                
                LogUtils.d("PhotoFragment", "头部Banner数量: ${headerBannerList.size}, 金刚位数量: ${goldenBannerList.size}")
                
                // 更新头部Banner
                if (headerBannerList.isNotEmpty()) {
                    binding?.banner?.visibility = View.VISIBLE
                    // Replaces the placeholder adapter from setupBanner. The click lambda captures
                    // headerBannerList, so the collection screen always receives the same header
                    // banners that are shown.
                    val bannerAdapter = BannerSimpleAdapter(headerBannerList) { banner, position ->
                        val name = banner.name
                        val type = banner.type
                        val relationParam = banner.relationParam
                        LogUtils.d(
                            "PhotoFragment",
                            "点击Banner: $name, position: $position, type: $type, relationParam: $relationParam"
                        )
                        // The id is sent as a string, or as null when the banner has no id.
                        UmengEventTracker.trackPhotoClick(requireContext(), "banner", null, banner.id?.toString())

                        // 根据type和relationParam进行跳转逻辑
                        val bannerType = banner.type ?: 0
                        // A null type becomes 0 and falls into the unknown branch. A null
                        // relationParam becomes "", which toLongOrNull turns into 0.
                        val bannerRelationParam = banner.relationParam ?: ""

                        when (bannerType) {
                            1 -> {
                                // 跳转到BannerCollectionActivity，传入全部头部Banner
                                val intent = Intent(requireContext(), BannerCollectionActivity::class.java).apply {
                                    // Wrapped in a new ArrayList so the extra is put as a
                                    // Serializable list.
                                    putExtra("bannerList", ArrayList(headerBannerList))
                                    putExtra("source", "PhotoFragment")
                                    putExtra("parentId", tabId)
                                    // categoryId and moduleId carry the same parsed number. For
                                    // example, relationParam "15" gives 15 for both, and a
                                    // non-numeric value gives 0 for both.
                                    putExtra("categoryId", bannerRelationParam.toLongOrNull() ?: 0L)
                                    putExtra("moduleId", bannerRelationParam.toLongOrNull() ?: 0L)
                                }
                                startActivity(intent)
                            }
                            2, 3 -> {
                                // 跳转到MoreTemplateActivity，切换列表并选中对应分类
                                LogUtils.d("PhotoFragment", "跳转到更多模板页面，relationParam: $bannerRelationParam")
                                val targetCategoryId = bannerRelationParam.toLongOrNull() ?: 0L
                                // Finds the tab position of the target id. With category ids [7,
                                // 9, 12] and relationParam "9", targetPosition is 1. An unknown id
                                // gives -1, which selects the fallback branch.
                                val targetPosition = categoryList.indexOfFirst { category ->
                                    val categoryId = category.id
                                    categoryId != null && categoryId == targetCategoryId
                                }

                                if(targetPosition >= 0){
                                    val intent = Intent(requireContext(), MoreTemplateActivity::class.java).apply {
                                        putExtra("tabId", tabId)
                                        putExtra("source", "PhotoFragment")
                                        putExtra("selectedCategoryId", targetCategoryId)
                                        putExtra("selectedCategoryPosition", targetPosition)
                                    }
                                    startActivity(intent)
                                    LogUtils.d("PhotoFragment", "跳转到更多模板页面，tabId: $tabId, categoryId: $targetCategoryId, position: $targetPosition")
                                } else{
                                    // 如果没找到对应分类，使用第一个分类
                                    val firstCategoryId = categoryList.firstOrNull()?.id ?: 0L
                                    // The fallback always opens position 0. If categoryList is
                                    // empty, the category id sent is 0.
                                    val intent = Intent(requireContext(), MoreTemplateActivity::class.java).apply {
                                        putExtra("tabId", tabId)
                                        putExtra("source", "PhotoFragment")
                                        putExtra("selectedCategoryId", firstCategoryId)
                                        putExtra("selectedCategoryPosition", 0)
                                    }
                                    startActivity(intent)
                                    LogUtils.d("PhotoFragment", "未找到对应分类，使用第一个分类跳转，tabId: $tabId, categoryId: $firstCategoryId")
                                }
                            }
                            4 -> {
                                // Web页面跳转，仅记录日志
                                LogUtils.d("PhotoFragment", "跳转到Web页面")
                            }
                            else -> {
                                LogUtils.w("PhotoFragment", "未知的Banner类型: $bannerType")
                            }
                        }
                    }
                    // start is called again after the adapter swap so the carousel resumes looping
                    // with the new items.
                    binding?.banner?.setAdapter(bannerAdapter)
                    binding?.banner?.start()
                    LogUtils.d("PhotoFragment", "头部Banner数据更新完成，共${headerBannerList.size}张图片")
                } else {
                    // 如果没有头部Banner数据，隐藏Banner
                    binding?.banner?.visibility = View.GONE
                    LogUtils.w("PhotoFragment", "头部Banner数据为空，已隐藏Banner")
                }
                
                // 更新金刚位
                if (goldenBannerList.isNotEmpty()) {
                    // The icon row and its indicator are shown or hidden together, because the
                    // indicator's page count depends on this data.
                    binding?.rvKv?.visibility = View.VISIBLE
                    binding?.kvIndicator?.visibility = View.VISIBLE
                    
                    // 封装为KvItem
                    val kvItemList = goldenBannerList.map { bannerItem ->
                        KvItem(
                            iconUrl = bannerItem.url ?: "", // 使用url
                            name = bannerItem.name ?: ""
                        )
                    }

                    // 打印bannerList数据
                    goldenBannerList.forEach { bannerItem ->
                        val name = bannerItem.name
                        val url = bannerItem.url
                        val icon = bannerItem.icon
                        LogUtils.d(
                            "PhotoFragment",
                            "金刚位: $name, URL: $url, Icon: $icon"
                        )
                    }

                    // Each golden banner becomes one KvItem, using its url as the icon and its
                    // name as the label. updateKvList then replaces the local icon row from
                    // setupKvList.
                    updateKvList(kvItemList)
                    LogUtils.d("PhotoFragment", "金刚位数据更新完成，共${kvItemList.size}个金刚位")
                } else {
                    // 如果没有金刚位数据，隐藏金刚位和指示器
                    binding?.rvKv?.visibility = View.GONE
                    binding?.kvIndicator?.visibility = View.GONE
                    LogUtils.w("PhotoFragment", "金刚位数据为空，已隐藏金刚位和指示器")
                }
            }
            
            // On failure all three views are hidden, so the placeholder banner and local icons are
            // no longer visible.
            override fun onError(errorMsg: String) {
                // 获取失败时隐藏Banner和金刚位，不显示默认数据
                binding?.banner?.visibility = View.GONE
                binding?.rvKv?.visibility = View.GONE
                binding?.kvIndicator?.visibility = View.GONE
                LogUtils.e("PhotoFragment", "Banner数据获取失败: $errorMsg，已隐藏Banner和金刚位")
            }
        })
    }

    /**
     * 从接口加载模板数据
     * 流程：先获取二级分类数据，然后使用tabList中第二项的id加载Banner和各分类的模板列表
     * 使用CategoryDataManager统一管理数据获取
     */
    private fun loadModuleData() {
        LogUtils.d("PhotoFragment", "开始加载模板数据")
        // The chain runs category data → banner request and module requests → checkAndUpdateList.
        // Nothing in the tab or pager area is built until that chain finishes.
        categoryDataManager.getCategoryData(1, object : CategoryDataManager.CategoryDataCallback {
            override fun onSuccess(tabList: List<SzkjModuleCategoryRespAPPVO>, categoryList: List<SzkjModuleCategoryRespAPPVO>) {
                LogUtils.d("PhotoFragment", "二级分类数据获取成功，数量: ${categoryList.size}")
                
                // 存储二级分类数据供TabLayout和ViewPager使用
                this@PhotoFragment.categoryList = categoryList
                // Only the entry at index 1 of tabList is used as the parent tab id. A tabList
                // with fewer than two entries, or a null id, falls back to 0, which is then sent
                // to both the banner and module requests.
                this@PhotoFragment.tabId = tabList.getOrNull(1)?.id ?: 0L
                // The banner request is started before the module requests. Both use the tabId
                // that was just stored.
                loadBannerData(tabId)
                LogUtils.d("PhotoFragment", "tabId: $tabId")
                // 打印二级分类数据
                categoryList.forEach { category ->
                    LogUtils.d("PhotoFragment", "二级分类: ${category.name}, ID: ${category.id}")
                }
                
                // 为每个二级分类ID调用模板列表接口
                loadModuleListForCategories()
            }
            
            // Only logs. categoryList stays empty and no module requests are sent, so the tabs,
            // pager and grid are never built.
            override fun onError(errorMsg: String) {
                LogUtils.e("PhotoFragment", "二级分类数据获取失败: $errorMsg")
            }
        })
    }
    
    /**
     * 为每个二级分类ID调用模板列表接口
     * 依次获取每个分类的模板列表
     */
    private fun loadModuleListForCategories() {
        LogUtils.d("PhotoFragment", "开始为每个二级分类加载模板列表数据")
        
        // All requests are issued inside the loop without waiting for earlier responses.
        // Completion is detected through map keys instead of call order, so it does not matter in
        // which order the responses arrive.
        categoryList.forEach { category ->
            val categoryId = category.id ?: 0L
            val categoryName = category.name ?: "未知分类"

            LogUtils.d("PhotoFragment", "正在加载分类[$categoryName]的模板列表，categoryId: $categoryId, tabId: $tabId")

            // 获取模板列表，使用分页参数（第1页，每页20条）
            categoryDataManager.getModuleList(
                tabId = tabId,
                categoryId = categoryId,
                page = 1,
                pageSize = 20,
                callback = object : CategoryDataManager.ModuleListCallback {
                override fun onSuccess(moduleList: List<SzkjModuleRespAPPVO>) {
                    LogUtils.d("PhotoFragment", "分类[$categoryName]模板列表获取成功，数量: ${moduleList.size}")
                    // 将每个分类对应的模板列表存入map
                    categoryModuleMap[categoryId] = moduleList
                    // 打印模板数据用于调试
                    moduleList.forEach { module ->
                        LogUtils.d("PhotoFragment", "模板: ${module.name}, 描述: ${module.describe}, 封面: ${module.cover}")
                    }
                    // 每次异步获取成功后，判断是否所有分类都已拿到数据
                    checkAndUpdateList()
                }
                
                override fun onError(errorMsg: String) {
                    LogUtils.e("PhotoFragment", "分类[$categoryName]模板列表获取失败: $errorMsg")
                    // An empty list is stored so that the failed category still counts as loaded.
                    categoryModuleMap[categoryId] = emptyList()
                    checkAndUpdateList()
                }
            })
        }
    }

    /**
     * 设置全部分类GridView的适配器和更多分类按钮
     */
    private fun setupAllTabsAdapter() {
        LogUtils.d("PhotoFragment", "开始设置AllTabsAdapter")
        // Null names are shown as the same fallback title used by the tabs and pages, so grid
        // positions line up with tab positions.
        val tabTitles = categoryList.map { category ->
            category.name ?: "未知分类"
        }

        // A grid click drives the tab and the pager directly, then closes the overlay. The tab
        // listener and pager callback may call setSelectedIndex again with the same position.
        allTabsAdapter = AllTabsAdapter(tabTitles, selectedCategoryPosition) { position ->
            // 处理Tab点击事件
            if (position < categoryList.size) {
                selectedCategoryPosition = position
                // 同步到TabLayout和ViewPager2
                binding?.tabLayout?.getTabAt(position)?.select()
                binding?.viewPager?.setCurrentItem(position, true)

                // 更新AllTabsAdapter的选中状态
                allTabsAdapter?.setSelectedIndex(position)

                // 隐藏全部分类覆盖层
                toggleAllTabsOverlay(false)

                LogUtils.d("PhotoFragment", "AllTabsAdapter点击Tab: ${categoryList[position].name}, position: $position")
            }
        }

        // 设置更多分类GridView
        binding?.root?.findViewById<GridView>(R.id.gvAllTabs)?.adapter = allTabsAdapter

        // 设置更多分类按钮点击事件
        binding?.ivMoreTab?.setOnClickListener {
            // Only opens the overlay; it is closed again by a grid click.
            toggleAllTabsOverlay(true)
        }

        LogUtils.d("PhotoFragment", "AllTabsAdapter设置完成")
    }

    /**
     * Sets up the carousel's looping, rounded corners and gallery effect once. loadBannerData
     * later replaces only the adapter and calls start again.
     */
    private fun setupBanner() {
        // 配置Banner数据
        val bannerList = listOf("", "", "")

        // 配置Banner适配器
        binding?.banner?.setAdapter(object : BannerImageAdapter<String>(bannerList) {
            override fun onBindView(holder: BannerImageHolder, data: String, position: Int, size: Int) {
                GlideUtil.load(holder.imageView.context, data, holder.imageView)
            }
        })
        
        // 配置Banner属性
        binding?.banner?.apply {
            // 设置自动轮播
            isAutoLoop(true)
            // 开始轮播
            start()
            // 设置圆角效果
            setBannerRound(10f)
            // 设置画廊效果
            setBannerGalleryEffect(12, 12, 1f)
        }
    }
    
    
    /**
     * Sets up the icon row with five local items, plus the page indicator, scroll tracking,
     * snapping and fling paging. Page size is fixed at 5 items.
     */
    private fun setupKvList() {
        // KV位数据
        val kvList = listOf(
            // 使用本地图片资源的KV位
            KvItem(iconRes = R.mipmap.home_item_03x, name = "证件照"),
            KvItem(iconRes = R.mipmap.home_item_13x, name = "写真模板"),
            KvItem(iconRes = R.mipmap.home_item_23x, name = "风格滤镜"),
            KvItem(iconRes = R.mipmap.home_item_33x, name = "拼图"),
            KvItem(iconRes = R.mipmap.home_item_43x, name = "美白磨皮")
        )
        
        val kvAdapter = KvAdapter(kvList)
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        
        binding?.rvKv?.layoutManager = layoutManager
        binding?.rvKv?.adapter = kvAdapter
        
        // 计算总页数（每页5张）
        val itemsPerPage = 5
        // Ceiling division: 5 items → (5+4)/5 = 1 page; 12 items → 16/5 = 3 pages.
        val totalPages = (kvList.size + itemsPerPage - 1) / itemsPerPage
        
        // 初始化自定义指示器
        binding?.kvIndicator?.setCount(totalPages)
        
        // 监听RecyclerView滚动，更新指示器
        binding?.rvKv?.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val firstVisiblePos = lm.findFirstVisibleItemPosition()
                // The page is the first visible position divided by 5. For example, position 7
                // gives page 1.
                val currentPage = firstVisiblePos / itemsPerPage
                binding?.kvIndicator?.setSelected(currentPage)
            }
        })

        // 使用SnapHelper实现分页滑动效果
        val snapHelper = PagerSnapHelper()
        // This attaches a fling listener to rvKv. updateKvList checks for it before attaching
        // another snap helper.
        snapHelper.attachToRecyclerView(binding?.rvKv)

        // 添加手势检测器以实现分页滑动（快速滑动时翻到相邻页）
        val gestureDetector = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // The current LayoutManager and adapter are read from the RecyclerView, so data
                // installed later by updateKvList is paged as well.
                val lm = binding?.rvKv?.layoutManager as? LinearLayoutManager ?: return false
                val firstVisiblePos = lm.findFirstVisibleItemPosition()
                val currentPage = firstVisiblePos / itemsPerPage
                // Last page index: 12 items → 11/5 = 2. With 0 items, -1/5 truncates to 0, so no
                // forward move is allowed.
                val maxPage = ((binding?.rvKv?.adapter?.itemCount ?: 0) - 1) / itemsPerPage

                // 计算目标页面
                var targetPage = currentPage
                // A negative velocityX means the finger moved left, which advances a page. At the
                // first or last page, targetPage stays at currentPage.
                if (velocityX < 0 && currentPage < maxPage) {
                    // 向左滑动，显示下一页
                    targetPage = currentPage + 1
                } else if (velocityX > 0 && currentPage > 0) {
                    // 向右滑动，显示上一页
                    targetPage = currentPage - 1
                }

                // 计算目标位置并滚动
                val targetPosition = targetPage * itemsPerPage
                // The target is the first item of the target page. For example, page 2 → position
                // 10.
                binding?.rvKv?.smoothScrollToPosition(targetPosition)

                // This return value only reaches the gesture detector; the touch listener below
                // ignores it.
                return true
            }
        })

        // 设置触摸监听器，将触摸事件交给手势检测器
        binding?.rvKv?.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            // Returning false leaves the event unconsumed, so the RecyclerView still performs its
            // own scrolling and snapping.
            false
        }

        // 下拉刷新和加载更多暂不处理
        binding?.recyclerView?.setOnRefreshListener { }
        // Both listeners are empty, so refresh and load-more gestures do nothing.
        binding?.recyclerView?.setOnLoadMoreListener { }
    }
    
    /**
     * 更新金刚位列表
     * @param kvItemList 金刚位数据列表
     */
    private fun updateKvList(kvItemList: List<KvItem>) {
        // Rebuilds the icon row from server items with the same 5-per-page rules as setupKvList.
        LogUtils.d("PhotoFragment", "更新金刚位列表，数据数量: ${kvItemList.size}")

        // With an empty list the current adapter and indicator are left unchanged.
        if (kvItemList.isEmpty()) {
            LogUtils.w("PhotoFragment", "金刚位数据为空，不更新")
            return
        }

        // KV位数据
        val kvList = kvItemList

        val kvAdapter = KvAdapter(kvList)
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        // A new layout manager starts the row at position 0. The fling handler from setupKvList
        // reads it through rvKv, so paging keeps working.
        binding?.rvKv?.layoutManager = layoutManager
        binding?.rvKv?.adapter = kvAdapter

        // 计算总页数（每页5张）
        val itemsPerPage = 5
        // Same ceiling division as setupKvList; for example, 7 items → 11/5 = 2 pages.
        val totalPages = (kvList.size + itemsPerPage - 1) / itemsPerPage

        // 初始化自定义指示器
        binding?.kvIndicator?.setCount(totalPages)

        // 监听RecyclerView滚动，更新指示器
        binding?.rvKv?.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val firstVisiblePos = lm.findFirstVisibleItemPosition()
                val currentPage = firstVisiblePos / itemsPerPage
                binding?.kvIndicator?.setSelected(currentPage)
            }
        })

        // 使用SnapHelper实现分页滑动效果
        val snapHelper = PagerSnapHelper()
        // attachToRecyclerView on a RecyclerView that already has an OnFlingListener throws
        // IllegalStateException, so a fresh PagerSnapHelper is attached only when none is present.
        if (binding?.rvKv?.onFlingListener == null) {
            snapHelper.attachToRecyclerView(binding?.rvKv)
        }

        // getItemCount of the new adapter is logged next to the page count so the two can be
        // compared.
        LogUtils.d("PhotoFragment", "金刚位列表更新完成，adapter数量: ${kvAdapter.getItemCount()}, 页数: $totalPages")
    }
    
    
    /**
     * Only logs.
     */
    private fun setupPhotoList() {
        // 现在由ViewPager2处理
        LogUtils.d("PhotoFragment", "setupPhotoList: 现在由ViewPager2处理")
    }
    
    /**
     * Clears and rebuilds the tabs from categoryList, then installs the selection listener, custom
     * tab views and a hidden indicator.
     */
    private fun setupTabLayout() {
        LogUtils.d("PhotoFragment", "开始设置TabLayout，分类数量: ${categoryList.size}")
        
        // 清除现有的tabs
        binding?.tabLayout?.removeAllTabs()
        
        // 动态添加Tab，使用接口拿到的分类名称
        for (category in categoryList) {
            // Adding the first tab to an empty TabLayout selects it. That happens before the
            // listener below is added, so no onTabSelected call is made for it.
            binding?.tabLayout?.addTab(binding?.tabLayout?.newTab()!!.setText(category.name))
        }
        
        // Tab 选择监听
        val listener = object : TabLayout.OnTabSelectedListener {
            // Selecting a tab moves the pager, whose callback selects the same tab again. That
            // lands in onTabReselected, which does nothing, so the loop stops.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                if (position < categoryList.size) {
                    selectedCategoryPosition = position
                    // 同步到ViewPager2
                    binding?.viewPager?.setCurrentItem(position, true)

                    // 更新AllTabsAdapter的选中状态
                    if (allTabsAdapter != null) {
                        allTabsAdapter!!.setSelectedIndex(position)
                    }

                    LogUtils.d("PhotoFragment", "选中Tab: ${categoryList[position].name}, position: $position")
                }
                // 强制设置选中状态
                tab.customView?.findViewById<TextView>(R.id.tv_tab)?.isSelected = true
            }
            
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<TextView>(R.id.tv_tab)?.isSelected = false
            }
            
            override fun onTabReselected(tab: TabLayout.Tab) {}
        }
        
        // 保存listener并添加到TabLayout
        binding?.tabLayout?.setTag(R.id.tab_selected_listener, listener)
        binding?.tabLayout?.addOnTabSelectedListener(listener)
        
        // 设置自定义Tab布局
        setupCustomTabs()
        
        // 隐藏选中指示器
        binding?.tabLayout?.setSelectedTabIndicator(null)
        // Clearing both the indicator drawable and its color hides the underline. Selection is
        // shown only through the custom view's selected state.
        binding?.tabLayout?.setSelectedTabIndicatorColor(0)
        
        LogUtils.d("PhotoFragment", "TabLayout设置完成")
    }

    private fun setupCustomTabs() {
        // Gives every tab a custom view. The loop runs over tabCount and indexes categoryList,
        // which matches because the tabs were just built from that list.
        for (i in 0 until (binding?.tabLayout?.tabCount ?: 0)) {
            val tab = binding?.tabLayout?.getTabAt(i)
            val customView = layoutInflater.inflate(R.layout.item_tab_custom, null)
            val tvTab = customView.findViewById<TextView>(R.id.tv_tab)
            // This sets the same name as the tab's own text, on the custom layout's TextView.
            tvTab.text = categoryList[i].name

            // 设置初始选中状态
            tvTab.isSelected = binding?.tabLayout?.selectedTabPosition == i
            // The initial selected flag comes from selectedTabPosition, which is 0 after the first
            // addTab.
            tab?.customView = customView
        }
    }

    /**
     * 设置ViewPager2
     */
    private fun setupViewPager() {
        // Builds one page per category from categoryModuleMap, so it must run after
        // checkAndUpdateList has confirmed every key is present.
        LogUtils.d("PhotoFragment", "开始设置ViewPager2")

        // 准备分类名称列表
        val categoryNames = categoryList.map { it.name ?: "未知分类" }

        // 准备每个分类对应的模板数据
        val categoryModulesMap = mutableMapOf<String, List<SzkjModuleRespAPPVO>>()
        categoryList.forEach { category ->
            val categoryId = category.id ?: 0L
            val moduleList = categoryModuleMap[categoryId] ?: emptyList()
            // Pages are keyed by name. Two categories with the same name, or two null names, share
            // one entry, and the later category's list wins.
            categoryModulesMap[category.name ?: "未知分类"] = moduleList
        }

        // 创建ViewPager2适配器
        viewPagerAdapter = PhotoCategoryPagerAdapter(requireActivity(), categoryNames, categoryModulesMap)
        // Setting a new adapter replaces the old one. The page callback below is registered again
        // on each call.
        binding?.viewPager?.adapter = viewPagerAdapter

        // 添加页面切换监听
        binding?.viewPager?.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            // Mirrors the pager position into the tab and the grid, guarded by the size of
            // categoryList.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position < categoryList.size) {
                    selectedCategoryPosition = position

                    // 同步到TabLayout
                    binding?.tabLayout?.getTabAt(position)?.select()

                    // 更新AllTabsAdapter的选中状态
                    if (allTabsAdapter != null) {
                        allTabsAdapter!!.setSelectedIndex(position)
                    }
                    
                    LogUtils.d("PhotoFragment", "ViewPager2切换到页面: $position, 分类: ${categoryList[position].name}")
                }
            }
        })
        
        LogUtils.d("PhotoFragment", "ViewPager2设置完成")
    }

    /**
     * 更新ViewPager2的数据
     */
    private fun updateViewPagerData() {
        // Does nothing until setupViewPager has created an adapter. After that it rebuilds the
        // same name-keyed map and swaps in a new adapter.
        if (viewPagerAdapter != null) {
            // 准备分类名称列表
            val categoryNames = categoryList.map { it.name ?: "未知分类" }

            // 准备每个分类对应的模板数据
            val categoryModulesMap = mutableMapOf<String, List<SzkjModuleRespAPPVO>>()
            categoryList.forEach { category ->
                val categoryId = category.id ?: 0L
                val moduleList = categoryModuleMap[categoryId] ?: emptyList()
                categoryModulesMap[category.name ?: "未知分类"] = moduleList
            }

            // 重新创建适配器（需要重新创建，因为数据发生了变化）
            viewPagerAdapter = PhotoCategoryPagerAdapter(requireActivity(), categoryNames, categoryModulesMap)
            binding?.viewPager?.adapter = viewPagerAdapter
        }
    }

    /**
     * Only logs.
     */
    private fun updatePhotoListWithRealData() {
        // 现在由ViewPager2处理
        LogUtils.d("PhotoFragment", "updatePhotoListWithRealData: 现在由ViewPager2处理")
    }

    /**
     * 控制全部分类覆盖层和GridView的显示/隐藏
     */
    private fun toggleAllTabsOverlay(show: Boolean) {
        // The overlay and grid are looked up by id from the root view and are always shown or
        // hidden together.
        val overlayView = binding?.root?.findViewById<View>(R.id.layoutAllTabsOverlay)
        val gridView = binding?.root?.findViewById<GridView>(R.id.gvAllTabs)

        // 显示或隐藏全部分类覆盖层和GridView
        overlayView?.visibility = if (show) View.VISIBLE else View.GONE
        gridView?.visibility = if (show) View.VISIBLE else View.GONE

        // 覆盖层显示时隐藏TabLayout（保留占位），否则恢复显示
        val tabLayoutParent = binding?.tabLayout?.parent as? View
        // INVISIBLE keeps the TabLayout's space in the layout while the overlay covers it, so the
        // content below does not shift.
        binding?.tabLayout?.visibility = if (show) View.INVISIBLE else View.VISIBLE
    }
}
