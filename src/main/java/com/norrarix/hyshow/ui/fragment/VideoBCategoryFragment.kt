package com.norrarix.hyshow.ui.fragment

import android.content.Intent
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
import com.miberen.mmps.databinding.FragmentVideoBCategoryBinding

/**
 * One category page of the video tab: the category's templates in a two-column grid, paged by
 * pull-to-refresh and load-more (the video twin of PhotoBCategoryFragment).
 */
class VideoBCategoryFragment : BaseFragment<FragmentVideoBCategoryBinding>() {

    companion object {
        private const val TAG = "VideoBCategoryFragment"
        private const val ARG_CATEGORY_NAME = "category_name"
        private const val ARG_TAB_ID = "tab_id"
        private const val ARG_CATEGORY_ID = "category_id"

        /**
         * moduleList skips the Bundle, so a fragment recreated by the system starts empty and
         * loads page 1 itself.
         */
        fun newInstance(categoryName: String, moduleList: List<SzkjModuleRespAPPVO>, tabId: Long, categoryId: Long): VideoBCategoryFragment {
            val fragment = VideoBCategoryFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_CATEGORY_NAME, categoryName)
                putLong(ARG_TAB_ID, tabId)
                putLong(ARG_CATEGORY_ID, categoryId)
            }
            // 模块列表不放入Bundle，直接设置
            fragment.moduleList = moduleList
            return fragment
        }

        /** Called by VideoBCategoryListener on a pull. */
        @JvmStatic
        fun onRefresh(fragment: VideoBCategoryFragment) = fragment.loadModuleData(isRefresh = true)

        /** Called by VideoBCategoryListener at the end of the list. */
        @JvmStatic
        fun onLoadMore(fragment: VideoBCategoryFragment) {
            // While a load runs, no second request is made; this only stops the load-more
            // indicator.
            if (!fragment.isLoading) {
                fragment.loadModuleData(isRefresh = false)
            } else {
                // 如果正在加载中，立即完成加载更多
                fragment.binding.recyclerView.loadMoreComplete()
            }
        }
    }

    private lateinit var adapter: TemplateAdapter
    private var categoryName: String = ""
    private var moduleList: List<SzkjModuleRespAPPVO> = emptyList()
    private var tabId: Long = 0L
    private var categoryId: Long = 0L

    // 分页相关变量
    private var currentPage = 1
    /**
     * Each request asks for 20 items.
     */
    private val pageSize = 20
    private var isLoading = false

    private val publicRepository = PublicRepository()

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentVideoBCategoryBinding {
        return FragmentVideoBCategoryBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        arguments?.let { bundle ->
            categoryName = bundle.getString(ARG_CATEGORY_NAME, "")
            tabId = bundle.getLong(ARG_TAB_ID, 0L)
            categoryId = bundle.getLong(ARG_CATEGORY_ID, 0L)
        }
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.setItemPrefetchEnabled(true)
        binding.recyclerView.layoutManager = layoutManager
        adapter = TemplateAdapter({ module, position -> onModuleClick(module, position) }, "video")
        binding.recyclerView.adapter = adapter
        val listener = VideoBCategoryListener(this)
        binding.recyclerView.setOnRefreshListener(listener)
        binding.recyclerView.setOnLoadMoreListener(listener)
        binding.recyclerView.setLoadMoreEnabled(true)

        // A preset list counts as page 1, so the first load-more asks for page 2.
        if (moduleList.isNotEmpty()) {
            adapter.setData(moduleList)
            currentPage = 2
        } else {
            loadModuleData(isRefresh = true)
        }
    }

    private fun loadModuleData(isRefresh: Boolean) {
        // A refresh during a load-more is dropped; the running load clears the refresh indicator
        // when it ends.
        if (isLoading) return
        // Refresh resets the page before the request, so a failed refresh leaves currentPage at 1.
        if (isRefresh) currentPage = 1
        isLoading = true
        LogUtils.d(TAG, "开始加载数据，分类: $categoryName, 页码: $currentPage, 刷新: $isRefresh")
        publicRepository.getModuleList(currentPage, pageSize, tabId, categoryId,
            object : BaseRepository.OnResponseListener<List<SzkjModuleRespAPPVO>> {
                override fun onSuccess(data: List<SzkjModuleRespAPPVO>?) {
                    isLoading = false
                    binding.recyclerView.setRefreshing(false)
                    // Null counts as an empty page. An empty page leaves currentPage unchanged, so
                    // the next load-more repeats it.
                    val loadedData = data ?: emptyList()
                    // currentPage 1 also replaces, which covers the first load when no list was
                    // preset.
                    if (isRefresh || currentPage == 1) {
                        moduleList = loadedData
                        adapter.setData(loadedData)
                    } else {
                        // Builds a new list rather than mutating the old one, which may be the
                        // list passed to newInstance.
                        moduleList = moduleList + loadedData
                        adapter.addData(loadedData)
                    }
                    // 判断是否还有更多数据
                    if (loadedData.isNotEmpty()) currentPage++
                    binding.recyclerView.loadMoreComplete()
                }

                override fun onError(code: Int, errorMsg: String) {
                    // currentPage is unchanged, so the next attempt asks for the same page again.
                    isLoading = false
                    binding.recyclerView.setRefreshing(false)
                    binding.recyclerView.loadMoreComplete()
                    LogUtils.d(TAG, "数据加载失败: $errorMsg")
                }
            })
    }

    private fun onModuleClick(module: SzkjModuleRespAPPVO, position: Int) {
        LogUtils.d(TAG, "点击模板: ${module.name}, position: $position, makeType: ${module.makeType}")
        // 如果模块的makeType为0且moduleType为2，进入BannerCollectionActivity
        if (module.makeType == 0L && module.moduleType == 2L) {
            val intent = Intent(requireContext(), BannerCollectionActivity::class.java)
            // A null id is sent as 0 and a null name as "".
            intent.putExtra("moduleId", module.id ?: 0L)
            intent.putExtra("source", "VideoBCategoryFragment")
            intent.putExtra("loadMode", "moduleInfo")
            intent.putExtra("moduleName", module.name ?: "")
            startActivity(intent)
            return
        }
        // Only the template path is tracked; opening a collection records no click event.
        UmengEventTracker.trackVideoClick(requireContext(), "module", module.id?.toString())
        val intent = Intent(requireContext(), TemplateDetailActivity::class.java)
        // A null id reaches TemplateDetailActivity as an empty string.
        intent.putExtra("template_id", module.id?.toString() ?: "")
        intent.putExtra("template_title", module.name ?: "")
        intent.putExtra("source", "VideoBCategoryFragment")
        startActivity(intent)
    }
}
