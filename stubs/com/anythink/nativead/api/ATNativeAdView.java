// Stand-in for AnyThink's ATNativeAdView (com.anythink.nativead.api, not served by the registry):
// the FrameLayout a NativeAd is rendered into.
package com.anythink.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) {
        super(context);
    }

    public ATNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
