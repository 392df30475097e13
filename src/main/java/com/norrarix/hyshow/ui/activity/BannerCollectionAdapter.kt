/*
 * Shows banners in a RecyclerView. Each row is inflated from item_banner_collection, and its
 * holder binds one banner's image and name. A click on the row passes that banner and its position
 * to onBannerClick. updateData replaces the whole list and redraws every row.
 */
package com.norrarix.hyshow.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.model.SzkjModuleBannerRespAPPVO
import com.norrarix.hyshow.utils.GlideUtil
import com.miberen.mmps.R

/**
 * Banner集合适配器
 */
class BannerCollectionAdapter(
    private var bannerList: List<SzkjModuleBannerRespAPPVO>,
    private val onBannerClick: (SzkjModuleBannerRespAPPVO, Int) -> Unit
) : RecyclerView.Adapter<BannerCollectionAdapter.BannerViewHolder>() {

    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivBanner: ImageView = itemView.findViewById(R.id.iv_banner)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)

        /**
         * A null or empty url skips the Glide call, so no load is started for that row. A null
         * name is shown as empty text.
         */
        fun bind(banner: SzkjModuleBannerRespAPPVO, position: Int) {
            // 加载图片
            if (banner.url?.isNotEmpty() == true) {
                GlideUtil.load(itemView.context, banner.url, ivBanner)
            }

            // 设置标题
            tvTitle.text = banner.name ?: ""

            // 点击事件
            itemView.setOnClickListener {
                // The position is the one captured when the row was bound, not looked up again
                // when the click happens.
                onBannerClick.invoke(banner, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val view = AdLogger.layoutInflater(parent, "parent")
            .inflate(R.layout.item_banner_collection, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.bind(bannerList[position], position)
    }

    override fun getItemCount(): Int = bannerList.size

    /**
     * 更新数据
     */
    fun updateData(newBannerList: List<SzkjModuleBannerRespAPPVO>) {
        bannerList = newBannerList
        // Swaps the list by reference and rebinds every visible row. Nothing tracks which items
        // changed, so all rows redraw.
        notifyDataSetChanged()
    }
}
