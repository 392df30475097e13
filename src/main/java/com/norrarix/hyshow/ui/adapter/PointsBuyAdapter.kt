/*
 * Shows purchasable point packages as selectable cards and tracks one selected entry by index.
 * submitList replaces the data, selects the first package (or none when the list is empty) and
 * reports it to the listener with false. A tap on a card moves the selection, redraws the affected
 * rows and reports the selection with true. The Boolean therefore tells a selection made by
 * loading data apart from one made by the user.
 */
package com.norrarix.hyshow.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.model.PayPopPointsVO
import com.miberen.mmps.R

class PointsBuyAdapter : RecyclerView.Adapter<PointsBuyAdapter.ViewHolder>() {

    /**
     * Receives the current selection (null when nothing is selected) and whether a user tap caused
     * it.
     */
    private var onItemSelectedListener: ((PayPopPointsVO?, Boolean) -> Unit)? = null

    private val items = mutableListOf<PayPopPointsVO>()
    /**
     * Index into items of the chosen package, with -1 meaning none; getSelected returns null for
     * any index outside items.
     */
    private var selected = -1

    fun getSelected(): PayPopPointsVO? = if (selected in items.indices) items[selected] else null

    fun setOnItemSelectedListener(listener: (PayPopPointsVO?, Boolean) -> Unit) {
        onItemSelectedListener = listener
    }

    fun submitList(list: List<PayPopPointsVO>) {
        items.clear()
        items.addAll(list)
        // Defaults the choice to the first package: a three-item list selects index 0, an empty
        // list gives -1.
        selected = if (items.isNotEmpty()) 0 else -1
        notifyDataSetChanged()
        // Only a listener registered before this call hears about the default selection, so
        // setOnItemSelectedListener must run first for the initial report.
        onItemSelectedListener?.invoke(getSelected(), false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_points_buy_option, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.tvPoints.text = "${item?.points ?: 0}"
        holder.tvPrice.text = "¥ ${item?.price.toString()}"
        val p = (item?.points ?: 0).toInt()
        // Picks the card image by points tier, testing thresholds from highest down: 4500 points
        // fails >= 5000 and matches >= 4000, giving gold_2. Values below 1000 share gold_5 with
        // the 1000 tier.
        val gift = when {
            p >= 5000 -> R.mipmap.bg_point_gold_1
            p >= 4000 -> R.mipmap.bg_point_gold_2
            p >= 3000 -> R.mipmap.bg_point_gold_3
            p >= 2000 -> R.mipmap.bg_point_gold_4
            p >= 1000 -> R.mipmap.bg_point_gold_5
            else -> R.mipmap.bg_point_gold_5
        }
        holder.ivGift.setImageResource(gift)
        val giftPts = (item?.giftPoints ?: 0).toInt()
        // Visibility is set in both branches because a recycled holder keeps whatever the previous
        // row left.
        if (giftPts > 0) {
            holder.giftTag.visibility = View.VISIBLE
            holder.tvGiftText.text = "赠送${giftPts}"
        } else {
            holder.giftTag.visibility = View.GONE
        }

        val isSelected = position == selected
        holder.container.setBackgroundResource(if (isSelected) R.mipmap.bg_item_buy_sel else R.mipmap.bg_item_buy_nor)
        // The handler captures this bind's position; tapping the already selected card skips the
        // redraw but still reports the selection with true.
        holder.itemView.setOnClickListener {
            val last = selected
            if (last != position) {
                selected = position
                // last is -1 when nothing was selected, so only a real previous row is redrawn.
                if (last >= 0) notifyItemChanged(last)
                notifyItemChanged(selected)
            }
            onItemSelectedListener?.invoke(getSelected(), true)
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val container: View = v.findViewById(R.id.container)
        val ivGift: ImageView = v.findViewById(R.id.iv_gift)
        val tvPoints: TextView = v.findViewById(R.id.tv_points)
        val tvPrice: TextView = v.findViewById(R.id.tv_price)
        val giftTag: View = v.findViewById(R.id.gift_tag)
        val tvGiftText: TextView = v.findViewById(R.id.tv_gift_text)
    }
}
