/*
 * Shows a list of image address strings as banner pages for the youth Banner library, reusing the
 * item_banner_simple layout. onBindView loads each non-empty string into the page's image view. It
 * also wires a click that returns that string and its position to the optional callback.
 */
package com.norrarix.hyshow.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.google.android.material.imageview.ShapeableImageView
import com.miberen.mmps.R
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner适配器（用于图片地址字符串数据）
 */
class BannerStringAdapter(private val dataList: List<String>,
                          private val onItemClick: ((String, Int) -> Unit)? = null)  : BannerAdapter<String, BannerStringAdapter.BannerViewHolder>(dataList) {

    companion object {
        private const val TAG = "BannerStringAdapter"
    }

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivBannerImage: ShapeableImageView = itemView.findViewById(R.id.iv_banner_image)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner_simple, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindView(holder: BannerViewHolder, data: String, position: Int, size: Int) {
        // 加载图片
        if (data.isNotEmpty()) {
            // Empty strings skip this load and only log a warning, so this bind puts nothing into
            // the image view.
            GlideUtil.load(holder.itemView.context,data,holder.ivBannerImage)
            LogUtils.d(TAG, "加载Banner图片[$position]: $data")
        } else {
            LogUtils.w(TAG, "Banner图片URL为空，使用默认图片")
        }

        // 设置点击事件
        holder.itemView.setOnClickListener {
            LogUtils.d(TAG, "点击Banner项: $data, position: $position")
            // The callback receives the same string that was loaded, together with the position
            // captured at this bind.
            onItemClick?.invoke(data, position)
        }
    }
}
