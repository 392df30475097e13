/*
 * Runs draw native-ad rendering in two steps, chosen by the constructor. The (adView, nativeAd,
 * container) constructor sets action 0, and the (adView, container, nativeAd) constructor sets
 * action 1. Running action 0 posts an action-1 copy to the container's queue, so the render
 * happens in a later turn of the main loop; action 1 calls TakuAdManager.renderDrawAd.
 */
package com.norrarix.hyshow.ad;

import android.view.ViewGroup;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.NativeAd;

public final class NativeAdActionRunnable implements Runnable {
   public final int action;
   public final ATNativeAdView adView;
   public final ViewGroup container;
   public final NativeAd nativeAd;

   public NativeAdActionRunnable(ATNativeAdView adView, NativeAd nativeAd, ViewGroup container) {
      this.action = 0;
      this.adView = adView;
      this.nativeAd = nativeAd;
      this.container = container;
   }

   /**
    * Only the parameter order selects this constructor over the one above, so swapping the
    * arguments changes the action.
    */
   public NativeAdActionRunnable(ATNativeAdView adView, ViewGroup container, NativeAd nativeAd) {
      this.action = 1;
      this.adView = adView;
      this.container = container;
      this.nativeAd = nativeAd;
   }

   @Override
   public final void run() {
      label55: {
         int action = this.action;
         ATNativeAdView adView = this.adView;
         NativeAd nativeAd = this.nativeAd;
         ViewGroup container = this.container;
         switch(action) {
         case 0:
            // Action 0 defers rendering (posts action 1 on the container); any other value renders
            // the draw ad once the view is laid out.
            container.post(new NativeAdActionRunnable(adView, container, nativeAd));
            break label55;
         default:
            TakuAdManager.INSTANCE.renderDrawAd(container, nativeAd);
         }
      }

   }
}
