/*
 * Draws a row of rounded bars, one per page, filling the selected index with white and the rest
 * with pale pink. setCount sets the bar count and visibility and triggers a re-measure, while
 * setSelected only repaints. With one page or fewer, the view measures to zero size and hides
 * itself.
 */
package com.norrarix.hyshow.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 页面指示器
 * - 每页一个圆角矩形（24x8dp，圆角4dp），当前页为白色，其余为浅粉
 * - 间距 12dp
 */

class CircleIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private var count: Int = 0

    private var selected: Int = 0

    private val paintNormal = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFE0C6D1.toInt() // 浅粉
        style = Paint.Style.FILL
    }
    private val paintSelected = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt() // 纯白
        style = Paint.Style.FILL
    }

    private val indicatorWidth = resources.displayMetrics.density * 24
    private val indicatorHeight = resources.displayMetrics.density * 8
    private val cornerRadius = resources.displayMetrics.density * 4
    private val gap = resources.displayMetrics.density * 12

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (count <= 1) {
            setMeasuredDimension(0, 0)
            return
        }
        // The size ignores the measure specs. For example, 3 pages at density 2 give 3*48 + 2*24 =
        // 192 px wide and 8*2 = 16 px high.
        val totalW = count * indicatorWidth + (count - 1) * gap
        val totalH = indicatorHeight
        val w = totalW.toInt()
        val h = totalH.toInt()
        setMeasuredDimension(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count <= 1) return

        // 从左侧开始依次绘制
        for (i in 0 until count) {
            // Bars start at the left edge with no padding. If the selected index is outside 0
            // until count, every bar is drawn in the normal color.
            val x = (gap + indicatorWidth) * i
            val rect = RectF(x, 0f, x + indicatorWidth, indicatorHeight)
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, if (i == selected) paintSelected else paintNormal)
        }
    }

    /** 设置总页数，会自动触发重测与重绘 */
    fun setCount(count: Int) {
        this.count = count
        // GONE for zero or one page, which matches the zero size returned by onMeasure.
        visibility = if (count <= 1) GONE else VISIBLE
        requestLayout()
        invalidate()
    }

    /** 设置当前选中页索引，会自动重绘 */
    fun setSelected(selected: Int) {
        this.selected = selected
        invalidate()
    }
}
