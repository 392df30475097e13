/*
 * Shows a two-column grid of modules, chosen by intent extras and filled from one of three
 * sources. initView reads the extras into fields, sets the title and grid, and then picks a
 * source. With loadMode "moduleInfo" it fetches one module through PublicRepository.getModuleInfo
 * and shows its child list. Otherwise it shows a childModuleList passed in the intent as it is, or
 * it fetches pages of 20 from CategoryDataManager.getModuleList. The refresh and load-more
 * listeners repeat the same mode check, and the shared isLoading, currentPage and hasMoreData
 * fields keep one request in flight and track paging. A tap opens TemplateDetailActivity and
 * records a photo or video click event, and the nested adapter toggles favourites.
 */
package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjModuleBannerRespAPPVO
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.utils.CategoryDataManager
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.UmengEventTracker
import com.miberen.mmps.databinding.ActivityBannerCollectionBinding

class BannerCollectionActivity : BaseActivity<ActivityBannerCollectionBinding>() {
    /**
     * Log tag for every log call in the activity; the nested adapter logs under its own literal
     * tag.
     */
    var TAG = "BannerCollection"
    
    /**
     * Intent keys shared with callers; loadMode, moduleId, moduleName and childModuleList are read
     * with literal keys in initView instead.
     */
    companion object {
        const val EXTRA_BANNER_LIST = "bannerList"
        const val EXTRA_CATEGORY_ID = "categoryId"
        const val EXTRA_PARENT_ID = "parentId"
        const val EXTRA_SOURCE = "source"
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityBannerCollectionBinding {
        return ActivityBannerCollectionBinding.inflate(inflater)
    }
    
    /**
     * Passed unchanged to every getModuleList request; defaults to 0 when the extra is absent.
     */
    private var categoryId: Long = 0
    private var parentId: Long = 0
    private var source: String = ""
    /**
     * Only the value "moduleInfo" is ever compared; any other value, including empty, takes one of
     * the list paths.
     */
    private var loadMode: String = ""
    /**
     * Only values above 0 are requested; the default 0 makes loadModuleInfoData stop before any
     * request.
     */
    private var moduleId: Long = 0
    private var moduleName: String = ""
    /**
     * Used only to build the initial BannerCollectionAdapter in setupRecyclerView.
     */
    private var bannerList: List<SzkjModuleBannerRespAPPVO> = emptyList()
    /**
     * When non-empty outside moduleInfo mode, this list is shown directly and a refresh only
     * rebinds it, with no network call.
     */
    private var childModuleList: List<SzkjModuleRespAPPVO> = emptyList()
    
    // 数据管理器
    private val categoryDataManager = CategoryDataManager()
    /**
     * Used here only for getModuleInfo; the favourite toggle in the adapter creates its own
     * PublicRepository.
     */
    private val publicRepository = PublicRepository()
    
    // 加载状态
    private var isLoading = false
    
    // 分页相关属性
    private var currentPage = 1
    /**
     * Becomes false only when a page comes back empty and returns to true on pull-to-refresh;
     * while false, load-more just completes the indicator.
     */
    private var hasMoreData = true
    
    /**
     * All extras are read before any view is touched, because the title and the load path both
     * depend on loadMode and childModuleList. Any exception is logged and swallowed, so a failure
     * part-way leaves the screen only partly set up.
     */
    override fun initView() {
        try {
            LogUtils.d(TAG, "=== initView 开始 ===")
            super.initView()
            
            // 获取数据
            source = intent.getStringExtra(EXTRA_SOURCE) ?: ""
            loadMode = intent.getStringExtra("loadMode") ?: ""
            moduleId = intent.getLongExtra("moduleId", 0)
            moduleName = intent.getStringExtra("moduleName") ?: ""
            parentId = intent.getLongExtra(EXTRA_PARENT_ID, 0)
            categoryId = intent.getLongExtra(EXTRA_CATEGORY_ID, 0)
            LogUtils.d(TAG, "初始化数据: source=$source, loadMode=$loadMode, moduleId=$moduleId, moduleName=$moduleName, parentId=$parentId, categoryId=$categoryId")
            
            // 兼容旧的数据结构
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            val bannerExtra = intent.getSerializableExtra(EXTRA_BANNER_LIST) as? ArrayList<SzkjModuleBannerRespAPPVO>
            // The as? cast yields null for a missing extra or one that is not an ArrayList, so
            // bannerList falls back to empty instead of throwing.
            bannerList = bannerExtra?.toList() ?: emptyList()
            
            @Suppress("DEPRECATION")
            val serializableExtra = intent.getSerializableExtra("childModuleList")
            // Assigned only when the extra exists; otherwise the empty default stays and the paged
            // API path is used.
            if (serializableExtra != null) {
                @Suppress("UNCHECKED_CAST")
                childModuleList = try {
                    val arrayList = serializableExtra as? ArrayList<SzkjModuleRespAPPVO>
                    arrayList?.toList() ?: emptyList()
                } catch (e: Exception) {
                    LogUtils.e(TAG, "获取childModuleList异常: ${e.message}")
                    emptyList()
                }
            }
            LogUtils.d(TAG, "兼容数据: bannerList.size=${bannerList.size}, childModuleList.size=${childModuleList.size}")
            
            // 设置toolbar
            binding.toolbar.setNavigationOnClickListener { finish() }
            
            // 根据模式设置标题
            if (loadMode == "moduleInfo") {
                // Falls back to a fixed title when moduleName is empty.
                binding.tvTitle.text = if (moduleName.isNotEmpty()) moduleName else "模块详情"
            } else {
                binding.tvTitle.text = "集合"
            }
            
            // 初始化RecyclerView
            setupRecyclerView()
            
            // 根据模式选择加载方式
            if (loadMode == "moduleInfo") {
                LogUtils.d(TAG, "使用getModuleInfo方式加载数据")
                // The spinner is shown before the request, and every callback of
                // loadModuleInfoData clears it.
                binding.recyclerView.setRefreshing(true)
                loadModuleInfoData()
            } else {
                // For example, an intent carrying three child modules shows those three, with
                // load-more disabled, and no request is made.
                if (childModuleList.isNotEmpty()) {
                    LogUtils.d(TAG, "使用传入的childModuleList数据")
                    setupModuleAdapter(childModuleList)
                } else {
                    LogUtils.d(TAG, "使用原有API方式加载数据")
                    loadBannerCollectionData(true)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "initView 异常: ${e.message}", e)
        }
    }
    
    /**
     * Exceptions from super.onCreate are logged and swallowed, so the activity keeps running after
     * a failed create.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            LogUtils.d(TAG, "=== onCreate 开始 ===")
            super.onCreate(savedInstanceState)
            LogUtils.d(TAG, "=== onCreate 结束 ===")
        } catch (e: Exception) {
            LogUtils.e(TAG, "onCreate 异常: ${e.message}", e)
        }
    }
    
    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            // The second argument is the span count, so items sit two per row.
            layoutManager = GridLayoutManager(this@BannerCollectionActivity, 2)
            // The banner adapter is only set when banners were passed; any later module adapter
            // assignment replaces it.
            if (bannerList.isNotEmpty()) {
                adapter = BannerCollectionAdapter(bannerList) { banner, position ->
                    LogUtils.d(TAG, "点击Banner: ${banner.name}, position: $position")
                    handleBannerClick(banner, position)
                }
            }
        }
        
        // 下拉刷新监听
        binding.recyclerView.setOnRefreshListener { onRefreshAction() }
        
        // 添加加载更多监听
        binding.recyclerView.setOnLoadMoreListener { onLoadMoreAction() }
        
        LogUtils.d(TAG, "setupRecyclerView 完成")
    }
    
    /**
     * Picks the same source as initView: refetch the module, rebind the passed list, or restart
     * paging from page 1.
     */
    fun onRefreshAction() {
        LogUtils.d(TAG, "用户手动下拉刷新，loadMode: $loadMode")
        if (loadMode == "moduleInfo") {
            // This branch clears the spinner when a request is already running; the guard inside
            // loadModuleInfoData would return without doing so.
            if (!isLoading) {
                LogUtils.d(TAG, "执行手动刷新")
                loadModuleInfoData()
            } else {
                LogUtils.d(TAG, "正在加载中，忽略手动刷新")
                binding.recyclerView.setRefreshing(false)
            }
        } else if (childModuleList.isNotEmpty()) {
            setupModuleAdapter(childModuleList)
        } else {
            // Because currentPage is 1, the response replaces the adapter even though isRefresh is
            // false. If a load-more request is still in flight, the call below returns at once,
            // and that response later sees the page mismatch and reloads page 1.
            currentPage = 1
            hasMoreData = true
            loadBannerCollectionData(false)
        }
    }
    
    /**
     * Only the paged API path ever fetches more; the other branches clear both indicators so they
     * do not stay visible.
     */
    fun onLoadMoreAction() {
        if (loadMode == "moduleInfo") {
            binding.recyclerView.setRefreshing(false)
            binding.recyclerView.loadMoreComplete()
        } else if (childModuleList.isNotEmpty()) {
            binding.recyclerView.setRefreshing(false)
            binding.recyclerView.loadMoreComplete()
        } else if (hasMoreData && !isLoading) {
            loadMoreData()
        } else {
            binding.recyclerView.setRefreshing(false)
            binding.recyclerView.loadMoreComplete()
        }
    }
    
    /**
     * Copies the list into a mutable one so the adapter can append later, then replaces the
     * adapter, stops the spinner and disables load-more, which suits lists that arrive whole. On
     * an exception the spinner is still stopped.
     */
    private fun setupModuleAdapter(modules: List<SzkjModuleRespAPPVO>) {
        try {
            LogUtils.d(TAG, "设置模块适配器，数据数量: ${modules.size}")
            
            // 如果有数据，打印第一个模块的信息
            if (modules.isNotEmpty()) {
                val firstModule = modules[0]
                LogUtils.d(TAG, "第一个模块信息: id=${firstModule.id}, name=${firstModule.name}, cover=${firstModule.cover}")
            }
            
            // 创建适配器并设置点击监听
            val adapter = ModuleCollectionAdapter(
                moduleList = modules.toMutableList(),
                onModuleClick = { module, position ->
                    LogUtils.d(TAG, "点击模板: ${module.name}, position: $position")
                    handleModuleClick(module, position)
                }
            )
            
            LogUtils.d(TAG, "ModuleCollectionAdapter 创建成功")
            
            binding.recyclerView.adapter = adapter
            LogUtils.d(TAG, "RecyclerView adapter 设置成功")
            
            binding.recyclerView.setRefreshing(false)
            LogUtils.d(TAG, "刷新状态关闭")
            
            // 关闭加载更多功能
            binding.recyclerView.setLoadMoreEnabled(false)
            LogUtils.d(TAG, "加载更多功能禁用")
            
            LogUtils.d(TAG, "setupModuleAdapter 完成")
        } catch (e: Exception) {
            LogUtils.e(TAG, "setupModuleAdapter 异常: ${e.message}", e)
            binding.recyclerView.setRefreshing(false)
        }
    }
    
    /**
     * Records a photo or video click based on source, then branches on the banner type; a null
     * type becomes 0 and falls to the warning branch.
     */
    private fun handleBannerClick(banner: SzkjModuleBannerRespAPPVO, position: Int) {
        LogUtils.d(TAG, "处理Banner点击: ${banner.name}, type: ${banner.type}, relationParam: ${banner.relationParam}")
        
        // A case-insensitive substring match: for example "photoList" counts as photo, while any
        // other source, including empty, counts as video.
        if (source.contains("Photo", ignoreCase = true)) {
            UmengEventTracker.trackPhotoClick(this, "banner", bannerId = banner.id?.toString())
        } else {
            UmengEventTracker.trackVideoClick(this, "banner", bannerId = banner.id?.toString())
        }
        // 根据不同的type进行处理
        when (val type = banner.type ?: 0) {
            1 -> {
                // 二级分类模式，跳转到二级分类页面
                LogUtils.d(TAG, "跳转到二级分类页面")
                // TODO: 实现二级分类页面跳转
            }
            2 -> {
                // 模板模式，跳转到模板详情页面
                LogUtils.d(TAG, "跳转到模板详情页面")
                // TODO: 实现模板详情页面跳转
            }
            3 -> {
                LogUtils.d(TAG, "跳转到模板详情页面")
                // TODO: 实现模板详情页面跳转
            }
            4 -> {
                // Web页面
                LogUtils.d(TAG, "跳转到Web页面")
                // TODO: 实现Web页面跳转
            }
            else -> {
                LogUtils.w(TAG, "未知的Banner类型: $type")
            }
        }
    }
    
    /**
     * Logs the module's fields, records the click under "module", and opens TemplateDetailActivity
     * with the type, id and title extras.
     */
    private fun handleModuleClick(module: SzkjModuleRespAPPVO, position: Int) {
        LogUtils.d(TAG, "=== 模板点击详细信息 ===")
        LogUtils.d(TAG, "模板名称: ${module.name}")
        LogUtils.d(TAG, "模板ID: ${module.id}")
        LogUtils.d(TAG, "模板位置: $position")
        LogUtils.d(TAG, "来源: BannerCollectionActivity, source=$source")
        LogUtils.d(TAG, "模板积分: ${module.points}")
        LogUtils.d(TAG, "模板玩法类型: ${module.playTypeDescription}")
        LogUtils.d(TAG, "模板是否免费: ${module.isFree}")
        LogUtils.d(TAG, "模板制作时长: ${module.makeTime}秒")
        LogUtils.d(TAG, "模板是否已收藏: ${module.isSelected}")
        LogUtils.d(TAG, "模板描述: ${module.describe}")
        LogUtils.d(TAG, "模板封面: ${module.cover}")
        LogUtils.d(TAG, "=== 模板点击详细信息结束 ===")
        
        // 根据source参数判断使用哪个统计功能
        if (source.contains("Photo", ignoreCase = true)) {
            UmengEventTracker.trackPhotoClick(this, "module", module.id?.toString())
        } else {
            UmengEventTracker.trackVideoClick(this, "module", module.id?.toString())
        }
        
        // 跳转到模板详情页
        val intent = Intent(this, TemplateDetailActivity::class.java)
        intent.putExtra("template_type", getTemplateType(module.type))
        // A null id or name is sent as an empty string, so the extras are never null.
        intent.putExtra("template_id", module.id?.toString() ?: "")
        intent.putExtra("template_title", module.name ?: "")
        startActivity(intent)
    }
    
    /**
     * Maps the module type to the template_type extra: 2L gives 1, while 1L, null or any other
     * value such as 5L gives 3.
     */
    private fun getTemplateType(type: Long?): Int {
        return when (type) {
            1L -> 3
            2L -> 1
            else -> 3
        }
    }
    
    /**
     * Fetches currentPage with page size 20. If a request is already running it returns silently,
     * leaving any spinner the caller started to the running request's callback.
     */
    private fun loadBannerCollectionData(isRefresh: Boolean = false) {
        if (isLoading) return
        
        isLoading = true
        // Captured so the callbacks can tell whether currentPage changed while this request was in
        // flight.
        val requestPage = currentPage
        LogUtils.d(TAG, "开始加载Banner集合数据，parentId: $parentId, categoryId: $categoryId, page: $currentPage")
        
        // 使用CategoryDataManager加载数据
        categoryDataManager.getModuleList(
            parentId,
            categoryId,
            currentPage,
            20,
            object : CategoryDataManager.ModuleListCallback {
                override fun onSuccess(moduleList: List<SzkjModuleRespAPPVO>) {
                    LogUtils.d(TAG, "Banner集合数据获取成功，数量: ${moduleList.size}")
                    isLoading = false
                    binding.recyclerView.loadMoreComplete()
                    // For example, a page-3 request is pending when a refresh resets currentPage
                    // to 1; on its return 3 != 1, so page 1 is fetched again and the page-3 data
                    // is dropped.
                    if (requestPage != currentPage) {
                        loadBannerCollectionData(true)
                        return
                    }
                    binding.recyclerView.setRefreshing(false)
                    
                    // 检查是否还有更多数据
                    if (moduleList.isEmpty()) {
                        hasMoreData = false
                    }
                    
                    // 更新数据
                    if (isRefresh || currentPage == 1) {
                        if (moduleList.isEmpty()) {
                            binding.emptyView.visibility = android.view.View.VISIBLE
                            binding.recyclerView.visibility = android.view.View.GONE
                        } else {
                            binding.emptyView.visibility = android.view.View.GONE
                            binding.recyclerView.visibility = android.view.View.VISIBLE
                            // 创建适配器并设置点击监听
                            val adapter = ModuleCollectionAdapter(
                                moduleList = moduleList.toMutableList(),
                                onModuleClick = { module, position ->
                                    LogUtils.d(TAG, "点击模板: ${module.name}, position: $position")
                                    handleModuleClick(module, position)
                                }
                            )
                            binding.recyclerView.adapter = adapter
                        }
                    } else {
                        // 加载更多数据
                        val currentAdapter = binding.recyclerView.adapter
                        if (currentAdapter is ModuleCollectionAdapter) {
                            // addData notifies only the inserted range, so rows already shown are
                            // not rebound.
                            currentAdapter.addData(moduleList)
                        }
                    }
                }
                
                override fun onError(errorMsg: String) {
                    LogUtils.e(TAG, "Banner集合数据获取失败: $errorMsg")
                    isLoading = false
                    binding.recyclerView.loadMoreComplete()
                    // A stale failure is handled like a stale success: the current page is
                    // requested again.
                    if (requestPage != currentPage) {
                        loadBannerCollectionData(true)
                        return
                    }
                    // For example, a load-more that advanced to page 3 and failed rolls back to 2,
                    // so the next load-more asks for page 3 again; page 1 is never rolled back.
                    if (requestPage > 1) {
                        currentPage--
                    }
                    binding.recyclerView.setRefreshing(false)
                }
            }
        )
    }
    
    /**
     * Fetches the module named by moduleId and shows its child modules through setupModuleAdapter.
     */
    private fun loadModuleInfoData() {
        LogUtils.d(TAG, "=== loadModuleInfoData 开始 ===")
        LogUtils.d(TAG, "moduleId: $moduleId, isLoading: $isLoading")
        
        // An absent or non-positive id stops here and only clears the spinner.
        if (moduleId <= 0) {
            LogUtils.e(TAG, "moduleId无效: $moduleId")
            binding.recyclerView.setRefreshing(false)
            return
        }
        
        // 如果正在加载中，忽略新的请求
        if (isLoading) {
            // Unlike the check in onRefreshAction, this return leaves the refresh spinner as it
            // is.
            LogUtils.w(TAG, "正在加载中，跳过重复请求")
            return
        }
        
        isLoading = true
        LogUtils.d(TAG, "设置isLoading = true，开始网络请求")
        
        // 使用getModuleInfo接口获取数据
        publicRepository.getModuleInfo(moduleId, object : BaseRepository.OnResponseListener<SzkjModuleRespAPPVO> {
            override fun onSuccess(moduleInfo: SzkjModuleRespAPPVO?) {
                LogUtils.d(TAG, "=== getModuleInfo 成功回调 ===")
                isLoading = false
                binding.recyclerView.setRefreshing(false)
                LogUtils.d(TAG, "设置isLoading = false, 关闭刷新状态")
                
                if (moduleInfo != null) {
                    LogUtils.d(TAG, "getModuleInfo成功，模块名称: ${moduleInfo.name}")
                    
                    // 获取模块的子模块列表
                    val moduleList = moduleInfo.moduleList ?: emptyList()
                    LogUtils.d(TAG, "模块包含的子模块数量: ${moduleList.size}")
                    
                    // Only a non-empty list replaces the adapter; an empty result leaves whatever
                    // is already shown.
                    if (moduleList.isNotEmpty()) {
                        // 打印前几个子模块的信息用于调试
                        moduleList.take(3).forEachIndexed { index, module ->
                            LogUtils.d(TAG, "子模块[$index]: name='${module.name}', id=${module.id}")
                        }
                        
                        setupModuleAdapter(moduleList)
                    } else {
                        LogUtils.w(TAG, "模块的子模块列表为空")
                        binding.recyclerView.setRefreshing(false)
                    }
                } else {
                    LogUtils.e(TAG, "getModuleInfo返回数据为空")
                    binding.recyclerView.setRefreshing(false)
                }
            }
            
            // On failure only the loading flag and spinner are reset; the shown content is
            // unchanged.
            override fun onError(errorCode: Int, errorMsg: String) {
                LogUtils.e(TAG, "=== getModuleInfo 失败回调 ===")
                LogUtils.e(TAG, "getModuleInfo失败: code=$errorCode, errorMsg=$errorMsg")
                
                isLoading = false
                binding.recyclerView.setRefreshing(false)
                LogUtils.d(TAG, "设置isLoading = false, 关闭刷新状态")
            }
        })
    }
    
    /**
     * The same checks as onLoadMoreAction, repeated so that a direct call is also guarded.
     */
    private fun loadMoreData() {
        if (hasMoreData && !isLoading) {
            // The page is advanced before the request and is rolled back on error, so a
            // failed page is fetched again on the next load-more. A pull-to-refresh resets it to 1.
            currentPage++
            loadBannerCollectionData()
        }
    }
    
    /**
     * 模块集合适配器
     */
    class ModuleCollectionAdapter(
        private val moduleList: MutableList<SzkjModuleRespAPPVO>,
        private val onModuleClick: (SzkjModuleRespAPPVO, Int) -> Unit
    ) : androidx.recyclerview.widget.RecyclerView.Adapter<ModuleCollectionAdapter.ModuleViewHolder>() {
        
        /**
         * Every row uses the item_template layout, inflated without attaching because the
         * RecyclerView adds it itself.
         */
        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): ModuleViewHolder {
            val view = android.view.LayoutInflater.from(parent.context)
                .inflate(com.miberen.mmps.R.layout.item_template, parent, false)
            return ModuleViewHolder(view)
        }
        
        override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
            val module = moduleList[position]
            holder.bind(module)
        }
        
        override fun getItemCount(): Int = moduleList.size
        
        /**
         * Appends in place and reports only the new range: for example, 20 existing items plus 20
         * new ones inserts at position 20 with a count of 20.
         */
        fun addData(newModules: List<SzkjModuleRespAPPVO>) {
            val startPosition = moduleList.size
            moduleList.addAll(newModules)
            notifyItemRangeInserted(startPosition, newModules.size)
        }
        
        inner class ModuleViewHolder(itemView: android.view.View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
            
            /**
             * Views are looked up on every bind, and both click listeners are set again, so they
             * always capture the module now bound to this holder.
             */
            fun bind(module: SzkjModuleRespAPPVO) {
                val ivCover = itemView.findViewById<android.widget.ImageView>(com.miberen.mmps.R.id.iv_cover)
                val tvTitle = itemView.findViewById<android.widget.TextView>(com.miberen.mmps.R.id.tv_title)
                val ivFavorite = itemView.findViewById<android.widget.ImageView>(com.miberen.mmps.R.id.ivFavorite)
                
                // 加载封面
                if (module.cover.isNullOrEmpty()) {
                    ivCover.setImageResource(com.miberen.mmps.R.drawable.ic_avatar_default)
                } else {
                    com.norrarix.hyshow.utils.GlideUtil.load(itemView.context, module.cover, ivCover)
                }
                
                // 设置标题
                tvTitle.text = module.name ?: ""
                
                // 设置收藏图标
                updateFavoriteIcon(ivFavorite, module.isSelected)
                
                // 点击整个Item
                itemView.setOnClickListener {
                    // adapterPosition is read at click time, so it reflects positions after any
                    // appended pages.
                    onModuleClick(module, adapterPosition)
                }
                
                // 点击收藏图标
                ivFavorite.setOnClickListener {
                    // The icon and the module's select value change before the request returns;
                    // the error callbacks undo the change.
                    val newFavoriteState = !module.isSelected
                    module.select = if (newFavoriteState) 1L else 0L
                    updateFavoriteIcon(ivFavorite, newFavoriteState)
                    
                    LogUtils.d("ModuleCollectionAdapter", "收藏状态改变: ${module.name}, 收藏: $newFavoriteState")
                    
                    // 调用收藏接口
                    val publicRepository = PublicRepository()
                    if (newFavoriteState) {
                        // 添加收藏
                        publicRepository.addFavorite(module.id ?: 0L, object : com.norrarix.hyshow.base.BaseRepository.OnResponseListener<Int> {
                            override fun onSuccess(data: Int) {
                                LogUtils.d("ModuleCollectionAdapter", "添加收藏成功: $data")
                            }
                            
                            override fun onError(errorCode: Int, errorMsg: String) {
                                LogUtils.e("ModuleCollectionAdapter", "添加收藏失败: code=$errorCode, errorMsg=$errorMsg")
                                // 恢复状态
                                module.select = if (!newFavoriteState) 1L else 0L
                                updateFavoriteIcon(ivFavorite, module.isSelected)
                            }
                        })
                    } else {
                        // 取消收藏
                        publicRepository.removeFavorite(module.id ?: 0L, object : com.norrarix.hyshow.base.BaseRepository.OnResponseListener<Int> {
                            override fun onSuccess(data: Int) {
                                LogUtils.d("ModuleCollectionAdapter", "取消收藏成功: $data")
                            }
                            
                            override fun onError(errorCode: Int, errorMsg: String) {
                                LogUtils.e("ModuleCollectionAdapter", "取消收藏失败: code=$errorCode, errorMsg=$errorMsg")
                                // 恢复状态
                                module.select = if (!newFavoriteState) 1L else 0L
                                updateFavoriteIcon(ivFavorite, module.isSelected)
                            }
                        })
                    }
                }
            }
            
            /**
             * Shows the filled icon when favourited and the outline icon otherwise.
             */
            private fun updateFavoriteIcon(imageView: android.widget.ImageView, isFavorite: Boolean) {
                if (isFavorite) {
                    imageView.setImageResource(com.miberen.mmps.R.mipmap.icon_collect)
                } else {
                    imageView.setImageResource(com.miberen.mmps.R.mipmap.icon_collect_un)
                }
            }
        }
    }
}
