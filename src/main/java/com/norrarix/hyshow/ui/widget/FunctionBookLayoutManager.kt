/*
 * A horizontal LinearLayoutManager that shrinks and fades each attached child in proportion to its
 * distance from the list center. It reapplies the effect after each layout pass and each scroll
 * step. It also owns a PagerSnapHelper, so callers get one-page snapping by attaching it through
 * this class. A flag makes repeated attach or detach calls do nothing.
 */
package com.norrarix.hyshow.ui.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 功能选择页面的容器，支持横向翻页效果
 * 带缩放和透明度变化效果
 */
class FunctionBookLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    /**
     * True only between an attachPagerSnapHelper call and a detachPagerSnapHelper call made on
     * this instance.
     */
    private var isAttached = false
    // 使用PagerSnapHelper实现页面对齐
    private val pagerSnapHelper = PagerSnapHelper()

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)

        // 当布局完成后应用效果
        applyPageEffect()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)

        // 在滚动过程中应用效果
        applyPageEffect()

        return scrolled
    }

    /**
     * 应用页面效果（缩放和透明度）
     */
    private fun applyPageEffect() {
        // 获取中心点位置
        val centerX = width / 2f
        // A child centered on the list's edge has distance 1, which gives scale 0.9 and alpha 0.7.
        // Children further out keep shrinking and fading linearly.
        val scaleRatio = 0.1f // 缩放比例
        val alphaRatio = 0.3f // 透明度变化比例

        // 为每个可见的子View应用缩放和透明度效果
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue

            // 计算子View中心点位置
            val childCenterX = (child.left + child.right) / 2f

            // 计算偏离中心的距离与半宽之比
            val distanceToCenter = abs(childCenterX - centerX) / (width / 2f)

            // 应用缩放效果 - 根据距离中心的远近，缩放不同比例
            val scale = 1f - scaleRatio * distanceToCenter

            // 应用缩放效果
            child.scaleX = scale
            child.scaleY = scale

            // 应用透明度效果 - 离中心越远，透明度越低
            val alpha = 1f - alphaRatio * distanceToCenter
            child.alpha = alpha
        }
    }

    /**
     * 安全地附加PagerSnapHelper，防止重复附加
     */
    fun attachPagerSnapHelper(recyclerView: RecyclerView) {
        if (!isAttached) {
            pagerSnapHelper.attachToRecyclerView(recyclerView)
            isAttached = true
        }
    }

    /**
     * 安全地分离PagerSnapHelper
     */
    fun detachPagerSnapHelper() {
        if (isAttached) {
            // Passing null to attachToRecyclerView removes the helper from the RecyclerView it was
            // attached to.
            pagerSnapHelper.attachToRecyclerView(null)
            isAttached = false
        }
    }
}
