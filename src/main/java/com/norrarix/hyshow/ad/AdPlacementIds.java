/*
 * A stateless facade whose getters each forward to AdPlacementIdManager.INSTANCE. Each returns the
 * id set there, or an empty string, and never null.
 */
package com.norrarix.hyshow.ad;

public final class AdPlacementIds {
   public static final AdPlacementIds INSTANCE;

   private AdPlacementIds() {
   }

   public final String getBanner() {
      return AdPlacementIdManager.INSTANCE.getBanner();
   }

   public final String getDraw() {
      return AdPlacementIdManager.INSTANCE.getDraw();
   }

   public final String getInterstitial() {
      return AdPlacementIdManager.INSTANCE.getInterstitial();
   }

   public final String getRewardedVideo() {
      return AdPlacementIdManager.INSTANCE.getRewardedVideo();
   }

   public final String getSplash() {
      return AdPlacementIdManager.INSTANCE.getSplash();
   }

   static {
      // The only instance, created when the class is first initialized; the private constructor
      // blocks any other.
      AdPlacementIds ids = new AdPlacementIds();
      INSTANCE = ids;
   }
}
