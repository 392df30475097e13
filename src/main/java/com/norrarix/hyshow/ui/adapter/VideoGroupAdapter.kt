/*
 * Binds a list of video groups. Each row shows the group title, a "more" button, a large cover for
 * the group's first entry with a favourite toggle, and a two-row horizontal grid of the remaining
 * entries. Clicks on the cover or on grid entries go out through onItemClick. The more button and
 * the grid's load-more callback both report the row position through onLoadMore. A favourite
 * toggle updates the entry at once, tells onFavoriteClick, then calls PublicRepository to add or
 * remove the favourite, and rolls the change back if the request reports an error.
 */
package com.norrarix.hyshow.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.google.android.material.imageview.ShapeableImageView
import com.miberen.mmps.R

/**
 * Rows are read straight from list, and getItemCount returns its size. onFavoriteClick receives
 * the new state before the server has answered.
 */
class VideoGroupAdapter(
    private val list: List<VideoGroup>,
    private val onLoadMore: (Int) -> Unit,
    private val onItemClick: ((SzkjModuleRespAPPVO) -> Unit)? = null,
    private val onFavoriteClick: ((SzkjModuleRespAPPVO, Boolean) -> Unit)? = null
) : RecyclerView.Adapter<VideoGroupAdapter.GroupViewHolder>() {

    fun updateData(newList: List<VideoGroup>) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_group, parent, false)
        return GroupViewHolder(view)
    }

    /**
     * The more-button and grid load-more lambdas capture position, so they report the row index as
     * it was at this bind.
     */
    override fun onBindViewHolder(holder: GroupViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val group = list[position]
        holder.tvGroupTitle.text = group.title
        
        // The first entry gets the large cover, title and favourite button. When the group is
        // empty, these views are cleared and their listeners removed in this pass.
        if (group.list.isNotEmpty()) {
            val firstItem = group.list[0]
            GlideUtil.loadSmall(holder.ivFirstImage.context, firstItem.cover ?: "", holder.ivFirstImage)
            holder.tvTitle.text = firstItem.name ?: ""
            
            // 更新收藏状态
            updateFavoriteIcon(holder.ivFavorite, firstItem.isSelected)
            
            // 添加收藏按钮点击事件
            holder.ivFavorite.setOnClickListener {
                // The new state is written into select as 1 or 0 and shown before any request is
                // sent, so the toggle feels immediate. The error callbacks below undo it.
                val newIsSelected = !firstItem.isSelected
                firstItem.select = if (newIsSelected) 1L else 0L
                updateFavoriteIcon(holder.ivFavorite, newIsSelected)
                
                // 通知外部收藏状态变化
                onFavoriteClick?.invoke(firstItem, newIsSelected)
                
                // 打印收藏状态改变的日志
                LogUtils.d("VideoGroupAdapter", "收藏状态改变: ${firstItem.name}, 收藏: ${newIsSelected}")
                
                // 根据收藏状态调用相应的接口
                val publicRepository = PublicRepository()
                // For example, tapping an entry that is already a favourite gives newIsSelected
                // false, so removeFavorite is called.
                if (newIsSelected) {
                    // 调用添加收藏接口
                    publicRepository.addFavorite(
                        firstItem.id ?: 0L,
                        object : BaseRepository.OnResponseListener<Int> {
                            override fun onSuccess(data: Int) {
                                val code = data
                                LogUtils.d("VideoGroupAdapter", "添加收藏成功: ${code}")
                            }
                            
                            override fun onError(errorCode: Int, errorMsg: String) {
                                LogUtils.e("VideoGroupAdapter", "添加收藏失败: $errorMsg")
                                // 恢复收藏状态
                                firstItem.select = if (!newIsSelected) 1L else 0L
                                updateFavoriteIcon(holder.ivFavorite, firstItem.isSelected)
                            }
                        }
                    )
                } else {
                    // 调用取消收藏接口
                    publicRepository.removeFavorite(
                        firstItem.id ?: 0L,
                        object : BaseRepository.OnResponseListener<Int> {
                            override fun onSuccess(data: Int) {
                                val code = data
                                LogUtils.d("VideoGroupAdapter", "取消收藏成功: ${code}")
                            }
                            
                            override fun onError(errorCode: Int, errorMsg: String) {
                                LogUtils.e("VideoGroupAdapter", "取消收藏失败: $errorMsg")
                                // 恢复收藏状态
                                firstItem.select = if (!newIsSelected) 1L else 0L
                                updateFavoriteIcon(holder.ivFavorite, firstItem.isSelected)
                            }
                        }
                    )
                }
            }
            
            holder.ivFirstImage.setOnClickListener { handleItemClick(firstItem) }
        } else {
            // Holders are reused, so without this reset an empty group would keep the previous
            // group's cover, title and click listeners.
            holder.ivFirstImage.setImageDrawable(null)
            holder.tvTitle.text = ""
            updateFavoriteIcon(holder.ivFavorite, false)
            holder.ivFavorite.setOnClickListener(null)
            holder.ivFirstImage.setOnClickListener(null)
        }
        
        // 设置更多按钮点击事件
        holder.tvGroupMore.setOnClickListener {
            // The tapped row's index is passed out so the caller can load more for that group.
            onLoadMore.invoke(position)
        }

        // 设置RecyclerView
        val adapter = VideoContentAdapter(
            group.list.drop(1).toMutableList(),
            { onLoadMore.invoke(position) },
            { item -> onItemClick?.invoke(item) }
        )
        
        // Each bind gives the grid a new adapter with every entry after the first. A group with
        // zero or one entries gives it an empty list. The grid scrolls horizontally in two rows.
        val layoutManager = GridLayoutManager(holder.itemView.context, 2, GridLayoutManager.HORIZONTAL, false)
        holder.rvContent.layoutManager = layoutManager
        holder.rvContent.adapter = adapter
        // Turning off nested scrolling keeps the inner grid from passing its scroll to the outer
        // list.
        holder.rvContent.isNestedScrollingEnabled = false
        // 复用的ViewHolder已带有间距装饰，不再重复添加
        if (holder.rvContent.itemDecorationCount == 0) {
            // The decoration is added only while the grid has none, because reused holders keep
            // theirs and a second one would add more spacing. Each side of each cell gets 8
            // pixels, so neighbouring cells end up 16 pixels apart.
            holder.rvContent.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.set(8, 8, 8, 8)
                }
            })
        }
    }

    /**
     * The same icon rule is used for the first bind, for the tap and for the rollback.
     */
    private fun updateFavoriteIcon(imageView: ImageView, isFavorite: Boolean) {
        if (isFavorite) {
            imageView.setImageResource(R.mipmap.icon_collect) // 已收藏，显示iconCollect
        } else {
            imageView.setImageResource(R.mipmap.icon_uncollect) // 未收藏，显示iconUnCollect
        }
    }

    /**
     * Both the cover click and the grid clicks end in onItemClick. When no callback was given,
     * nothing happens.
     */
    fun handleItemClick(item: SzkjModuleRespAPPVO) {
        onItemClick?.invoke(item)
    }

    override fun getItemCount(): Int = list.size

    /**
     * Views are looked up once, when the holder is created, and reused on every bind.
     */
    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvGroupTitle: TextView = itemView.findViewById(R.id.tv_group_title)
        val tvGroupMore: TextView = itemView.findViewById(R.id.tv_group_more)
        val ivFirstImage: ShapeableImageView = itemView.findViewById(R.id.iv_first_image)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val ivFavorite: ImageView = itemView.findViewById(R.id.ivFavorite)
        val rvContent: RecyclerView = itemView.findViewById(R.id.rv_group_content)
    }
}
