// Stand-in for AnyThink's interstitial ad (com.anythink.interstitial.api, not served by the
// registry): loads at once (onInterstitialAdLoaded on the main thread), shows the "AD" placeholder
// full screen; a tap reports a click and closes it, back closes it; closing reports the close.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdPlaceholder;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ATAdPlaceholder.post(() -> {
            AdError error = ATAdPlaceholder.checkPlacement(placementId);
            ready = error == null;
            if (listener != null) {
                if (error != null) {
                    listener.onInterstitialAdLoadFail(error);
                } else {
                    listener.onInterstitialAdLoaded();
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        ATAdPlaceholder.showFullScreen(activity, () -> {
            if (listener != null) {
                listener.onInterstitialAdClicked(info);
            }
        }, () -> {
            if (listener != null) {
                listener.onInterstitialAdClose(info);
            }
        });
        if (listener != null) {
            listener.onInterstitialAdShow(info);
        }
    }
}
