// Stand-in for AnyThink's banner view (com.anythink.banner.api, not served by the registry): a
// FrameLayout that on loadAd fills itself with the "AD" placeholder and reports loaded and shown
// (on the main thread); a tap reports a click.
package com.anythink.banner.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdPlaceholder;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public ATBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ATAdPlaceholder.post(() -> {
            AdError error = ATAdPlaceholder.checkPlacement(placementId);
            if (error != null) {
                if (listener != null) {
                    listener.onBannerFailed(error);
                }
                return;
            }
            ATAdInfo info = new ATAdInfo(placementId);
            View view = ATAdPlaceholder.create(getContext());
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBannerClicked(info);
                }
            });
            removeAllViews();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onBannerLoaded();
                listener.onBannerShow(info);
            }
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
