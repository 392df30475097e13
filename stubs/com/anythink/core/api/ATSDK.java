// Stand-in for the Taku/AnyThink ads SDK entry (com.anythink.core.api, not served by the registry):
// remembers the app's ids; the ads of this stand-in need no network and no set-up.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public final class ATSDK {
    private static String appId;

    private ATSDK() {
    }

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        Log.d("ATSDK", "init " + appId);
    }

    public static boolean isInited() {
        return appId != null;
    }
}
