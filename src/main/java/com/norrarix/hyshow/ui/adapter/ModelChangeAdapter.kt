/*
 * Shows a list of items as cover images, each with a favorite icon that can be toggled. The
 * backing list is filled by setData, which replaces everything, or by addData, which appends. Each
 * bind sets the cover, sets the icon from the item's isSelected state, and wires two clicks: the
 * row click goes to the caller's callback, and the icon click goes to dispatchFavoriteClick. That
 * method changes the item's select field and the icon before calling the repository, then restores
 * both if the request reports an error.
 */
package com.norrarix.hyshow.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.google.android.material.imageview.ShapeableImageView
import com.miberen.mmps.R

/**
 * The callback is optional; when it is null, row clicks do nothing. It receives the item and the
 * position the holder was last bound with.
 */
class ModelChangeAdapter(private val onItemClick: ((SzkjModuleRespAPPVO, Int) -> Unit)? = null) :
    RecyclerView.Adapter<ModelChangeAdapter.ModelChangeViewHolder>() {

    /**
     * The adapter owns this list and nothing outside can reach it directly. The items inside are
     * the caller's objects, and a favorite toggle writes to their select field in place.
     */
    private val dataList = mutableListOf<SzkjModuleRespAPPVO>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelChangeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_model_change, parent, false)
        return ModelChangeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ModelChangeViewHolder, position: Int) {
        // Binding is skipped when the position falls outside the list, so a holder is never bound
        // to a missing item.
        if (position < dataList.size) {
            holder.bind(dataList[position], position)
        }
    }

    override fun getItemCount(): Int = dataList.size

    // 设置数据（用于显示所有数据）
    fun setData(list: List<SzkjModuleRespAPPVO>) {
        // Logs the incoming count; it runs before the list is replaced.
        LogUtils.d("ModelChangeAdapter", "setData被调用，数据数量: ${list.size}")
        dataList.clear()
        dataList.addAll(list)
        // The whole list was swapped, so every row is invalidated rather than computing a diff.
        notifyDataSetChanged()
        LogUtils.d("ModelChangeAdapter", "数据设置完成，当前itemCount: $itemCount")
    }

    // 追加数据
    fun addData(list: List<SzkjModuleRespAPPVO>) {
        // The old size is where the new block begins. For example, 10 existing items plus 5 new
        // ones gives notifyItemRangeInserted(10, 5), covering positions 10 to 14; an empty input
        // notifies a range of length 0.
        val startPosition = dataList.size
        dataList.addAll(list)
        notifyItemRangeInserted(startPosition, list.size)
    }

    /**
     * The holder is an inner class so its click handler can reach the adapter's onItemClick.
     */
    inner class ModelChangeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: ShapeableImageView = itemView.findViewById(R.id.iv_cover)
        private val ivFavorite: ImageView = itemView.findViewById(R.id.iv_favorite)

        fun bind(item: SzkjModuleRespAPPVO, position: Int) {
            // 加载模特封面图片
            if (!item.cover.isNullOrEmpty()) {
                // Only a non-null, non-empty cover is loaded; otherwise the default drawable is
                // shown, so a recycled view never keeps the previous row's image.
                GlideUtil.load(itemView.context, item.cover, ivCover)
            } else {
                ivCover.setImageResource(R.drawable.ic_avatar_default)
            }

            // 设置收藏状态
            updateFavoriteIcon(item.isSelected)

            // 收藏按钮点击事件
            ClickUtils.setOnClickListener(ivFavorite) { dispatchFavoriteClick(item) }

            // 点击事件
            ClickUtils.setOnClickListener(itemView) {
                onItemClick?.invoke(item, position)
            }
        }

        fun dispatchFavoriteClick(item: SzkjModuleRespAPPVO) {
            // The new state is written to the item and the icon before the network call, so the UI
            // changes at once without waiting for a response.
            val newFavoriteState = !item.isSelected
            item.select = if (newFavoriteState) 1L else 0L
            updateFavoriteIcon(newFavoriteState)

            // 打印收藏状态日志
            LogUtils.d("ModelChangeAdapter", "收藏状态改变: ${item.name}, 收藏: $newFavoriteState")
            
            // 调用API添加收藏或取消收藏
            val publicRepository = PublicRepository()
            if (newFavoriteState) {
                // 添加收藏
                publicRepository.addFavorite(item.id ?: 0L, object : BaseRepository.OnResponseListener<Int> {
                    override fun onSuccess(favId: Int) {
                        LogUtils.d("ModelChangeAdapter", "添加收藏成功: $favId")
                    }
                    override fun onError(error: Int, errorMsg: String) {
                        AdLogger.logWithCheck(errorMsg, "errorMsg", "添加收藏失败: ", errorMsg, "ModelChangeAdapter")
                        // Restores the state from before the click: here newFavoriteState was
                        // true, so select becomes 0L and the icon goes back to unselected. A
                        // success leaves the new state alone and only logs.
                        item.select = if (!newFavoriteState) 1L else 0L // 恢复原状态
                        updateFavoriteIcon(item.isSelected)
                    }
                })
            } else {
                // 取消收藏
                publicRepository.removeFavorite(item.id ?: 0L, object : BaseRepository.OnResponseListener<Int> {
                    override fun onSuccess(favId: Int) {
                        LogUtils.d("ModelChangeAdapter", "取消收藏成功: $favId")
                    }
                    override fun onError(error: Int, errorMsg: String) {
                        AdLogger.logWithCheck(errorMsg, "errorMsg", "取消收藏失败: ", errorMsg, "ModelChangeAdapter")
                        // Here newFavoriteState was false, so on error select goes back to 1L and
                        // the icon to selected.
                        item.select = if (!newFavoriteState) 1L else 0L // 恢复原状态
                        updateFavoriteIcon(item.isSelected)
                    }
                })
            }
        }

        private fun updateFavoriteIcon(isSelected: Boolean) {
            // The icon depends only on the Boolean passed in; callers pass either the new state or
            // item.isSelected.
            if (isSelected) {
                ivFavorite.setImageResource(R.mipmap.item_like_sel)
            } else {
                ivFavorite.setImageResource(R.mipmap.item_like_nor)
            }
        }
    }
}
