package com.norrarix.hyshow.widget;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.motion.MaterialMainContainerBackHelper;
import com.google.android.material.navigation.DrawerLayoutUtils;

/**
 * One listener class routes animator updates to a different target type chosen by kind.
 */
public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final View target;

    /**
     * The view must match the kind: 0 needs a GradientShimmerTextView, 1 a
     * ClippableRoundedCornerLayout, any other value a DrawerLayout.
     */
    public AnimatorUpdateDispatcher(View view, int id) {
        this.kind = id;
        this.target = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int id = this.kind;
        View target = this.target;
        switch (id) {
            case 0:
                GradientShimmerTextView.forwardAnimatorUpdate((GradientShimmerTextView) target, valueAnimator);
                return;
            case 1:
                MaterialMainContainerBackHelper.w((ClippableRoundedCornerLayout) target, valueAnimator);
                return;
            // Every kind other than 0 and 1 lands here, so a mismatched view fails with a
            // ClassCastException.
            default:
                DrawerLayoutUtils.w((DrawerLayout) target, valueAnimator);
                return;
        }
    }
}
