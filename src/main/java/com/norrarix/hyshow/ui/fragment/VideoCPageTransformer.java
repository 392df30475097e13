/*
 * Stateless adapter that lets ViewPager2 apply VideoCFragment's static transformPage to each page
 * at its scroll position.
 */
package com.norrarix.hyshow.ui.fragment;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

// Page transformer that delegates to VideoCFragment.transformPage().
public final class VideoCPageTransformer implements ViewPager2.PageTransformer {
    @Override
    public final void transformPage(View view, float position) {
        VideoCFragment.transformPage(view, position);
    }
}
