// Stand-in for AnyThink's ATSplashAdExtraInfo (com.anythink.splashad.api, not served by the
// registry): more about how a splash ad ended; the stand-in has nothing more to tell.
package com.anythink.splashad.api;

public final class ATSplashAdExtraInfo {
    ATSplashAdExtraInfo() {
    }
}
