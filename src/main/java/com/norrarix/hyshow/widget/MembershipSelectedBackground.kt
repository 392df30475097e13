/*
 * Draws a dark rounded-rectangle background with a light-filled left third and a thin light
 * outline, sized to whatever bounds it is given. The three paints are drawn in layers: the dark
 * fill first, then the left-third fill over it, then the stroke over both. setAlpha and
 * setColorFilter push the same value to all three paints so the layers change together.
 */
package com.norrarix.hyshow.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class MembershipSelectedBackground(private val context: Context) : Drawable() {
    
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val leftAreaPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    
    init {
        // 设置边框画笔：细的浅色边框
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = 1.5f
        borderPaint.color = Color.parseColor("#C6C6EC") // 浅色边框
        
        // 设置左边1/3区域填充画笔
        leftAreaPaint.style = Paint.Style.FILL
        leftAreaPaint.color = Color.parseColor("#C6C6EC") // 浅色填充
    }
    
    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val width = bounds.width().toFloat()
        val height = bounds.height().toFloat()
        // One corner radius in pixels is shared by all three shapes so that the fill, left area
        // and outline corners line up.
        val radius = 12f
        
        // 绘制暗色背景
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#1A1A1A") // 暗色背景
        canvas.drawRoundRect(0f, 0f, width, height, radius, radius, paint)
        
        // 绘制左边1/3填充
        val leftThirdWidth = width / 3f
        val leftAreaPath = RectF(0f, 0f, leftThirdWidth, height)
        canvas.drawRoundRect(leftAreaPath, radius, radius, leftAreaPaint)
        
        // 绘制细边框
        canvas.drawRoundRect(0f, 0f, width, height, radius, radius, borderPaint)
    }
    
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        borderPaint.alpha = alpha
        leftAreaPaint.alpha = alpha
    }
    
    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        borderPaint.colorFilter = colorFilter
        leftAreaPaint.colorFilter = colorFilter
    }
    
    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
