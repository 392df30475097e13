// Stand-in for AnyThink's rewarded video ad (com.anythink.rewardvideo.api, not served by the
// registry): loads at once (onRewardedVideoAdLoaded on the main thread), shows the "AD"
// placeholder full screen as the "video". A tap watches it to the end: click, play end, reward,
// then close. Back closes it early: close only, no reward. Showing one not loaded reports a play
// failure.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdPlaceholder;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        ATAdPlaceholder.post(() -> {
            AdError error = ATAdPlaceholder.checkPlacement(placementId);
            ready = error == null;
            if (listener != null) {
                if (error != null) {
                    listener.onRewardedVideoAdFailed(error);
                } else {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        ATAdInfo info = new ATAdInfo(placementId);
        if (!ready) {
            if (listener != null) {
                listener.onRewardedVideoAdPlayFailed(new AdError("4001", "no ad loaded"), info);
            }
            return;
        }
        ready = false;
        ATAdPlaceholder.showFullScreen(activity, () -> {
            if (listener != null) {
                listener.onRewardedVideoAdPlayClicked(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
            }
        }, () -> {
            if (listener != null) {
                listener.onRewardedVideoAdClosed(info);
            }
        });
        if (listener != null) {
            listener.onRewardedVideoAdPlayStart(info);
        }
    }
}
