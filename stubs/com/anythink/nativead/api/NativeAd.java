// Stand-in for AnyThink's NativeAd (com.anythink.nativead.api, not served by the registry): a
// loaded native (or draw) ad; renderAdContainer fills the view with the "AD" placeholder and
// reports the impression (on the main thread); a tap reports a click.
package com.anythink.nativead.api;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdPlaceholder;

public class NativeAd {
    private final ATAdInfo info;
    private ATNativeEventListener listener;

    NativeAd(String placementId) {
        info = new ATAdInfo(placementId);
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    public void renderAdContainer(ATNativeAdView view) {
        View placeholder = ATAdPlaceholder.create(view.getContext());
        placeholder.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(view, info);
            }
        });
        view.removeAllViews();
        view.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ATAdPlaceholder.post(() -> {
            if (listener != null) {
                listener.onAdImpressed(view, info);
            }
        });
    }

    public ATAdInfo getAdInfo() {
        return info;
    }

    public void destroy() {
        listener = null;
    }
}
