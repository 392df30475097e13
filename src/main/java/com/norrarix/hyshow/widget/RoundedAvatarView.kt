/*
 * Shows an image clipped to a circle inside the view's padding, with an optional stroked ring, and
 * loads remote images into itself through Glide. onSizeChanged works out the padded area and
 * rebuilds the circle path. onDraw clips the ImageView's normal drawing to that path and then
 * strokes the same path for the border. Both load methods report through an optional
 * OnLoadListener and keep isLoading true from the start of a request until Glide reports success
 * or failure; the GIF loader falls back to the general loader when GIF decoding fails.
 */
package com.norrarix.hyshow.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.miberen.mmps.R

class RoundedAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "RoundedAvatarView"
    }
    
    /**
     * Created in initPaints, which runs in init after the styled attributes are read, so the paint
     * picks up the final border color and width.
     */
    private lateinit var borderPaint: Paint
    private val circlePath = Path()

    private var radius: Float = 0f
    private var availableWidth = 0
    private var availableHeight = 0

    var borderColor: Int = Color.WHITE
        set(@ColorInt value) {
            field = value
            // The init block assigns this property from XML attributes before initPaints has
            // created the paint, so this check skips the paint update at that point instead of
            // throwing on the uninitialized lateinit.
            if (::borderPaint.isInitialized) {
                borderPaint.color = value
                invalidate()
            }
        }

    var borderWidth: Float = 4f
        set(value) {
            field = value
            if (::borderPaint.isInitialized) {
                borderPaint.strokeWidth = value
                invalidate()
            }
        }

    @get:JvmName("isShowBorder")
    var showBorder: Boolean = true
        set(value) {
            field = value
            invalidate()
        }
    
    // 加载状态回调接口
    interface OnLoadListener {
        /**
         * For loadAvatar, onLoadStart comes first and then one of the other two; a failed
         * loadGifAvatar does not call onLoadError itself but starts loadAvatar, which calls
         * onLoadStart again.
         */
        fun onLoadStart()
        fun onLoadSuccess(isAnimated: Boolean)
        fun onLoadError(error: String)
    }
    
    private var loadListener: OnLoadListener? = null
    var isLoading = false
        private set

    init {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.CircularAvatarView, 0, 0)
            borderColor = a.getColor(R.styleable.CircularAvatarView_borderColor, Color.WHITE)
            borderWidth = a.getDimension(R.styleable.CircularAvatarView_borderWidth, 4f)
            showBorder = a.getBoolean(R.styleable.CircularAvatarView_showBorder, true)
            a.recycle()
        }

        initPaints()
        // CENTER_CROP scales the image to cover the whole padded area, so the inscribed circle has
        // no empty gaps.
        scaleType = ImageView.ScaleType.CENTER_CROP
        adjustViewBounds = false
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        setBackgroundColor(Color.TRANSPARENT)
    }

    private fun initPaints() {
        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = borderColor
            strokeWidth = this@RoundedAvatarView.borderWidth
            isAntiAlias = true
        }
    }

    private fun updateCirclePath() {
        // Before the first layout, or when padding takes up the whole view, there is no area to
        // fit and the path stays as it was; an empty path clips every pixel away in onDraw.
        if (availableWidth <= 0 || availableHeight <= 0) {
            return
        }

        // The circle fits the shorter side and is centred in the padded area: a 120 by 100 view
        // with 10 px padding on each side gives a 100 by 80 area, radius 40 and centre (60, 50).
        val actualRadius = Math.min(availableWidth, availableHeight) / 2f
        radius = actualRadius

        val centerX = paddingLeft + availableWidth / 2f
        val centerY = paddingTop + availableHeight / 2f

        circlePath.reset()
        circlePath.addCircle(centerX, centerY, actualRadius, Path.Direction.CW)
        circlePath.close()
    }

    /**
     * 直接在RoundedAvatarView中加载图片
     */
    fun loadAvatar(url: String, placeholderResId: Int) {
        // An empty URL only shows the placeholder: no request is made, no listener method is
        // called and isLoading is left unchanged.
        if (url.isEmpty()) {
            setImageResource(placeholderResId)
            return
        }
        
        isLoading = true
        loadListener?.onLoadStart()
        Log.d(TAG, "开始加载头像: $url")
        
        // DATA caches the downloaded source bytes on disk. dontTransform keeps Glide from applying
        // its own scale-type transformation, so the view's CENTER_CROP and the circular clip shape
        // the image.
        val options = RequestOptions()
            .placeholder(placeholderResId)
            .error(placeholderResId)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .dontTransform()
        
        Glide.with(context)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(object : RequestListener<Drawable> {
                // Marked for API 28 because AnimatedImageDrawable exists only from that level; the
                // type check runs only on API 28 and up.
                @RequiresApi(Build.VERSION_CODES.P)
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.d(TAG, "头像加载成功: $url")
                    isLoading = false
                    
                    // 检查是否为动图，动图则启动动画
                    val isAnimated = when {
                        // A GifDrawable only counts as animated here and is not started in this
                        // method, while an AnimatedImageDrawable is set to loop without end and
                        // started directly.
                        resource is GifDrawable -> true
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && resource is AnimatedImageDrawable -> {
                            resource.repeatCount = AnimatedImageDrawable.REPEAT_INFINITE
                            resource.start()
                            true
                        }
                        else -> false
                    }
                    
                    Log.d(TAG, "是否为动图: $isAnimated")
                    
                    // 触发加载成功回调
                    loadListener?.onLoadSuccess(isAnimated)
                    
                    return false // 让Glide继续处理显示
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.e(TAG, "头像加载失败: $url", e)
                    isLoading = false
                    loadListener?.onLoadError(e?.message ?: "加载失败")
                    return false
                }
            })
            .into(this)
    }
    
    /**
     * GIF加载方法
     */
    fun loadGifAvatar(url: String, placeholderResId: Int) {
        if (url.isEmpty()) {
            setImageResource(placeholderResId)
            return
        }
        
        isLoading = true
        loadListener?.onLoadStart()
        
        val options = RequestOptions()
            .placeholder(placeholderResId)
            .error(placeholderResId)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .dontTransform()
        
        // asGif makes the request decode only GIF data, so a URL to a still image ends in
        // onLoadFailed and the fallback below.
        Glide.with(context)
            .asGif()
            .load(url)
            .apply(options)
            .listener(object : RequestListener<GifDrawable> {
                override fun onResourceReady(
                    resource: GifDrawable,
                    model: Any,
                    target: Target<GifDrawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.d(TAG, "GIF加载成功")
                    isLoading = false
                    loadListener?.onLoadSuccess(true)
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.e(TAG, "GIF加载失败", e)
                    isLoading = false
                    // 回退到普通加载
                    post { loadAvatar(url, placeholderResId) }
                    return false
                }
            })
            .into(this)
    }

    override fun onDraw(canvas: Canvas) {
        // 裁剪头像为圆形
        canvas.save()
        canvas.clipPath(circlePath)
        // The ImageView draws its drawable with its scale type while the clip is active, so only
        // the part inside the circle shows; restore removes the clip before the border is stroked.
        super.onDraw(canvas)
        canvas.restore()

        // 绘制边框
        if (showBorder && borderWidth > 0) {
            // The stroke is centred on the circle edge, so half of borderWidth falls over the
            // image and half outside it.
            canvas.drawPath(circlePath, borderPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        availableWidth = w - paddingLeft - paddingRight
        availableHeight = h - paddingTop - paddingBottom
        updateCirclePath()
    }
    
    /**
     * 设置加载监听器
     */
    fun setOnLoadListener(listener: OnLoadListener?) {
        this.loadListener = listener
    }
}
