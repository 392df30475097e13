/*
 * Binds a list of photo groups. Each group shows its first item as a large cover with a title and
 * a favorite toggle, and its remaining items in a nested horizontal grid driven by
 * PhotoContentAdapter. A favorite tap flips the item's select flag and icon at once, informs the
 * caller, then calls PublicRepository to add or remove the favorite, restoring both on error.
 * Cover taps, inner item taps and the "more" label are all routed to the constructor callbacks.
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
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.google.android.material.imageview.ShapeableImageView
import com.miberen.mmps.R

class PhotoGroupAdapter(
    private val list: List<PhotoGroup>,
    private val onLoadMore: (Int) -> Unit,
    private val onItemClick: ((SzkjModuleRespAPPVO) -> Unit)? = null,
    private val onFavoriteClick: ((SzkjModuleRespAPPVO, Boolean) -> Unit)? = null
) : RecyclerView.Adapter<PhotoGroupAdapter.GroupViewHolder>() {

    /**
     * Inflates without attaching, because RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_group, parent, false)
        return GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val group = list[position]
        holder.tvGroupTitle.text = group.title
        // Only groups with at least one item fill the cover row; for an empty group, the cover,
        // title and favorite listener are not set in this method.
        if (group.list.isNotEmpty()) {
            // The cast throws if the first element is not a SzkjModuleRespAPPVO.
            val firstItem = group.list[0] as SzkjModuleRespAPPVO
            GlideUtil.loadSmall(holder.ivFirstImage.context, firstItem.cover ?: "", holder.ivFirstImage)
            holder.tvTitle.text = firstItem.name ?: ""
            // 设置收藏状态
            updateFavoriteIcon(holder.ivFavorite, firstItem.isSelected)
            
            // 收藏图标点击事件
            holder.ivFavorite.setOnClickListener {
                // The new state is the inverse of the current one. The icon and callback use this
                // value directly rather than reading isSelected again.
                val newFavoriteState = !firstItem.isSelected
                firstItem.select = if (newFavoriteState) 1L else 0L
                updateFavoriteIcon(holder.ivFavorite, newFavoriteState)
                onFavoriteClick?.invoke(firstItem, newFavoriteState)
                LogUtils.d("PhotoGroupAdapter", "收藏状态改变: ${firstItem.name}, 收藏: $newFavoriteState")
                
                // 调用网络接口
                val repository = PublicRepository()
                // Example: an unselected item gives newFavoriteState true, so select becomes 1L,
                // the collect icon is shown and addFavorite is called. If that call fails, select
                // returns to 0L.
                if (newFavoriteState) {
                    // 添加收藏
                    repository.addFavorite(firstItem.id ?: 0L, object : com.norrarix.hyshow.base.BaseRepository.OnResponseListener<Int> {
                        override fun onSuccess(statusCode: Int) {
                            LogUtils.d("PhotoGroupAdapter", "添加收藏成功: $statusCode")
                        }
                        
                        override fun onError(statusCode: Int, errorMsg: String) {
                            LogUtils.e("PhotoGroupAdapter", "添加收藏失败: $errorMsg")
                            // 失败时回滚状态
                            firstItem.select = if (!newFavoriteState) 1L else 0L
                            updateFavoriteIcon(holder.ivFavorite, firstItem.isSelected)
                        }
                    })
                } else {
                    // 取消收藏
                    repository.removeFavorite(firstItem.id ?: 0L, object : com.norrarix.hyshow.base.BaseRepository.OnResponseListener<Int> {
                        override fun onSuccess(statusCode: Int) {
                            LogUtils.d("PhotoGroupAdapter", "取消收藏成功: $statusCode")
                        }
                        
                        override fun onError(statusCode: Int, errorMsg: String) {
                            LogUtils.e("PhotoGroupAdapter", "取消收藏失败: $errorMsg")
                            // 失败时回滚状态
                            firstItem.select = if (!newFavoriteState) 1L else 0L
                            updateFavoriteIcon(holder.ivFavorite, firstItem.isSelected)
                        }
                    })
                }
            }
            
            holder.ivFirstImage.setOnClickListener { handleItemClick(firstItem) }
        }
        holder.tvGroupMore.setOnClickListener {
            // The position is the one captured when this row was bound.
            onLoadMore.invoke(position)
        }
        // The first item is already shown as the cover, so the inner grid gets only the items
        // after it; a group with zero or one item yields an empty grid.
        val contentList = group.list.drop(1).toMutableList()
        // A new inner adapter is built on every bind. Its load-more and item clicks are forwarded
        // with this group's position.
        val adapter = PhotoContentAdapter(contentList, { onLoadMore.invoke(position) }, { content -> onItemClick?.invoke(content) })
        // Two spans with horizontal orientation give two rows that scroll sideways.
        val layoutManager = GridLayoutManager(holder.itemView.context, 2, GridLayoutManager.HORIZONTAL, false)
        holder.rvContent.layoutManager = layoutManager
        holder.rvContent.adapter = adapter
        holder.rvContent.isNestedScrollingEnabled = false
        // 复用的ViewHolder只添加一次间距
        if (holder.rvContent.itemDecorationCount == 0) {
            holder.rvContent.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // These are raw pixel offsets on every side, so neighbouring items end up 16
                    // px apart.
                    outRect.left = 8
                    outRect.right = 8
                    outRect.top = 8
                    outRect.bottom = 8
                }
            })
        }
    }
    
    /**
     * The icon depends only on the flag passed in, not on any state in the adapter.
     */
    private fun updateFavoriteIcon(ivFavorite: ImageView, isSelected: Boolean) {
        if (isSelected) {
            ivFavorite.setImageResource(R.mipmap.icon_collect)
        } else {
            ivFavorite.setImageResource(R.mipmap.icon_uncollect)
        }
    }

    /**
     * Public, so it can forward an item to onItemClick from outside the cover's click listener.
     */
    fun handleItemClick(item: SzkjModuleRespAPPVO) {
        onItemClick?.invoke(item)
    }

    override fun getItemCount(): Int = list.size

    fun updateData(newList: List<PhotoGroup>) {
    }

    /**
     * Views are looked up once when the holder is created and then reused on every bind.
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
