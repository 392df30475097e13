/*
 * Binds BannerModuleItem records into banner pages for the youth Banner library, which calls
 * onCreateHolder to inflate a page and onBindView to fill it. Each bind sets the name and describe
 * text and calls loadGif for the loading view. It loads the cover only when the cover is
 * non-empty, then installs a click listener that hands the item and its position to the optional
 * callback.
 */
package com.norrarix.hyshow.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.model.BannerModuleItem
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.miberen.mmps.R
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner模块适配器
 */
class BannerModuleAdapter(
    private val dataList: List<BannerModuleItem>,
    private val onItemClick: ((BannerModuleItem, Int) -> Unit)? = null
) : BannerAdapter<BannerModuleItem, BannerModuleAdapter.BannerViewHolder>(dataList) {

    companion object {
        private const val TAG = "BannerModuleAdapter"
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner_module, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindView(holder: BannerViewHolder, data: BannerModuleItem, position: Int, size: Int) {
        // 设置标题
        holder.tvBannerTitle.text = data.name
        // loadGif is called for ivLoading on every bind, whether or not the cover below gets
        // loaded.
        GlideUtil.loadGif(holder.itemView.context,R.mipmap.gif_loading,holder.ivLoading)
        // 设置描述
        holder.tvBannerDescription.text = data.describe
        
        // 加载图片
        if (data.cover.isNotEmpty()) {
            // This is reached only for a non-empty cover. For an empty one, nothing is loaded into
            // ivBannerImage and only a warning is logged.
            GlideUtil.load(holder.itemView.context,data.cover,holder.ivBannerImage)
            LogUtils.d(TAG, "加载Banner图片: ${data.cover}")
        } else {
            LogUtils.w(TAG, "Banner图片URL为空，使用默认图片")
        }
        
        // 设置点击事件
        holder.itemView.setOnClickListener {
            LogUtils.d(TAG, "点击Banner项: ${data.name}, position: $position")
            // The callback is optional; with none set, the click is only logged.
            onItemClick?.invoke(data, position)
        }
    }

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivBannerImage: ImageView = itemView.findViewById(R.id.iv_banner_image)
        val tvBannerTitle: TextView = itemView.findViewById(R.id.tv_banner_title)
        val tvBannerDescription: TextView = itemView.findViewById(R.id.tv_banner_description)
        val ivActionArrow: ImageView = itemView.findViewById(R.id.iv_action_arrow)
        val ivLoading:ImageView = itemView.findViewById(R.id.ivLoading)
    }
}
