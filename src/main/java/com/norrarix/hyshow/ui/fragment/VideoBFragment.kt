package com.norrarix.hyshow.ui.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.miberen.mmps.R
import com.miberen.mmps.databinding.FragmentVideoBBinding
import com.norrarix.hyshow.base.BaseFragment
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.model.KvItem
import com.norrarix.hyshow.model.SzkjModuleBannerRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.activity.BannerCollectionActivity
import com.norrarix.hyshow.ui.activity.MoreTemplateActivity
import com.norrarix.hyshow.ui.activity.TemplateDetailActivity
import com.norrarix.hyshow.ui.adapter.AllTabsAdapter
import com.norrarix.hyshow.ui.adapter.BannerSimpleAdapter
import com.norrarix.hyshow.ui.adapter.KvAdapter
import com.norrarix.hyshow.ui.adapter.VideoBCategoryPagerAdapter
import com.norrarix.hyshow.utils.CategoryDataManager
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.PayPopTriggerManager
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UmengEventTracker

/**
 * Video tab screen (the default tab), the twin of PhotoBFragment for the first server tab:
 * category tabs, a paged category view and an "all tabs" overlay kept on one selected index,
 * a header banner carousel, a row of KV entries, and the user's points and VIP entry.
 */
class VideoBFragment : BaseFragment<FragmentVideoBBinding>() {

    /**
     * Starts from the "tabId" argument, but loadCategoryData replaces it with the first returned
     * tab's id. Banners, the pager and banner clicks all read this value.
     */
    private var tabId: Long = 0
    private val categoryDataManager = CategoryDataManager()
    private var categoryList: List<SzkjModuleCategoryRespAPPVO> = emptyList()
    private var kvBanners: List<SzkjModuleBannerRespAPPVO> = emptyList()
    private lateinit var allTabsAdapter: AllTabsAdapter
    /**
     * The one index that the tab row, the pager and the all-tabs grid are kept on. Each of their
     * listeners writes it and moves the other two.
     */
    private var selectedCategoryPosition = 0

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentVideoBBinding {
        return FragmentVideoBBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // A missing argument gives 0.
        tabId = arguments?.getLong("tabId", 0) ?: 0
        updatePointsAndVipVisibility()
        loadUserPoints()
        ClickUtils.setOnClickListener(binding.homeVipImg) { onHomeVipClick() }
        loadCategoryData()
    }

    fun onHomeVipClick() {
        // 首页VIP图标：以"me"场景打开付费弹窗
        PayPopTriggerManager.triggerPayPop(requireContext(), "me", {
            LogUtils.d("VideoBFragment", "首页VIP支付成功")
        }, true)
    }

    private fun loadUserPoints() {
        PublicRepository().getUserInfo(object : BaseRepository.OnResponseListener<SzkjUserRespAPPVO> {
            override fun onSuccess(data: SzkjUserRespAPPVO?) {
                // Null data shows 0, the same as the error path.
                binding.tvPointsValue.text = (data?.points ?: 0).toString()
            }

            override fun onError(code: Int, errorMsg: String) {
                LogUtils.e("VideoBFragment", "获取用户积分失败: $errorMsg")
                binding.tvPointsValue.text = "0"
            }
        })
    }

    /**
     * 加载分类数据：视频页取第0个tab
     */
    private fun loadCategoryData() {
        // The request always asks for tab 0, not the current tabId field.
        categoryDataManager.getCategoryData(tabId = 0, callback = object : CategoryDataManager.CategoryDataCallback {
            override fun onSuccess(tabList: List<SzkjModuleCategoryRespAPPVO>, categories: List<SzkjModuleCategoryRespAPPVO>) {
                categoryList = categories
                // This is set before setupTabLayout and loadBannerData because the pager adapter
                // and the banner request both read tabId. An empty tab list gives 0.
                tabId = tabList.firstOrNull()?.id ?: 0L
                LogUtils.d("VideoBFragment", "分类数据获取成功，tabId: $tabId, 分类数量: ${categories.size}")
                setupTabLayout()
                selectedCategoryPosition = 0
                // Banners load only after categories succeed, since type-1 banner clicks look up
                // positions in categoryList.
                loadBannerData()
            }

            // On failure no banners are requested, so the banner and the KV list stay hidden.
            override fun onError(errorMsg: String) {
                binding.banner.visibility = View.GONE
                binding.rvKv.visibility = View.GONE
                LogUtils.e("VideoBFragment", "分类数据获取失败: $errorMsg，已隐藏Banner和金刚位")
            }
        })
    }

    private fun setupTabLayout() {
        val tabLayout = binding.tabLayout
        // Clearing first keeps a reload from appending a second set of tabs.
        tabLayout.removeAllTabs()
        categoryList.forEach { category -> tabLayout.addTab(tabLayout.newTab().setText(category.name)) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                // The guard skips positions outside the current categoryList, for example while
                // setTabId has emptied it for a reload.
                if (position < categoryList.size) {
                    selectedCategoryPosition = position
                    binding.viewPager.setCurrentItem(position, true)
                    // This listener is registered before setupAllTabsAdapter runs at the end of
                    // setupTabLayout, so the adapter may not exist yet.
                    if (::allTabsAdapter.isInitialized) allTabsAdapter.setSelectedIndex(position)
                }
                tab.customView?.findViewById<TextView>(R.id.tv_tab)?.isSelected = true
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<TextView>(R.id.tv_tab)?.isSelected = false
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // 设置自定义Tab视图
        for (i in 0 until tabLayout.tabCount) {
            val customView = LayoutInflater.from(requireContext()).inflate(R.layout.item_tab_custom, null)
            val tvTab = customView.findViewById<TextView>(R.id.tv_tab)
            // Indexing is in range because tabCount equals categoryList.size right after the tabs
            // were added.
            tvTab.text = categoryList[i].name
            tvTab.isSelected = tabLayout.selectedTabPosition == i
            tabLayout.getTabAt(i)?.customView = customView
        }
        // With no indicator, selection shows only through tv_tab's selected state.
        tabLayout.setSelectedTabIndicator(null)
        tabLayout.setSelectedTabIndicatorColor(0x00000000)
        setupAllTabsAdapter()
        setupViewPager()
    }

    private fun setupViewPager() {
        binding.viewPager.adapter = VideoBCategoryPagerAdapter(requireActivity(), categoryList, emptyMap(), tabId)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position < categoryList.size) {
                    selectedCategoryPosition = position
                    // Selecting the tab that is already selected goes to onTabReselected, which
                    // does nothing, so the tab and pager listeners don't call each other
                    // endlessly.
                    binding.tabLayout.getTabAt(position)?.select()
                    if (::allTabsAdapter.isInitialized) allTabsAdapter.setSelectedIndex(position)
                }
            }
        })
    }

    private fun setupAllTabsAdapter() {
        // Null category names appear as a placeholder so every grid cell lines up with a category
        // position.
        allTabsAdapter = AllTabsAdapter(categoryList.map { it.name ?: "未知分类" }, selectedCategoryPosition) { position ->
            if (position < categoryList.size) {
                val categoryId = categoryList[position].id ?: 0L
                selectedCategoryPosition = position
                // 埋点:分类点击（从全部分类弹窗选择）
                UmengEventTracker.trackVideoClick(requireContext(), "category", categoryId = categoryId.toString())
                binding.tabLayout.getTabAt(position)?.select()
                binding.viewPager.setCurrentItem(position, true)
                allTabsAdapter.setSelectedIndex(position)
                toggleAllTabsOverlay(false)
            }
        }
        // The grid and the collapse button are looked up with a null check. If they are absent
        // from the layout, they are simply not wired.
        binding.root.findViewById<GridView>(R.id.gvAllTabs)?.adapter = allTabsAdapter
        ClickUtils.setOnClickListener(binding.ivMoreTab) { toggleAllTabsOverlay(true) }
        binding.root.findViewById<LinearLayout>(R.id.btnCollapse)?.let {
            ClickUtils.setOnClickListener(it) { toggleAllTabsOverlay(false) }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the tab row's space while the overlay is shown, so the
     * content below doesn't move.
     */
    fun toggleAllTabsOverlay(show: Boolean) {
        val overlay = binding.root.findViewById<LinearLayout>(R.id.layoutAllTabsOverlay)
        binding.tabLayout.visibility = if (show) View.INVISIBLE else View.VISIBLE
        binding.ivMoreTab.visibility = if (show) View.INVISIBLE else View.VISIBLE
        overlay?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun loadBannerData() {
        categoryDataManager.getBannerList(tabId = tabId, callback = object : CategoryDataManager.BannerListCallback {
            override fun onSuccess(bannerList: List<SzkjModuleBannerRespAPPVO>) {
                // place 1 是头部Banner，place 2 是金刚位
                val headerBanners = bannerList.filter { it.place == 1 }
                // Kept in a field because type-3 banner clicks send this KV list to the collection
                // screen.
                kvBanners = bannerList.filter { it.place == 2 }
                if (headerBanners.isNotEmpty()) {
                    binding.banner.visibility = View.VISIBLE
                    // Positions refer to the filtered headerBanners, not to the full bannerList.
                    binding.banner.setAdapter(BannerSimpleAdapter(headerBanners) { _, position ->
                        handleBannerClick(headerBanners[position])
                    })
                    binding.banner.start()
                } else {
                    binding.banner.visibility = View.GONE
                }
                if (kvBanners.isNotEmpty()) {
                    binding.kvContainer.visibility = View.VISIBLE
                    binding.rvKv.visibility = View.VISIBLE
                    // Null icon URLs and names become empty strings. Items stay index-aligned with
                    // kvBanners for the click handler.
                    updateKvList(kvBanners.map { KvItem(iconUrl = it.url ?: "", name = it.name ?: "") }, kvBanners)
                } else {
                    binding.kvContainer.visibility = View.GONE
                    binding.rvKv.visibility = View.GONE
                }
            }

            override fun onError(errorMsg: String) {
                binding.banner.visibility = View.GONE
                binding.kvContainer.visibility = View.GONE
                binding.rvKv.visibility = View.GONE
                LogUtils.e("VideoBFragment", "Banner数据获取失败: $errorMsg，已隐藏Banner和金刚位")
            }
        })
    }

    private fun updateKvList(kvItems: List<KvItem>, kvBanners: List<SzkjModuleBannerRespAPPVO>) {
        binding.rvKv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvKv.adapter = KvAdapter(kvItems) { index ->
            if (index < kvBanners.size) handleBannerClick(kvBanners[index])
        }
        // 启用页对齐，像 ViewPager 一样整页滚动到边缘
        if (binding.rvKv.onFlingListener == null) PagerSnapHelper().attachToRecyclerView(binding.rvKv)
    }

    /**
     * 刷新积分显示
     */
    fun refreshPoints() {
        loadUserPoints()
    }

    private fun handleBannerClick(bannerItem: SzkjModuleBannerRespAPPVO) {
        LogUtils.d("VideoBFragment", "点击Banner: ${bannerItem.name}, type: ${bannerItem.type}, relationParam: ${bannerItem.relationParam}")
        UmengEventTracker.trackVideoClick(requireContext(), "banner", bannerId = bannerItem.id?.toString())
        val param = bannerItem.relationParam ?: ""
        when (val type = bannerItem.type ?: 0) {
            1 -> {
                // 类型为1: 跳转到更多模板页面，找不到对应分类时使用第一个分类
                val categoryId = param.toLongOrNull() ?: 0L
                val targetPosition = categoryList.indexOfFirst { it.id == categoryId }
                startActivity(Intent(requireContext(), MoreTemplateActivity::class.java).apply {
                    putExtra("tabId", tabId)
                    putExtra("source", "VideoBFragment")
                    // For example, param "abc" gives id 0 and index -1, so the first category's id
                    // and position 0 are sent.
                    putExtra("selectedCategoryId", if (targetPosition >= 0) categoryId else categoryList.firstOrNull()?.id ?: 0L)
                    putExtra("selectedCategoryPosition", if (targetPosition >= 0) targetPosition else 0)
                })
            }
            2 -> {
                // 类型为2: 跳转到模板详情页面，relationParam为模板ID
                startActivity(Intent(requireContext(), TemplateDetailActivity::class.java).apply {
                    // The raw param goes through as a string, even when it is empty.
                    putExtra("template_id", param)
                    putExtra("template_title", bannerItem.name)
                    putExtra("source", "VideoBFragment")
                })
            }
            3 -> {
                // 类型为3: 跳转到Banner集合界面
                UmengEventTracker.trackVideoClick(requireContext(), "collect", collectId = param)
                startActivity(Intent(requireContext(), BannerCollectionActivity::class.java).apply {
                    // This sends the KV banners whichever banner was tapped, header or KV.
                    putExtra("bannerList", ArrayList(kvBanners))
                    putExtra("source", "VideoBFragment")
                    putExtra("loadMode", "moduleInfo")
                    putExtra("parentId", tabId)
                    // categoryId and moduleId carry the same parsed param, 0 when it isn't a
                    // number.
                    putExtra("categoryId", param.toLongOrNull() ?: 0L)
                    putExtra("moduleId", param.toLongOrNull() ?: 0L)
                    putExtra("moduleName", bannerItem.name ?: "")
                })
            }
            // Type 4 only logs; nothing opens.
            4 -> LogUtils.d("VideoBFragment", "跳转到Web页面")
            else -> {
                LogUtils.w("VideoBFragment", "未知的Banner类型: $type")
                ToastUtil.show(requireContext(), "功能暂不可用")
            }
        }
    }

    fun setTabId(newTabId: Long) {
        // 只在tabId变化时重新加载
        if (tabId != newTabId) {
            tabId = newTabId
            // Emptying the list first makes the tab and pager listeners ignore positions until the
            // new categories arrive.
            categoryList = emptyList()
            loadCategoryData()
        }
    }

    /**
     * 根据Const.isFree控制积分和VIP显示
     */
    private fun updatePointsAndVipVisibility() {
        // Free mode hides both the points display and the VIP entry.
        val visibility = if (Const.isFree) View.GONE else View.VISIBLE
        binding.pointsContainer.visibility = visibility
        binding.homeVipImg.visibility = visibility
    }
}
