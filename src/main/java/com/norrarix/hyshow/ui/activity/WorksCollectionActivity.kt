/*
 * Shows the user's works in a two-column staggered grid and opens CreationResultActivity for
 * finished ones. Data is fetched from PublicRepository in pages of pageSize. Pull-down refresh,
 * pull-up load-more and initView all go through loadWorkData. isLoading drops overlapping
 * requests, and currentPage and hasMoreData track paging. A refresh replaces the adapter contents
 * and a load-more appends to them. A short page ends paging. About two seconds later a fresh
 * load-more callback is handed to LoadMoreEndHelper, and it can reload page 1 when the list is
 * empty. Item clicks branch on the work's status and build the result screen's extras from its
 * type, module type and URLs.
 */
package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjUserOpusRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.ui.adapter.WorkAdapter
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.LoadMoreEndHelper
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.miberen.mmps.databinding.ActivityWorksCollectionBinding

import me.jingbin.library.ByRecyclerView

class WorksCollectionActivity : BaseActivity<ActivityWorksCollectionBinding>() {
    private var TAG: String = "WorksCollectionActivity"
    /**
     * Starts empty and is filled only by loadWorkData; each tapped item is passed to
     * onWorkItemClick.
     */
    val adapter: WorkAdapter = WorkAdapter(ArrayList()) { opusItem ->
        onWorkItemClick(opusItem)
    }
    private val publicRepository = PublicRepository()
    
    private var hasMoreData = true
    private var isFirstLoad = true // 标记是否是首次加载
    /**
     * One-based number of the next page to request; it moves forward only after a full page
     * arrives.
     */
    private var currentPage = 1
    /**
     * Set just before a request and cleared in both callbacks, so any second call to loadWorkData
     * in between is dropped, not queued.
     */
    private var isLoading = false
    private var hasData = false // 标记是否有数据
    /**
     * A page with fewer entries than this is taken as the last one.
     */
    private val pageSize = 20 // 每页大小

    override fun getViewBinding(inflater: LayoutInflater): ActivityWorksCollectionBinding {
        return ActivityWorksCollectionBinding.inflate(inflater)
    }

    override fun initView() {
        LogUtils.d(TAG, "初始化作品集界面")
        setupRecyclerView()
        setupClickListeners()

        // 初始化时显示空状态，避免显示假数据
        showEmptyState()
        hasData = false
        isFirstLoad = true

        LogUtils.d(TAG, "初始化状态: hasData=$hasData, isFirstLoad=$isFirstLoad")

        // 布局完成后重置加载状态
        binding.recyclerView.post {
            // Posted so it runs once the view is attached and laid out, before any response can
            // arrive.
            binding.recyclerView.loadMoreEnd()
            LogUtils.d(TAG, "初始化时强制重置加载状态")
        }

        // 直接开始加载数据
        loadWorkData(true)
    }

    /**
     * 显示"数据已加载完毕"的提示消息
     */
    private fun showDataLoadedCompleteMessage() {
        // Shows nothing itself: after one second it hands a new load-more callback to
        // LoadMoreEndHelper.
        LogUtils.d(TAG, "显示'数据已加载完毕'提示")

        // 延迟1秒后重新设置上拉加载监听
        Handler(Looper.getMainLooper()).postDelayed({
            LoadMoreEndHelper.resetLoadMoreListener(binding.recyclerView) {
                LogUtils.d(TAG, "重新触发上拉加载更多")
                // While more pages exist (after a refresh) this loads the next one. The reload
                // fires only when the list is empty, no load is running and the last page was
                // short. Otherwise a pull-up past the end would keep re-requesting page 1.
                if (!isLoading && hasMoreData) {
                    LogUtils.d(TAG, "开始上拉加载更多")
                    loadWorkData(false)
                } else if (!isLoading && !hasMoreData && adapter.itemCount == 0) {
                    LogUtils.d(TAG, "检测到数据为空，重新加载数据")
                    loadWorkData(true)
                } else {
                    LogUtils.d(
                        TAG,
                        "跳过重复加载：isLoading=" + isLoading + ", hasMoreData=" + hasMoreData + ", itemCount=" + adapter.itemCount
                    )
                }
            }
        }, 1000)
    }

    /**
     * 显示空状态
     */
    private fun showEmptyState() {
        LogUtils.d(TAG, "显示空状态")
        binding.emptyView.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
        hasData = false
        LogUtils.d(TAG, "显示空状态，更新hasData=false")
    }

    /**
     * 隐藏空状态
     */
    private fun hideEmptyState() {
        LogUtils.d(TAG, "隐藏空状态")
        binding.emptyView.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        hasData = true
        LogUtils.d(TAG, "隐藏空状态，更新hasData=true")
    }

    /**
     * 显示错误状态
     */
    private fun showErrorState(errorMsg: String) {
        LogUtils.e(TAG, "加载失败: $errorMsg")
        ToastUtil.show(this, "加载失败: $errorMsg")

        // 显示空状态
        if (adapter.itemCount == 0) {
            showEmptyState()
            hasData = false
            LogUtils.d(TAG, "显示错误状态，重置hasData=false")
        }
    }

    /**
     * 加载作品数据
     */
    fun loadWorkData(isRefresh: Boolean = false) {
        if (isLoading) {
            LogUtils.d(TAG, "正在加载中，跳过请求")
            return
        }

        // Resetting hasMoreData here lets a list that had reached its end page again after a
        // refresh.
        if (isRefresh) {
            currentPage = 1
            hasMoreData = true
        }

        isLoading = true
        LogUtils.d(TAG, "开始加载作品数据，页码: $currentPage")

        publicRepository.getUserOpusList(currentPage, pageSize, object : BaseRepository.OnResponseListener<List<SzkjUserOpusRespAPPVO?>?> {
            override fun onSuccess(data: List<SzkjUserOpusRespAPPVO?>?) {
                LogUtils.d(TAG, "获取作品集成功，数量: " + data?.size)
                isLoading = false

                // 立即结束刷新状态
                binding.recyclerView.setRefreshing(false)

                // 更新数据状态
                hasData = !(data.isNullOrEmpty())
                LogUtils.d(TAG, "数据状态更新: hasData=$hasData")

                if (isRefresh) {
                    // filterNotNull drops null entries, but paging below counts data.size with the
                    // nulls. A 20-entry page with 2 nulls shows 18 items and still counts as full.
                    adapter.setData(data?.filterNotNull() ?: emptyList())
                } else {
                    adapter.addData(data?.filterNotNull() ?: emptyList())
                }

                // 分页判断
                if (data.isNullOrEmpty() || data.size < pageSize) {
                    // A page with none or fewer than pageSize entries is the last one. For
                    // example, 13 of 20 stops paging, and 20 of 20 moves currentPage on.
                    hasMoreData = false
                    LogUtils.d(TAG, "没有更多数据了，停止请求")
                    
                    // 结束加载状态，延迟后显示加载完毕提示
                    if (data.isNullOrEmpty()) {
                        // The refresh spinner is stopped and load-more is marked ended on the next
                        // frame. One second later showDataLoadedCompleteMessage runs, which waits
                        // one more second itself.
                        binding.recyclerView.post {
                            binding.recyclerView.setRefreshing(false)
                            binding.recyclerView.loadMoreEnd()
                            Handler(Looper.getMainLooper()).postDelayed({
                                showDataLoadedCompleteMessage()
                            }, 1000)
                        }
                    } else {
                        binding.recyclerView.post {
                            binding.recyclerView.setRefreshing(false)
                            binding.recyclerView.loadMoreEnd()
                            Handler(Looper.getMainLooper()).postDelayed({
                                showDataLoadedCompleteMessage()
                            }, 1000)
                        }
                    }
                } else {
                    // The page moves forward only on success. After an error currentPage is
                    // unchanged, so the next pull asks for the same page again.
                    currentPage++
                    hasMoreData = true
                    LogUtils.d(TAG, "还有更多数据，显示努力加载中...")
                    binding.recyclerView.post {
                        binding.recyclerView.setRefreshing(false)
                        // loadMoreComplete leaves the footer ready, so the next pull-up calls
                        // onLoadMore again.
                        binding.recyclerView.loadMoreComplete()
                    }
                }

                // 数据状态管理
                if (data.isNullOrEmpty()) {
                    // A refresh with no data has already cleared the adapter through setData, so
                    // the empty view is right here.
                    if (isRefresh) {
                        // 刷新时无数据才显示空状态
                        showEmptyState()
                    } else {
                        // 加载更多时无数据，检查是否已有数据
                        if (adapter.itemCount == 0) {
                            // An empty load-more page changes the view only if nothing at all is
                            // shown.
                            showEmptyState()
                        }
                        // 有数据时不处理，保持当前状态
                    }
                } else {
                    // Any non-empty page brings the list back, including a load-more that follows
                    // an empty refresh.
                    hideEmptyState()
                }
            }
            
            override fun onError(errorCode: Int, errorMsg: String) {
                LogUtils.e(TAG, "获取作品集失败: $errorMsg")
                // Only isLoading is reset; currentPage and hasMoreData stay as they were, so a
                // retry repeats the failed request.
                isLoading = false
                
                // 错误情况下也要结束刷新状态
                binding.recyclerView.setRefreshing(false)
                
                binding.recyclerView.post {
                    binding.recyclerView.setRefreshing(false)
                    // loadMoreComplete is used here, not loadMoreEnd, so a further pull-up retries
                    // the failed page.
                    binding.recyclerView.loadMoreComplete()
                }
                showErrorState(errorMsg)
            }
        })

    }

    /**
     * 作品项点击事件处理
     */
    private fun onWorkItemClick(appvo: SzkjUserOpusRespAPPVO) {
        // isProcessing is checked before isSuccess; a work that is neither only gets a toast.
        LogUtils.d(TAG, "点击作品项: " + appvo.name)
        LogUtils.d(TAG, "作品ID: " + appvo.id)
        LogUtils.d(TAG, "模板ID: " + appvo.moduleId)
        LogUtils.d(TAG, "类型: " + appvo.type)
        LogUtils.d(TAG, "状态: " + appvo.status)
        // 根据状态进行不同处理
        if (appvo.isProcessing) {
            // 处理中状态：显示提示信息
            ToastUtil.show(this, "作品正在处理中，请稍后查看")
        } else if (appvo.isSuccess) {
            // 成功状态：跳转到CreationResultActivity
            navigateToCreationResult(appvo)
        } else {
            // 其他状态（如失败）：显示提示信息
            ToastUtil.show(this, "作品状态异常")
        }
    }

    /**
     * 跳转到作品结果展示页面
     */
    private fun navigateToCreationResult(appvo: SzkjUserOpusRespAPPVO) {
        LogUtils.d(TAG, "跳转到作品结果展示页面")

        // 1. 确定结果类型
        val resultType: Int
        // Mapping: type 1 with moduleType 2 gives 2, type 1 with any other moduleType gives 3,
        // type 2 gives 1, and any other type gives 3. The check below treats 1 as the video case.
        if (appvo.type == 1) {
            if (appvo.moduleType == 2) {
                resultType = 2
            } else {
                resultType = 3
            }
        } else if (appvo.type == 2) {
            resultType = 1
        } else {
            resultType = 3
        }

        // 2. 收集图片/视频URL列表
        val urls = ArrayList<String>()

        // A collection with a null or empty module list falls back to the main url. Modules with
        // an empty url are skipped.
        if (appvo.isCollection && !appvo.moduleList.isNullOrEmpty()) {
            // 合集作品：从modules中提取所有URL
            for (module in appvo.moduleList) {
                if (!module.url.isNullOrEmpty()) {
                    urls.add(module.url)
                }
            }
        } else {
            // 单个作品：使用主URL
            if (!appvo.url.isNullOrEmpty()) {
                urls.add(appvo.url)
            }
        }

        // ✅ 验证视频类型的 URL
        if (resultType == 1) {
            // This only logs a warning and never blocks navigation. It is a substring match, so an
            // extension anywhere in the URL, even in a query, counts.
            var hasVideoFile = false
            for (url in urls) {
                if (url.contains(".mp4", ignoreCase = true) ||
                    url.contains(".webm", ignoreCase = true) ||
                    url.contains(".avi", ignoreCase = true) ||
                    url.contains(".mov", ignoreCase = true) ||
                    url.contains(".mkv", ignoreCase = true)
                ) {
                    hasVideoFile = true
                    break
                }
            }

            if (!hasVideoFile) {
                LogUtils.w(TAG, "视频类型但未找到视频文件")
            }
        }

        // 去重
        val distinctUrls = urls.distinct()
        // distinct keeps the first occurrence in order, so [a, b, a] becomes [a, b]. With no URLs
        // left, a toast is shown and the screen stays open.
        if (distinctUrls.isEmpty()) {
            ToastUtil.show(this, "作品数据不完整")
            return
        }

        LogUtils.d(TAG, "结果类型: $resultType")
        LogUtils.d(TAG, "图片数量: " + distinctUrls.size)
        LogUtils.d(TAG, "图片列表: " + distinctUrls)


        // 3. 创建Intent并跳转
        val intent = Intent(this, CreationResultActivity::class.java)
        intent.putExtra("result_type", resultType)
        // A null id is sent as an empty string and a null name as a fixed default title, so both
        // extras are always present.
        intent.putExtra("result_id", appvo.id?.toString() ?: "")
        intent.putExtra("result_title", appvo.name ?: "作品")
        intent.putStringArrayListExtra("result_images", ArrayList(distinctUrls))
        intent.putExtra("from_work_fragment", true)
        startActivity(intent)
    }

    private fun setupClickListeners() {
        // Going back only finishes this activity; any request still running keeps its callback,
        // which touches binding when it completes.
        ClickUtils.setOnClickListener(binding.ivBack) {
            LogUtils.d(TAG, "点击返回按钮")
            finish()
        }
    }

    /**
     * Two vertical staggered columns. Load-more must be enabled for onLoadMore to fire at all.
     */
    private fun setupRecyclerView() {
        // 设置瀑布流布局
        binding.recyclerView.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.adapter = adapter

        // 确保加载更多功能是启用的
        binding.recyclerView.isLoadMoreEnabled = true

        binding.recyclerView.setOnRefreshListener(object : ByRecyclerView.OnRefreshListener {
            override fun onRefresh() {
                LogUtils.d(TAG, "用户手动下拉刷新")
                // The page reset here repeats what loadWorkData(true) does. If a request is
                // already running, that call is dropped.
                currentPage = 1
                hasMoreData = true
                isFirstLoad = false
                loadWorkData(true)
            }
        })

        binding.recyclerView.setOnLoadMoreListener(object : ByRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                LogUtils.d(TAG, "用户触发上拉加载更多")
                LogUtils.d(
                    TAG,
                    "当前状态：isLoading=" + isLoading + ", hasMoreData=" + hasMoreData + ", itemCount=" + adapter.itemCount
                )
                // Same gate as the callback set in showDataLoadedCompleteMessage, but without its
                // reload of page 1 for an empty list.
                if (!isLoading && hasMoreData) {
                    LogUtils.d(TAG, "开始上拉加载更多")
                    loadWorkData(false)
                } else {
                    if (isLoading) {
                        LogUtils.d(TAG, "跳过上拉加载：正在加载中")
                    } else if (!hasMoreData) {
                        LogUtils.d(TAG, "跳过上拉加载：没有更多数据")

                        // 结束刷新状态
                        binding.recyclerView.setRefreshing(false)

                        // 显示没有更多数据，延迟后再次调用确保状态重置
                        binding.recyclerView.post {
                            // loadMoreEnd runs again 100 ms later, as the existing comment says,
                            // so the footer ends up in the no-more-data state.
                            binding.recyclerView.loadMoreEnd()
                            LogUtils.d(TAG, "没有更多数据，显示'没有更多数据了'提示")
                            Handler(Looper.getMainLooper()).postDelayed({
                                binding.recyclerView.loadMoreEnd()
                                LogUtils.d(TAG, "延迟后再次调用loadMoreEnd确保状态重置")
                            }, 100)
                        }
                    } else {
                        LogUtils.d(TAG, "跳过上拉加载：其他原因")

                        // 确保刷新状态被结束
                        binding.recyclerView.setRefreshing(false)
                        binding.recyclerView.loadMoreComplete()
                    }
                }
            }
        })
    }
}
