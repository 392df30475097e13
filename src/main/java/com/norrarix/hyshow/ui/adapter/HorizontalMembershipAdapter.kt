/*
 * Shows membership options as horizontal cards in a RecyclerView and tracks one selected index.
 * Binding styles each card by whether its position matches selectedPosition, then fills in the
 * price, detail, hot icon and points tag, and sizes the card to about a third of the screen width.
 * A tap moves the selection through setSelectedPosition, which rebinds only the old and new cards,
 * and then passes the position and option to the optional onOptionSelected callback. The host can
 * read the current choice at any time through getSelectedOption.
 */
package com.norrarix.hyshow.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.ui.activity.MembershipActivity
import com.miberen.mmps.R

/**
 * 水平会员选项适配器
 */
class HorizontalMembershipAdapter(
    private val options: List<MembershipActivity.MembershipOption>,
    private val onOptionSelected: ((Int, MembershipActivity.MembershipOption) -> Unit)? = null
) : RecyclerView.Adapter<HorizontalMembershipAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first option is drawn as selected before any tap; a negative value means
     * no card is highlighted.
     */
    private var selectedPosition: Int = 0

    /**
     * Rebinds only the previously and newly selected rows, not the whole list. Negative indices
     * are skipped, so passing -1 clears the highlight without notifying an invalid row. The value
     * is not checked against the size of options here.
     */
    fun setSelectedPosition(position: Int) {
        val previousSelected = selectedPosition
        selectedPosition = position
        if (previousSelected >= 0) {
            notifyItemChanged(previousSelected)
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition)
        }
    }

    fun getSelectedPosition(): Int = selectedPosition

    /**
     * Returns null when the index is negative or past the end, for example -1, or any index when
     * the option list is empty.
     */
    fun getSelectedOption(): MembershipActivity.MembershipOption? {
        return if (selectedPosition >= 0 && selectedPosition < options.size) {
            options[selectedPosition]
        } else null
    }

    /**
     * Looks up the card's child views once per inflated item, so binding does not repeat the
     * findViewById lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardContainer: View = itemView.findViewById(R.id.cardContainer)
        val layoutTop: View = itemView.findViewById(R.id.layoutTop)
        val layoutBottom: View = itemView.findViewById(R.id.layoutBottom)
        val tvPopularTag: TextView = itemView.findViewById(R.id.tvPopularTag)
        val tvMembershipType: TextView = itemView.findViewById(R.id.tvMembershipType)
        val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        val tvFirstWeek: TextView = itemView.findViewById(R.id.tvFirstWeek)
        val tvPriceDetail: TextView = itemView.findViewById(R.id.tvPriceDetail)
        val tvSpecialNote: TextView = itemView.findViewById(R.id.tvSpecialNote)
        val goodsHot: ImageView = itemView.findViewById(R.id.goodsHot)
        val layoutPointsTag: View = itemView.findViewById(R.id.layoutPointsTag)
        val tvPointsText: TextView = itemView.findViewById(R.id.tvPointsText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = AdLogger.inflaterFor(parent, "parent")
            .inflate(R.layout.item_membership_option_horizontal, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = options[position]
        // Selection is derived only from the index, so each card's look follows selectedPosition
        // at bind time. Both branches below set every background and both text colors, because a
        // recycled holder would otherwise keep the style of the card it showed last.
        val isSelected = position == selectedPosition

        // 设置选中/未选中样式
        if (isSelected) {
            // 选中状态
            holder.cardContainer.setBackgroundResource(R.drawable.bg_membership_selected_combined)
            holder.layoutTop.setBackgroundResource(R.drawable.bg_membership_horizontal_top_pink)
            holder.layoutBottom.setBackgroundResource(R.drawable.bg_membership_card_normal_r_v)

            // 设置文字颜色为黑色
            holder.tvMembershipType.setTextColor(
                holder.itemView.context.getColor(android.R.color.black)
            )
            holder.tvPopularTag.setTextColor(
                holder.itemView.context.getColor(android.R.color.black)
            )
        } else {
            // 未选中状态
            holder.cardContainer.setBackgroundResource(R.drawable.bg_membership_vertical_normal)
            holder.layoutTop.setBackgroundResource(android.R.color.transparent)
            holder.layoutBottom.setBackgroundResource(R.drawable.bg_membership_horizontal_bottom_dark)

            // 设置文字颜色为白色
            holder.tvMembershipType.setTextColor(
                holder.itemView.context.getColor(android.R.color.white)
            )
            holder.tvPopularTag.setTextColor(
                holder.itemView.context.getColor(android.R.color.white)
            )
        }

        // 绑定数据
        holder.tvMembershipType.text = option.type
        var priceText = option.price
        // 防御：如果本地数据或意外来源包含 ¥，去掉它，只保留数字
        priceText = priceText.replace("\u00a5", "")
        // For example, an option price of "¥29.9" is shown as "29.9".
        holder.tvPrice.text = priceText

        // 显示价格详情
        if (option.priceDetail.isNotEmpty()) {
            holder.tvPriceDetail.text = option.priceDetail
            holder.tvPriceDetail.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE removes the empty row from the layout. The visibility
            // must be reset in this branch because a recycled holder may still have the view
            // visible.
            holder.tvPriceDetail.visibility = View.GONE
        }

        // 特殊备注（始终隐藏）
        if (option.specialNote.isNotEmpty()) {
            holder.tvSpecialNote.text = option.specialNote
            holder.tvSpecialNote.visibility = View.GONE
        } else {
            holder.tvSpecialNote.visibility = View.GONE
        }

        // 隐藏首周权益标签
        holder.tvFirstWeek.visibility = View.GONE

        // 显示热门标签
        if (option.isPopular) {
            // Popular options show the image badge; the text tag stays hidden in both branches.
            holder.goodsHot.visibility = View.VISIBLE
            holder.tvPopularTag.visibility = View.GONE
        } else {
            holder.goodsHot.visibility = View.GONE
            holder.tvPopularTag.visibility = View.GONE
        }

        // 显示积分赠送标签
        if (option.points > 0) {
            holder.layoutPointsTag.visibility = View.VISIBLE
            // For example, points = 100 shows "限时赠送100积分". Zero or a negative value hides the
            // whole tag.
            holder.tvPointsText.text = "限时赠送${option.points}积分"
        } else {
            holder.layoutPointsTag.visibility = View.GONE
        }

        // 设置卡片宽度（3个item显示）
        val layoutParams = holder.itemView.layoutParams
        val screenWidth = holder.itemView.context.resources.displayMetrics.widthPixels
        // 减去padding和margin，然后除以3个item
        layoutParams.width = (screenWidth - 80) / 3
        holder.itemView.layoutParams = layoutParams

        // 点击事件
        holder.itemView.setOnClickListener {
            // The selection is updated before the callback, so a listener that calls
            // getSelectedOption sees the new choice. The position passed is the one captured when
            // this holder was bound.
            setSelectedPosition(position)

            // 回调
            onOptionSelected?.invoke(position, option)
        }
    }

    override fun getItemCount(): Int = options.size
}
