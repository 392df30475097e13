// Stand-in for AnyThink's native-ad loader (com.anythink.nativead.api, not served by the
// registry): makeAdRequest loads an ad at once (onNativeAdLoaded on the main thread); getNativeAd
// hands it out once.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdPlaceholder;
import com.anythink.core.api.AdError;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd loaded;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        ATAdPlaceholder.post(() -> {
            AdError error = ATAdPlaceholder.checkPlacement(placementId);
            if (error != null) {
                if (listener != null) {
                    listener.onNativeAdLoadFail(error);
                }
                return;
            }
            loaded = new NativeAd(placementId);
            if (listener != null) {
                listener.onNativeAdLoaded();
            }
        });
    }

    /** The loaded ad, or null when none is waiting. */
    public NativeAd getNativeAd() {
        NativeAd ad = loaded;
        loaded = null;
        return ad;
    }
}
