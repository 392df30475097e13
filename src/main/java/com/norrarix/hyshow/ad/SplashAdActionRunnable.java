package com.norrarix.hyshow.ad;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Removes the splash container in one of three ways: 0 on dismiss, 1 on a no-ad error, anything
 * else on load timeout.
 */
public final class SplashAdActionRunnable implements Runnable {
   public final int action;
   public final ViewGroup container;
   public final FrameLayout frame;

   public SplashAdActionRunnable(ViewGroup container, FrameLayout frame, int action) {
      this.action = action;
      this.container = container;
      this.frame = frame;
   }

   @Override
   public final void run() {
      label55: {
         int action = this.action;
         FrameLayout frame = this.frame;
         ViewGroup container = this.container;
         switch(action) {
         case 0:
            // The container and frame are both passed, so the removal can detach the frame from
            // the container, as TakuSplashAdListener does on each of the three events.
            container.removeView(frame);
            break label55;
         case 1:
            container.removeView(frame);
            break label55;
         default:
            container.removeView(frame);
         }
      }

   }
}
