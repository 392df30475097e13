/*
 * Binds SzkjModuleBannerRespAPPVO records into image-only banner pages for the youth Banner
 * library. Each page inflates item_banner_simple and loads the record's url into a shapeable image
 * view when the url is neither null nor empty. A tap passes the record and its position to the
 * optional click callback.
 */
package com.norrarix.hyshow.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.model.SzkjModuleBannerRespAPPVO
import com.norrarix.hyshow.utils.GlideUtil
import com.norrarix.hyshow.utils.LogUtils
import com.google.android.material.imageview.ShapeableImageView
import com.miberen.mmps.R
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner简单适配器
 * 用于SzkjModuleBannerRespAPPVO数据展示
 */
class BannerSimpleAdapter(
    private val dataList: List<SzkjModuleBannerRespAPPVO>,
    private val onItemClick: ((SzkjModuleBannerRespAPPVO, Int) -> Unit)? = null
) : BannerAdapter<SzkjModuleBannerRespAPPVO, BannerSimpleAdapter.BannerViewHolder>(dataList) {

    companion object {
        private const val TAG = "BannerSimpleAdapter"
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner_simple, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindView(holder: BannerViewHolder, data: SzkjModuleBannerRespAPPVO, position: Int, size: Int) {
        // 加载图片
        if (!data.url.isNullOrEmpty()) {
            // This is reached only when url is non-null and non-empty. Otherwise no load call is
            // made and just a warning is logged.
            GlideUtil.load(holder.itemView.context,data.url,holder.ivBannerImage)
            LogUtils.d(TAG, "加载Banner图片: ${data.url}")
        } else {
            LogUtils.w(TAG, "Banner图片URL为空，使用默认图片")
        }
        
        // 设置点击事件
        holder.itemView.setOnClickListener {
            LogUtils.d(TAG, "点击Banner项: ${data.name}, position: $position")
            // position is the value captured at this bind. With no callback set, the tap is only
            // logged.
            onItemClick?.invoke(data, position)
        }
    }

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivBannerImage: ShapeableImageView = itemView.findViewById(R.id.iv_banner_image)
    }
}
