package com.norrarix.hyshow.ui.adapter;

import com.anythink.nativead.api.NativeAd;

// Runs one of several native-ad binding steps, chosen by action.
public final class AdBindRunnable implements Runnable {
    public final int action;
    public final TemplateAdapter.AdViewHolder holder;
    public final NativeAd ad;
    public final String placementId;

    /**
     * This constructor always sets action 0, the container-binding step.
     */
    public AdBindRunnable(TemplateAdapter.AdViewHolder holder, NativeAd ad, String placementId) {
        this.action = 0;
        this.holder = holder;
        this.ad = ad;
        this.placementId = placementId;
    }

    /**
     * Unlike the three-argument constructor, the placement id comes before the ad here.
     */
    public AdBindRunnable(TemplateAdapter.AdViewHolder holder, String placementId, NativeAd ad, int action) {
        this.action = action;
        this.holder = holder;
        this.placementId = placementId;
        this.ad = ad;
    }

    @Override
    public final void run() {
        NativeAd ad = this.ad;
        TemplateAdapter.AdViewHolder holder = this.holder;
        // Cases 1 and 2 are the delayed renders of the cached and of the loaded ad; any value above
        // 2 renders the loaded ad.
        switch (this.action) {
            case 0:
                holder.renderWhenLaidOut(ad, this.placementId);
                return;
            case 1:
                holder.renderIfPlacementMatches(ad, this.placementId);
                return;
            case 2:
                holder.renderIfPlacementMatches(ad, this.placementId);
                return;
            default:
                holder.renderWhenLaidOut(ad, this.placementId);
                return;
        }
    }
}
