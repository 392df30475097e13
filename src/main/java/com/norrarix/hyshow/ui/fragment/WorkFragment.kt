/*
 * Loads the user's works page by page from PublicRepository into a two-column staggered grid, with
 * pull-down refresh and pull-up load-more, and opens CreationResultActivity when a finished work
 * is tapped. initView must set up the list before onResume starts the first request. The refresh
 * listener, the load-more listener and the request callbacks all read and write the same paging
 * fields (currentPage, hasMoreData, isLoading, hasData). Once the last page arrives, a delayed
 * chain of about two seconds sets the list's end state and then hands the load-more listener to
 * LoadMoreEndHelper.
 */
package com.norrarix.hyshow.ui.fragment

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norrarix.hyshow.base.BaseFragment
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjUserOpusRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.activity.CreationResultActivity
import com.norrarix.hyshow.ui.adapter.WorkAdapter
import com.norrarix.hyshow.utils.LoadMoreEndHelper
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UmengEventTracker
import com.miberen.mmps.databinding.FragmentWorkBinding

/**
 * 作品集列表Fragment
 */
class WorkFragment : BaseFragment<FragmentWorkBinding>() {
    
    /**
     * Starts with an empty list. Each tap goes to onWorkItemClick, which checks the work's status
     * before any navigation.
     */
    private val adapter = WorkAdapter(mutableListOf()) { appvo ->
        onWorkItemClick(appvo)
    }
    private val publicRepository = PublicRepository()
    
    // 分页相关
    private var currentPage = 1
    /**
     * Also the "more data" threshold: a page with fewer than 20 items is treated as the last one.
     */
    private val pageSize = 20
    /**
     * Written by onSuccess and by showEmptyState/hideEmptyState, and read by onResume to pick a
     * log branch.
     */
    private var hasData = false
    /**
     * Gates loadMoreFromPull. Every refresh sets it back to true, and it turns false only when a
     * page comes back short or empty.
     */
    private var hasMoreData = true
    /**
     * Allows one request at a time. It is set before the request and cleared in both callbacks,
     * and any load started while it is true is dropped rather than queued.
     */
    private var isLoading = false
    private var isFirstLoad = true  // 标记是否首次加载

    
    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentWorkBinding {
        // attachToParent is false because the fragment machinery adds the returned root to the
        // container itself.
        return FragmentWorkBinding.inflate(inflater, container, false)
    }
    
    override fun initView() {
        // 初始化RecyclerView
        setupRecyclerView()
        
        // 初始状态显示空状态
        showEmptyState()
        // No request has run yet, so the list starts hidden behind the empty view until the first
        // onSuccess calls hideEmptyState.
        hasData = false
        isFirstLoad = true  // 确保首次加载标记为true
        LogUtils.d("WorkFragment", "初始化状态: hasData=$hasData, isFirstLoad=$isFirstLoad")

        
        // 强制重置加载状态，确保初始状态正确
        binding?.recyclerView?.post {
            // Posted so it runs once the view is attached. Marking load-more as ended here keeps a
            // pull-up from firing before the first page arrives.
            binding?.recyclerView?.loadMoreEnd()
            LogUtils.d("WorkFragment", "初始化时强制重置加载状态")
        }
    }
    
    override fun onResume() {
        // Every branch below reloads page 1, so each return to this screen refetches the first
        // page and replaces the adapter contents.
        super.onResume()
        
        // 确保RecyclerView状态正确
        binding?.recyclerView?.post { resetLoadMoreOnResume() }
        
        // 首次加载时加载作品集数据
        if (isFirstLoad) {
            LogUtils.d("WorkFragment", "首次加载，开始加载作品数据")
            loadWorkData(true)
            // Cleared only after the request has been started, so later resumes take the else
            // path.
            isFirstLoad = false
        } else {
            if (!hasData) {
                LogUtils.d("WorkFragment", "原本没有内容，重新加载作品数据")
                loadWorkData(true)
            } else {
                LogUtils.d("WorkFragment", "原本有内容，跳过数据加载")
                // 即使有数据，也要重新加载列表（可能有新内容）
                loadWorkData(true)
            }
        }
    }
    
    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        // 设置瀑布式双列
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding?.recyclerView?.layoutManager = layoutManager
        binding?.recyclerView?.adapter = adapter
        
        // 开启上拉加载更多
        binding?.recyclerView?.setLoadMoreEnabled(true)

        
        // 下拉刷新：从第一页重新加载
        binding?.recyclerView?.setOnRefreshListener {
            LogUtils.d("WorkFragment", "用户手动下拉刷新")
            // If a request is in flight, the page and hasMoreData are left alone and loadWorkData
            // returns early, so this refresh is dropped; the pending callback then clears the
            // spinner.
            if (!isLoading) {
                currentPage = 1
                hasMoreData = true
            }
            isFirstLoad = false
            loadWorkData(true)
        }
        
        // 上拉加载更多
        binding?.recyclerView?.setOnLoadMoreListener { loadMoreFromPull() }
    }

    /**
     * 上拉加载更多
     */
    fun loadMoreFromPull() {
        LogUtils.d("WorkFragment", "用户触发上拉加载更多")
        LogUtils.d("WorkFragment", "当前状态：isLoading=$isLoading, hasMoreData=$hasMoreData, itemCount=${adapter.itemCount}")
        // The loading flag is read once so every branch below tests the same value.
        val loading = isLoading
        if (!loading && hasMoreData) {
            LogUtils.d("WorkFragment", "开始上拉加载更多")
            loadWorkData(false)
        } else if (loading) {
            LogUtils.d("WorkFragment", "跳过上拉加载：正在加载中")
        } else if (!hasMoreData) {
            LogUtils.d("WorkFragment", "跳过上拉加载：没有更多数据")
            binding?.recyclerView?.setRefreshing(false)
            // Posted so the end state is applied after the current gesture and layout pass rather
            // than in the middle of them.
            binding?.recyclerView?.post { scheduleLoadMoreEnd() }
        } else {
            LogUtils.d("WorkFragment", "跳过上拉加载：其他原因")
            binding?.recyclerView?.setRefreshing(false)
            binding?.recyclerView?.loadMoreComplete()
        }
    }

    fun scheduleLoadMoreEnd() {
        // loadMoreEnd is called now and again 100 ms later. The delayed call goes through a
        // main-looper Handler that is not tied to the view, so binding?. makes it do nothing once
        // the view is gone.
        binding?.recyclerView?.loadMoreEnd()
        LogUtils.d("WorkFragment", "没有更多数据，显示'没有更多数据了'提示")
        // 稍后再次结束加载，确保状态被重置
        Handler(Looper.getMainLooper()).postDelayed({
            binding?.recyclerView?.loadMoreEnd()
            LogUtils.d("WorkFragment", "延迟后再次调用loadMoreEnd确保状态重置")
        }, 100L)
    }

    fun resetLoadMoreOnResume() {
        // Only the "no more data" state is reapplied. If more pages remain, the list keeps
        // whatever load-more state it already had.
        if (!hasMoreData) {
            binding?.recyclerView?.loadMoreEnd()
            LogUtils.d("WorkFragment", "onResume时强制重置加载状态：没有更多数据")
        }
    }
    
    /**
     * 加载作品集数据
     */
    fun loadWorkData(isRefresh: Boolean = false) {
        // A second call while a request is pending, whether refresh or load-more, returns here
        // without any UI update.
        if (isLoading) {
            LogUtils.d("WorkFragment", "正在加载中，跳过请求")
            return
        }
        
        if (isRefresh) {
            // A refresh always restarts at page 1. A load-more uses whatever currentPage the
            // previous successful page advanced it to.
            currentPage = 1
            hasMoreData = true
            // 刷新时不立即显示空状态，等到有数据时再显示
        }
        
        isLoading = true
        LogUtils.d("WorkFragment", "开始加载作品数据，页码: $currentPage")
        
        // Requests page currentPage with pageSize items. Everything after this point happens in
        // the callbacks, not when this method returns.
        publicRepository.getUserOpusList(currentPage, pageSize, object : BaseRepository.OnResponseListener<List<SzkjUserOpusRespAPPVO>> {
            override fun onSuccess(opusList: List<SzkjUserOpusRespAPPVO>?) {
                LogUtils.d("WorkFragment", "获取作品集成功，数量: ${opusList?.size}")
                
                // 重置加载状态
                isLoading = false
                binding?.recyclerView?.setRefreshing(false)
                
                // 标记是否有数据
                hasData = opusList != null && opusList.isNotEmpty()
                LogUtils.d("WorkFragment", "数据状态更新: hasData=$hasData")
                
                // A refresh replaces the adapter contents and a load-more appends to them. A null
                // list is treated as empty in both cases.
                if (isRefresh) {
                    // 刷新数据
                    adapter.setData(opusList ?: emptyList())
                } else {
                    // 加载更多
                    adapter.addData(opusList ?: emptyList())
                }
                
                // 检查是否还有更多数据
                val hasMore = opusList?.isNotEmpty() == true && opusList.size >= pageSize
                // The list goes on only when a full page came back. For example, 20 items on page
                // 1 move currentPage to 2, while 13 items set hasMoreData to false. A total that
                // is an exact multiple of 20 therefore costs one extra request that returns empty.
                if (hasMore) {
                    // 下次请求下一页
                    currentPage++
                    hasMoreData = true
                    LogUtils.d("WorkFragment", "还有更多数据，显示努力加载中...")
                    // Lets the list accept another pull-up, which will request the page
                    // currentPage now points to.
                    binding?.recyclerView?.post { resetRefreshAndLoadMore() }
                } else {
                    // Both branches below post the same endLoadMoreAndShowMessage, so a short page
                    // and an empty page end the list the same way.
                    hasMoreData = false
                    LogUtils.d("WorkFragment", "没有更多数据了，停止请求")
                    // 显示"没有更多数据了"
                    if (opusList?.isNotEmpty() == true) {
                        // 有数据但加载完了，显示"数据已加载完毕"
                        binding?.recyclerView?.post { endLoadMoreAndShowMessage() }
                    } else {
                        // 没有返回数据
                        binding?.recyclerView?.post { endLoadMoreAndShowMessage() }
                    }
                }
                
                // 更新空状态显示
                if (opusList.isNullOrEmpty()) {
                    // An empty refresh always shows the empty view. An empty load-more does so
                    // only when the adapter holds nothing, so items already shown stay visible.
                    if (isRefresh) {
                        // 刷新时数据为空，显示空状态
                        showEmptyState()
                    } else {
                        // 加载更多时数据为空，如果之前有内容，保持显示
                        if (adapter.itemCount == 0) {
                            showEmptyState()
                        }
                    }
                } else {
                    // 有数据时隐藏空状态
                    hideEmptyState()
                }
            }
            
            // On failure currentPage is not advanced and hasMoreData is unchanged, so the next
            // pull-up retries the same page.
            override fun onError(code: Int, errorMsg: String) {
                LogUtils.e("WorkFragment", "获取作品集失败: $errorMsg")
                
                // 重置加载状态
                isLoading = false
                binding?.recyclerView?.setRefreshing(false)
                
                // 错误时确保状态正确
                binding?.recyclerView?.post { resetRefreshAndLoadMore() }
                
                // The empty view replaces the list even if the adapter already holds items from
                // earlier pages.
                showErrorState(errorMsg)
            }
        })
    }

    /**
     * 结束本次加载，允许继续上拉
     */
    fun resetRefreshAndLoadMore() {
        binding?.recyclerView?.setRefreshing(false)
        // Ends the current load but keeps load-more enabled, unlike endLoadMoreAndShowMessage,
        // which marks it ended.
        binding?.recyclerView?.loadMoreComplete()
    }

    fun endLoadMoreAndShowMessage() {
        // Starts the end-of-data chain: end load-more now, call showDataLoadedCompleteMessage
        // after 1 s, which logs and then resets the listener after another 1 s.
        binding?.recyclerView?.setRefreshing(false)
        binding?.recyclerView?.loadMoreEnd()
        Handler(Looper.getMainLooper()).postDelayed({
            showDataLoadedCompleteMessage()
        }, 1000L)
    }

    /**
     * 显示"数据已加载完毕"后重新设置上拉加载监听
     */
    fun showDataLoadedCompleteMessage() {
        LogUtils.d("WorkFragment", "显示'数据已加载完毕'提示")
        // Only a log happens here. The delay is the second half of the roughly two-second wait
        // before the listener is replaced.
        Handler(Looper.getMainLooper()).postDelayed({ resetLoadMoreListener() }, 1000L)
    }

    fun resetLoadMoreListener() {
        // If the view is destroyed during the 2 s wait the reset is skipped.
        val recyclerView = binding?.recyclerView ?: return
        // The new listener reads isLoading, hasMoreData and the adapter count at the moment of the
        // pull-up, not the values from when it was installed.
        LoadMoreEndHelper.resetLoadMoreListener(recyclerView) {
            LogUtils.d("WorkFragment", "重新触发上拉加载更多")
            // The replacement listener reloads when the list ended up empty and loads the next
            // page while more data exists; otherwise further pull-ups do nothing.
            if (!isLoading && !hasMoreData && adapter.itemCount == 0) {
                LogUtils.d("WorkFragment", "检测到数据为空，重新加载数据")
                loadWorkData(true)
            } else if (!isLoading && hasMoreData) {
                loadMoreFromPull()
            } else {
                LogUtils.d("WorkFragment", "跳过重复加载：isLoading=$isLoading, hasMoreData=$hasMoreData, itemCount=${adapter.itemCount}")
            }
        }
    }

    
    /**
     * 跳转到作品结果展示页面
     */
    private fun navigateToCreationResult(appvo: SzkjUserOpusRespAPPVO) {
        // Turns a finished work into the extras CreationResultActivity reads. It stops with a
        // toast if the work has no usable URL.
        LogUtils.d("WorkFragment", "跳转到作品结果展示页面")
        
        // 从API数据中获取类型信息
        val apiType = appvo.type // 1:图片, 2:视频
        val moduleType = appvo.moduleType
        
        // 确定结果类型
        val resultType = when (apiType) {
            // Image works map by moduleType: 1 gives 3, 2 gives 2, anything else gives 3. For
            // example, type 1 with moduleType 2 gives 2. Type 2 always gives 1, and any other type
            // falls back to 3.
            1 -> { // 图片
                when (moduleType) {
                    1 -> 3
                    2 -> 2
                    else -> 3
                }
            }
            2 -> 1 // 视频
            else -> 3
        }
        
        // 获取图片/视频URL列表
        val urls = mutableListOf<String>()
        
        // 集合且有moduleList时使用moduleList
        val moduleListRaw = appvo.moduleList
        val hasModuleList = !moduleListRaw.isNullOrEmpty()
        
        // A collection with a non-empty moduleList uses each module's URL, skipping null or empty
        // ones. A collection without modules falls back to the work's own url, as a single work
        // does.
        if (appvo.isCollection && hasModuleList) {
            // 集合：使用moduleList
            appvo.moduleList?.forEach { module ->
                module.url?.let { url ->
                    if (url.isNotEmpty()) {
                        urls.add(url)
                    }
                }
            }
        } else {
            // 单个：使用url
            appvo.url?.let { url ->
                if (url.isNotEmpty()) {
                    urls.add(url)
                }
            }
        }
        
        // The extension check only logs a warning. Navigation goes ahead even if no URL looks like
        // a video file.
        if (resultType == 1) {
            // 视频类型：验证是否包含视频文件
            val hasVideoUrl = urls.any { url ->
                url.contains(".mp4", ignoreCase = true) || 
                url.contains(".webm", ignoreCase = true) ||
                url.contains(".avi", ignoreCase = true) ||
                url.contains(".mov", ignoreCase = true) ||
                url.contains(".mkv", ignoreCase = true)
            }
            
            if (!hasVideoUrl) {
                LogUtils.w("WorkFragment", "视频类型但未找到视频文件")
            }
        }
        
        // 去重处理
        val uniqueUrls = urls.distinct()
        
        // distinct keeps the first occurrence of each URL in its original order. If no URL is
        // left, the toast replaces navigation.
        if (uniqueUrls.isEmpty()) {
            ToastUtil.show(requireContext(), "作品数据不完整")
            return
        }
        
        LogUtils.d("WorkFragment", "结果类型: $resultType")
        LogUtils.d("WorkFragment", "图片数量: ${uniqueUrls.size}")
        LogUtils.d("WorkFragment", "图片列表: $uniqueUrls")
        
        // 判断是否为积分制作品：points > 0 为积分制作品
        val isPointsCreated = appvo.points?.let { it > 0 } ?: false
        LogUtils.d("WorkFragment", "作品积分: ${appvo.points}, 是否为积分制作: $isPointsCreated")
        
        // Missing values get defaults: a null id becomes "", a null name becomes a default title,
        // a null resultcoverTime becomes 0L, and null or non-positive points mean the work was not
        // made with points.
        val intent = Intent(requireContext(), CreationResultActivity::class.java).apply {
            putExtra("result_type", resultType)
            putExtra("result_id", appvo.id?.toString() ?: "")
            putExtra("result_title", appvo.name ?: "作品")
            putStringArrayListExtra("result_images", ArrayList(uniqueUrls))
            putExtra("from_work_fragment", true)
            putExtra(CreationResultActivity.EXTRA_RESULTCOVER_TIME, (appvo.resultcoverTime ?: 0).toLong())
            putExtra("is_points_created", isPointsCreated) // 添加积分制作标识
        }
        
        startActivity(intent)
    }
    
    /**
     * 作品项点击事件
     */
    private fun onWorkItemClick(appvo: SzkjUserOpusRespAPPVO) {
        LogUtils.d("WorkFragment", "点击作品项: ${appvo.name}")
        LogUtils.d("WorkFragment", "作品ID: ${appvo.id}")
        LogUtils.d("WorkFragment", "模板ID: ${appvo.moduleId}")
        LogUtils.d("WorkFragment", "类型: ${appvo.type}")
        LogUtils.d("WorkFragment", "状态: ${appvo.status}")
        
        // 统计作品点击事件
        val templateId = appvo.moduleId?.toString()
        // The click is tracked before the status check, so taps on processing or failed works are
        // counted too.
        UmengEventTracker.trackGalleryClick(requireContext(), "result", templateId)
        
        // 根据作品状态进行不同处理
        when {
            // 正在处理中
            appvo.isProcessing -> {
                // isProcessing is tested before isSuccess, so a work with both flags set only
                // shows this toast.
                ToastUtil.show(requireContext(), "作品正在处理中，请稍后查看")
                return
            }
            
            // 制作成功
            appvo.isSuccess -> {
                // 跳转到 CreationResultActivity
                navigateToCreationResult(appvo)
            }
            
            // 其他状态
            else -> {
                ToastUtil.show(requireContext(), "作品状态异常")
                return
            }
        }
    }
    
    /**
     * 显示空状态
     */
    private fun showEmptyState() {
        LogUtils.d("WorkFragment", "显示空状态")
        // 显示空状态
        binding?.emptyView?.visibility = View.VISIBLE
        // While the list is GONE it can't receive pull gestures, so with the empty view shown only
        // onResume reloads data.
        binding?.recyclerView?.visibility = View.GONE
        hasData = false
        LogUtils.d("WorkFragment", "显示空状态，更新hasData=false")
    }
    
    /**
     * 隐藏空状态
     */
    private fun hideEmptyState() {
        LogUtils.d("WorkFragment", "隐藏空状态")
        // 隐藏空状态
        binding?.emptyView?.visibility = View.GONE
        binding?.recyclerView?.visibility = View.VISIBLE
        // Kept in step with visibility, so hasData ends up with the value from whichever of these
        // two methods ran last.
        hasData = true
        LogUtils.d("WorkFragment", "隐藏空状态，更新hasData=true")
    }
    
    /**
     * 显示错误状态
     */
    private fun showErrorState(errorMsg: String?) {
        LogUtils.e("WorkFragment", "加载失败: $errorMsg")
        // The message is shown as is, so a blank errorMsg leaves only the prefix. The empty view
        // is shown afterwards in any case.
        ToastUtil.show(requireContext(), "加载失败: $errorMsg")
        // 错误时显示空状态
        showEmptyState()
        hasData = false
        LogUtils.d("WorkFragment", "显示错误状态，重置hasData=false")
    }
}
