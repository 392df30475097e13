/*
 * Displays tab titles as VerticalTabView rows with a single selected tab, starting at index 0.
 * Taps and setSelectedPosition both move the selection and redraw the old and new rows. Only a tap
 * invokes onTabSelected, so a programmatic change does not call back to the host.
 */
package com.norrarix.hyshow.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norrarix.hyshow.ui.widget.VerticalTabView
import com.miberen.mmps.R

/**
 * Vertical tab adapter for RecyclerView tab selection
 * Handles selection state management and click events
 */
class VerticalTabAdapter(
    private val tabTitles: List<String>,
    private val onTabSelected: Function1<Int, Unit>
) : RecyclerView.Adapter<VerticalTabAdapter.TabViewHolder>() {
    
    private var selectedPosition = 0
    
    class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated layout's root view must itself be a VerticalTabView, otherwise this cast
         * throws when the holder is created.
         */
        val verticalTabView: VerticalTabView = itemView as VerticalTabView
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vertical_tab, parent, false)
        return TabViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        // Set tab title
        holder.verticalTabView.setText(tabTitles[position])
        
        // Set selection state
        holder.verticalTabView.isSelected = (position == selectedPosition)
        
        // Set click listener
        holder.itemView.setOnClickListener {
            // Tapping the current tab does nothing, so onTabSelected fires only on an actual
            // change of tab.
            if (position != selectedPosition) {
                val oldPosition = selectedPosition
                selectedPosition = position
                notifyItemChanged(oldPosition)
                notifyItemChanged(selectedPosition)
                
                // Notify selection change
                onTabSelected.invoke(position)
            }
        }
    }
    
    override fun getItemCount() = tabTitles.size
    
    /**
     * Set selected tab position
     */
    fun setSelectedPosition(newPosition: Int) {
        // Setting the current index again returns without redrawing, and this path never invokes
        // onTabSelected.
        if (newPosition != selectedPosition) {
            val oldPosition = selectedPosition
            selectedPosition = newPosition
            
            // Update both old and new positions
            notifyItemChanged(oldPosition)
            notifyItemChanged(selectedPosition)
        }
    }
}
