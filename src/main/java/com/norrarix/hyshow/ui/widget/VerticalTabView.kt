/*
 * Draws its text one character per row, stacked and centered in the view, over a background image
 * that depends on selection. setSelected swaps both the text color (gold or white) and the
 * background drawable, then redraws, while setText only redraws. No background is set until
 * setSelected is called for the first time.
 */
package com.norrarix.hyshow.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.miberen.mmps.R

/**
 * 竖向排列标签视图
 * 显示竖向排列的文字，选中时改变背景和文字颜色
 */
class VerticalTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 是否被选中
    private var isSelected: Boolean = false

    // 标签文字
    private var text: String = ""

    // 绘制文字的画笔
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 文字的边界框
    private val textBounds = Rect()

    init {
        // 初始化画笔
        textPaint.textSize = resources.displayMetrics.scaledDensity * 14
        textPaint.color = ContextCompat.getColor(context, R.color.white)
        textPaint.textAlign = Paint.Align.CENTER
    }

    /**
     * 设置选中状态变化时的背景
     */
    private fun updateBackground() {
        val drawable = when {
            isSelected -> ContextCompat.getDrawable(context, R.mipmap.icon_tab_ver_sel)
            else -> ContextCompat.getDrawable(context, R.mipmap.icon_tab_ver_nor)
        }
        background = drawable
    }

    /**
     * 设置选中状态变化时的文字颜色
     */
    private fun updateTextColor() {
        textPaint.color = if (isSelected) {
            ContextCompat.getColor(context, R.color.gold)
        } else {
            ContextCompat.getColor(context, R.color.white)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (text.isEmpty()) return

        // 计算文字位置
        val centerX = width / 2f
        val centerY = height / 2f

        // 垂直方向上的文字
        val textHeight = textPaint.textSize
        // Rows are spaced by the text size, and startY is the first baseline, one row below the
        // top of the centered block. For example, with height 200, two characters and size 28,
        // startY = 100 - 28 + 28 = 100, and the second baseline is 128.
        val startY = centerY - (text.length * textHeight) / 2 + textHeight

        // 逐个字符绘制
        for (i in text.indices) {
            val y = startY + i * textHeight
            canvas.drawText(text[i].toString(), centerX, y, textPaint)
        }
    }

    /**
     * 设置选中状态
     */
    override fun setSelected(selected: Boolean) {
        // The selection is held in the private flag that both update methods read.
        isSelected = selected
        updateTextColor()
        updateBackground()
        invalidate()
    }

    /**
     * 设置标签文字
     */
    fun setText(text: String) {
        this.text = text
        invalidate()
    }
}
