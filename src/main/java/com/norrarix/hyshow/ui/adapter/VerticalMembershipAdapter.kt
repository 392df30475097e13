/*
 * Shows membership plans as vertical cards with one highlighted selection, starting at the first
 * plan. Each bind styles the left and right halves and the text colors by whether the row is the
 * selected one, then fills the type, price, detail, hot badge and points gift tag from the option.
 * A tap goes through setSelectedPosition, which redraws the old and new rows, and then passes the
 * position and option to the optional callback. getSelectedOption and getSelectedPosition let the
 * host read the current choice.
 */
package com.norrarix.hyshow.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.ui.activity.MembershipActivity.MembershipOption
import com.miberen.mmps.R

/**
 * Vertical membership options adapter with selected state
 */
class VerticalMembershipAdapter(
    private val options: List<MembershipOption>,
    private val onOptionSelected: ((Int, MembershipOption) -> Unit)? = null
) : RecyclerView.Adapter<VerticalMembershipAdapter.ViewHolder>() {

    /**
     * Starts at 0 so the first plan is highlighted before any tap; getSelectedOption returns null
     * when this index is outside options, as with an empty list.
     */
    private var selectedPosition = 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layoutLeft: View = itemView.findViewById(R.id.layoutLeft)
        val layoutRight: View = itemView.findViewById(R.id.layoutRight)
        val tvPopularTag: TextView = itemView.findViewById(R.id.tvPopularTag)
        val tvMembershipType: TextView = itemView.findViewById(R.id.tvMembershipType)
        val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        val tvPriceNote: TextView = itemView.findViewById(R.id.tvPriceNote)
        val tvPriceDetail: TextView = itemView.findViewById(R.id.tvPriceDetail)
        val tvSpecialNote: TextView = itemView.findViewById(R.id.tvSpecialNote)
        val imgHot: ImageView = itemView.findViewById(R.id.imgHot)
        val layoutPointsTag: View = itemView.findViewById(R.id.layoutPointsTag)
        val tvPointsText: TextView = itemView.findViewById(R.id.tvPointsText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_membership_option_vertical, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = options[position]
        
        // Check if selected
        val isSelected = position == selectedPosition
        
        // Set background based on selection state
        if (isSelected) {
            // Selected: pink left, dark right
            holder.layoutLeft.setBackgroundResource(R.drawable.bg_membership_selected_combined)
            // Each setBackgroundResource call replaces the view's background, so this pink
            // drawable is what the left half ends up with.
            holder.layoutLeft.setBackgroundResource(R.drawable.bg_membership_left_pink)
            holder.layoutRight.setBackgroundResource(R.drawable.bg_membership_right_dark)

            // Update text colors for selected state
            holder.tvMembershipType.setTextColor(holder.itemView.context.getColor(android.R.color.black))
            holder.tvPopularTag.setTextColor(holder.itemView.context.getColor(android.R.color.black))

            // Both branches set this color, so a recycled holder never keeps the other state's
            // color.
            holder.tvPriceDetail.setTextColor(Color.parseColor("#F3D6E8"))
        } else {
            // Not selected: transparent left, normal card on right
            holder.layoutLeft.setBackgroundResource(R.drawable.bg_membership_vertical_normal)
            // As above, the later call wins, leaving the left half transparent when unselected.
            holder.layoutLeft.setBackgroundResource(android.R.color.transparent)
            holder.layoutRight.setBackgroundResource(R.drawable.bg_membership_card_normal_r)

            // Reset text colors for normal state
            holder.tvMembershipType.setTextColor(holder.itemView.context.getColor(android.R.color.white))
            holder.tvPopularTag.setTextColor(holder.itemView.context.getColor(android.R.color.white))

            holder.tvPriceDetail.setTextColor(Color.parseColor("#A1A1A1"))
        }
        
        // Set content
        holder.tvMembershipType.text = option.type
        // Drops the currency sign from the price string: "¥68" becomes "68", and a price without
        // the sign shows unchanged.
        holder.tvPrice.text = option.price.replace("¥", "")
        // The price note is hidden for every option.
        holder.tvPriceNote.visibility = View.GONE
        holder.tvPriceDetail.text = option.priceDetail
        
        // Special note
        if (option.specialNote.isNotEmpty()) {
            // The special note stays hidden in both branches; its text is still filled when
            // present, so showing it needs only a visibility change here.
            holder.tvSpecialNote.visibility = View.GONE
            holder.tvSpecialNote.text = option.specialNote
        } else {
            holder.tvSpecialNote.visibility = View.GONE
        }
        
        // Popular tag
        if (option.isPopular) {
            // Popular plans show the hot image; the text tag is hidden in either case.
            holder.imgHot.visibility = View.VISIBLE
            holder.tvPopularTag.visibility = View.GONE
        } else {
            holder.imgHot.visibility = View.GONE
            holder.tvPopularTag.visibility = View.GONE
        }
        
        // Points tag
        if (option.points > 0) {
            // Shown only for positive points: 300 points displays 限时赠送300积分, while zero or less
            // hides the tag.
            holder.layoutPointsTag.visibility = View.VISIBLE
            holder.tvPointsText.text = "限时赠送${option.points}积分"
        } else {
            holder.layoutPointsTag.visibility = View.GONE
        }
        
        // Handle click
        holder.itemView.setOnClickListener {
            // Uses the position captured at bind time; tapping the already selected row still
            // redraws it and still calls the callback.
            setSelectedPosition(position)
            onOptionSelected?.invoke(position, option)
        }
    }

    override fun getItemCount() = options.size

    fun getSelectedOption(): MembershipOption? {
        return if (selectedPosition >= 0 && selectedPosition < options.size) {
            options[selectedPosition]
        } else null
    }

    fun getSelectedPosition(): Int = selectedPosition

    /**
     * Has no equality or bounds check: both indices are redrawn even when they match.
     * getSelectedOption returns null unless the index lies within options.
     */
    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }
}
