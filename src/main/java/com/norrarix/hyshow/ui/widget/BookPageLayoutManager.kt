/*
 * Lays out pages in a horizontal LinearLayoutManager and restyles each attached child by how far
 * its center sits from the list's horizontal center. The restyling runs after every layout pass
 * and every scroll step. Layout goes through scrollHorizontallyBy with a zero offset, so one code
 * path sets scale, alpha and a small Y rotation in both cases.
 */
package com.norrarix.hyshow.ui.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 仿书本翻页效果的LayoutManager
 * 带3D翻转、缩放和透明度效果
 */
class BookPageLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    // 用于跟踪页面尺寸
    private var pageWidth = 0
    private var pageHeight = 0

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // The superclass lays children out first, so their positions are final before the
        // zero-distance scroll restyles them without moving anything.
        super.onLayoutChildren(recycler, state)
        // 应用缩放和旋转效果
        scrollHorizontallyBy(0, recycler, state)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // 保存页面尺寸
        if (pageWidth == 0) {
            // Captured once, from the first completed layout, while pageWidth is still zero.
            pageWidth = width
            pageHeight = height
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)

        // 获取中心点位置
        val centerX = width / 2f
        val scaleRatio = 0.05f // 缩放比例
        val alphaRatio = 0.3f // 透明度变化比例

        // 为每个可见的子View应用缩放和旋转效果
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue

            // 计算子View中心点位置
            val childCenterX = (child.left + child.right) / 2f

            // 计算偏离中心的距离与半宽之比
            val distanceToCenter = abs(childCenterX - centerX) / (width / 2f)

            // 根据距离线性计算缩放
            val scale = 1f - scaleRatio * distanceToCenter

            // 应用缩放效果
            child.scaleX = scale
            child.scaleY = scale

            // 应用透明度效果
            val alpha = 1f - alphaRatio * distanceToCenter
            child.alpha = alpha

            // 应用轻微旋转效果 (3D效果)
            val maxRotation = 5f
            // Children left of center get a positive rotationY and children right of center a
            // negative one. For example, a child centered on the right edge has distance 1, so it
            // gets scale 0.95, alpha 0.7 and rotationY -5. At distances above 1 the values keep
            // changing linearly.
            val rotation = maxRotation * distanceToCenter * (if (childCenterX < centerX) 1f else -1f)
            child.rotationY = rotation
        }

        return scrolled
    }
}
