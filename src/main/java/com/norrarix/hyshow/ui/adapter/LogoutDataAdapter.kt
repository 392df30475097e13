/*
 * Lists icon-and-label rows drawn from a fixed set of four data entries and shows a leading slice
 * of them, three by default, whose length setItemCount changes. setVerticalLayout switches every
 * row between two item layouts through the view type. Both setters rebind the whole list with
 * notifyDataSetChanged.
 */
package com.norrarix.hyshow.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.miberen.mmps.R

class LogoutDataAdapter : RecyclerView.Adapter<LogoutDataAdapter.ViewHolder>() {

    private val allDataItems = listOf(
        LogoutDataItem(R.mipmap.icon_face_out, "人脸信息"),
        LogoutDataItem(R.mipmap.icon_work_out, "作品集"),
        LogoutDataItem(R.mipmap.icon_vip_out, "会员状态"),
        LogoutDataItem(R.mipmap.icon_coin_out, "积分清零")
    )
    
    /**
     * Starts with the first three entries, so the last entry stays hidden until setItemCount asks
     * for four.
     */
    private var dataItems: List<LogoutDataItem> = allDataItems.take(3)

    private var isVerticalLayout = false

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        private val tvLabel: TextView = itemView.findViewById(R.id.tvLabel)

        fun bind(item: LogoutDataItem) {
            ivIcon.setImageResource(item.iconResId)
            tvLabel.text = item.label
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = if (viewType == 1) {
            R.layout.item_logout_data_vertical
        } else {
            R.layout.item_logout_data
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataItems[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = dataItems.size

    /**
     * Every position gets the same type, so this flag decides which layout onCreateViewHolder
     * inflates: 1 for the vertical layout, 0 for the default.
     */
    override fun getItemViewType(position: Int): Int = if (isVerticalLayout) 1 else 0

    fun setItemCount(count: Int) {
        // take clamps to the list: a count of 10 still gives four items and 0 gives none, while a
        // negative count makes take throw.
        dataItems = allDataItems.take(count)
        notifyDataSetChanged()
    }

    fun setVerticalLayout(isVertical: Boolean) {
        isVerticalLayout = isVertical
        // A full rebind is needed because the view type of every row changes, which forces new
        // holders built from the other layout.
        notifyDataSetChanged()
    }
}
