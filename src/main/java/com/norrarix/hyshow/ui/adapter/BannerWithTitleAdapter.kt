/*
 * A plain RecyclerView adapter that lays out each BannerModuleData as a row with a cover image, a
 * title and a description. onBindViewHolder looks up the item by index and hands it, with that
 * index, to the holder's bind. bind fills the views and sets the click listener, and getItemCount
 * is simply the list size.
 */
package com.norrarix.hyshow.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.model.BannerModuleData
import com.norrarix.hyshow.utils.GlideUtil
import com.miberen.mmps.R

class BannerWithTitleAdapter(
    private val dataList: List<BannerModuleData>,
    private val onItemClick: ((BannerModuleData, Int) -> Unit)? = null
) : RecyclerView.Adapter<BannerWithTitleAdapter.BannerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner_with_title, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.bind(dataList[position], position)
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Declared inner so that bind can reach the adapter's onItemClick.
     */
    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivBanner: ImageView = itemView.findViewById(R.id.ivBanner)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
        private val ivArrow: ImageView = itemView.findViewById(R.id.ivArrow)

        /**
         * Loads cover with no empty check, then sets the name and describe text. The click
         * listener is replaced on each bind, forwards the item and the position given here, and
         * does nothing when no callback is set.
         */
        fun bind(data: BannerModuleData, position: Int) {
            // 加载背景图片
            GlideUtil.load(itemView.context,data.cover,ivBanner)
            // 设置标题
            tvTitle.text = data.name

            // 设置描述
            tvDescription.text = data.describe

            // 设置点击事件
            itemView.setOnClickListener {
                onItemClick?.invoke(data, position)
            }
        }
    }
}
