/*
 * Draws the text with a horizontal two-color gradient and sweeps a brighter band across it in an
 * endless loop. Both gradients are combined into one shader on the TextView's own paint, rebuilt
 * whenever the width changes. A ValueAnimator moves a translation value, and each frame shifts the
 * band's local matrix before the text is drawn. The animator is cancelled on detach and restarted
 * on attach.
 */
package com.norrarix.hyshow.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientShimmerTextView extends AppCompatTextView {
    private Paint mPaint;
    private LinearGradient mTextGradient;
    private LinearGradient mShimmerGradient;
    private Matrix mShimmerMatrix;
    private ValueAnimator mValueAnimator;
    private int mViewWidth = 0;
    private float mTranslateX = 0;

    // --- Text底色渐变 ---
    private int mStartColor = Color.parseColor("#FF6B6B");
    private int mEndColor = Color.parseColor("#4D96FF");

    // --- 扫光 ---
    private int mShimmerColor = Color.YELLOW;
    /**
     * The band is this fraction of the view width; at width 400 px it spans 200 px.
     */
    private float mShimmerWidthFraction = 0.5f;
    private int mAnimationDuration = 2500; // 动画时长2.5秒

    public GradientShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = getPaint();
        mShimmerMatrix = new Matrix();
    }

    /**
     * Nothing is built until the view has a positive width, so colors set before layout are only
     * stored and used on the first onSizeChanged. Outside the band, CLAMP repeats its transparent
     * ends, so ADD leaves the text gradient unchanged there.
     */
    private void updateShaders() {
        if (mViewWidth <= 0) {
            return;
        }
        float direction = mViewWidth;

        // 1. 创建文字的渐变底色
        mTextGradient = new LinearGradient(
                0, 0,
                direction, 0,
                new int[]{mStartColor, mEndColor},
                null,
                Shader.TileMode.CLAMP
        );
        // 创建扫光效果的渐变条
        int transparent = Color.argb(0, Color.red(mShimmerColor), Color.green(mShimmerColor), Color.blue(mShimmerColor));
        mShimmerGradient = new LinearGradient(
                0, 0,
                mViewWidth * mShimmerWidthFraction,
                0,
                new int[]{transparent, mShimmerColor, transparent},
                new float[]{0, 0.5f, 1.0f},
                Shader.TileMode.CLAMP
        );
        // 组合两个渐变
        ComposeShader composeShader = new ComposeShader(mTextGradient, mShimmerGradient, PorterDuff.Mode.ADD);
        mPaint.setShader(composeShader);
    }

    private void setupAnimator() {
        // Cancelling first keeps a single animator running when the width changes more than once.
        if (mValueAnimator != null) mValueAnimator.cancel();

        mValueAnimator = ValueAnimator.ofFloat(0f, 2f); // 从左边外侧开始到右边外侧结束
        mValueAnimator.setDuration(mAnimationDuration);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(this::forwardAnimatorUpdate);
        mValueAnimator.start();
    }

    public void forwardAnimatorUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        // With width 400 and a 200 px band, progress 0 gives an offset of -200, which puts the
        // band just off the left edge, and progress 1 gives 200, which puts it on the right half.
        // From 1.5 on, the band sits past the right edge, so about a quarter of each cycle shows
        // no band.
        mTranslateX = mViewWidth * progress; // 根据视图宽度计算位移
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mViewWidth != w) {
            mViewWidth = w;
            if (mViewWidth > 0) {
                updateShaders();
                setupAnimator();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mShimmerMatrix != null && mShimmerGradient != null) {
            // 位移量 = 动画位移 - 扫光条自身宽度
            // 这个补偿确保了扫光条完全从左出现，完全从右消失
            float finalTranslateX = mTranslateX - (mViewWidth * mShimmerWidthFraction);
            // The matrix must be set before super.onDraw, which draws the text with the paint
            // holding this shader.
            mShimmerMatrix.setTranslate(finalTranslateX, 0);
            mShimmerGradient.setLocalMatrix(mShimmerMatrix);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the loop that was cancelled on detach when the view is reattached.
        if (mValueAnimator != null && !mValueAnimator.isStarted()) {
            mValueAnimator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    // --- Public Setters ---
    public void setGradientColors(int startColor, int endColor) {
        // Rebuilds the shaders at once when the width is known; before layout the colors are only
        // stored and used at the first positive size.
        this.mStartColor = startColor;
        this.mEndColor = endColor;
        updateShaders();
        invalidate();
    }
}
