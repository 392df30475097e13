/*
 * Shows a list of book icons, loading each entry's url into its row's ImageView through
 * GlideUtil.load and passing the tapped entry to onItemClick. The list is fixed at construction,
 * since no method replaces it, and getItemCount mirrors its size.
 */
package com.norrarix.hyshow.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.model.SzkjModuleBannerRespAPPVO
import com.norrarix.hyshow.utils.GlideUtil
import com.miberen.mmps.R

/**
 * 功能书籍适配器
 * 用于展示书籍图标列表
 */
class FunctionBookAdapter(
    private val dataList: List<SzkjModuleBannerRespAPPVO>,
    val onItemClick: (SzkjModuleBannerRespAPPVO) -> Unit
) : RecyclerView.Adapter<FunctionBookAdapter.FunctionBookViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FunctionBookViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_function_book, parent, false)
        return FunctionBookViewHolder(view)
    }

    /**
     * The position indexes dataList directly, and the click lambda captures this entry, so a
     * recycled holder reports the item it was last bound to.
     */
    override fun onBindViewHolder(holder: FunctionBookViewHolder, position: Int) {
        val data = dataList[position]

        // 加载图标
        GlideUtil.load(
            holder.ivBookIcon.context,
            data.url,
            holder.ivBookIcon
        )

        // 设置点击事件
        holder.itemView.setOnClickListener {
            onItemClick(data)
        }
    }

    override fun getItemCount(): Int = dataList.size

    class FunctionBookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The icon view is found once per holder and then reused on every bind.
         */
        val ivBookIcon: ImageView = itemView.findViewById(R.id.ivBookIcon)
    }
}
