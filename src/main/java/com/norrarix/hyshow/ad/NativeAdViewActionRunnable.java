package com.norrarix.hyshow.ad;

import com.anythink.nativead.api.ATNativeAdView;

/**
 * Action 0 checks draw-ad visibility; any other value logs the render result.
 */
public final class NativeAdViewActionRunnable implements Runnable {
   public final int action;
   public final ATNativeAdView adView;

   public NativeAdViewActionRunnable(ATNativeAdView adView, int action) {
      this.action = action;
      this.adView = adView;
   }

   @Override
   public final void run() {
      // The label only exits the switch; it has no other effect.
      label55: {
         int action = this.action;
         ATNativeAdView adView = this.adView;
         switch(action) {
         case 0:
            TakuAdManager.checkDrawAdVisible(adView);
            break label55;
         default:
            TakuAdManager.logRenderResult(adView);
         }
      }

   }
}
