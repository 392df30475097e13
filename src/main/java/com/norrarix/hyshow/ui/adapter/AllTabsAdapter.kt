/*
 * Feeds a list of text tabs to an AdapterView and styles the row at selectedIndex with a filled
 * rounded background and dark text, and every other row with a transparent background and grey
 * text. The index changes either through a tab click inside getView or through setSelectedIndex.
 * Both paths store the new index and call notifyDataSetChanged, so every visible row is rebound
 * with the right style.
 */
package com.norrarix.hyshow.ui.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.miberen.mmps.R

class AllTabsAdapter(
    private val tabs: List<String>,
    private var selectedIndex: Int,
    private val onTabClick: (Int) -> Unit
) : BaseAdapter() {
    override fun getCount(): Int = tabs.size
    override fun getItem(position: Int): String = tabs[position]
    override fun getItemId(position: Int): Long = position.toLong()
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row may still carry the selected look, so both branches below reset the
        // background and text colour rather than styling only the selected row.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_tab_all, parent, false)
        val tvTab = view.findViewById<TextView>(R.id.tv_tab)
        tvTab.text = tabs[position]
        val isSelected = (position == selectedIndex)
        
        tvTab.isSelected = isSelected
        if (isSelected) {
            // 选中状态 - 使用自定义背景
            val background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // This is 26 dp converted to pixels; for example, a density of 3.0 gives a 78 px
                // radius.
                cornerRadius = 26 * parent.context.resources.displayMetrics.density
                setColor(Color.parseColor("#fff3d6e8"))
            }
            tvTab.background = background
            tvTab.setTextColor(Color.parseColor("#333333"))
            Log.d("AllTabsAdapter", "设置选中状态: position=$position, text=${tabs[position]}, isSelected=$isSelected")
        } else {
            // 未选中状态 - 透明背景
            val background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 26 * parent.context.resources.displayMetrics.density
                setColor(Color.parseColor("#00000000"))
            }
            tvTab.background = background
            tvTab.setTextColor(Color.parseColor("#989898"))
        }
        
        // The listener is set again on every bind so a recycled row reports its current position.
        // onTabClick runs even for the already selected tab, but the refresh runs only on a
        // change.
        tvTab.setOnClickListener {
            if (selectedIndex != position) {
                selectedIndex = position
                notifyDataSetChanged()
            }
            onTabClick(position)
        }
        return view
    }
    fun setSelectedIndex(selectedIndex: Int) {
        Log.d("AllTabsAdapter", "setSelectedIndex: $selectedIndex")
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }
}
