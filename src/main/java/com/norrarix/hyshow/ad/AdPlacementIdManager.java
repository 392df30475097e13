/*
 * Holds one optional TakuAdVO of ad placement ids and serves each placement type from it. Each
 * getter reads the shared static field once, then returns the id only when it is non-null and
 * non-empty, and the empty string otherwise, so callers never get null. setDynamicAdPlacementIds
 * replaces the stored object, where null clears it, and logs the five ids.
 */
package com.norrarix.hyshow.ad;

import com.norrarix.hyshow.model.TakuAdVO;
import com.norrarix.hyshow.utils.LogUtils;

public final class AdPlacementIdManager {
   public static final AdPlacementIdManager INSTANCE;
   /**
    * Null until setDynamicAdPlacementIds is called; while it is null, every getter returns the
    * empty string.
    */
   private static TakuAdVO dynamicTakuAd;
   private static final String TAG = "AdPlacementIdManager";

   private AdPlacementIdManager() {
   }

   public final String getBanner() {
      // Copied to a local variable so that the null check and the read use the same object, even
      // if the field is replaced in between.
      TakuAdVO ad = dynamicTakuAd;
      if (ad != null) {
         String banner = ad.getBanner();
         if (banner != null && banner.length() > 0) {
            return banner;
         }
      }

      return "";
   }

   public final String getDraw() {
      TakuAdVO ad = dynamicTakuAd;
      if (ad != null) {
         String draw = ad.getDraw();
         if (draw != null && draw.length() > 0) {
            return draw;
         }
      }

      return "";
   }

   public final String getInterstitial() {
      TakuAdVO ad = dynamicTakuAd;
      if (ad != null) {
         // The interstitial id comes from the chaping field.
         String chaping = ad.getChaping();
         if (chaping != null && chaping.length() > 0) {
            return chaping;
         }
      }

      return "";
   }

   public final String getRewardedVideo() {
      TakuAdVO ad = dynamicTakuAd;
      if (ad != null) {
         // The rewarded video id comes from the jilivideo field.
         String jilivideo = ad.getJilivideo();
         if (jilivideo != null && jilivideo.length() > 0) {
            return jilivideo;
         }
      }

      return "";
   }

   public final String getSplash() {
      TakuAdVO ad = dynamicTakuAd;
      if (ad != null) {
         // The splash id comes from the kaiping field.
         String kaiping = ad.getKaiping();
         if (kaiping != null && kaiping.length() > 0) {
            return kaiping;
         }
      }

      return "";
   }

   public final void setDynamicAdPlacementIds(TakuAdVO ad) {
      // Stored before logging, so a null argument clears every id at once.
      dynamicTakuAd = ad;
      String kaiping;
      if (ad != null) {
         kaiping = ad.getKaiping();
      } else {
         kaiping = null;
      }

      String chaping;
      if (ad != null) {
         chaping = ad.getChaping();
      } else {
         chaping = null;
      }

      String banner;
      if (ad != null) {
         banner = ad.getBanner();
      } else {
         banner = null;
      }

      String draw;
      if (ad != null) {
         draw = ad.getDraw();
      } else {
         draw = null;
      }

      String jilivideo;
      if (ad != null) {
         jilivideo = ad.getJilivideo();
      } else {
         jilivideo = null;
      }

      // Logs the raw values, so null or empty ids show as they are, even though the getters turn
      // them into empty strings.
      LogUtils.d("AdPlacementIdManager", "\u8bbe\u7f6e\u52a8\u6001\u5e7f\u544a\u4f4dID: kaiping=" + kaiping + ", chaping=" + chaping + ", banner=" + banner + ", draw=" + draw + ", jilivideo=" + jilivideo);
   }

   static {
      AdPlacementIdManager manager = new AdPlacementIdManager();
      INSTANCE = manager;
      dynamicTakuAd = null;
   }
}
