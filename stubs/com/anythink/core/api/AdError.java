// Stand-in for AnyThink's AdError (com.anythink.core.api, not served by the registry): why an ad
// did not load or play.
package com.anythink.core.api;

import android.util.Log;

public final class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /** Writes the error to the log. */
    public void printStackTrace() {
        Log.w("AdError", toString());
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", desc=" + desc + "}";
    }
}
