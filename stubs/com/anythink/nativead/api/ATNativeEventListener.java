// Stand-in for AnyThink's native-ad event listener (com.anythink.nativead.api, not served by the
// registry): what a rendered NativeAd reports.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeEventListener {
    void onAdImpressed(ATNativeAdView view, ATAdInfo adInfo);

    void onAdClicked(ATNativeAdView view, ATAdInfo adInfo);
}
