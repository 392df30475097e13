/*
 * Logs the state of a draw ad view to AdLogger under the TakuAdManager tag. Action 0 logs whether
 * the view is shown, and any other value logs its width and height.
 */
package com.norrarix.hyshow.ad;

import com.anythink.nativead.api.ATNativeAdView;

public final class NativeAdViewActionRunnable implements Runnable {
   public final int action;
   public final ATNativeAdView adView;

   public NativeAdViewActionRunnable(ATNativeAdView adView, int action) {
      this.action = action;
      this.adView = adView;
   }

   @Override
   public final void run() {
      label55: {
         int action = this.action;
         ATNativeAdView adView = this.adView;
         switch(action) {
         case 0:
            AdLogger.logBooleanWithDescription("Draw广告是否可见: ", adView.isShown(), "TakuAdManager");
            break label55;
         default:
            // Both width and height are 0 if this runs before the view has been laid out.
            AdLogger.logIntPair("Draw广告渲染完成，宽: ", adView.getWidth(), "，高: ", adView.getHeight(), "TakuAdManager");
         }
      }

   }
}
