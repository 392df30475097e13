/*
 * A RecyclerView adapter that shows each module as a cover image and a title, inflated from
 * item_video_content. A tap on the cover passes the bound module through handleItemClick to the
 * optional onItemClick callback. The list is fixed at construction, so getItemCount, getItem and
 * binding all index the same list.
 */
package com.norrarix.hyshow.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO
import com.norrarix.hyshow.utils.GlideUtil
import com.google.android.material.imageview.ShapeableImageView
import com.miberen.mmps.R

class VideoContentAdapter(
    private val list: List<SzkjModuleRespAPPVO>,
    private val onLoadMore: () -> Unit,
    private val onItemClick: ((SzkjModuleRespAPPVO) -> Unit)? = null
) : RecyclerView.Adapter<VideoContentAdapter.ContentViewHolder>() {

    fun getItem(position: Int): SzkjModuleRespAPPVO {
        return list[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        val itemView = AdLogger.getLayoutInflater(parent, "parent")
            .inflate(R.layout.item_video_content, parent, false)
        return ContentViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val item = list[position]
        // Every bind resets visibility: cover and title shown, load-more button hidden. This way a
        // recycled holder always starts from the same state.
        holder.ivCover.visibility = View.VISIBLE
        holder.tvTitle.visibility = View.VISIBLE
        holder.btnLoadMore.visibility = View.GONE

        // A null cover or name falls back to an empty string before loading and display.
        GlideUtil.loadSmall(holder.ivCover.context, item.cover ?: "", holder.ivCover)
        holder.tvTitle.text = item.name ?: ""
        // The listener is replaced on each bind, so it captures the module for the current
        // position and not the one a recycled holder last showed.
        holder.ivCover.setOnClickListener { handleItemClick(item) }
    }

    fun handleItemClick(item: SzkjModuleRespAPPVO) {
        // With no callback supplied, a tap does nothing.
        onItemClick?.invoke(item)
    }

    override fun getItemCount(): Int = list.size

    /**
     * Looks up the three views once per holder, so binding does not need to call findViewById
     * again.
     */
    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ShapeableImageView = itemView.findViewById(R.id.iv_cover)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val btnLoadMore: TextView = itemView.findViewById(R.id.btn_load_more)
    }
}
