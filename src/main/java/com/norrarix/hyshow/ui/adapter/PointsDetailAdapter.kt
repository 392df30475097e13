/*
 * Renders points transaction rows from a list the adapter changes in place, so the list object
 * handed to the constructor is the one that grows and is cleared. setData swaps in all rows with a
 * full refresh, while appendData adds a page at the end and signals only the inserted range. Each
 * row colors its amount by isPositive and hides the divider on the final row.
 */
package com.norrarix.hyshow.ui.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.model.PointsTransactionItem
import com.miberen.mmps.R

class PointsDetailAdapter(private val data: MutableList<PointsTransactionItem>) :
    RecyclerView.Adapter<PointsDetailAdapter.PointsDetailViewHolder>() {
    class PointsDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDescription: TextView = itemView.findViewById(R.id.tv_description)
        val tvDateTime: TextView = itemView.findViewById(R.id.tv_date_time)
        val tvAmount: TextView = itemView.findViewById(R.id.tv_amount)
        val divider: View = itemView.findViewById(R.id.divider)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointsDetailViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_points_transaction, parent, false)
        return PointsDetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: PointsDetailViewHolder, position: Int) {
        val item = data[position]
        
        holder.tvDescription.text = item.description
        holder.tvDateTime.text = item.dateTime
        // The amount text is shown as given; its color comes from isPositive, not from parsing
        // this text.
        holder.tvAmount.text = item.amount
        
        val context = holder.itemView.context
        val colorRes = if (item.isPositive) {
            R.color.green_positive
        } else {
            R.color.red_negative
        }
        holder.tvAmount.setTextColor(context.resources.getColor(colorRes))
        
        // Hide divider for last item
        if (position == data.size - 1) {
            holder.divider.visibility = View.GONE
        } else {
            // Set explicitly because a recycled holder may last have been bound as the final row.
            holder.divider.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Append data to the end of the list
     */
    fun appendData(newData: List<PointsTransactionItem>) {
        // An empty page returns early, so no zero-length insertion is signalled.
        if (newData.isEmpty()) {
            return
        }
        // The insertion starts at the old size: 20 existing rows plus 10 new ones notify positions
        // 20 through 29.
        val startPosition = data.size
        data.addAll(newData)
        notifyItemRangeInserted(startPosition, newData.size)
    }

    /**
     * Replace the list's data
     */
    fun setData(newData: List<PointsTransactionItem>) {
        Log.d("PointsDetailAdapter", "setData被调用，数据条数: ${newData.size}")
        // Clearing before adding means the rows afterwards are exactly newData, and
        // notifyDataSetChanged rebinds every visible row.
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }
}
