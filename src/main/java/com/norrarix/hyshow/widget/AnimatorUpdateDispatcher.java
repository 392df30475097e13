/*
 * Routes each frame of a ValueAnimator to one of three view updates fixed by the kind at
 * construction: forwarding to the shimmer text view, setting a card's corner radius, or fading a
 * drawer's scrim.
 */
package com.norrarix.hyshow.widget;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final View target;

    /**
     * The view must match the kind: 0 needs a GradientShimmerTextView, 1 a
     * CardView, any other value a DrawerLayout.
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
                ((GradientShimmerTextView) target).forwardAnimatorUpdate(valueAnimator);
                return;
            case 1:
                ((CardView) target).setRadius((float) valueAnimator.getAnimatedValue());
                return;
            default:
                ((DrawerLayout) target).setScrimColor(Color.argb(Math.round(0x99 * (1 - valueAnimator.getAnimatedFraction())), 0, 0, 0));
                return;
        }
    }
}
