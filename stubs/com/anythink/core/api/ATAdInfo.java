// Stand-in for AnyThink's ATAdInfo (com.anythink.core.api, not served by the registry): which ad a
// callback is about.
package com.anythink.core.api;

public final class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + "}";
    }
}
