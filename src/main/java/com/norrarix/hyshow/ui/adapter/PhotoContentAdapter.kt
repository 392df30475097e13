package com.norrarix.hyshow.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.utils.GlideUtil
import com.google.android.material.imageview.ShapeableImageView
import com.miberen.mmps.R

/**
 * Renders a fixed list; onLoadMore is stored but not called from the code here.
 */
class PhotoContentAdapter(
    private val list: List<SzkjModuleRespAPPVO>,
    private val onLoadMore: () -> Unit,
    private val onItemClick: ((SzkjModuleRespAPPVO) -> Unit)? = null
) : RecyclerView.Adapter<PhotoContentAdapter.ContentViewHolder>() {

    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ShapeableImageView = itemView.findViewById(R.id.iv_cover)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val btnLoadMore: TextView = itemView.findViewById(R.id.btn_load_more)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_video_content, parent, false)
        return ContentViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val item = list[position]
        
        // 显示封面和标题，隐藏加载更多按钮
        holder.ivCover.visibility = View.VISIBLE
        holder.tvTitle.visibility = View.VISIBLE
        // Every row is a normal content item, so the load-more button in the shared layout is
        // always hidden.
        holder.btnLoadMore.visibility = View.GONE
        
        // 加载封面图片
        GlideUtil.loadSmall(holder.ivCover.context, item.cover ?: "", holder.ivCover)
        
        // 设置名称
        holder.tvTitle.text = item.name ?: ""
        
        // 点击图片回调
        holder.ivCover.setOnClickListener {
            onItemClick?.invoke(item)
        }
    }

    override fun getItemCount(): Int = list.size
    
    // 获取指定位置的item
    fun getItem(position: Int): SzkjModuleRespAPPVO {
        return list[position]
    }
}
