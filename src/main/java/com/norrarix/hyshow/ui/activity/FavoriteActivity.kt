/*
 * Shows the user's favourite templates in a two-column staggered grid, loaded page by page from
 * PublicRepository. Pull-to-refresh, the first load and unfavouriting a card all call
 * loadFavoriteList in refresh mode, and scrolling to the end calls it in load-more mode. Each
 * result comes back on the UI thread to handleLoadedData or handleLoadError. These clear
 * isLoading, choose between replacing and appending adapter rows, advance currentPage and set
 * hasMoreData. The four mutable fields isFirstLoad, isLoading, currentPage and hasMoreData are
 * shared between the instance methods and the companion helpers, which take the activity as an
 * explicit parameter.
 */
package com.norrarix.hyshow.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.utils.FavoriteManager
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LoadMoreEndHelper
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UmengEventTracker
import com.google.android.material.imageview.ShapeableImageView
import com.miberen.mmps.R
import com.miberen.mmps.databinding.ActivityFavoriteBinding

class FavoriteActivity : BaseActivity<ActivityFavoriteBinding>() {

    private val publicRepository = PublicRepository()
    /**
     * The adapter gets a function reference rather than the activity, so each view holder can
     * compute the detail screen's template_type without keeping a reference to the activity.
     */
    val adapter = FavoriteAdapter(::getTemplateType)
    /**
     * While this is true, showLoading covers the screen. hideLoading clears it after the first
     * response, whether that response succeeds or fails, so later loads leave the visible list in
     * place.
     */
    private var isFirstLoad = true // 标记是否首次加载
    /**
     * Set just before the request and cleared only by handleLoadedData or handleLoadError. Until
     * one of them runs, every other call to loadFavoriteList is dropped.
     */
    var isLoading = false // 标记是否正在加载，避免重复请求
    
    // 分页相关变量
    var currentPage = 1
    /**
     * A page shorter than this ends paging. For example, a page of 13 items sets hasMoreData to
     * false, while a full page of 20 keeps it true.
     */
    val pageSize = 20
    /**
     * Only loadMoreFavorites reads this flag. loadFavoriteList does not check it, and a refresh
     * sets it back to true.
     */
    var hasMoreData = true

    override fun getViewBinding(inflater: LayoutInflater): ActivityFavoriteBinding {
        return ActivityFavoriteBinding.inflate(inflater)
    }

    /**
     * Any value other than 2L maps to 3, including null. For example, 2L gives 1, while 5L and
     * null both give 3.
     */
    fun getTemplateType(type: Long?): Int {
        // 类型2返回1，其余类型返回3
        return when (type) {
            2L -> 1
            else -> 3
        }
    }
    
    /**
     * 隐藏加载界面
     */
    fun hideLoading() {
        binding.loadingView.visibility = View.GONE
        // Once this is false, later showLoading calls do nothing.
        isFirstLoad = false
    }
    
    /**
     * 显示加载界面
     */
    private fun showLoading() {
        // Only the first load hides both the list and the empty view behind the loading view.
        if (isFirstLoad) {
            binding.loadingView.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.emptyView.visibility = View.GONE
        }
    }

    /**
     * 显示内容信息
     */
    fun showContent() {
        LogUtils.d(TAG, "显示内容")
        // By this point the adapter has already been filled by setData or addData. The full notify
        // below then rebinds every row again.
        binding.emptyView.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE

        // 强制RecyclerView重新布局
        binding.recyclerView.invalidate()
        binding.recyclerView.requestLayout()

        // 通知适配器数据变化
        adapter.notifyDataSetChanged()

        // 验证RecyclerView状态
        LogUtils.d(TAG, "RecyclerView可见性: ${binding.recyclerView.visibility}")
        LogUtils.d(TAG, "RecyclerView适配器itemCount: ${adapter.itemCount}")
        LogUtils.d(TAG, "RecyclerView宽度: ${binding.recyclerView.width}")
        LogUtils.d(TAG, "RecyclerView高度: ${binding.recyclerView.height}")
        LogUtils.d(TAG, "RecyclerView布局参数: ${binding.recyclerView.layoutParams}")
        
        // 延迟检查RecyclerView的子视图状态，确保布局完成
        binding.recyclerView.post(Runnable { logChildViews(this@FavoriteActivity) })
    }

    /**
     * 显示空状态
     */
    fun showEmptyState() {
        LogUtils.d(TAG, "显示空状态")
        binding.emptyView.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
    }

    /**
     * 加载收藏列表
     * @param isRefresh 是否为刷新操作
     */
    fun loadFavoriteList(isRefresh: Boolean = false) {
        // A request that arrives while another is in flight is dropped, not queued. That includes
        // a refresh.
        if (isLoading) {
            LogUtils.d(TAG, "正在加载中，跳过请求")
            return
        }
        
        // currentPage only advances after a non-empty success. A failed request therefore leaves
        // the same page to be fetched next time.
        if (isRefresh) {
            currentPage = 1
            hasMoreData = true
        }
        
        isLoading = true
        showLoading()

        LogUtils.d(TAG, "开始加载收藏列表，页码: $currentPage")

        // Both callbacks switch to the UI thread before touching views or the paging fields.
        // isRefresh is captured here, so the handler knows which mode started this request.
        publicRepository.getUserModuleList(currentPage, pageSize, object : BaseRepository.OnResponseListener<List<SzkjModuleRespAPPVO>?> {
            override fun onSuccess(data: List<SzkjModuleRespAPPVO>?) {
                // A null response is treated as an empty page, which stops further paging.
                val safeData = data ?: emptyList()
                LogUtils.d(TAG, "获取收藏列表成功，数量: ${safeData.size}")
                runOnUiThread {
                    handleLoadedData(this@FavoriteActivity, safeData, isRefresh)
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                LogUtils.e(TAG, "获取收藏列表失败: $errorMsg")
                runOnUiThread(Runnable { handleLoadError(this@FavoriteActivity, errorMsg) })
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 埋点：打开了收藏页
        UmengEventTracker.trackGalleryClick(this, "favorite")

        // 返回按钮关闭页面
        binding.toolbar.setNavigationOnClickListener { view -> handleNavigationClick(this, view) }

        // 设置RecyclerView
        setupRecyclerView()

        // Refresh mode starts at page 1 with hasMoreData set to true, and the first result
        // replaces the adapter's contents.
        loadFavoriteList(true) // 首次加载使用刷新模式

        // 延迟检查和修复RecyclerView状态
        binding.recyclerView.postDelayed(Runnable { debugLayoutState(this@FavoriteActivity) }, 1000)
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        // 使用两列瀑布流布局
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        // 启用预加载功能，提前准备数据
        layoutManager.setItemPrefetchEnabled(true)
        // With GAP_HANDLING_NONE, the layout manager never moves items between the two spans to
        // close gaps left at the ends.
        layoutManager.gapStrategy =
            StaggeredGridLayoutManager.GAP_HANDLING_NONE // 添加间隙处理策略

        LogUtils.d(TAG, "设置RecyclerView布局管理器: StaggeredGridLayoutManager(2, VERTICAL)")
        binding.recyclerView.layoutManager = layoutManager

        // 设置RecyclerView适配器
        binding.recyclerView.adapter = adapter

        // 优化RecyclerView性能
        binding.recyclerView.setItemViewCacheSize(20) // 增加缓存大小
        binding.recyclerView.isDrawingCacheEnabled = true
        binding.recyclerView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH

        // 启用加载更多功能
        binding.recyclerView.setLoadMoreEnabled(true)
        
        // 设置下拉刷新监听器
        binding.recyclerView.setOnRefreshListener { refreshFavorites(this) }
        
        // 设置加载更多监听器
        binding.recyclerView.setOnLoadMoreListener { loadMoreFavorites(this) }

        // 验证适配器和布局管理器是否正确设置
        LogUtils.d(TAG, "验证设置 - 布局管理器: ${binding.recyclerView.layoutManager?.javaClass?.simpleName}")
        LogUtils.d(TAG, "验证设置 - 适配器: ${binding.recyclerView.adapter?.javaClass?.simpleName}")
        LogUtils.d(TAG, "验证设置 - 适配器itemCount: ${binding.recyclerView.adapter?.itemCount}")
    }

    /**
     * 收藏适配器
     */
    @SuppressLint("NotifyDataSetChanged")
    class FavoriteAdapter(private val getTemplateType: (Long?) -> Int) :
        RecyclerView.Adapter<FavoriteViewHolder>() {
        /**
         * The backing list is private. setData and addData copy elements into it, so later changes
         * to the caller's list are not seen here.
         */
        private val data = ArrayList<SzkjModuleRespAPPVO>()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): FavoriteViewHolder {
            // The row is inflated with attachToRoot set to false because RecyclerView attaches the
            // row itself.
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_favorite, parent, false)
            return FavoriteViewHolder(inflate)
        }

        override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
            holder.bind(data[position], getTemplateType)
        }

        override fun getItemCount(): Int = data.size

        /**
         * Replaces all rows and notifies a full change. It is used for a refresh or for page 1.
         */
        fun setData(newData: List<SzkjModuleRespAPPVO>) {
            LogUtils.d("FavoriteAdapter", "setData被调用，数据条数: ${newData.size}")
            data.clear()
            data.addAll(newData)
            notifyDataSetChanged()
            LogUtils.d("FavoriteAdapter", "数据设置完成，当前itemCount: $itemCount")
        }

        /**
         * An out-of-range position is ignored without any notification.
         */
        fun removeItem(position: Int) {
            if (position >= 0 && position < data.size) {
                data.removeAt(position)
                notifyItemRemoved(position)
                LogUtils.w("FavoriteAdapter", "移除第${position}项，当前itemCount: $itemCount")
            }
        }
        
        /**
         * New rows are inserted after the current end. For example, with 20 rows and 7 new items,
         * this calls notifyItemRangeInserted(20, 7). An empty list gives a count of 0.
         */
        fun addData(newData: List<SzkjModuleRespAPPVO>) {
            LogUtils.d("FavoriteAdapter", "addData被调用，数据条数: ${newData.size}")
            val startPosition = data.size
            data.addAll(newData)
            notifyItemRangeInserted(startPosition, newData.size)
            LogUtils.d("FavoriteAdapter", "数据添加完成，当前itemCount: $itemCount")
        }
    }

    /**
     * 收藏ViewHolder
     */
    class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(item: SzkjModuleRespAPPVO, getTemplateType: (Long?) -> Int) {
            val context = itemView.context
            // The views are looked up on every bind instead of being cached in the holder.
            val ivCover = itemView.findViewById<ShapeableImageView>(R.id.iv_cover)
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            val ivStar = itemView.findViewById<ImageView>(R.id.iv_star)

            // 设置封面图片
            if (!item.cover.isNullOrEmpty()) {
                GlideUtil.load(ivCover.context, item.cover, ivCover)
            } else {
                ivCover.setImageResource(R.mipmap.avatar)
            }

            // 设置标题
            tvTitle.text = item.name ?: "未知模板"

            // 设置收藏状态 - 收藏页面始终显示收藏图标
            ivStar.setImageResource(R.mipmap.mark_pink3x)

            // 设置收藏按钮点击事件
            ivStar.setOnClickListener { toggleFavorite(this, item, context) }

            // 设置卡片点击事件
            itemView.setOnClickListener { openTemplateDetail(item, context, getTemplateType) }
        }

        /**
         * 切换收藏状态（取消收藏）
         */
        private fun toggleFavorite(
            holder: FavoriteViewHolder,
            item: SzkjModuleRespAPPVO,
            context: Context
        ) {
            // A null id is sent as 0L. On success, the whole list is reloaded from page 1 rather
            // than removing just this row. The activity is found by casting the row's context. If
            // that context is not a FavoriteActivity, or a load is already running, nothing is
            // reloaded.
            FavoriteManager.getInstance().toggleFavoriteWithToast(
                holder.itemView.context, item.id ?: 0L, true,
                object : FavoriteManager.FavoriteCallback {
                    override fun onSuccess(isFavorite: Boolean) {
                        LogUtils.d(TAG, "取消收藏成功，重新请求数据")
                        val activity = context as? FavoriteActivity
                        activity?.loadFavoriteList(true) // 刷新整个列表
                    }

                    // Errors from the favourite toggle are ignored here.
                    override fun onError(errorMsg: String) {
                        // 错误不做额外处理
                    }
                })
        }

        /**
         * 打开模板详情
         */
        private fun openTemplateDetail(
            item: SzkjModuleRespAPPVO,
            context: Context,
            getTemplateType: (Long?) -> Int
        ) {
            LogUtils.d(TAG, "=== 收藏模板点击详细信息 ===")
            LogUtils.d(TAG, "模板名称: ${item.name}")
            LogUtils.d(TAG, "模板ID: ${item.id}")
            LogUtils.d(TAG, "来源: FavoriteActivity")
            LogUtils.d(TAG, "模板积分: ${item.points}")
            LogUtils.d(TAG, "模板玩法类型: ${item.playTypeDescription}")
            LogUtils.d(TAG, "模板是否免费: ${item.isFree}")
            LogUtils.d(TAG, "模板制作时长: ${item.makeTime}秒")
            LogUtils.d(TAG, "模板是否已收藏: ${item.isSelected}")
            LogUtils.d(TAG, "模板描述: ${item.describe}")
            LogUtils.d(TAG, "模板封面: ${item.cover}")
            LogUtils.d(TAG, "=== 收藏模板点击详细信息结束 ===")

            // The extras sent to the detail screen are: the type mapped by getTemplateType, the id
            // as a string ("" when null), the name ("" when null) and a fixed source marker.
            val intent = Intent(context, TemplateDetailActivity::class.java)
            // 使用收藏页面的模板类型判断方法
            intent.putExtra(
                "template_type",
                getTemplateType(item.type)
            )
            intent.putExtra("template_id", item.id?.toString() ?: "")
            intent.putExtra("template_title", item.name ?: "")
            
            // 添加来源标识
            intent.putExtra("source", "FavoriteActivity")

            context.startActivity(intent)
        }
    }

    companion object {
        private const val TAG = "FavoriteActivity"

        /**
         * 处理导航按钮点击
         */
        private fun handleNavigationClick(activity: FavoriteActivity, view: View) {
            // Closing this screen is the only action taken on a toolbar navigation click.
            activity.finish()
        }

        /**
         * 调试布局状态
         */
        fun debugLayoutState(activity: FavoriteActivity) {
            // After logging, this forces invalidate, requestLayout and a full adapter notify,
            // whatever state it finds.
            LogUtils.d(TAG, "=== onCreate延迟检查布局状态 ===")
            LogUtils.d(TAG, "RecyclerView可见性: ${activity.binding.recyclerView.visibility}")
            LogUtils.d(TAG, "RecyclerView宽度: ${activity.binding.recyclerView.width}")
            LogUtils.d(TAG, "RecyclerView高度: ${activity.binding.recyclerView.height}")
            LogUtils.d(TAG, "RecyclerView子视图数量: ${activity.binding.recyclerView.childCount}")
            LogUtils.d(TAG, "适配器itemCount: ${activity.adapter.itemCount}")

            // 检查当前的布局管理器和适配器
            val currentLayoutManager = activity.binding.recyclerView.layoutManager
            LogUtils.d(TAG, "当前布局管理器: ${currentLayoutManager?.javaClass?.simpleName}")
            val currentAdapter = activity.binding.recyclerView.adapter
            LogUtils.d(TAG, "当前适配器: ${currentAdapter?.javaClass?.simpleName}")
            LogUtils.d(TAG, "适配器itemCount: ${currentAdapter?.itemCount}")

            // 强制刷新RecyclerView
            activity.binding.recyclerView.invalidate()
            activity.binding.recyclerView.requestLayout()

            // 通知适配器刷新
            activity.adapter.notifyDataSetChanged()

            LogUtils.d(TAG, "=== onCreate延迟检查完成 ===")
        }

        /**
         * 记录子视图状态
         */
        fun logChildViews(activity: FavoriteActivity) {
            LogUtils.d(TAG, "延迟检查 - RecyclerView宽度: ${activity.binding.recyclerView.width}")
            LogUtils.d(TAG, "延迟检查 - RecyclerView高度: ${activity.binding.recyclerView.height}")
            LogUtils.d(
                TAG,
                "延迟检查 - RecyclerView子视图数量: ${activity.binding.recyclerView.childCount}"
            )

            // 检查所有子视图
            val childCount = activity.binding.recyclerView.childCount
            // childCount only counts views currently attached to the RecyclerView, not every
            // adapter item, so this loop can log fewer entries than itemCount.
            for (i in 0 until childCount) {
                val child = activity.binding.recyclerView.getChildAt(i)
                LogUtils.d(
                    TAG,
                    "子视图[$i]: ${child.javaClass.simpleName}, 可见性: ${child.visibility}, 宽度: ${child.width}, 高度: ${child.height}"
                )
            }
        }

        /**
         * 刷新收藏列表
         */
        fun refreshFavorites(activity: FavoriteActivity) {
            // This goes through refresh mode. If a load is already running, this call is dropped,
            // and the running request's handler stops the refresh indicator.
            activity.loadFavoriteList(true) // 使用下拉刷新
        }
        
        /**
         * 加载更多收藏列表
         */
        fun loadMoreFavorites(activity: FavoriteActivity) {
            // 如果正在加载中或没有更多数据，则直接返回
            if (activity.isLoading || !activity.hasMoreData) {
                // 重置刷新和加载更多状态
                activity.binding.recyclerView.setRefreshing(false)
                // A skipped load-more still ends both indicators, so the footer does not stay
                // visible.
                activity.binding.recyclerView.loadMoreComplete()
                return
            }
            
            // 调用loadFavoriteList方法加载更多
            activity.loadFavoriteList(false) // 使用加载更多模式
        }

        /**
         * 处理加载错误
         */
        private fun handleLoadError(activity: FavoriteActivity, errorMsg: String) {
            // isFlight is cleared first so a later retry is allowed. hasMoreData and currentPage
            // are left unchanged. If the first load fails, the list is made visible rather than
            // the empty view, because showLoading had hidden both.
            activity.isLoading = false
            if (activity.isFirstLoad) {
                activity.binding.recyclerView.visibility = View.VISIBLE
            }
            activity.hideLoading()
            // The load-more footer is ended separately by the posted fixRecyclerView below.
            activity.binding.recyclerView.setRefreshing(false) // 重置下拉刷新状态
            
            // 修复RecyclerView状态
            activity.binding.recyclerView.post(Runnable { fixRecyclerView(activity) })
            
            // 显示错误提示
            ToastUtil.show(activity, "加载失败: $errorMsg")
        }

        /**
         * 处理加载的数据
         */
        private fun handleLoadedData(activity: FavoriteActivity, safeData: List<SzkjModuleRespAPPVO>, isRefresh: Boolean) {
            // Trace of a typical sequence: a refresh returns 20 items, so setData is called,
            // currentPage becomes 2 and hasMoreData stays true. A load-more then returns 7 items,
            // so addData inserts rows 20 to 26, currentPage becomes 3, hasMoreData turns false,
            // and showLoadMoreEnd is posted.
            activity.isLoading = false
            activity.hideLoading()
            activity.binding.recyclerView.setRefreshing(false) // 重置下拉刷新状态
            
            // An empty page on a later page keeps the rows already shown. The empty view appears
            // only on a refresh or on page 1.
            if (safeData.isEmpty()) {
                if (isRefresh || activity.currentPage == 1) {
                    activity.showEmptyState() // 只有刷新或第一页时才显示空状态
                }
                activity.hasMoreData = false
                LogUtils.d(TAG, "没有更多数据了，停止请求")
                // 修复RecyclerView状态
                activity.binding.recyclerView.post(Runnable { fixRecyclerView(activity) })
            } else {
                // 加载更多时使用addData，刷新或第一页时使用setData
                if (isRefresh || activity.currentPage == 1) {
                    // currentPage is 1 after a refresh, so either condition selects replacement.
                    // Any later page is appended.
                    activity.adapter.setData(safeData)
                } else {
                    activity.adapter.addData(safeData)
                }
                activity.showContent()
                
                // 更新页码，为下次加载做准备
                activity.currentPage++
                
                // 检查是否还有更多数据
                // 如果当前页数据不足pageSize，说明没有更多数据了
                if (safeData.size < activity.pageSize) {
                    // A short page stops paging, and the end marker is posted in place of simply
                    // ending the footer.
                    activity.hasMoreData = false
                    LogUtils.d(TAG, "数据少于pageSize，停止请求")
                    // 显示已加载完全部内容
                    activity.binding.recyclerView.post(Runnable { showLoadMoreEnd(activity) })
                } else {
                    activity.hasMoreData = true
                    LogUtils.d(TAG, "还有更多数据，显示努力加载中...")
                    activity.binding.recyclerView.post(Runnable { fixRecyclerView(activity) })
                }
            }
        }

        /**
         * 重置下拉刷新和加载更多状态
         */
        fun fixRecyclerView(activity: FavoriteActivity) {
            // Stops both the refresh and the load-more indicators. Callers post this so it runs
            // after the layout changes queued before it.
            activity.binding.recyclerView.setRefreshing(false)
            activity.binding.recyclerView.loadMoreComplete()
        }

        /**
         * 显示加载结束提示，自动隐藏后重新设置加载更多监听
         */
        fun showLoadMoreEnd(activity: FavoriteActivity) {
            activity.binding.recyclerView.setRefreshing(false)
            val recyclerView = activity.binding.recyclerView
            // The helper is given 2000L and a block that registers a new load-more listener on the
            // same RecyclerView.
            LoadMoreEndHelper.showLoadMoreEndWithAutoHide(recyclerView, 2000L) {
                LoadMoreEndHelper.resetLoadMoreListener(activity.binding.recyclerView) {
                    LogUtils.d(TAG, "重新触发上拉加载更多")
                    // The re-armed listener goes through loadMoreFavorites, which stops once
                    // hasMoreData is false.
                    if (!activity.isLoading) {
                        // Both this isLoading check and the one inside loadMoreFavorites must pass
                        // before a new page is requested.
                        loadMoreFavorites(activity)
                    }
                }
            }
        }
    }
}
