package com.norrarix.hyshow.ui.fragment

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.norrarix.hyshow.base.BaseFragment
import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.ui.adapter.AllTabsAdapter
import com.norrarix.hyshow.ui.adapter.VideoPagerAdapter
import com.norrarix.hyshow.utils.CategoryDataManager
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.FaceLibraryManager
import com.norrarix.hyshow.utils.LogUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.miberen.mmps.R
import com.miberen.mmps.databinding.FragmentVideoCBinding

class VideoCFragment : BaseFragment<FragmentVideoCBinding>() {

    companion object {
        private const val ARG_TAB_ID = "tab_id"
        private const val ARG_CATEGORY_ID = "category_id"

        fun newInstance(tabId: Long, categoryId: Long): VideoCFragment {
            val fragment = VideoCFragment()
            val args = Bundle()
            args.putLong(ARG_TAB_ID, tabId)
            args.putLong(ARG_CATEGORY_ID, categoryId)
            fragment.arguments = args
            return fragment
        }
    }

    internal var tabId: Long = 0
    internal var categoryId: Long = 0
    private var tabLayoutMediator: TabLayoutMediator? = null
    internal lateinit var videoPagerAdapter: VideoPagerAdapter

    // 数据管理器
    private val categoryDataManager = CategoryDataManager()

    // 分类数据
    internal var categoryList: List<SzkjModuleCategoryRespAPPVO> = emptyList()

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentVideoCBinding {
        return FragmentVideoCBinding.inflate(inflater, container, false)
    }

    // 可见性管理
    private var isFirstShow = true
    internal var lastFaceIdList: List<Long> = emptyList()

    override fun initView() {
        // 获取参数
        tabId = arguments?.getLong(ARG_TAB_ID, 0L) ?: 0L
        categoryId = arguments?.getLong(ARG_CATEGORY_ID, 0L) ?: 0L

        LogUtils.d("VideoCFragment", "initView tabId=$tabId categoryId=$categoryId")

        // 首次加载人脸库数据
        loadFaceLibraryForFirstTime()
        // Cleared here so the first onHiddenChanged(false) goes to checkAndRefreshFaceLibrary
        // instead of loading again. Set before the async load finishes, so lastFaceIdList stays
        // empty until then and the first check reports a change.
        isFirstShow = false

        // 加载分类数据并设置ViewPager
        loadCategoriesAndSetupViewPager()
    }

    private fun checkAndRefreshFaceLibrary() {
        LogUtils.d("VideoCFragment", "checkAndRefreshFaceLibrary: 开始检查人脸库变化")

        // 获取当前最新的人脸列表
        FaceLibraryManager.getInstance().refreshFaceList(FaceLibraryRefreshCallback(this))
    }

    private fun loadCategoriesAndSetupViewPager() {
        LogUtils.d("VideoCFragment", "start loadCategories tabId=$tabId")

        val moduleId = tabId.toInt()
        categoryDataManager.getCategoryData(moduleId, CategoryLoadCallback(moduleId, this))
    }

    private fun loadFaceLibraryForFirstTime() {
        LogUtils.d("VideoCFragment", "loadFaceLibraryForFirstTime: 开始首次加载人脸库")

        // 使用FaceLibraryManager统一加载人脸库
        FaceLibraryManager.getInstance().getFaceList(object : FaceLibraryManager.FaceListCallback {
            override fun onSuccess(faceList: List<SzkjUserImgRespAPPVO>) {
                val faceIds = faceList.map { it.id ?: 0L }
                lastFaceIdList = faceIds // 记录当前人脸库状态
                LogUtils.d("VideoCFragment", "loadFaceLibraryForFirstTime: 人脸库加载成功，数量=${faceList.size}, IDs=$lastFaceIdList")
            }

            override fun onError(errorMsg: String) {
                LogUtils.e("VideoCFragment", "loadFaceLibraryForFirstTime: 人脸库加载失败: $errorMsg")
            }
        })
    }

    /**
     * 暂停其他position的页面播放（只留当前页面播放）
     */
    internal fun pauseOtherPages(currentPosition: Int) {
        LogUtils.d("VideoCFragment", "pauseOtherPages: 当前位置=$currentPosition, 总页数=${categoryList.size}")

        // The adapter is created only once category data returns, which is async, so lifecycle
        // callbacks can run before it exists.
        if (!::videoPagerAdapter.isInitialized) {
            LogUtils.w("VideoCFragment", "pauseOtherPages: adapter未初始化")
            return
        }

        // 遍历所有Fragment，暂停非当前position的页面
        for (i in 0 until categoryList.size) {
            if (i != currentPosition) {
                val targetFragment = videoPagerAdapter.getFragmentAt(i)
                if (targetFragment != null) {
                    LogUtils.d("VideoCFragment", "pauseOtherPages: 找到Fragment[$i]，正在静音")
                    targetFragment.pausePlaying()
                } else {
                    LogUtils.w("VideoCFragment", "pauseOtherPages: Fragment[$i]尚未创建")
                }
            }
        }
    }

    /**
     * 刷新当前页面的人脸库
     */
    internal fun refreshCurrentPageFaceLibrary() {
        if (!::videoPagerAdapter.isInitialized) {
            LogUtils.w("VideoCFragment", "refreshCurrentPageFaceLibrary: adapter未初始化")
            return
        }

        val currentPosition = binding?.viewPager?.currentItem ?: 0
        val currentFragment = videoPagerAdapter.getFragmentAt(currentPosition)
        if (currentFragment != null) {
            LogUtils.d("VideoCFragment", "refreshCurrentPageFaceLibrary: 刷新position=${currentPosition}的人脸库")
            currentFragment.refreshFaceLibrary()
        } else {
            LogUtils.w("VideoCFragment", "refreshCurrentPageFaceLibrary: Fragment[$currentPosition]未找到")
        }
    }

    internal fun setupViewPagerAndTabs() {
        // 设置ViewPager2
        binding?.viewPager?.run {
            // 启用用户滑动
            isUserInputEnabled = true

            // 使用VideoPagerAdapter
            videoPagerAdapter = VideoPagerAdapter(requireActivity(), tabId, categoryList)
            adapter = videoPagerAdapter

            // 相邻页面预加载数量
            offscreenPageLimit = 1

            // 禁用过度滚动效果
            overScrollMode = View.OVER_SCROLL_NEVER

            (getChildAt(0) as? RecyclerView)?.apply {
                // 禁用RecyclerView的过度滚动
                overScrollMode = View.OVER_SCROLL_NEVER
                // 内容裁剪到padding区域内
                clipToPadding = true
                // 子View裁剪到自身边界内
                clipChildren = true
                // 添加ItemDecoration来调整item间距和偏移
                val itemDecoration = object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        super.getItemOffsets(outRect, view, parent, state)
                        outRect.set(0, 0, 0, 0)
                    }
                }
                // 清除所有现有的ItemDecoration
                while (itemDecorationCount > 0) {
                    removeItemDecorationAt(0)
                }
                addItemDecoration(itemDecoration)
            }

            // 设置页面切换动画：只做淡入淡出，其余变换全部复位
            setPageTransformer { page, position ->
                val absPosition = Math.abs(position)
                if (absPosition >= 1.0f) {
                    page.alpha = 0.0f
                    page.visibility = View.INVISIBLE
                } else {
                    page.alpha = 1.0f - absPosition
                    page.visibility = View.VISIBLE
                }
                page.translationX = 0.0f
                page.translationY = 0.0f
                page.scaleX = 1.0f
                page.scaleY = 1.0f
                page.rotation = 0.0f
            }

            // 设置Tabs
            setupTabs()

            // 连接TabLayout和ViewPager2
            tabLayoutMediator = TabLayoutMediator(binding?.tabLayout!!, this) { tab, position ->
                tab.text = categoryList[position].name
            }
            tabLayoutMediator?.attach()

            // 标记是否已经处理过首次启动播放
            var hasPlayedFirst = false

            // 添加页面变化监听，暂停其他页面并启动当前页面播放
            this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    pauseOtherPages(position)
                    // 首个页面由下方的延迟任务启动播放
                    if (hasPlayedFirst) {
                        this@run.post { startPlayingAtPage(position) }
                    }
                    hasPlayedFirst = true
                }
            })

            // 延迟启动第一个页面的视频播放，确保页面已准备就绪
            this.post {
                binding?.viewPager?.postDelayed({
                    LogUtils.d("VideoCFragment", "初始化完成，启动第一个页面播放")
                    // 启动第一个页面的播放
                    startPlayingAtPage(0)
                }, 500)
            }

            LogUtils.d("VideoCFragment", "ViewPager2设置完成")
        }
    }

    /**
     * 在指定页面开始播放
     */
    internal fun startPlayingAtPage(position: Int) {
        if (!::videoPagerAdapter.isInitialized) {
            LogUtils.w("VideoCFragment", "startPlayingAtPage: adapter未初始化")
            return
        }

        val targetFragment = videoPagerAdapter.getFragmentAt(position)
        if (targetFragment != null) {
            LogUtils.d("VideoCFragment", "startPlayingAtPage: 启动播放position=$position")
            targetFragment.startPlayingIfVisible()
        } else {
            LogUtils.w("VideoCFragment", "startPlayingAtPage: Fragment[$position]尚未创建")
        }
    }

    /**
     * 停止所有页面的视频播放
     */
    private fun stopAllPages() {
        LogUtils.d("VideoCFragment", "stopAllPages: 开始停止所有页面")

        if (!::videoPagerAdapter.isInitialized) {
            LogUtils.w("VideoCFragment", "stopAllPages: adapter未初始化")
            return
        }

        // 获取所有已创建的Fragment并停止播放
        val fragments = videoPagerAdapter.getAllFragments()
        LogUtils.d("VideoCFragment", "stopAllPages: 找到${fragments.size}个已创建的Fragment")

        for (fragment in fragments) {
            val categoryName = fragment.arguments?.getString("category_name")
            LogUtils.d("VideoCFragment", "stopAllPages: 正在停止播放: $categoryName")
            fragment.stopPlaying()
        }

        LogUtils.d("VideoCFragment", "stopAllPages: 完成")
    }

    /**
     * 切换AllTabsOverlay的显示状态
     */
    private fun toggleAllTabsOverlay(show: Boolean) {
        // The overlay, grid and collapse button are found by id because the binding exposes no
        // fields for them.
        val overlayView = binding?.root?.findViewById<LinearLayout>(R.id.layoutAllTabsOverlay)
        
        // 获取TabLayout的父容器
        val tabContainer = binding?.tabLayout?.parent as? View
        
        // 如果显示全部Tabs，隐藏TabLayout
        binding?.tabLayout?.visibility = if (show) View.INVISIBLE else View.VISIBLE
        
        // 显示/隐藏更多按钮
        binding?.ivMoreTab?.visibility = if (show) View.INVISIBLE else View.VISIBLE
        
        // 显示/隐藏全部Tabs全屏背景
        overlayView?.visibility = if (show) View.VISIBLE else View.GONE
        
        LogUtils.d("VideoCFragment", "切换AllTabsOverlay显示状态: $show")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        LogUtils.d("VideoCFragment", "onHiddenChanged: hidden=$hidden, isFirstShow=$isFirstShow")

        if (!hidden) {
            // Fragment变为可见时
            if (isFirstShow) {
                // 首次显示，加载人脸库数据
                LogUtils.d("VideoCFragment", "onHiddenChanged: 首次显示，加载人脸库数据")
                loadFaceLibraryForFirstTime()
                isFirstShow = false
            } else {
                // 不是首次显示，检查人脸库是否有变化并刷新
                LogUtils.d("VideoCFragment", "onHiddenChanged: 切换显示，检查并刷新人脸库")
                checkAndRefreshFaceLibrary()
            }
            
            // 启动当前页面播放
            val currentPosition = binding?.viewPager?.currentItem ?: 0
            startPlayingAtPage(currentPosition)
            
        } else {
            // Fragment被隐藏时，立即停止所有播放
            LogUtils.d("VideoCFragment", "onHiddenChanged: Fragment被隐藏，立即停止所有播放")
            stopAllPages()
            
            // 再次确保停止，防止遗漏
            binding?.viewPager?.postDelayed({
                LogUtils.d("VideoCFragment", "onHiddenChanged: 延迟再次停止所有播放")
                stopAllPages()
            }, 100)
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d("VideoCFragment", "onPause called, isHidden=${isHidden}")
        
        // 立即停止所有播放
        LogUtils.d("VideoCFragment", "onPause: 强制停止所有播放")
        stopAllPages()
        
        // 额外延迟100ms再次确保停止
        binding?.viewPager?.postDelayed({
            LogUtils.d("VideoCFragment", "onPause: 延迟再次停止所有播放")
            stopAllPages()
        }, 100)
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("VideoCFragment", "onResume called")
        
        // 启动当前页面播放
        val currentPosition = binding?.viewPager?.currentItem ?: 0
        startPlayingAtPage(currentPosition)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d("VideoCFragment", "onDestroy called")

        // 清理TabLayoutMediator
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
    }

    private fun setupTabs() {
        LogUtils.d("VideoCFragment", "开始设置TabLayout，分类数量: ${categoryList.size}")

        // 设置自定义TabLayout（自定义下划线指示器）
        setupCustomTabIndicator()

        // 设置全部Tabs浮层的GridView Adapter
        setupAllTabsAdapter()

        LogUtils.d("VideoCFragment", "TabLayout设置完成")
    }

    /**
     * 为每个Tab添加自定义下划线View
     */
    private fun setupCustomTabIndicator() {
        // 使用post确保在layout完成后执行
        binding?.tabLayout?.post {
            // 设置TabLayout移除默认下划线
            binding?.tabLayout?.setSelectedTabIndicator(null)
            // Both calls clear the built-in indicator so only the custom underline in each tab
            // view shows.
            binding?.tabLayout?.setSelectedTabIndicatorHeight(0)

            // 获取屏幕密度
            val density = requireContext().resources.displayMetrics.density
            // 下划线距离底部的间距 4dp
            val underlineBottomMargin = (4 * density).toInt()

            // 设置TabLayout的padding，给下划线留出空间
            binding?.tabLayout?.setPadding(0, 0, 0, underlineBottomMargin)

            // 为每个Tab添加自定义View
            for (i in 0 until (binding?.tabLayout?.tabCount ?: 0)) {
                val tab = binding?.tabLayout?.getTabAt(i)
                val tabView = layoutInflater.inflate(R.layout.item_tab_with_underline, null)
                val tvTabText = tabView.findViewById<TextView>(R.id.tv_tab)
                val viewIndicator = tabView.findViewById<View>(R.id.view_indicator)

                // 设置文字
                tvTabText.text = categoryList[i].name

                // 设置初始选中状态
                val isSelected = binding?.tabLayout?.selectedTabPosition == i
                // Only the initial colours; later changes come from the listener below, which must
                // use the same two colours.
                tvTabText.setTextColor(Color.parseColor(if (isSelected) "#FFFFFF" else "#AEAEAE"))
                viewIndicator.visibility = if (isSelected) View.VISIBLE else View.GONE

                // Custom views are set once; if the mediator rebuilds its tabs they are replaced
                // by plain tabs.
                tab?.customView = tabView
            }

            // 设置TabSelectedListener来处理选中状态变化
            binding?.tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    tab.customView?.let { view ->
                        view.findViewById<TextView>(R.id.tv_tab)?.setTextColor(Color.parseColor("#FFFFFF"))
                        view.findViewById<View>(R.id.view_indicator)?.visibility = View.VISIBLE
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tab.customView?.let { view ->
                        view.findViewById<TextView>(R.id.tv_tab)?.setTextColor(Color.parseColor("#AEAEAE"))
                        view.findViewById<View>(R.id.view_indicator)?.visibility = View.GONE
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })
        }
    }

    /**
     * 设置AllTabsAdapter（全部Tabs浮层GridView）
     */
    private fun setupAllTabsAdapter() {
        // 提取Tab名称列表
        val tabNames = categoryList.map { category -> category.name ?: "未知分类" }

        // 初始化AllTabsAdapter
        allTabsAdapter = AllTabsAdapter(tabNames, selectedCategoryPosition) { position ->
            // 点击Tab，跳转到对应页面
            if (position < categoryList.size) {
                selectedCategoryPosition = position
                allTabsAdapter.setSelectedIndex(position)
                
                // 跳转到对应页面
                binding?.viewPager?.setCurrentItem(position)
                
                // 收起全部Tabs浮层
                toggleAllTabsOverlay(false)
                
                LogUtils.d("VideoCFragment", "AllTabsAdapter点击Tab: ${categoryList[position].name}, position: $position")
            }
        }

        // 设置AllTabsAdapter到GridView
        val allTabsGridView = binding?.root?.findViewById<GridView>(R.id.gvAllTabs)
        allTabsGridView?.adapter = allTabsAdapter

        // 设置浮层打开按钮点击事件
        binding?.ivMoreTab?.let { ClickUtils.setOnClickListener(it) { toggleAllTabsOverlay(true) } }

        // 设置浮层收起按钮点击事件
        binding?.root?.findViewById<LinearLayout>(R.id.btnCollapse)?.let { ClickUtils.setOnClickListener(it) { toggleAllTabsOverlay(false) } }
    }

    // 全部Tabs浮层Adapter
    internal lateinit var allTabsAdapter: AllTabsAdapter
    /**
     * Tracks only picks made in the overlay; swipes and tab taps do not update it, so the grid
     * highlight can lag.
     */
    internal var selectedCategoryPosition = 0
}
