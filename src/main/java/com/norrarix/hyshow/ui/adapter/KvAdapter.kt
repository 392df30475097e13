/*
 * Shows a row of icon-and-title shortcut items in a RecyclerView, five per parent width. Each item
 * loads a circular icon through GlideUtil.loadCircle, taking either a URL or a local resource
 * depending on isNetworkImage, and logs which source it used. Taps are forwarded as the item
 * position to the optional onItemClick callback.
 */
package com.norrarix.hyshow.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.model.KvItem
import com.norrarix.hyshow.utils.GlideUtil
import com.miberen.mmps.R

class KvAdapter(
    private val list: List<KvItem>,
    private val onItemClick: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<KvAdapter.KvViewHolder>() {

    class KvViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KvViewHolder {
        val view = AdLogger.inflaterFor(parent, "parent").inflate(R.layout.item_kv, parent, false)
        
        // 设置每个item的宽度，显示5个
        val layoutParams = view.layoutParams
        // The width is read from the parent's measured width when the holder is created, for
        // example 1000 px gives 200 px per item. It is set once per holder and is not recomputed
        // on rebinding.
        val screenWidth = parent.measuredWidth
        layoutParams.width = screenWidth / 5
        view.layoutParams = layoutParams
        
        return KvViewHolder(view)
    }

    override fun onBindViewHolder(holder: KvViewHolder, position: Int) {
        val item = list[position]
        
        // 根据是否为网络图片显示不同的图标
        if (item.isNetworkImage) {
            AdLogger.logInfo("加载网络图片: ", item.iconUrl, ", 标题: ", item.title, "KvAdapter")
            GlideUtil.loadCircle(holder.ivIcon.context, item.iconUrl, holder.ivIcon)
        } else {
            AdLogger.logDebug("加载本地资源: ", item.iconRes, ", 标题: ", item.title, "KvAdapter")
            GlideUtil.loadCircle(holder.ivIcon.context, item.iconRes, holder.ivIcon)
        }
        
        holder.tvTitle.text = item.title
        
        // The callback receives only the position, so the caller must map it back to its own list.
        holder.itemView.setOnClickListener {
            AdLogger.logDebug("点击金刚位: position=", position, ", title=", item.title, "KvAdapter")
            onItemClick?.invoke(position)
        }
        
    }

    override fun getItemCount(): Int = list.size
}
