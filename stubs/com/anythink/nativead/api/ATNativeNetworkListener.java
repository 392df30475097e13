// Stand-in for AnyThink's native-ad load listener (com.anythink.nativead.api, not served by the
// registry): what ATNative.makeAdRequest reports.
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError error);
}
