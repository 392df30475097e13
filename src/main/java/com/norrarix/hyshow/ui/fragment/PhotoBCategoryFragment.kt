/*
 * Shows one category's templates in a two-column staggered grid, fetching them page by page from
 * PublicRepository by tabId and categoryId, and sends taps to one of two screens. newInstance puts
 * the name and ids into the arguments and hands the module list straight to the instance. initView
 * then reads the arguments and builds the list. It either shows the handed-in list as page 1 or
 * requests page 1 itself. loadModuleData is the single fetch path for initView, pull-to-refresh
 * and load-more; it owns currentPage and isLoading, and its callback replaces or appends the
 * adapter data.
 */
package com.norrarix.hyshow.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norrarix.hyshow.base.BaseFragment
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.activity.BannerCollectionActivity
import com.norrarix.hyshow.ui.activity.TemplateDetailActivity
import com.norrarix.hyshow.ui.adapter.TemplateAdapter
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.UmengEventTracker
import com.miberen.mmps.databinding.FragmentPhotoBCategoryBinding

class PhotoBCategoryFragment : BaseFragment<FragmentPhotoBCategoryBinding>() {

    companion object {
        private const val TAG = "PhotoBCategoryFragment"
        private const val ARG_CATEGORY_NAME = "category_name"
        private const val ARG_MODULE_LIST = "module_list"
        private const val ARG_TAB_ID = "tab_id"
        private const val ARG_CATEGORY_ID = "category_id"

        /**
         * The ids go both into the Bundle and into the fields; the Bundle copy survives when the
         * system recreates the fragment, but moduleList does not, so a recreated instance starts
         * empty and initView requests page 1.
         */
        fun newInstance(
            categoryName: String,
            moduleList: List<SzkjModuleRespAPPVO>,
            tabId: Long,
            categoryId: Long
        ): PhotoBCategoryFragment {
            val fragment = PhotoBCategoryFragment()
            val args = Bundle().apply {
                putString(ARG_CATEGORY_NAME, categoryName)
                putLong(ARG_TAB_ID, tabId)
                putLong(ARG_CATEGORY_ID, categoryId)
            }
            fragment.arguments = args
            // 模块列表不放入Bundle，直接设置
            fragment.moduleList = moduleList
            fragment.tabId = tabId
            fragment.categoryId = categoryId
            return fragment
        }
    }

    private lateinit var adapter: TemplateAdapter
    private var categoryName: String = ""
    /**
     * Mirrors what the adapter was last given: a refresh or first page replaces it, a later page
     * is concatenated onto it, and updateData overwrites it.
     */
    private var moduleList: List<SzkjModuleRespAPPVO> = emptyList()
    private var tabId: Long = 0L
    private var categoryId: Long = 0L

    // 分页相关变量
    private var currentPage = 1
    /**
     * Number of items asked for in each request; currentPage counts from 1.
     */
    private val pageSize = 20
    private var hasMoreData = true
    /**
     * Set just before a request and cleared in both callbacks, so at most one request from this
     * fragment is in flight.
     */
    private var isLoading = false

    // 仓库实例
    private val publicRepository = PublicRepository()

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPhotoBCategoryBinding {
        return FragmentPhotoBCategoryBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // 获取传递的参数
        arguments?.let { bundle ->
            categoryName = bundle.getString(ARG_CATEGORY_NAME, "")
            // Missing arguments leave both ids at 0L and the name empty.
            tabId = bundle.getLong(ARG_TAB_ID, 0L)
            categoryId = bundle.getLong(ARG_CATEGORY_ID, 0L)
        }

        LogUtils.d(TAG, "initView被调用，分类: $categoryName, tabId: $tabId, categoryId: $categoryId")

        // 设置适配器
        setupRecyclerView()

        // 加载数据
        if (moduleList.isNotEmpty()) {
            LogUtils.d(TAG, "初始数据不为空，数量: ${moduleList.size}")
            adapter.setData(moduleList)
            // The handed-in list counts as page 1, so the first load-more asks for page 2.
            currentPage = 2
        } else {
            LogUtils.d(TAG, "初始数据为空，开始加载数据")
            // With isRefresh true, currentPage is reset to 1 before the request.
            loadModuleData(isRefresh = true)
        }
        
        LogUtils.d(TAG, "初始状态：currentPage=${currentPage}, hasMoreData=${hasMoreData}, isLoading=${isLoading}")
    }

    private fun setupRecyclerView() {
        LogUtils.d(TAG, "setupRecyclerView被调用")
        // Two columns that scroll vertically.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // 启用预取
        layoutManager.setItemPrefetchEnabled(true)
        binding?.recyclerView?.layoutManager = layoutManager
        LogUtils.d(TAG, "RecyclerView布局管理器设置完成")

        // The adapter reports taps as module and position, which go to onModuleClick.
        adapter = TemplateAdapter({ module, position ->
            onModuleClick(module, position)
        }, "photo")
        binding?.recyclerView?.adapter = adapter
        LogUtils.d(TAG, "TemplateAdapter设置完成")

        // A pull resets to page 1 and replaces all data when the response arrives.
        binding?.recyclerView?.setOnRefreshListener {
            LogUtils.d(TAG, "下拉刷新被触发")
            loadModuleData(isRefresh = true)
        }
        binding?.recyclerView?.setOnLoadMoreListener { onLoadMore() }
        binding?.recyclerView?.setLoadMoreEnabled(true)
        LogUtils.d(TAG, "RecyclerView设置完成")
    }

    /** 上拉加载更多 (the list's load-more listener and PhotoBCategoryListener). */
    fun onLoadMore() {
        LogUtils.d(TAG, "上拉加载更多被触发，isLoading: $isLoading")

        // When a request is already running, loadModuleData would return without effect, so the
        // load-more footer is completed here instead.
        if (!isLoading) {
            LogUtils.d(TAG, "开始加载更多数据")
            loadModuleData(isRefresh = false)
        } else {
            LogUtils.d(TAG, "正在加载中，跳过重复请求")
            // 如果正在加载中，立即完成加载更多
            binding?.recyclerView?.loadMoreComplete()
        }
    }

    /**
     * Returns at once while a request is running; a refresh asked for then is dropped, and the
     * refresh indicator is cleared by the running request's callback.
     */
    fun loadModuleData(isRefresh: Boolean = false) {
        if (isLoading) {
            LogUtils.d(TAG, "正在加载中，跳过重复请求")
            return
        }

        if (isRefresh) {
            currentPage = 1
            hasMoreData = true
            LogUtils.d(TAG, "刷新模式，重置页码为1")
        }

        // Must be set before the asynchronous call so a second trigger during the request is
        // rejected.
        isLoading = true
        LogUtils.d(TAG, "开始加载数据，分类: $categoryName, 页码: $currentPage, 刷新: $isRefresh")

        // 使用categoryId和tabId
        val actualCategoryId = categoryId
        val actualTabId = tabId

        LogUtils.d(TAG, "使用categoryId: $actualCategoryId, tabId: $actualTabId")

        // 调用后台接口获取模块列表
        publicRepository.getModuleList(
            currentPage,
            pageSize,
            tabId,
            categoryId,
            object : BaseRepository.OnResponseListener<List<SzkjModuleRespAPPVO>> {
                // A null body is treated as an empty page.
                override fun onSuccess(data: List<SzkjModuleRespAPPVO>?) {
                    isLoading = false
                    binding?.recyclerView?.setRefreshing(false)

                    val loadedData = data ?: emptyList()
                    LogUtils.d(TAG, "数据加载成功，数量: ${loadedData.size}, 当前页: $currentPage")

                    // currentPage 1 also replaces the data: after a failed first request, a
                    // load-more still asks for page 1 and its result is shown as the whole list,
                    // not appended.
                    if (isRefresh || currentPage == 1) {
                        // 刷新模式或第一页
                        moduleList = loadedData
                        LogUtils.d(TAG, "准备调用adapter.setData，数据数量: ${loadedData.size}")

                        // 打印数据的前3条
                        loadedData.take(3).forEachIndexed { index, section ->
                            LogUtils.d(TAG, "数据[$index]: name='${section.name}', id=${section.id}")
                        }
                        
                        // 打印所有分区信息
                        val makeType0Sections = loadedData.filter { it.makeType == 0L }
                        // Logging only; it does not filter what the adapter shows.
                        LogUtils.d(TAG, "发现 ${makeType0Sections.size} 个 makeType=0 的模板:")
                        makeType0Sections.forEach { section ->
                            val moduleCount = section.moduleList?.size ?: 0
                            LogUtils.d(TAG, "  - ${section.name} (id=${section.id}): moduleList.size=$moduleCount")
                        }
                        
                        adapter.setData(loadedData)
                        LogUtils.d(TAG, "adapter.setData调用完成")
                    } else {
                        // 加载更多模式
                        moduleList = moduleList + loadedData
                        // The total logged is the old size plus the new page, e.g. 20 + 20 gives
                        // 40.
                        LogUtils.d(TAG, "准备调用adapter.addData，新增数量: ${loadedData.size}, 总数量: ${moduleList.size}")
                        
                        // 打印新增数据的前3条
                        loadedData.take(3).forEachIndexed { index, section ->
                            LogUtils.d(TAG, "新增数据[$index]: name='${section.name}', id=${section.id}")
                        }
                        
                        adapter.addData(loadedData)
                        LogUtils.d(TAG, "adapter.addData调用完成")
                    }

                    // 强制刷新UI
                    binding?.recyclerView?.post {
                        // Runs after the current message, notifying the adapter of every item
                        // after setData or addData.
                        LogUtils.d(TAG, "开始强制刷新UI")
                        adapter.notifyDataSetChanged()
                        LogUtils.d(TAG, "强制刷新UI完成")
                        LogUtils.d(TAG, "适配器当前数据数量: ${adapter.itemCount}")
                    }

                    // 判断是否还有更多数据
                    if (loadedData.isEmpty()) {
                        // currentPage is not advanced, so the next load-more asks for the same
                        // page again; e.g. if page 3 comes back empty, the next request is still
                        // page 3.
                        LogUtils.d(TAG, "返回空数据，可能没有更多数据了")
                        binding?.recyclerView?.loadMoreComplete()
                    } else {
                        // Example: page 2 returns 20 items, so currentPage becomes 3 for the next
                        // load-more.
                        hasMoreData = true
                        currentPage++
                        LogUtils.d(TAG, "允许继续加载更多，下一页: $currentPage")
                        binding?.recyclerView?.loadMoreComplete()
                    }
                }

                // Leaves the list and currentPage unchanged, so a retry requests the same page;
                // both indicators are stopped so the user can try again.
                override fun onError(code: Int, errorMsg: String) {
                    isLoading = false
                    binding?.recyclerView?.setRefreshing(false)
                    binding?.recyclerView?.loadMoreComplete()
                    LogUtils.d(TAG, "数据加载失败: $errorMsg")
                }
            }
        )
    }

    /**
     * 处理模块点击事件
     */
    private fun onModuleClick(module: SzkjModuleRespAPPVO, position: Int) {
        // Only makeType 0 together with moduleType 2 opens BannerCollectionActivity; every other
        // combination, including makeType 0 with another moduleType, falls through to
        // TemplateDetailActivity.
        LogUtils.d(TAG, "点击模板: ${module.name}, position: $position, makeType: ${module.makeType}")

        // 打印模块详细信息用于调试
        LogUtils.d(TAG, "模块详细信息 - id: ${module.id}, name: ${module.name}, makeType: ${module.makeType}")

        // 如果模块的makeType为0，进入BannerCollectionActivity
        if (module.makeType == 0L) {
            // 检查moduleType是否为2，如果是则直接跳转到BannerCollectionActivity
            if (module.moduleType == 2L) {
                LogUtils.d(TAG, "makeType=0且moduleType=2，跳转到BannerCollectionActivity")
                LogUtils.d(TAG, "module.id: ${module.id}, moduleType: ${module.moduleType}")
                LogUtils.d(TAG, "将使用getModuleInfo接口获取模块详情")
                val intent = android.content.Intent(requireContext(), BannerCollectionActivity::class.java)
                // A null id is sent as 0L, and "loadMode" tells the receiving screen to load by
                // module id.
                intent.putExtra("moduleId", module.id ?: 0L) // 使用moduleId作为参数
                intent.putExtra("source", "PhotoBCategoryFragment")
                intent.putExtra("loadMode", "moduleInfo") // 指定加载模式
                intent.putExtra("moduleName", module.name ?: "") // 传递模块名称
                LogUtils.d(TAG, "开始启动BannerCollectionActivity，moduleId=${module.id}")
                startActivity(intent)
                LogUtils.d(TAG, "BannerCollectionActivity启动完成")
                return
            }
        }

        // 其他情况进入TemplateDetailActivity
        LogUtils.d(TAG, "makeType=${module.makeType}, moduleType=${module.moduleType}，跳转到TemplateDetailActivity")
        // Only this branch records a tracking event; the banner-collection path returns before
        // reaching it.
        UmengEventTracker.trackPhotoClick(requireContext(), "module", module.id?.toString())
        val intent = android.content.Intent(requireContext(), TemplateDetailActivity::class.java)
        // The id travels as a string here, and as an empty string when it is null.
        intent.putExtra("template_id", module.id?.toString() ?: "")
        intent.putExtra("template_title", module.name ?: "")
        intent.putExtra("source", "PhotoBCategoryFragment")
        startActivity(intent)
    }
    /**
     * Needs initView to have run, because adapter is lateinit and an earlier call throws
     * UninitializedPropertyAccessException. It leaves currentPage as it is, so the next load-more
     * continues from the existing page count.
     */
    fun updateData(newModuleList: List<SzkjModuleRespAPPVO>) {
        moduleList = newModuleList
        adapter.setData(moduleList)
    }
}
