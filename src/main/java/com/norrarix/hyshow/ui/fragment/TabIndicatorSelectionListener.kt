/*
 * Marks the selected tab by showing its view_indicator and turning its tv_tab text white.
 * Unselected tabs hide the indicator and use grey text. A tab with no customView, or a missing
 * child view, is silently skipped.
 */
package com.norrarix.hyshow.ui.fragment

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.miberen.mmps.R

class TabIndicatorSelectionListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        val indicatorView = tab.customView?.findViewById<View>(R.id.view_indicator)
        indicatorView?.visibility = View.VISIBLE

        // 更新 TabLayout 的文本颜色
        val tabTextView = tab.customView?.findViewById<TextView>(R.id.tv_tab)
        tabTextView?.setTextColor(Color.parseColor("#FFFFFF"))
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        val indicatorView = tab.customView?.findViewById<View>(R.id.view_indicator)
        indicatorView?.visibility = View.GONE

        // 更新 TabLayout 的文本颜色
        val tabTextView = tab.customView?.findViewById<TextView>(R.id.tv_tab)
        tabTextView?.setTextColor(Color.parseColor("#AEAEAE"))
    }

    /**
     * Reselecting the current tab does nothing, so its look stays as set by onTabSelected.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        // 当前选中的Tab被重新选中
    }
}
