/*
 * Backs a RecyclerView that mixes template cards with native draw ad slots. setData and addData
 * pass templates through TemplateAdHelper.insertDrawAds and keep the resulting ListItem sequence
 * in data, which item count, view type and binding all read. Template rows show a cover, a title
 * and a favorite toggle. The toggle updates the model before the server answers and restores it if
 * the call fails. Ad rows show a loading GIF, then render a cached or freshly loaded ad from
 * TakuAdManager, and when loading fails they remove their own entry from the shared data list.
 */
package com.norrarix.hyshow.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.anythink.nativead.api.NativeAd
import com.norrarix.hyshow.ad.AdPlacementIds
import com.norrarix.hyshow.ad.TakuAdManager
import com.norrarix.hyshow.ad.TemplateAdHelper
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.UmengEventTracker
import com.miberen.mmps.R

/**
 * 模板列表适配器
 */
@SuppressLint("NotifyDataSetChanged")
class TemplateAdapter(
    private val onTemplateClick: ((SzkjModuleRespAPPVO, Int) -> Unit)? = null,
    private val sourceType: String = "video" // "video" 或 "photo"，用于区分来源页面（视频页/图驾驭页）
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * getItemViewType produces these two codes and onCreateViewHolder maps them back to layouts,
     * so both must change together; any other value makes onCreateViewHolder throw.
     */
    companion object {
        private const val VIEW_TYPE_TEMPLATE = 0
        private const val VIEW_TYPE_AD = 1
    }
    
    // 使用ListItem类型，支持广告项
    private val data = mutableListOf<TemplateAdHelper.ListItem>()

    /**
     * 添加模板数据
     */
    fun addData(list: List<SzkjModuleRespAPPVO>) {
        // Only the new batch is passed to insertDrawAds, so ads are placed relative to that batch,
        // not to the whole list.
        com.norrarix.hyshow.utils.LogUtils.d("TemplateAdapter", "addData被调用，新增模板数量: ${list.size}")
        // 插入广告项
        val itemsWithAds = TemplateAdHelper.insertDrawAds(
            templates = list,
            drawPlacementId = AdPlacementIds.INSTANCE.draw
        )
        // The start index is read before addAll so the range notice covers exactly the appended
        // items; with 10 rows present and 5 new rows (ads included), it reports (10, 5).
        val startPosition = data.size
        data.addAll(itemsWithAds)
        notifyItemRangeInserted(startPosition, itemsWithAds.size)
        // The ad count is not reported by the helper; it is worked out as the difference between
        // the rows produced and the templates passed in.
        com.norrarix.hyshow.utils.LogUtils.d("TemplateAdapter", "addData完成，新增数据数量: ${itemsWithAds.size}（模板: ${list.size}，广告: ${itemsWithAds.size - list.size}），总数据数量: ${data.size}")
    }
    
    /**
     * 清空数据
     */
    fun clear() {
        // Every row is dropped at once, so a full refresh is sent instead of a range notice.
        data.clear()
        notifyDataSetChanged()
    }
    
    /**
     * This when has no else branch, so it compiles only because Template and Ad cover every
     * ListItem subtype.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is TemplateAdHelper.ListItem.Template -> VIEW_TYPE_TEMPLATE
            is TemplateAdHelper.ListItem.Ad -> VIEW_TYPE_AD
        }
    }
    
    override fun getItemCount(): Int {
        return data.size
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        LogUtils.d("TemplateAdapter", "onBindViewHolder被调用，position: $position, 数据数量: ${data.size}")
        
        // Past the end of data the row is left as it was last bound, and only an error is logged.
        if (position >= data.size) {
            com.norrarix.hyshow.utils.LogUtils.e("TemplateAdapter", "position超出范围: $position >= ${data.size}")
            return
        }
        
        // A row whose holder class does not match its item kind is skipped silently, which cannot
        // happen while getItemViewType and onCreateViewHolder agree.
        when (val item = data[position]) {
            is TemplateAdHelper.ListItem.Template -> {
                if (holder is TemplateViewHolder) {
                    LogUtils.d("TemplateAdapter", "绑定模板数据项: ${item.data.name}")
                    // The adapter position at bind time is passed down and captured by the click
                    // handlers. It stays correct after an ad is removed only because removeAdItem
                    // re-notifies the rows that follow.
                    holder.bind(item.data, position, onTemplateClick, sourceType)
                }
            }
            is TemplateAdHelper.ListItem.Ad -> {
                if (holder is AdViewHolder) {
                    com.norrarix.hyshow.utils.LogUtils.d("TemplateAdapter", "绑定广告数据项，广告位ID: ${item.adId}, position: $position")
                    holder.bind(item.adId, position)
                }
            }
        }
    }
    
    /**
     * Each view type inflates its own layout without attaching it to parent; RecyclerView attaches
     * it later.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_AD -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_template_ad, parent, false)
                AdViewHolder(view)
            }
            VIEW_TYPE_TEMPLATE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_template, parent, false)
                TemplateViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }
    
    /**
     * 设置模板数据（替换现有数据）
     */
    fun setData(list: List<SzkjModuleRespAPPVO>) {
        LogUtils.d("TemplateAdapter", "setData被调用，数据数量: ${list.size}")
        LogUtils.d("TemplateAdapter", "数据内容: ${list.map { it.name }}")
        // 插入广告项
        val itemsWithAds = TemplateAdHelper.insertDrawAds(
            templates = list,
            drawPlacementId = AdPlacementIds.INSTANCE.draw
        )
        // The old rows are discarded and rebuilt from the new list with fresh ad slots, and a full
        // refresh follows, so earlier positions are not kept.
        data.clear()
        data.addAll(itemsWithAds)
        LogUtils.d("TemplateAdapter", "数据已添加到适配器，当前数据数量: ${data.size}（模板: ${list.size}，广告: ${data.size - list.size}）")
        notifyDataSetChanged()
        LogUtils.d("TemplateAdapter", "notifyDataSetChanged已调用")
    }
    
    /**
     * Nested rather than inner, so it cannot reach data; it works only on the item and callback
     * handed to bind.
     */
    class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        
        fun bind(item: SzkjModuleRespAPPVO, position: Int, onItemClick: ((SzkjModuleRespAPPVO, Int) -> Unit)?, sourceType: String) {
            // Views are looked up again on each bind instead of being cached in fields.
            val ivCover = itemView.findViewById<ImageView>(R.id.iv_cover)
            val ivFavorite = itemView.findViewById<ImageView>(R.id.ivFavorite)
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            val ivLoading = itemView.findViewById<ImageView>(R.id.ivLoading)
            val pointsContainer = itemView.findViewById<View>(R.id.points_container) // 积分容器
            val tvPointsCenter = itemView.findViewById<TextView>(R.id.tv_points) // 积分显示
            
            LogUtils.d("TemplateAdapter", "=== 绑定模板数据 ===")
            LogUtils.d("TemplateAdapter", "位置: $position")
            LogUtils.d("TemplateAdapter", "模板名称: ${item.name}")
            LogUtils.d("TemplateAdapter", "模板名称长度: ${item.name?.length}")
            LogUtils.d("TemplateAdapter", "模板名称是否为空: ${item.name.isNullOrEmpty()}")
            LogUtils.d("TemplateAdapter", "模板名称是否为null: ${item.name == null}")
            LogUtils.d("TemplateAdapter", "模板积分: ${item.points}")
            
            // 模板预览页面：不显示积分，始终显示模板名称
            val displayText = item.name ?: "无标题"
            
            // The fallback title is used only for a null name; an empty name shows as empty text.
            tvTitle.text = displayText
            LogUtils.d("TemplateAdapter", "设置标题文本: '$displayText'")
            
            // 隐藏积分容器（不显示消耗积分）
            pointsContainer.visibility = View.GONE
            
            // 显示标题
            tvTitle.visibility = View.VISIBLE
            
            // 模板预览页面不显示积分，始终显示模板名称
            LogUtils.d("TemplateAdapter", "模板预览不显示积分，始终显示模板名称")
            
            // 验证设置
            LogUtils.d("TemplateAdapter", "TextView当前文本: '${tvTitle.text}'")
            // Width and height can still read 0 here when the row has not been laid out yet.
            LogUtils.d("TemplateAdapter", "TextView可见性: ${tvTitle.visibility}")
            LogUtils.d("TemplateAdapter", "TextView宽度: ${tvTitle.width}, 高度: ${tvTitle.height}")
            
            // 设置收藏状态
            updateFavoriteIcon(ivFavorite, item.isSelected)
            
            // With a cover URL, the loading image is hidden on a fixed 300 ms timer, not when
            // Glide finishes. Without one, the default drawable is set and loading is hidden at
            // once.
            if (!item.cover.isNullOrEmpty()) {
                // 加载网络图片
                LogUtils.d("TemplateAdapter", "加载网络图片: ${item.cover}")
                ivLoading.isVisible = true
                ivCover.isVisible = true
                GlideUtil.load(itemView.context, item.cover, ivCover)
                
                // 延迟隐藏loading
                ivLoading.postDelayed({
                    hideView(ivLoading)
                }, 300)
            } else {
                // 加载默认图片
                LogUtils.d("TemplateAdapter", "加载默认图片")
                hideView(ivLoading)
                ivCover.isVisible = true
                ivCover.setImageResource(R.drawable.ic_avatar_default)
            }

            // 设置收藏点击事件
            ClickUtils.setOnClickListener(ivFavorite) { handleFavoriteClick(item, ivFavorite, sourceType) }

            // 设置整个项目的点击事件
            ClickUtils.setOnClickListener(itemView) { handleItemClick(item, position, onItemClick, sourceType) }
        }
        
        /**
         * Optimistic toggle: select is flipped and the icon is redrawn before the request, using
         * newSelected directly rather than reading the model back.
         */
        fun handleFavoriteClick(item: SzkjModuleRespAPPVO, ivFavorite: ImageView, sourceType: String) {
            val newSelected = !item.isSelected
            item.select = if (newSelected) 1L else 0L
            updateFavoriteIcon(ivFavorite, newSelected)
            
            // 添加日志来调试选中状态
            LogUtils.d("TemplateAdapter", "收藏状态改变: ${item.name}, 收藏: $newSelected")
            
            // 发送收藏相关埋点
            val eventId = if (newSelected) "love_add" else "love_del"
            // Only "photo" goes to the photo tracker; any other sourceType, including the default
            // "video", is tracked as a video click.
            when (sourceType) {
                "photo" -> UmengEventTracker.trackPhotoClick(itemView.context, eventId, item.id?.toString())
                else -> UmengEventTracker.trackVideoClick(itemView.context, eventId, item.id?.toString())
            }
            
            // 调用收藏API
            val publicRepository = PublicRepository()
            // A new PublicRepository is made per tap, and a null id is sent as 0.
            if (newSelected) {
                // 添加收藏
                publicRepository.addFavorite(item.id ?: 0L, object : BaseRepository.OnResponseListener<Int> {
                    override fun onSuccess(t: Int) {
                        LogUtils.d("TemplateAdapter", "添加收藏成功: ${t}")
                    }
                    
                    // The value written back is the opposite of newSelected, which is the state
                    // before the tap: a card that was unfavorited becomes select 1 on tap and
                    // returns to 0 here on failure.
                    override fun onError(code: Int, errorMsg: String) {
                        LogUtils.e("TemplateAdapter", "添加收藏失败: $errorMsg")
                        // 请求失败时恢复UI状态
                        item.select = if (!newSelected) 1L else 0L
                        updateFavoriteIcon(ivFavorite, item.isSelected)
                    }
                })
            } else {
                // 取消收藏
                publicRepository.removeFavorite(item.id ?: 0L, object : BaseRepository.OnResponseListener<Int> {
                    override fun onSuccess(t: Int) {
                        LogUtils.d("TemplateAdapter", "取消收藏成功: ${t}")
                    }
                    
                    // This is the same rollback as the add branch: a failed removal puts select
                    // back to 1 and redraws the filled icon.
                    override fun onError(code: Int, errorMsg: String) {
                        LogUtils.e("TemplateAdapter", "取消收藏失败: $errorMsg")
                        // 请求失败时恢复UI状态
                        item.select = if (!newSelected) 1L else 0L
                        updateFavoriteIcon(ivFavorite, item.isSelected)
                    }
                })
            }
        }
        
        /**
         * The callback and the built-in behavior are exclusive. When onItemClick is supplied,
         * neither the "module" event nor the detail screen happens here.
         */
        private fun handleItemClick(item: SzkjModuleRespAPPVO, position: Int, onItemClick: ((SzkjModuleRespAPPVO, Int) -> Unit)?, sourceType: String) {
            // 打印点击的模板完整数据信息
            LogUtils.d("TemplateAdapter", "=== 模板点击详细信息 ===")
            LogUtils.d("TemplateAdapter", "模板名称: ${item.name}")
            LogUtils.d("TemplateAdapter", "模板ID: ${item.id}")
            LogUtils.d("TemplateAdapter", "模板位置: $position")
            LogUtils.d("TemplateAdapter", "模板积分: ${item.points}")
            LogUtils.d("TemplateAdapter", "模板玩法类型: ${item.playTypeDescription}")
            LogUtils.d("TemplateAdapter", "模板是否免费: ${item.isFree}")
            LogUtils.d("TemplateAdapter", "模板制作时长: ${item.makeTime}秒")
            LogUtils.d("TemplateAdapter", "模板是否已收藏: ${item.isSelected}")
            LogUtils.d("TemplateAdapter", "模板描述: ${item.describe}")
            LogUtils.d("TemplateAdapter", "模板封面: ${item.cover}")
            LogUtils.d("TemplateAdapter", "=== 模板点击详细信息结束 ===")
            
            // 如果有自定义点击回调，使用自定义回调
            if (onItemClick != null) {
                onItemClick.invoke(item, position)
            }
            
            // 只有在没有传入onItemClick时才执行页面跳转逻辑
            if (onItemClick == null) {
                // 发送模板点击埋点（区分视频/图驾驭）
                when (sourceType) {
                    "photo" -> UmengEventTracker.trackPhotoClick(itemView.context, "module", item.id?.toString())
                    else -> UmengEventTracker.trackVideoClick(itemView.context, "module", item.id?.toString())
                }
                
                // 跳转到模板详情页
                LogUtils.d("TemplateAdapter", "=== 跳转模板详情页 ===")
                LogUtils.d("TemplateAdapter", "模板名称: ${item.name}")
                LogUtils.d("TemplateAdapter", "模板ID: ${item.id}")
                LogUtils.d("TemplateAdapter", "模板type: ${item.type}")
                LogUtils.d("TemplateAdapter", "模板moduleType: ${item.moduleType}")
                
                // Both extras are always strings: the id is converted with toString, and a null id
                // or name becomes an empty string.
                val intent = android.content.Intent(itemView.context, com.norrarix.hyshow.ui.activity.TemplateDetailActivity::class.java)
                intent.putExtra("template_id", item.id?.toString() ?: "")
                intent.putExtra("template_title", item.name ?: "")
                LogUtils.d("TemplateAdapter", "=== 跳转模板详情页结束 ===")
                
                itemView.context.startActivity(intent)
            }
        }
        
        private fun hideView(view: View) {
            view.isVisible = false
        }

        /**
         * The icon alone reflects favorite state, chosen from the flag passed in rather than from
         * the item.
         */
        fun updateFavoriteIcon(ivFavorite: ImageView, isSelected: Boolean) {
            if (isSelected) {
                ivFavorite.setImageResource(R.mipmap.icon_collect)
            } else {
                ivFavorite.setImageResource(R.mipmap.icon_collect_un)
            }
        }
    }
    
    /**
     * 广告项ViewHolder
     */
    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Inner so removeAdItem can edit the adapter's data and send notifications. Its placement
         * id, position, rendered flag and pending task persist across rebinds of this recycled
         * holder.
         */
        val adContainer: FrameLayout = itemView.findViewById(R.id.ad_container)
        private val ivLoading: ImageView = itemView.findViewById(R.id.ivLoading)
        
        // 保存当前绑定的广告位ID
        var currentAdPlacementId: String? = null
        
        // 保存当前广告项的position，用于移除广告项
        var currentPosition: Int = -1
        
        // 标记广告是否已渲染
        private var isAdRendered = false
        
        /**
         * Records the newest position first so a later load failure removes the row this holder
         * now shows.
         */
        fun bind(adPlacementId: String, position: Int) {
            val containerName = adContainer.javaClass.simpleName
            LogUtils.d("TemplateAdapter", "开始渲染Draw广告，广告位ID: $adPlacementId, position: $position, 容器: $containerName")
            
            // 保存当前position，用于移除广告项
            currentPosition = position
            
            // 1. 取消所有可能存在的待执行任务
            pendingRunnable?.let {
                // Cancels a delayed render or loading-hide left from the previous bind, so it
                // cannot run against the new binding.
                adContainer.removeCallbacks(it)
                pendingRunnable = null
            }
            
            // 检查是否是同一个广告位的广告，如果是且已经渲染过，不重新渲染
            if (currentAdPlacementId == adPlacementId && isAdRendered && adContainer.childCount > 0) {
                // 检查广告视图是否还在（可能被移除了）
                var hasAdView = false
                // Any child other than the loading view counts as an ad if its class name contains
                // ATNativeAdView, if it is a non-empty ViewGroup, or if it is visible with a
                // nonzero size.
                for (i in 0 until adContainer.childCount) {
                    val child = adContainer.getChildAt(i)
                    // 检查是否是广告视图（不是ivLoading）
                    if (child != ivLoading) {
                        val isAdView = child.javaClass.name.contains("ATNativeAdView", ignoreCase = false) ||
                            (child is ViewGroup && child.childCount > 0) ||
                            (child.visibility == View.VISIBLE && child.width > 0 && child.height > 0)
                        if (isAdView) {
                            hasAdView = true
                            break
                        }
                    }
                }
                
                // On a rebind with the same placement and the ad still present, nothing is
                // reloaded; the loading view is only hidden again.
                if (hasAdView) {
                    // 广告视图还在，不重新渲染
                    LogUtils.d("TemplateAdapter", "广告已渲染，跳过重新渲染")
                    
                    // 确保加载动画已隐藏，广告容器可见
                    ivLoading.isVisible = false
                    adContainer.isVisible = true
                    return
                } else {
                    // 广告视图被移除了，需要重新渲染
                    isAdRendered = false
                    LogUtils.d("TemplateAdapter", "广告视图被移除，需要重新渲染")
                }
            } else if (currentAdPlacementId != adPlacementId) {
                // 广告位变化，重置渲染状态
                isAdRendered = false
            }
            
            // 保存当前广告位ID
            currentAdPlacementId = adPlacementId
            
            // 2. 重置状态
            // 预先移除、添加并启动动画
            (ivLoading.parent as? ViewGroup)?.removeView(ivLoading)
            // Once the loading view is detached from any parent, this clears the container, so
            // only the loading view is re-added and any earlier ad view is dropped; addView would
            // throw if the loading view still had a parent.
            adContainer.removeAllViews()
            adContainer.addView(ivLoading)
            ivLoading.isVisible = true
            // Loading state is restored on every reload: GIF playing, container visible.
            com.norrarix.hyshow.utils.GlideUtil.loadGif(
                adContainer.context,
                R.mipmap.gif_loading,
                ivLoading
            )
            adContainer.isVisible = true
            
            // 3. 检查广告缓存
            TakuAdManager.getDrawAd(adPlacementId)?.let {
                // Cache hit: rendering waits for a post on the container so its size is known
                // after the next layout pass.
                LogUtils.d("TemplateAdapter", "找到已加载的Draw广告，开始渲染")
                // 使用容器的post方法确保在容器布局完成后渲染
                adContainer.post {
                    LogUtils.d("TemplateAdapter", "容器布局完成，开始渲染广告，容器大小: ${adContainer.width}x${adContainer.height}")
                    renderWhenLaidOut(it, adPlacementId)
                }
                
                // 4. 如果缓存中没有，开始加载
            } ?: run {
                // Cache miss: the callback may arrive after this holder has been rebound, so each
                // branch first compares the placement it was started for with
                // currentAdPlacementId.
                LogUtils.d("TemplateAdapter", "Draw广告未加载，开始加载广告")
                // 加载广告
                TakuAdManager.loadDrawAd(adPlacementId, object : TakuAdManager.DrawAdCallback {
                    // The placement is checked both on arrival and inside the post, because the
                    // holder can be rebound between the two.
                    override fun onAdLoaded(ad: NativeAd) {
                        LogUtils.d("TemplateAdapter", "Draw广告加载成功，开始渲染")
                        
                        // 验证广告位ID是否还是当前绑定的（防止ViewHolder已被复用）
                        if (currentAdPlacementId != adPlacementId) {
                            LogUtils.w("TemplateAdapter", "广告位ID已变更，跳过渲染")
                            return
                        }
                        
                        // 使用容器的post方法确保在容器布局完成后渲染
                        adContainer.post {
                            if (currentAdPlacementId != adPlacementId) {
                                LogUtils.w("TemplateAdapter", "广告位ID已变更，跳过渲染")
                                return@post
                            }
                            LogUtils.d("TemplateAdapter", "广告加载完成，容器布局完成，开始渲染，容器大小: ${adContainer.width}x${adContainer.height}")
                            renderWhenLaidOut(ad, adPlacementId)
                        }
                    }
                    
                    // Uses currentPosition as read when the callback fires, which is the position
                    // from the latest bind.
                    override fun onAdFailed(error: String) {
                        LogUtils.e("TemplateAdapter", "Draw广告加载失败: $error")
                        
                        // 验证广告位ID是否还是当前绑定的（防止ViewHolder已被复用）
                        if (currentAdPlacementId != adPlacementId) {
                            return
                        }
                        
                        // 从列表中移除该广告项（通过position）
                        removeAdItem(currentPosition)
                        LogUtils.d("TemplateAdapter", "Draw广告加载失败，已从列表中移除，position: $currentPosition")
                    }
                })
            }
        }
        
        /**
         * A zero-sized container gets one retry after 100 ms. renderIfPlacementMatches then
         * renders without checking size again, so there is no second retry.
         */
        fun renderWhenLaidOut(drawAd: NativeAd, adPlacementId: String) {
            if (adContainer.width > 0 && adContainer.height > 0) {
                renderAdAndHideLoading(adContainer, drawAd)
            } else {
                LogUtils.w("TemplateAdapter", "容器尺寸为0，延迟渲染")
                pendingRunnable = Runnable { renderIfPlacementMatches(drawAd, adPlacementId) }
                adContainer.postDelayed(pendingRunnable!!, 100)
            }
        }

        /**
         * Renders only while the holder is still bound to the same placement it was scheduled for.
         */
        fun renderIfPlacementMatches(drawAd: NativeAd, adPlacementId: String) {
            if (currentAdPlacementId == adPlacementId) {
                renderAdAndHideLoading(adContainer, drawAd)
            }
        }

        /**
         * 渲染广告并隐藏加载动画
         */
        private fun renderAdAndHideLoading(containerView: FrameLayout, drawAd: NativeAd) {
            // 检查广告位ID是否为空
            if (currentAdPlacementId == null) {
                // Without a bound placement nothing is drawn and isAdRendered stays false.
                LogUtils.w("TemplateAdapter", "广告位ID为空，跳过渲染")
                return
            }
            
            // 渲染广告
            TakuAdManager.renderDrawAd(containerView, drawAd)
            // Set right after rendering; bind's skip check and hideLoadingAfterRender both depend
            // on it.
            isAdRendered = true
            
            // 延迟隐藏 loading
            pendingRunnable = Runnable {
                hideLoadingAfterRender()
            }
            // Storing the hide task in pendingRunnable lets a later bind cancel it before it runs.
            containerView.postDelayed(pendingRunnable!!, 300)
        }
        
        /**
         * 从adapter中移除指定位置的广告项
         * @param position 要移除的广告项的position
         */
        fun removeAdItem(position: Int) {
            // The try only covers the post call itself; exceptions thrown inside the posted block
            // happen later and are not caught here.
            try {
                itemView.post {
                    // Bounds and kind are checked again when the block runs, because data may have
                    // changed since the failure, for example after setData replaced the list.
                    if (position >= 0 && position < data.size) {
                        val item = data[position]
                        // After removal, the tail from that index is re-notified so following rows
                        // rebind with their new positions. Removing an ad at 6 from 20 rows leaves
                        // 19 and reports range (6, 13).
                        if (item is TemplateAdHelper.ListItem.Ad) {
                            // 从数据源中移除广告项
                            data.removeAt(position)
                            
                            // 通知adapter数据已改变
                            notifyItemRemoved(position)
                            
                            // 调整后续item的位置（因为移除了一个item，后续item的位置都要向前移动）
                            notifyItemRangeChanged(position, data.size - position)
                            
                            LogUtils.d("TemplateAdapter", "已从数据源移除广告项，position: $position, 剩余数据数量: ${data.size}")
                        } else {
                            LogUtils.w("TemplateAdapter", "position $position 不是广告项，跳过移除")
                        }
                    } else {
                        LogUtils.w("TemplateAdapter", "position $position 超出范围，无法移除")
                    }
                }
            } catch (e: Exception) {
                LogUtils.e("TemplateAdapter", "移除广告项异常: ${e.message}")
            }
        }
        
        // 保存待执行的渲染任务，重新绑定时取消
        private var pendingRunnable: Runnable? = null
        
        /**
         * 隐藏 loading（在广告渲染完成后）
         */
        private fun hideLoadingAfterRender() {
            // 检查广告位ID是否为空
            if (currentAdPlacementId == null) {
                // With no bound placement or no rendered ad, the loading view is left as it is; it
                // is hidden only when both hold.
                return
            }
            
            // 检查广告是否已渲染
            if (isAdRendered) {
                // 广告渲染完成，隐藏loading
                ivLoading.isVisible = false
                LogUtils.d("TemplateAdapter","Draw广告渲染完成，已隐藏 loading")
                return
            }
        }
    }
}
