/*
 * Sets every item's offsets to zero on all four sides, so this decoration adds no spacing around
 * items.
 */
package com.norrarix.hyshow.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 禁用 RecyclerView 的 item 偏移
 */
class NoOffsetItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, 0)
    }
}
