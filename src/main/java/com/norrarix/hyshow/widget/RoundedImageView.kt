package com.norrarix.hyshow.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.miberen.mmps.R

/** An ImageView clipped to rounded corners: app:cornerRadius, or radii set in dp from code. */
class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /**
     * Eight values, an x and a y radius per corner, clockwise from top-left, in px as
     * Path.addRoundRect takes them.
     */
    private val radii = FloatArray(8)
    private val path = Path()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView)
        // The attribute is read in px; the default of 0 leaves square corners.
        radii.fill(a.getDimension(R.styleable.RoundedImageView_cornerRadius, 0f))
        a.recycle()
    }

    fun setCornerRadiusDp(radiusDp: Float) = setCornerRadius(radiusDp, radiusDp, radiusDp, radiusDp)

    /** In dp: top-left, top-right, bottom-right, bottom-left. */
    fun setCornerRadius(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        floatArrayOf(topLeft, topRight, bottomRight, bottomLeft).forEachIndexed { i, r ->
            radii.fill(r * resources.displayMetrics.density, 2 * i, 2 * i + 2)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        // Rebuilt on every draw, so size changes take effect.
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)
        // save() and restore() stop the clip from reaching what the canvas draws afterwards.
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
