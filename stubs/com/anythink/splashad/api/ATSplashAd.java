// Stand-in for AnyThink's splash ad (com.anythink.splashad.api, not served by the registry): loads
// at once (onAdLoaded(false) on the main thread), shows the "AD" placeholder filling the given
// container; a tap reports onAdClick and closes it (onAdDismiss).
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdPlaceholder;
import com.anythink.core.api.AdError;

public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdListener listener;
    private boolean ready;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        ATAdPlaceholder.post(() -> {
            AdError error = ATAdPlaceholder.checkPlacement(placementId);
            if (error != null) {
                listener.onNoAdError(error);
                return;
            }
            ready = true;
            listener.onAdLoaded(false);
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        View view = ATAdPlaceholder.create(activity);
        view.setOnClickListener(v -> {
            container.removeView(view);
            listener.onAdClick(info);
            listener.onAdDismiss(info, new ATSplashAdExtraInfo());
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow(info);
    }
}
