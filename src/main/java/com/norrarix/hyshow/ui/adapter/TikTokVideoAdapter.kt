/*
 * Shows a vertical, full-screen feed of templates in a RecyclerView, where each page has a video
 * player, a face picker list, a favorite star and a "do same" button. The host calls playAt as
 * pages settle. playAt releases the old ExoPlayer, reuses or builds one for the new page, and
 * preloads paused players for the pages next to it. Players are keyed by adapter position in
 * preparedPlayers, and views by position in attachedHolders. Faces picked per page go into
 * selectedFaceMap, and "do same" reads them to either run a pre-check and open creation, or open
 * the template detail page.
 */
package com.norrarix.hyshow.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO
import com.norrarix.hyshow.ui.activity.CreationProgressActivity
import com.norrarix.hyshow.ui.activity.TemplateDetailActivity
import com.norrarix.hyshow.utils.CreationPreCheckManager
import com.norrarix.hyshow.utils.FaceLibraryManager
import com.norrarix.hyshow.utils.FavoriteManager
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UmengEventTracker
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.imageview.ShapeableImageView
import com.miberen.mmps.R

/**
 * TikTok垂直视频适配器。
 */
class TikTokVideoAdapter(
    private val data: MutableList<SzkjModuleRespAPPVO>,
    private val onAddFaceClick: (() -> Unit)? = null
) : RecyclerView.Adapter<TikTokVideoAdapter.VH>() {

    // 数据结构：选中人脸信息，保存人脸ID和 URL
    data class SelectedFaceInfo(val faceId: String, val faceUrl: String)

    /**
     * Caches the item views once per holder. The face list's adapter is filled in later, when the
     * async face list arrives.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val playerView: PlayerView = itemView.findViewById(R.id.player_view)
        val cover: ShapeableImageView = itemView.findViewById(R.id.iv_cover)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val desc: TextView = itemView.findViewById(R.id.tv_desc)

        // ============ 人脸库相关 ============
        val rvFaces: RecyclerView = itemView.findViewById(R.id.rv_faces)
        val btnAddFace: ImageView = itemView.findViewById(R.id.btn_add_face)
        val ivFavorite: ImageView = itemView.findViewById(R.id.iv_favorite)
        val btnDoSame: TextView = itemView.findViewById(R.id.btn_do_same)

        /**
         * Set only in the async success callbacks of loadFaceLibrary and refreshFaceLibraryAt, so
         * it is null until the first face list arrives for this holder.
         */
        var faceAdapter: FaceGalleryAdapter? = null
    }

    /**
     * Position that playAt last accepted, or -1 when nothing is current. playAt compares against
     * it to ignore repeated calls, and releaseAllPlayers resets it.
     */
    private var currentIndex: Int = -1
    /**
     * The player currently bound for playback. playAt sets it, and releasePlayer releases it and
     * sets it to null.
     */
    private var currentPlayer: ExoPlayer? = null
    /**
     * Paused players built ahead of time, keyed by adapter position. playAt takes an entry out
     * when that position is played, and cleanupDistantPreparedPlayers drops entries more than two
     * positions away.
     */
    private val preparedPlayers = mutableMapOf<Int, ExoPlayer>()
    
    /**
     * Holders attached to the window, keyed by the position they had when attached. playAt and
     * prepareNext use it to find the view for a position.
     */
    private val attachedHolders = mutableMapOf<Int, VH>()

    // 保存当前绑定的 ViewHolder
    private var currentBoundViewHolder: VH? = null

    // 跟踪适配器是否已销毁
    private var isDestroyed = false

    /**
     * 存储每个位置选中的人脸信息
     * key: 视频位置, value: SelectedFaceInfo（包含 faceId 和 faceUrl）
     */
    private val selectedFaceMap = mutableMapOf<Int, SelectedFaceInfo>()

    /**
     * All players are released before the list is replaced, because the position keys in
     * preparedPlayers and selectedFaceMap would otherwise point at items of the new list.
     */
    fun setData(newData: List<SzkjModuleRespAPPVO>) {
        releaseAllPlayers()
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
        // 清空人脸选择缓存
        selectedFaceMap.clear()
    }

    /**
     * Appends only, so existing positions keep their meaning and current players and face
     * selections stay attached to the right items.
     */
    fun addData(more: List<SzkjModuleRespAPPVO>) {
        val start = data.size
        data.addAll(more)
        notifyItemRangeInserted(start, more.size)
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_tiktok_video, parent, false)
        return VH(v)
    }

    /**
     * 优化模板 type 判断逻辑
     */
    private fun getOptimizedTemplateType(item: SzkjModuleRespAPPVO): Int {
        // Maps the item to a creation mode number. For example, type 1 with moduleType 2 gives 2,
        // type 2 gives 1, and type 1 with moduleType 1, type 3 or any other type gives 3.
        val result = when (item.type) {
            1L -> {
                // 图片类型 - 根据moduleType判断
                when (item.moduleType) {
                    1L -> {
                        LogUtils.d("TikTokVideoAdapter", "图片类型 + 模板类型 -> 单图模式")
                        3  // 单图模式
                    }
                    2L -> {
                        LogUtils.d("TikTokVideoAdapter", "图片类型 + 合集类型 -> 多图模式")
                        2  // 多图模式
                    }
                    else -> {
                        LogUtils.d("TikTokVideoAdapter", "图片类型 + 未知moduleType -> 默认单图模式")
                        3  // 默认单图模式
                    }
                }
            }
            2L -> {
                // 视频类型 - 视频模式
                LogUtils.d("TikTokVideoAdapter", "视频类型 -> 视频模式")
                1  // 视频模式
            }
            3L -> {
                // 玩法类型 - 玩法模式
                LogUtils.d("TikTokVideoAdapter", "玩法类型 -> 玩法模式")
                3
            }
            else -> {
                // 未知类型 - 默认单图模式
                LogUtils.d("TikTokVideoAdapter", "未知类型 -> 默认单图模式")
                3  // 默认单图模式
            }
        }
        
        return result
    }

    override fun onBindViewHolder(
        holder: VH,
        @SuppressLint("RecyclerView") position: Int
    ) {
        // Fills text, cover, face list, favorite state and button actions for this position.
        // Playback is not started here; it is left to playAt and prepareNext.
        val item = data[position]
        holder.title.text = item.name ?: "无标题模板"
        holder.desc.text = item.describe?.takeIf { it.isNotBlank() } ?: ""
        GlideUtil.load(holder.cover.context, item.cover ?: "", holder.cover)

        // 条目本身的点击不做处理
        holder.itemView.setOnClickListener { }
        // The cover is hidden at every bind and the player view is shown, even before a player is
        // attached to it.
        holder.cover.visibility = View.GONE
        holder.playerView.visibility = View.VISIBLE

        // ============ 设置人脸库 ============
        val rvFaces = holder.rvFaces
        // A new vertical layout manager is set on every bind, replacing whatever the recycled
        // holder had.
        val layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
        layoutManager.isItemPrefetchEnabled = true
        rvFaces.layoutManager = layoutManager

        // ============ 人脸库的内边距 ============
        val paddingHorizontal =0
        rvFaces.setPadding(paddingHorizontal, 0, paddingHorizontal, 0)

        // ============ 加载人脸库 ============
        LogUtils.d("TikTokVideoAdapter", "开始加载人脸库，position=$position")
        // Starts an async face list load for this holder. The result is applied to this holder
        // object whenever it arrives.
        loadFaceLibrary(position, holder, this)

        // 人脸库加号点击
        holder.btnAddFace.setOnClickListener {
            onAddFaceClick?.invoke()
        }

        // 收藏状态
        val hasFavorited = item.isSelected
        // The star icon reflects the item's isSelected value at bind time.
        holder.ivFavorite.setImageResource(
            if (hasFavorited) R.mipmap.star_select3x else R.mipmap.star_unselect3x
        )
        // The clicked view is passed as the third argument to toggleFavorite.
        holder.ivFavorite.setOnClickListener { toggleFavorite(holder, item,it) }

        // The position is captured at bind time, so the face selection is read for the position
        // this holder was last bound to.
        holder.btnDoSame.setOnClickListener {
            val context = holder.itemView.context
            // 点击"做同款"埋点
            UmengEventTracker.trackVideoClick(context, "make", item.id?.toString())

            // 根据选中的面孔情况决定跳转
            val selectedFaceInfo = selectedFaceMap[position]
            // A selection is used only when its id is non-empty; otherwise the user goes to the
            // template detail page.
            if (selectedFaceInfo != null && selectedFaceInfo.faceId.isNotEmpty()) {
                // 有选中的人脸，直接开始制作
                LogUtils.d("TikTokVideoAdapter", "有选中的人脸，直接开始制作 faceId=${selectedFaceInfo.faceId}")
                startCreationDirectly(context, item, selectedFaceInfo)
            } else {
                // 没有选中人脸，跳转到详情页
                LogUtils.d("TikTokVideoAdapter", "没有选中的人脸，跳转到详情页")
                // The id and title are passed as strings, with an empty string when they are null,
                // and the source is a fixed tag.
                val intent = Intent(context, TemplateDetailActivity::class.java).apply {
                    putExtra("template_id", item.id?.toString() ?: "")
                    putExtra("template_title", item.name ?: "")
                    putExtra("source", "VideoCFragment")
                }
                context.startActivity(intent)
            }
        }
    }

    /**
     * The most recently attached holder becomes the fallback that playAt uses when the requested
     * position is not in attachedHolders.
     */
    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        currentBoundViewHolder = holder
        val pos = holder.bindingAdapterPosition
        if (pos != RecyclerView.NO_POSITION) {
            attachedHolders[pos] = holder
        }
    }

    /**
     * Clears the fallback only when it is this holder, and drops the holder's position entry if it
     * still has a valid position.
     */
    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        if (holder == currentBoundViewHolder) {
            currentBoundViewHolder = null
        }
        val pos = holder.bindingAdapterPosition
        if (pos != RecyclerView.NO_POSITION) {
            attachedHolders.remove(pos)
        }
    }

    /**
     * 播放指定位置的视频
     * 根据 index 获取数据，更新 UI，
     * 如果有预加载的 player 就直接复用并开始播放，如果没有就新建一个并播放。
     */
    fun playAt(index: Int) {
        // The checks run in order: destroyed, out of range, then already current. Each one returns
        // before any player is touched.
        LogUtils.d("TikTokVideoAdapter", "playAt called: index=$index, isDestroyed=$isDestroyed, dataSize=${data.size}, currentIndex=$currentIndex")
        
        // 检查适配器是否已销毁
        if (isDestroyed) {
            LogUtils.d("TikTokVideoAdapter", "playAt: adapter is destroyed, returning")
            return
        }
        
        if (index < 0 || index >= data.size) {
            LogUtils.d("TikTokVideoAdapter", "playAt: invalid index, returning")
            return
        }
        
        // Repeated calls for the current page do nothing, so the playing video is not restarted.
        if (currentIndex == index) {
            LogUtils.d("TikTokVideoAdapter", "playAt: same index, returning")
            return
        }
        
        // 释放当前播放的player
        releasePlayer()
        
        // 清理距离较远的预加载player
        cleanupDistantPreparedPlayers(index)
        
        // The index is recorded before the URL check. An item without a URL still becomes current
        // and leaves nothing playing, and a later call for it returns at the same-index check.
        currentIndex = index
        val url = data[index].url
        LogUtils.d("TikTokVideoAdapter", "playAt index=$index url=$url")
        
        if (url.isNullOrEmpty()) {
            LogUtils.d("TikTokVideoAdapter", "playAt: videoUrl is empty, returning")
            return
        }

        // 优先使用attachedHolders中的holder，如果没有则使用currentBoundViewHolder
        val holder = attachedHolders[index] ?: currentBoundViewHolder
        // Without a holder there is no view to bind to, so the method returns after the old player
        // has already been released.
        if (holder == null) {
            LogUtils.d("TikTokVideoAdapter", "playAt: no holder found for index=$index, attachedHolders=${attachedHolders.keys}, currentBoundViewHolder=$currentBoundViewHolder")
            return
        }
        val ctx = holder.itemView.context

        // 立即显示PlayerView，隐藏封面
        holder.cover.visibility = View.GONE
        holder.playerView.visibility = View.VISIBLE

        // 如果预加载已存在则复用，否则创建新的 ExoPlayer
        val player = if (preparedPlayers.containsKey(index)) {
            // Taking the player out of the map hands ownership to currentPlayer, so cleanup and
            // releaseAllPlayers do not release it twice.
            val existingPlayer = preparedPlayers.remove(index)!!
            
            // 检查player状态是否有效
            if (isPlayerValid(existingPlayer)) {
                // A preloaded player is paused at its start, so it is started and then sought back
                // to 0 so the clip plays from the beginning.
                try {
                    // 开始播放并重置播放位置
                    existingPlayer.playWhenReady = true
                    existingPlayer.seekTo(0)
                    existingPlayer
                } catch (e: Exception) {
                    LogUtils.e("TikTokVideoAdapter", "Error reusing prepared player: ${e.message}")
                    // 如果重用失败，重新创建
                    try {
                        existingPlayer.release()
                    } catch (releaseException: Exception) {
                        LogUtils.e("TikTokVideoAdapter", "Error releasing invalid player: ${releaseException.message}")
                    }
                    // If reuse throws, the old player is released and a fresh one is built for the
                    // same URL.
                    createNewPlayer(ctx, url, autoPlay = true)
                }
            } else {
                // Player状态无效，重新创建
                try {
                    existingPlayer.release()
                } catch (releaseException: Exception) {
                    LogUtils.e("TikTokVideoAdapter", "Error releasing invalid player: ${releaseException.message}")
                }
                createNewPlayer(ctx, url, autoPlay = true)
            }
        } else {
            createNewPlayer(ctx, url, autoPlay = true)
        }

        // 绑定到PlayerView
        holder.playerView.player = player
        // ZOOM fills the view and crops the video rather than letterboxing it.
        holder.playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        // Neighbours are preloaded only after the new current player is recorded, because
        // releasePlayer matches prepared entries against currentPlayer.
        currentPlayer = player
        
        // 预加载相邻视频
        prepareAdjacentVideos(index)
    }

    /**
     * 准备指定位置视频的预加载
     */
    fun prepareNext(index: Int) {
        // 检查适配器是否已销毁
        if (isDestroyed) {
            return
        }
        
        // Positions that are out of range, have no URL, or already have a prepared player are
        // skipped.
        if (index < 0 || index >= data.size) return
        val url = data[index].url
        if (url.isNullOrEmpty()) return
        
        // 检查是否已经有这个索引的预加载player
        if (preparedPlayers.containsKey(index)) {
            return
        }
        
        // Only positions with an attached view are preloaded, so a neighbour that is not laid out
        // yet gets no player.
        val holder = attachedHolders[index] ?: return  // 只预加载已渲染的
        LogUtils.d("TikTokVideoAdapter", "prepareNext index=$index url=$url")
        // The player is bound to the neighbour's view now, so that view already holds it when
        // playAt later reuses it.
        holder.cover.visibility = View.GONE
        holder.playerView.visibility = View.VISIBLE
        
        val ctx = holder.itemView.context
        val player = createNewPlayer(ctx, url, autoPlay = false)  // 预加载时不自动播放
        holder.playerView.player = player          // 绑定到 View
        holder.playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        // The player stays paused in the map until playAt takes it or cleanup releases it.
        preparedPlayers[index] = player
    }

    /**
     * 释放所有播放器和预加载的播放器
     */
    fun releaseAllPlayers() {
        // The current player goes first. releasePlayer also removes it from preparedPlayers, so
        // the loop below never releases it twice.
        releasePlayer()
        
        // 安全地释放预加载的播放器
        preparedPlayers.values.forEach { player ->
            try {
                player.release()
            } catch (e: Exception) {
                LogUtils.e("TikTokVideoAdapter", "Error releasing prepared player: ${e.message}")
            }
        }
        preparedPlayers.clear()
        
        // 重置 currentIndex
        currentIndex = -1
        // After this, the next playAt for any index, including the old one, passes the same-index
        // check.
        LogUtils.d("TikTokVideoAdapter", "releaseAllPlayers: reset currentIndex to -1")
    }

    /**
     * 设置当前播放器和所有预加载播放器的音量
     */
    fun setVolume(volume: Float) {
        // Only players that exist now are changed. Players built later by createNewPlayer do not
        // get this value.
        currentPlayer?.volume = volume
        preparedPlayers.values.forEach { player ->
            try {
                player.volume = volume
            } catch (e: Exception) {
                LogUtils.e("TikTokVideoAdapter", "Error setting player volume: ${e.message}")
            }
        }
        LogUtils.d("TikTokVideoAdapter", "Set volume to $volume")
    }

    /**
     * 检查播放器是否有效（未被释放）
     */
    private fun isPlayerValid(player: ExoPlayer?): Boolean {
        // Reads several player properties and treats any exception as invalid. If all reads
        // succeed, the player is treated as usable.
        if (player == null) return false
        
        return try {
            // 尝试访问播放器状态来检查是否有效
            player.playbackState
            player.applicationLooper
            player.currentMediaItem
            true
        } catch (e: IllegalStateException) {
            LogUtils.e("TikTokVideoAdapter", "Player is in invalid state: ${e.message}")
            false
        } catch (e: Exception) {
            LogUtils.e("TikTokVideoAdapter", "Player is invalid: ${e.message}")
            false
        }
    }

    /**
     * 清理距离较远的预加载播放器
     * 只保留当前索引前后2个位置的预加载播放器
     */
    private fun cleanupDistantPreparedPlayers(currentIndex: Int) {
        // Keeps a window of five positions. For example, with index 5 it keeps keys 3 to 7, and a
        // prepared player at 8 or 1 is released.
        val keepRange = (currentIndex - 2)..(currentIndex + 2)
        val keysToRemove = preparedPlayers.keys.filter { it !in keepRange }
        
        keysToRemove.forEach { key ->
            val player = preparedPlayers.remove(key)
            if (player != null) {
                try {
                    player.release()
                    LogUtils.d("TikTokVideoAdapter", "Cleaned up distant prepared player at index=$key")
                } catch (e: Exception) {
                    LogUtils.e("TikTokVideoAdapter", "Error releasing distant player: ${e.message}")
                }
            }
        }
    }

    /**
     * 释放当前正在播放的ExoPlayer
     */
    fun releasePlayer() {
        // Any prepared entry holding the same player is removed first, so it cannot be released
        // again later from the map.
        try {
            currentPlayer?.let { player ->
                // 从preparedPlayers中移除，避免重复释放
                preparedPlayers.entries.removeIf { it.value == player }
                player.release()
            }
        } catch (e: Exception) {
            LogUtils.e("TikTokVideoAdapter", "Error releasing current player: ${e.message}")
        }
        // Cleared even when release threw, so the player is never used again.
        currentPlayer = null
    }

    /**
     * 销毁适配器
     */
    fun destroy() {
        // The flag is never reset, so after this playAt and prepareNext return at once for the
        // life of the adapter.
        isDestroyed = true
        releaseAllPlayers()
    }

    /**
     * 预加载相邻视频
     */
    private fun prepareAdjacentVideos(currentIndex: Int) {
        // 预加载下一个视频
        val nextIndex = currentIndex + 1
        // The next page is prepared before the previous one. Each one is prepared only if its view
        // is attached.
        if (nextIndex < data.size) {
            prepareNext(nextIndex)
        }
        
        // 预加载上一个视频
        val prevIndex = currentIndex - 1
        if (prevIndex >= 0) {
            prepareNext(prevIndex)
        }
    }

    /**
     * 创建新的ExoPlayer实例
     */
    private fun createNewPlayer(context: Context, url: String, autoPlay: Boolean = false): ExoPlayer {
        // Caps video at SD size, prefers MP4, and turns off adaptation across MIME types and
        // non-seamless switching.
        val trackSelector = DefaultTrackSelector(context).apply {
            setParameters(buildUponParameters()
                .setMaxVideoSizeSd()           // 限制最大视频质量
                .setPreferredVideoMimeType("video/mp4") // 优先使用MP4格式
                .setAllowVideoMixedMimeTypeAdaptiveness(false)
                .setAllowVideoNonSeamlessAdaptiveness(false))
        }
        
        return ExoPlayer.Builder(context)
            .setTrackSelector(trackSelector)
            .build().also { player ->
                player.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
                // Each clip loops on its own until the player is released.
                player.repeatMode = Player.REPEAT_MODE_ONE
                player.playWhenReady = autoPlay  // 根据参数决定是否自动播放
                // prepare starts loading the media even when autoPlay is false, which is what
                // makes the preload useful.
                player.prepare()
            }
    }

    /**
     * 为指定位置刷新人脸库
     */
    fun refreshFaceLibraryAt(position: Int, recyclerView: RecyclerView) {
        // Works only on a holder the given RecyclerView currently has bound at this position;
        // otherwise it logs and returns.
        LogUtils.d("TikTokVideoAdapter", "refreshFaceLibraryAt: position=$position")
        
        // 找到对应的 ViewHolder
        val holder = recyclerView.findViewHolderForAdapterPosition(position) as? VH
        if (holder == null) {
            LogUtils.w("TikTokVideoAdapter", "refreshFaceLibraryAt: holder not found at position=$position")
            return
        }

        // 异步获取人脸列表
        FaceLibraryManager.getInstance().getFaceList(object : FaceLibraryManager.FaceListCallback {
            // Replaces the holder's face adapter with a new one built from the fresh list.
            override fun onSuccess(faceList: List<SzkjUserImgRespAPPVO>) {
                LogUtils.d("TikTokVideoAdapter", "refreshFaceLibraryAt: 人脸库加载成功，position=$position，数量=${faceList.size}")
                // 设置人脸库适配器
                holder.faceAdapter = FaceGalleryAdapter(faceList) { selectedFace ->
                    val faceId = selectedFace.id?.toString() ?: ""
                    val faceUrl = selectedFace.url ?: ""
                    // A face with no id is ignored, so any earlier selection for this position
                    // stays.
                    if (faceId.isNotEmpty()) {
                        selectedFaceMap[position] = SelectedFaceInfo(faceId, faceUrl)
                        LogUtils.d("TikTokVideoAdapter", "select face id=$faceId url=$faceUrl at position=$position")
                    }
                }
                // The new adapter is set on the list even if the holder has since been bound to
                // another position.
                holder.rvFaces.adapter = holder.faceAdapter
                LogUtils.d("TikTokVideoAdapter", "refreshFaceLibraryAt: 人脸库适配器已更新，position=$position")
            }

            override fun onError(errorMsg: String) {
                LogUtils.e("TikTokVideoAdapter", "refreshFaceLibraryAt: 加载失败，position=$position, error=$errorMsg")
            }
        })
    }

    /**
     * 切换收藏状态
     */
    fun toggleFavorite(
        holder: VH,
        item: SzkjModuleRespAPPVO,
        parent: View
    ) {
        val context = holder.itemView.context
        // A null id is sent as 0. The item's current isSelected value is passed along with it.
        FavoriteManager.getInstance().toggleFavoriteWithToast(context, item.id ?: 0L, item.isSelected, object : FavoriteManager.FavoriteCallback {
            // On success the item's select flag is set to 1 or 0 and the icon is updated. On error
            // only a log is written and the icon stays as it was.
            override fun onSuccess(newFavoriteState: Boolean) {
                // 更新本地数据
                item.select = if (newFavoriteState) 1L else 0L
                holder.ivFavorite.setImageResource(
                    if (newFavoriteState) R.mipmap.star_select3x else R.mipmap.star_unselect3x
                )
            }
            
            override fun onError(errorMsg: String) {
                LogUtils.e("TikTokVideoAdapter", "toggle favorite error: $errorMsg")
            }
        })
    }

    /**
     * 加载人脸库（独立函数）
     */
    private fun loadFaceLibrary(position: Int, holder: VH, adapter: TikTokVideoAdapter, retryCount: Int = 0) {
        // 异步获取人脸列表
        FaceLibraryManager.getInstance().getFaceList(object : FaceLibraryManager.FaceListCallback {
            // Same wiring as refreshFaceLibraryAt, but the selection is written through the
            // adapter that is passed in.
            override fun onSuccess(faceList: List<SzkjUserImgRespAPPVO>) {
                LogUtils.d("TikTokVideoAdapter", "人脸库加载成功，position=$position，数量=${faceList.size}")
                // 设置人脸库适配器
                holder.faceAdapter = FaceGalleryAdapter(faceList) { selectedFace ->
                    val faceId = selectedFace.id?.toString() ?: ""
                    val faceUrl = selectedFace.url ?: ""
                    if (faceId.isNotEmpty()) {
                        adapter.selectedFaceMap[position] = SelectedFaceInfo(faceId, faceUrl)
                        LogUtils.d("TikTokVideoAdapter", "select face id=$faceId url=$faceUrl at position=$position")
                    }
                }
                holder.rvFaces.adapter = holder.faceAdapter
                // 人脸库适配器已设置
                LogUtils.d("TikTokVideoAdapter", "人脸库适配器已设置，position=$position")
            }

            // Retries only when the error text contains the in-progress marker, up to 3 times, 300
            // ms apart. Retry counts 0, 1 and 2 each schedule another try, so there are at most
            // four attempts, and other errors are only logged.
            override fun onError(errorMsg: String) {
                LogUtils.e("TikTokVideoAdapter", "load faces error at position=$position: $errorMsg")
                // 如果是正在加载中的错误，等待一下再重试
                if (errorMsg.contains("正在加载中") && retryCount < 3) {
                    LogUtils.d("TikTokVideoAdapter", "人脸库正在加载中，300ms后重试，position=$position, retryCount=$retryCount")
                    holder.rvFaces.postDelayed({
                        loadFaceLibrary(position, holder, adapter, retryCount + 1)
                    }, 300)
                }
            }
        })
    }

    /**
     * 直接开始制作（跳转到CreationProgressActivity）
     * @param context 上下文
     * @param item 视频模板信息
     * @param selectedFace 选中的面孔信息 SelectedFaceInfo
     */
    private fun startCreationDirectly(context: Context, item: SzkjModuleRespAPPVO, selectedFace: SelectedFaceInfo) {
        // Logs the request, requires an Activity, runs the pre-check, and then opens creation
        // depending on the result.
        LogUtils.d("TikTokVideoAdapter", "=== 开始直接制作 ===")
        LogUtils.d("TikTokVideoAdapter", "模板ID: ${item.id}")
        LogUtils.d("TikTokVideoAdapter", "模板名称: ${item.name}")
        LogUtils.d("TikTokVideoAdapter", "人脸ID: ${selectedFace.faceId}")
        LogUtils.d("TikTokVideoAdapter", "人脸URL: ${selectedFace.faceUrl}")

        // 获取Activity实例用于预检查
        val context  = context as? Activity
        // Without an Activity the pre-check cannot be built, so the click only writes a log.
        if (context == null) {
            LogUtils.e("TikTokVideoAdapter", "Context不是Activity类型，无法进行预检查")
            return
        }

        // 执行预检查
        val preCheckManager = CreationPreCheckManager(context)
        // The pre-check is given an empty string and 0, not the selected face's data.
        preCheckManager.startPreCheck("", 0, object : CreationPreCheckManager.PreCheckCallback {
            override fun onPreCheckSuccess() {
                // 预检查通过，开始制作
                performCreationWithFace(context, item, selectedFace)
            }

            // STORAGE_FULL and NETWORK_ERROR show a toast and stop. NO_FACE_DETECTED and
            // IMAGE_TOO_SMALL still continue to creation. Any other error type stops without
            // telling the user.
            override fun onPreCheckFailed(errorType: CreationPreCheckManager.ErrorType, message: String) {
                LogUtils.e("TikTokVideoAdapter", "预检查失败: $errorType, $message")
                when (errorType) {
                    CreationPreCheckManager.ErrorType.STORAGE_FULL -> {
                        ToastUtil.show(context, "存储空间不足，请清理后再试")
                    }
                    CreationPreCheckManager.ErrorType.NO_FACE_DETECTED, CreationPreCheckManager.ErrorType.IMAGE_TOO_SMALL -> {
                        // 没检测到人脸或者图片太小，继续制作
                        performCreationWithFace(context, item, selectedFace)
                    }
                    CreationPreCheckManager.ErrorType.NETWORK_ERROR -> {
                        ToastUtil.show(context, "网络连接失败，请检查网络后再试")
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * 执行实际的制作操作
     * @param context 上下文
     * @param item 视频模板信息
     * @param selectedFace 选中的面孔信息 SelectedFaceInfo
     */
    private fun performCreationWithFace(context: Activity, item: SzkjModuleRespAPPVO, selectedFace: SelectedFaceInfo) {
        // 准备制作所需的参数
        val imgIds = mutableListOf<Long>()
        // A face id that is not a number leaves imgIds empty, while the string id is still sent as
        // face_id.
        val faceIdLong = selectedFace.faceId.toLongOrNull()
        if (faceIdLong != null) {
            imgIds.add(faceIdLong)
        }
        // A missing faceNum defaults to 1.
        val faceNum = item.faceNum ?: 1L // 从模板信息获取人脸数量，默认为1

        // 优化模板类型判断逻辑
        val optimizedTemplateType = getOptimizedTemplateType(item)

        LogUtils.d("TikTokVideoAdapter", "=== 制作参数准备 ===")
        LogUtils.d("TikTokVideoAdapter", "模板ID: ${item.id}")
        LogUtils.d("TikTokVideoAdapter", "原始type: ${item.type}")
        LogUtils.d("TikTokVideoAdapter", "原始moduleType: ${item.moduleType}")
        LogUtils.d("TikTokVideoAdapter", "优化后的模板类型: $optimizedTemplateType")
        LogUtils.d("TikTokVideoAdapter", "人脸数量: $faceNum")
        LogUtils.d("TikTokVideoAdapter", "人脸URL: ${selectedFace.faceUrl}")
        LogUtils.d("TikTokVideoAdapter", "imgIds: $imgIds")
        // 创建Intent并启动CreationProgressActivity
        val intent = Intent(context, CreationProgressActivity::class.java).apply {
            // 传递选中的人脸图片URL
            putExtra("processing_image_url", selectedFace.faceUrl)
            // 传递模板基本信息
            putExtra("template_id", item.id?.toString() ?: "")
            putExtra("template_title", item.name ?: "")
            // Sends the mode number from getOptimizedTemplateType, not the raw type field.
            putExtra("template_type", optimizedTemplateType)
            // 使用人脸库流程（不使用相册）
            putExtra("is_using_face_library", true)
            // 传递人脸参数（LONG类型）
            putExtra("face_num", faceNum)
            putExtra("face_id", selectedFace.faceId)
            // 传递制作时间
            putExtra("make_time", item.makeTime ?: 0L)
            // Converted to a primitive long array. It holds one id or none.
            putExtra("img_ids", imgIds.toTypedArray().toLongArray())
            // 传递模板封面URL
            putExtra("template_cover_url", item.cover ?: "")
        }

        LogUtils.d("TikTokVideoAdapter", "跳转到CreationProgressActivity")

        // 启动Activity
        context.startActivity(intent)
    }
}
