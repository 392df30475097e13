/*
 * Shows book spreads, one row per BookPageData: a left card, plus a right card beside it when
 * rightModule is present. onBindViewHolder loads covers with Glide and rewrites the left card's
 * ConstraintLayout params to switch between the two-page and one-page layouts. It also wires the
 * click listeners. Left card and image clicks reach onItemClick through onLeftPageClick or
 * onLeftImageClick; right-side clicks reach onRightItemClick. Holders are recycled, so every bind
 * sets visibility, constraints and listeners again rather than relying on the inflated state.
 */
package com.norrarix.hyshow.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norrarix.hyshow.ui.model.BookPageData
import com.norrarix.hyshow.utils.LogUtils
import com.miberen.mmps.R

/**
 * 书籍页面适配器
 * 支持单页和双页布局
 */
class BookPageAdapter(
    private val dataList: List<BookPageData>,
    private val onItemClick: ((BookPageData, Int) -> Unit)? = null,
    private val onRightItemClick: ((BookPageData, Int) -> Unit)? = null
) : RecyclerView.Adapter<BookPageAdapter.BookPageViewHolder>() {

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches the returned view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookPageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_book_page, parent, false)
        return BookPageViewHolder(view)
    }

    override fun onBindViewHolder(holder: BookPageViewHolder, position: Int) {
        // A position outside dataList leaves the holder as it was instead of throwing.
        if (position < 0 || position >= dataList.size) return
        
        val data = dataList[position]
        
        // 加载左侧图片
        Glide.with(holder.itemView.context)
            .load(data.leftModule.cover)
            .into(holder.ivLeftImage)

        // 根据是否有右侧数据设置Card和布局
        if (data.rightModule != null) {
            // 显示右侧Card
            holder.cvRightPage.visibility = View.VISIBLE
            
            // 动态设置左侧Card的约束，使其位于右侧Card之前
            val leftParams = holder.cvLeftPage.layoutParams as ConstraintLayout.LayoutParams
            // Ending the left card at the right card's start places the two cards side by side.
            leftParams.endToStart = R.id.cvRightPage
            // A width of 0 means match-constraints, which lets matchConstraintPercentWidth size
            // the card to 48% of the parent.
            leftParams.width = 0
            leftParams.matchConstraintPercentWidth = 0.48f  // double模式下占48%
            holder.cvLeftPage.layoutParams = leftParams
            
            // 设置右侧数据
            Glide.with(holder.itemView.context)
                .load(data.rightModule.cover)
                .into(holder.ivRightImage)
        } else {
            // 隐藏右侧Card
            holder.cvRightPage.visibility = View.INVISIBLE
            
            // 单页模式下，左侧Card约束到父容器
            val leftParams = holder.cvLeftPage.layoutParams as ConstraintLayout.LayoutParams
            // A recycled holder may still carry the two-page constraints, so the end anchor goes
            // back to the parent and endToStart is cleared. With percent 1 the card spans the full
            // width.
            leftParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            leftParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            leftParams.endToStart = ConstraintLayout.LayoutParams.UNSET
            leftParams.matchConstraintPercentWidth = 1f
            holder.cvLeftPage.layoutParams = leftParams
        }

        // 为左侧 Card 整体设置点击监听（包含图片和Card空白区域）
        holder.cvLeftPage.setOnClickListener { onLeftPageClick(data, position) }

        // 为右侧 Card 整体设置点击监听
        if (data.rightModule != null) {
            holder.cvRightPage.setOnClickListener { onRightPageClick(data, position) }
        } else {
            // Clearing the listener stops a recycled holder from firing a right-page click
            // captured from an earlier two-page row.
            holder.cvRightPage.setOnClickListener(null)
        }

        // 图片点击也触发
        holder.ivLeftImage.setOnClickListener { onLeftImageClick(data, position) }
        
        // This listener is set on every bind; onRightImageClick drops the tap when the row has no
        // right page.
        holder.ivRightImage.setOnClickListener { onRightImageClick(data, position) }
    }

    /**
     * A page click and an image click on the left both pass the whole row data and its adapter
     * position to onItemClick. The two methods differ only in their log text.
     */
    fun onLeftPageClick(data: BookPageData, position: Int) {
        LogUtils.d("BookPageAdapter", "点击左侧页面: position=$position, 模板: ${data.leftModule.name}")
        onItemClick?.invoke(data, position)
    }

    fun onRightPageClick(data: BookPageData, position: Int) {
        // Safe call is kept because rightModule is read again here, not captured as non-null.
        LogUtils.d("BookPageAdapter", "点击右侧页面: position=$position, 模板: ${data.rightModule?.name}")
        onRightItemClick?.invoke(data, position)
    }

    fun onLeftImageClick(data: BookPageData, position: Int) {
        LogUtils.d("BookPageAdapter", "点击左侧图片: position=$position, 模板: ${data.leftModule.name}")
        onItemClick?.invoke(data, position)
    }

    /**
     * The guard is needed because the right image gets a listener even on single-page rows, where
     * its card is only made invisible.
     */
    fun onRightImageClick(data: BookPageData, position: Int) {
        // 只有在有右侧数据时才触发右侧点击
        if (data.rightModule != null) {
            LogUtils.d("BookPageAdapter", "点击右侧图片: position=$position, 模板: ${data.rightModule?.name}")
            onRightItemClick?.invoke(data, position)
        }
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * The views are looked up once when the holder is created, and each later bind reuses them.
     */
    class BookPageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivLeftImage: ImageView = itemView.findViewById(R.id.ivLeftImage)
        val ivRightImage: ImageView = itemView.findViewById(R.id.ivRightImage)
        val cvRightPage: CardView = itemView.findViewById(R.id.cvRightPage)
        val cvLeftPage: CardView = itemView.findViewById(R.id.cvLeftPage)
    }
}
