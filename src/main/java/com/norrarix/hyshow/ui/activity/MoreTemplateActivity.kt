/*
 * Shows a paged, two-column staggered grid of templates for one tab, filtered by a category picked
 * from a horizontal tab strip or from a full-grid overlay. Intent extras set the tab id, source
 * and starting category position. initView builds the adapter, then loadCategoryData fetches
 * categories, builds both tab views, selects the starting position and triggers the first refresh.
 * Every template request goes through loadTemplateDataWithCategory, which shares page,
 * hasMoreData, isLoading and loadSeq with the refresh, load-more and tab handlers. Each request
 * captures a sequence number, so only the newest response changes the list, and a page of fewer
 * than 20 items ends paging with a timed end notice.
 */
package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.adapter.AllTabsAdapter
import com.norrarix.hyshow.ui.adapter.TemplateAdapter
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.LoadMoreEndHelper
import com.norrarix.hyshow.utils.LogUtils
import com.google.android.material.tabs.TabLayout
import com.miberen.mmps.R
import com.miberen.mmps.databinding.ActivityMoreTemplateBinding

class MoreTemplateActivity : BaseActivity<ActivityMoreTemplateBinding>() {
    
    override fun getViewBinding(inflater: LayoutInflater): ActivityMoreTemplateBinding {
        return ActivityMoreTemplateBinding.inflate(inflater)
    }
    
    private lateinit var adapter: TemplateAdapter
    private lateinit var allTabsAdapter: AllTabsAdapter
    
    /**
     * Zero means no tab id was passed; loadCategoryData and loadTemplateData then return without
     * sending any request.
     */
    private var currentTabId: Long = 0
    private var source: String = ""
    /**
     * Set when a template request is sent and cleared only by the response whose sequence number
     * is still current; load-more requests are refused while it is set.
     */
    private var isLoading = false
    private var isAllTabsShown = false // 全部Tab覆盖层显示状态
    private var selectedCategoryId: Long = 0
    private var selectedCategoryPosition: Int = 0 // 当前选中的分类位置
    private var categoryList = listOf<SzkjModuleCategoryRespAPPVO>()
    /**
     * One-based page number sent with each request of 20 items; refresh sets it back to 1 and
     * load-more raises it before sending.
     */
    private var page = 1
    private var hasMoreData = true // 标记是否还有更多数据
    /**
     * Raised on every template request. A response whose captured number differs is from a
     * superseded request and is dropped; e.g. a refresh sends 3, a tab switch sends 4, and
     * response 3 returns at once because 3 != 4.
     */
    private var loadSeq = 0

    
    private val publicRepository = PublicRepository()
    
    /**
     * 获取模板类型
     */
    private fun getTemplateType(type: Long?): Int {
        // Maps the template type to the int sent as template_type: 1 gives 3, 2 gives 1, and null
        // or any other value gives 3.
        return when (type) {
            1L -> 3
            2L -> 1
            else -> 3
        }
    }
    
    /**
     * 处理模板点击
     */
    private fun handleTemplateClick(template: SzkjModuleRespAPPVO, position: Int) {
        // Id and name travel as strings, with an empty string for null; position is not used.
        val intent = Intent(this, TemplateDetailActivity::class.java).apply {
            putExtra("template_type", getTemplateType(template.type))
            putExtra("template_id", template.id?.toString() ?: "")
            putExtra("template_title", template.name ?: "")
        }
        startActivity(intent)
    }

    override fun initView() {
        super.initView()
        
        // 获取参数
        currentTabId = intent.getLongExtra("tabId", 0)
        // A missing source becomes an empty string, which the when below maps to "video".
        source = intent.getStringExtra("source") ?: ""
        
        // 获取传递过来的选中数据
        selectedCategoryId = intent.getLongExtra("selectedCategoryId", 0)
        selectedCategoryPosition = intent.getIntExtra("selectedCategoryPosition", 0)
        
        LogUtils.d("MoreTemplateActivity", "初始化数据: tabId=$currentTabId, source=$source")
        LogUtils.d("MoreTemplateActivity", "接收到的选中数据: selectedCategoryId=$selectedCategoryId, selectedCategoryPosition=$selectedCategoryPosition")
        LogUtils.d("MoreTemplateActivity", "初始化数据: tabId=$currentTabId, source=$source")
        LogUtils.d("MoreTemplateActivity", "接收到的选中数据: selectedCategoryId=$selectedCategoryId, selectedCategoryPosition=$selectedCategoryPosition")

        // 根据来源确定模板类型
        val templateType = when {
            // Matching ignores case and tests "Video" first, so a source containing both words
            // yields "video".
            source.contains("Video", ignoreCase = true) -> "video"
            source.contains("Photo", ignoreCase = true) -> "photo"
            else -> "video"
        }
        // The lateinit adapter is built before loadCategoryData, so the first template response,
        // which calls adapter.setData, finds it initialized.
        adapter = TemplateAdapter({ template, position ->
            handleTemplateClick(template, position)
        }, templateType)
        
        // 加载分类数据
        loadCategoryData()
        
        // 设置点击事件
        binding.toolbar.setNavigationOnClickListener { finish() }

        initRecyclerView()
    }

    
    /**
     * 初始化RecyclerView + StaggeredGridLayoutManager
     */
    private fun initRecyclerView() {
        // Two vertical columns; GAP_HANDLING_NONE keeps the layout manager from moving items to
        // close gaps between columns.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.isItemPrefetchEnabled = true
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        
        binding.recyclerView.layoutManager = layoutManager
        
        // 设置适配器
        binding.recyclerView.adapter = adapter
        
        LogUtils.d("MoreTemplateActivity", "已设置瀑布流布局管理器")
        
        // Refresh and load-more listeners are attached only after the layout manager and adapter
        // are in place.
        setupByRecyclerView()
    }
    
    /**
     * 加载更多数据
     */
    private fun loadMoreData(categoryId: Long) {
        // Returns without touching page when paging has ended or a request is in flight.
        if (!hasMoreData || isLoading) return
        
        // page is incremented before the request. If that request later fails, page is stepped
        // back, so the next load-more retries the failed page.
        page++
        loadTemplateDataWithCategory(categoryId, false)
    }

    
    /**
     * 加载分类数据
     */
    private fun loadCategoryData() {
        if (currentTabId == 0L) {
            LogUtils.w("MoreTemplateActivity", "currentTabId为0，无法加载分类数据")
            return
        }
        
        AdLogger.logWithValue("开始加载分类数据，tabId: ", currentTabId, "MoreTemplateActivity")
        
        publicRepository.getCategoryList(currentTabId, object : BaseRepository.OnResponseListener<List<SzkjModuleCategoryRespAPPVO>> {
            override fun onSuccess(data: List<SzkjModuleCategoryRespAPPVO>?) {
                // A null list is treated as empty, and an out-of-range starting position is reset,
                // e.g. position 5 with 3 categories becomes 0.
                categoryList = data ?: emptyList()
                if (selectedCategoryPosition >= categoryList.size) selectedCategoryPosition = 0
                LogUtils.d("MoreTemplateActivity", "分类数据获取成功，数量: ${categoryList.size}")
                
                // 打印分类信息用于调试
                categoryList.forEachIndexed { index, category ->
                    LogUtils.d("MoreTemplateActivity", "分类[$index]: ${category.name}, ID: ${category.id}")
                }
                
                // Tabs are built before the overlay adapter, which is why the tab listener checks
                // ::allTabsAdapter.isInitialized before using it.
                setupTabLayout()
                setupAllTabsAdapter() // 设置全部Tab适配器
                
                // 加载选中分类的数据
                if (categoryList.isNotEmpty()) {
                    // The intent's category is selected and loaded; a position past the list fell
                    // back to the first above.
                    val chosenCategoryId = categoryList[selectedCategoryPosition].id ?: 0L
                    AdLogger.logWithValue("开始加载选中分类的模板数据，categoryId: ", chosenCategoryId, "MoreTemplateActivity")
                    // TabLayout selects the first added tab by itself, so for a position other
                    // than 0 this fires onTabSelected and its refresh, which the refresh on the
                    // next line then supersedes.
                    binding.tabLayout.getTabAt(selectedCategoryPosition)?.select()
                    loadTemplateDataWithCategory(chosenCategoryId, true)
                }
            }
            
            // On failure no tabs are built and no template request is sent.
            override fun onError(code: Int, errorMsg: String) {
                AdLogger.logError(errorMsg, "errorMsg", "分类数据获取失败: ", errorMsg, "MoreTemplateActivity")
            }
        })
    }
    
    /**
     * 加载模板数据（保持兼容性）
     */
    private fun loadTemplateData(isRefresh: Boolean) {
        // 如果没有分类数据，使用默认分类
        if (currentTabId == 0L) {
            LogUtils.w("MoreTemplateActivity", "currentTabId为0，无法加载模板数据")
            return
        }
        
        // Uses the first category's id, or 0 when the list is empty or that id is null.
        val defaultCategoryId = if (categoryList.isNotEmpty()) categoryList[0].id ?: 0L else 0L
        loadTemplateDataWithCategory(defaultCategoryId, isRefresh)
    }
    
    /**
     * 根据分类加载模板数据
     */
    private fun loadTemplateDataWithCategory(categoryId: Long, isRefresh: Boolean) {
        LogUtils.d("MoreTemplateActivity", "loadTemplateDataWithCategory被调用，categoryId: $categoryId, isRefresh: $isRefresh")
        
        // A load-more made while another request is in flight is dropped, not queued. A refresh
        // goes ahead, and the response of any earlier request is then ignored.
        if (isLoading && !isRefresh) {
            LogUtils.d("MoreTemplateActivity", "正在加载中，跳过重复请求")
            return
        }
        
        // A refresh starts again from page 1 with paging re-enabled, whatever the caller set
        // before.
        if (isRefresh) {
            page = 1
            hasMoreData = true
        }
        
        isLoading = true
        // Captured for the callbacks below so they can tell whether a newer request has been sent
        // since.
        val requestSeq = ++loadSeq
        LogUtils.d("MoreTemplateActivity", "根据分类加载模板数据，categoryId: $categoryId, isRefresh: $isRefresh, page: $page")
        
        // Page size 20 here is also the threshold used below to decide that paging has ended.
        publicRepository.getModuleList(page, 20, currentTabId, categoryId, object : BaseRepository.OnResponseListener<List<SzkjModuleRespAPPVO>> {
            override fun onSuccess(data: List<SzkjModuleRespAPPVO>?) {
                if (requestSeq != loadSeq) return
                LogUtils.d("MoreTemplateActivity", "模板数据获取成功，数量: ${data?.size}")
                isLoading = false
                binding.recyclerView.setRefreshing(false) // 停止下拉刷新动画
                
                val moduleList = data ?: emptyList()
                
                // 如果是刷新或者第一页，设置数据；否则追加数据
                if (isRefresh || page == 1) {
                    LogUtils.d("MoreTemplateActivity", "设置数据到适配器，数量: ${moduleList.size}")
                    adapter.setData(moduleList)
                    LogUtils.d("MoreTemplateActivity", "适配器数据设置完成")
                } else {
                    LogUtils.d("MoreTemplateActivity", "添加数据到适配器，数量: ${moduleList.size}")
                    adapter.addData(moduleList)
                    LogUtils.d("MoreTemplateActivity", "适配器数据添加完成")
                }
                
                // 检查是否还有更多数据
                if (moduleList.isEmpty() || moduleList.size < 20) {
                    hasMoreData = false
                    LogUtils.d("MoreTemplateActivity", "没有更多数据了，停止请求")
                    
                    // 显示"到底了"提示，隐藏后恢复上拉加载更多
                    binding.recyclerView.post { showLoadMoreEndNotice() }
                } else {
                    hasMoreData = true
                    LogUtils.d("MoreTemplateActivity", "还有更多数据，显示努力加载中...")
                    
                    // 还有更多数据，停止刷新和上拉加载动画
                    binding.recyclerView.post { stopLoadAnimations() }
                }
            }
            
            override fun onError(code: Int, errorMsg: String) {
                AdLogger.logError(errorMsg, "errorMsg", "模板数据获取失败: ", errorMsg, "MoreTemplateActivity")
                // The error is logged even for a superseded request; only the state changes below
                // are skipped.
                if (requestSeq != loadSeq) return
                isLoading = false
                // A failed refresh leaves page at 1; e.g. a load-more that raised page to 3 and
                // failed puts it back to 2.
                if (!isRefresh && page > 1) page--
                binding.recyclerView.setRefreshing(false) // 停止下拉刷新动画
                
                // 停止刷新和上拉加载动画
                binding.recyclerView.post { stopLoadAnimations() }
            }
        })
    }

    /**
     * Stops the refresh spinner and shows the end notice for two seconds; afterwards the helper
     * resets the load-more listener to the lambda below, which requests the next page of the
     * current category unless a load is in flight.
     */
    fun showLoadMoreEndNotice() {
        binding.recyclerView.setRefreshing(false)
        LoadMoreEndHelper.showLoadMoreEndWithAutoHide(
            binding.recyclerView,
            2000L // 显示2秒
        ) {
            LoadMoreEndHelper.resetLoadMoreListener(binding.recyclerView) {
                LogUtils.d("MoreTemplateActivity", "重新触发上拉加载更多")
                if (!isLoading) {
                    page++
                    val currentCategoryId = if (selectedCategoryPosition < categoryList.size) {
                        categoryList[selectedCategoryPosition].id ?: 0L
                    } else {
                        categoryList.firstOrNull()?.id ?: 0L
                    }
                    loadTemplateDataWithCategory(currentCategoryId, false)
                }
            }
        }
    }

    /**
     * Clears both the pull-to-refresh and the load-more indicators in one step.
     */
    fun stopLoadAnimations() {
        binding.recyclerView.setRefreshing(false)
        binding.recyclerView.loadMoreComplete()
    }
    
    /**
     * 设置Tab布局
     */
    private fun setupTabLayout() {
        // Tabs are rebuilt from scratch on every category load so their indexes match
        // categoryList.
        binding.tabLayout.removeAllTabs()
        categoryList.forEach { category ->
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(category.name))
        }
        
        // 创建并注册新的监听器
        val listener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // 当Tab被选中时，根据选中索引获取对应的分类ID
                val selectedIndex = tab.position
                // The bounds check keeps a tab index past the list from reading categoryList; the
                // highlight update below still runs.
                if (selectedIndex < categoryList.size) {
                    val categoryId = categoryList[selectedIndex].id ?: 0L
                    selectedCategoryId = categoryId
                    selectedCategoryPosition = selectedIndex
                    
                    // 重新加载模板数据，重置页码为第一页
                    page = 1
                    hasMoreData = true
                    // The refresh flag resets page and hasMoreData inside the load as well. The
                    // assignments just above repeat that reset.
                    loadTemplateDataWithCategory(categoryId, true)
                    
                    LogUtils.d("MoreTemplateActivity", "选中Tab: ${categoryList[selectedIndex].name}, categoryId: $categoryId, position: $selectedIndex")
                }
                
                // 更新自定义视图的选中状态
                val customView = tab.customView
                val textView = customView?.findViewById<TextView>(R.id.tv_tab)
                textView?.isSelected = true
                
                // 同步AllTabsAdapter的选中状态
                if (::allTabsAdapter.isInitialized) {
                    allTabsAdapter.setSelectedIndex(selectedIndex)
                }
            }
            
            // Clears the highlight so only one tab text shows as selected.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // 当Tab被取消选中时，更新自定义视图的状态
                val customView = tab.customView
                val textView = customView?.findViewById<TextView>(R.id.tv_tab)
                textView?.isSelected = false
            }
            
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        }
        
        // 保存监听器引用
        binding.tabLayout.setTag(R.id.tab_selected_listener, listener)
        
        // 注册监听器
        binding.tabLayout.addOnTabSelectedListener(listener)
        
        // 设置自定义Tab样式
        setupCustomTabs()
        
        // 隐藏底部下拉线
        binding.tabLayout.apply {
            // 设置TabLayout的指示器为0，隐藏底部下拉线
            setSelectedTabIndicator(null)
            // Both the indicator drawable and its color are cleared; the custom view's selected
            // state marks the current tab instead.
            setSelectedTabIndicatorColor(android.graphics.Color.TRANSPARENT)
        }
    }
    
    /**
     * 设置全部Tab适配器
     */
    private fun setupAllTabsAdapter() {
        // Null names appear as a fixed placeholder in the overlay, while the tab strip uses the
        // raw name.
        val tabNames = categoryList.map { it.name ?: "未知分类" }
        allTabsAdapter = AllTabsAdapter(tabNames, selectedCategoryPosition) { position ->
            // 当全部Tab中的某个Tab被点击时，同步选中到原TabLayout
            if (position < categoryList.size) {
                val categoryId = categoryList[position].id ?: 0L
                selectedCategoryId = categoryId
                selectedCategoryPosition = position
                
                // 同步选中TabLayout
                val tabToSelect = binding.tabLayout.getTabAt(position)
                // Selecting a tab that differs from the current one also fires onTabSelected,
                // which starts its own refresh. The refresh below then supersedes it, and the
                // earlier response is ignored.
                tabToSelect?.select()
                
                // 更新AllTabsAdapter的选中状态
                allTabsAdapter.setSelectedIndex(position)
                
                // 重新加载模板数据，重置页码为第一页
                page = 1
                hasMoreData = true
                // This refresh also resets page and hasMoreData itself, and its number in loadSeq
                // makes it the one whose response is kept.
                loadTemplateDataWithCategory(categoryId, true)
                
                // 关闭全部Tab覆盖层
                toggleAllTabsOverlay(false)
                
                LogUtils.d("MoreTemplateActivity", "AllTabsAdapter点击Tab: ${categoryList[position].name}, categoryId: $categoryId, position: $position")
            }
        }
        
        // 设置GridView适配器
        val gvAllTabs = findViewById<GridView>(R.id.gvAllTabs)
        // The grid shows the same names, in the same order, as the tab strip, so a grid position
        // is also a tab index.
        gvAllTabs.adapter = allTabsAdapter
        
        // 设置展开按钮点击事件
        ClickUtils.setOnClickListener(binding.ivMoreTab) {
            // The more button only opens the overlay; closing is done by the collapse button or a
            // grid click.
            toggleAllTabsOverlay(true)
        }
        
        // 设置收起按钮点击事件
        val btnCollapse = findViewById<LinearLayout>(R.id.btnCollapse)
        ClickUtils.setOnClickListener(btnCollapse) {
            toggleAllTabsOverlay(false)
        }
    }
    
    /**
     * 设置自定义Tab样式
     */
    private fun setupCustomTabs() {
        // The tab count equals categoryList.size here, since setupTabLayout just added one tab per
        // category, so categoryList[i] stays in range.
        val tabCount = binding.tabLayout.tabCount
        for (i in 0 until tabCount) {
            val tab = binding.tabLayout.getTabAt(i)
            // Inflated without a parent; the tab takes it as its custom view below.
            val customView = LayoutInflater.from(this).inflate(R.layout.item_tab_custom, null)
            val tvTab = customView.findViewById<TextView>(R.id.tv_tab)
            tvTab.text = categoryList[i].name
            // The initial highlight follows the intent's position, which onSuccess then selects.
            tvTab.isSelected = (i == selectedCategoryPosition)
            tab?.customView = customView
        }
    }
    
    /**
     * 切换全部Tab覆盖层显示状态
     */
    fun toggleAllTabsOverlay(show: Boolean) {
        // 全部Tab覆盖层
        val overlay = findViewById<LinearLayout>(R.id.layoutAllTabsOverlay)
        
        // 获取Tab行容器
        val tabRow = binding.tabLayout.parent as View
        
        // The strip and more button turn INVISIBLE and keep their space in the tab row, while the
        // hidden overlay is GONE and takes none.
        if (show) {
            // 显示全部Tab覆盖层，隐藏原Tab行中的Tab布局
            binding.tabLayout.visibility = View.INVISIBLE
            // 当显示覆盖层时，隐藏原来的ivMoreTab按钮
            binding.ivMoreTab.visibility = View.INVISIBLE
            overlay.visibility = View.VISIBLE
        } else {
            // 隐藏全部Tab覆盖层，显示原Tab行中的Tab布局
            binding.tabLayout.visibility = View.VISIBLE
            // 当隐藏覆盖层时，显示原来的ivMoreTab按钮
            binding.ivMoreTab.visibility = View.VISIBLE
            overlay.visibility = View.GONE
        }
        
        LogUtils.d("MoreTemplateActivity", "切换AllTabsOverlay显示状态: $show")
    }
    
    /**
     * 设置下拉刷新和上拉加载更多
     */
    private fun setupByRecyclerView() {
        // Load-more must be enabled before its listener can fire.
        binding.recyclerView.setLoadMoreEnabled(true)
        
        // 下拉刷新监听器
        binding.recyclerView.setOnRefreshListener { refreshTemplates() }
        
        // 上拉加载监听器
        binding.recyclerView.setOnLoadMoreListener { loadMoreTemplates() }
    }

    fun refreshTemplates() {
        LogUtils.d("MoreTemplateActivity", "触发下拉刷新")
        // 下拉刷新：重置页码并重新加载数据
        page = 1
        hasMoreData = true
        // The same fallback as the end-notice listener: selected category, else the first, else id
        // 0.
        val currentCategoryId = if (selectedCategoryPosition < categoryList.size) {
            categoryList[selectedCategoryPosition].id ?: 0L
        } else {
            categoryList.firstOrNull()?.id ?: 0L
        }
        loadTemplateDataWithCategory(currentCategoryId, true)
    }

    fun loadMoreTemplates() {
        LogUtils.d("MoreTemplateActivity", "触发上拉加载更多")
        // 上拉加载更多：增加页码并加载更多数据
        if (!isLoading) {
            // Raises page before sending, e.g. from 2 to 3; if that request fails, onError puts it
            // back to 2.
            page++
            val currentCategoryId = if (selectedCategoryPosition < categoryList.size) {
                categoryList[selectedCategoryPosition].id ?: 0L
            } else {
                categoryList.firstOrNull()?.id ?: 0L
            }
            loadTemplateDataWithCategory(currentCategoryId, false)
        } else {
            // 如果正在加载中，立即停止动画
            binding.recyclerView.setRefreshing(false)
            binding.recyclerView.loadMoreComplete()
        }
    }
    
}
