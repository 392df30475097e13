package com.norrarix.hyshow.ad

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.NativeAd
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.anythink.splashad.api.ATSplashAd
import com.norrarix.hyshow.NorraRixApplication
import com.norrarix.hyshow.utils.LogUtils
import kotlin.jvm.internal.Ref

/**
 * The app's ads through the Taku (AnyThink) SDK: splash, interstitial, rewarded video, banner and
 * draw (native) ads. Placement ids come from the server's configuration (AdPlacementIds).
 */
object TakuAdManager {
    private const val TAG = "TakuAdManager"

    /**
     * Passed to ATSDK.init together with appKey the first time any ad is built.
     */
    val appId: String = "taku-app-id"
    val appKey: String = "taku-app-key"

    /**
     * Only one interstitial is held at a time. A new load replaces it, and closing clears it.
     */
    private var interstitial: ATInterstitial? = null
    /**
     * One rewarded ad per placement id. Loading the same id again replaces the earlier ad.
     */
    private val rewardedVideos = mutableMapOf<String, ATRewardVideoAd>()
    /**
     * Loaded draw ads not yet rendered, keyed by placement id. renderDrawAd removes them.
     */
    private val drawAds = mutableMapOf<String, NativeAd>()

    interface SplashAdCallback {
        fun onAdLoaded()
        fun onAdFailed(error: String)
        fun onAdClicked()
        fun onAdDismissed()
    }

    interface InterstitialAdCallback {
        fun onAdLoaded()
        fun onAdFailed(error: String)
        fun onAdShow()
        fun onAdClicked()
        fun onAdClosed()
    }

    interface RewardedVideoAdCallback {
        fun onAdLoaded()
        fun onAdFailed(error: String)
        fun onAdShow() {}
        fun onAdClicked() {}
        fun onAdClosed()
        fun onRewarded()
        fun onAdVideoStart() {}
        fun onAdVideoEnd() {}
        fun onAdVideoError(error: String) {}
    }

    interface DrawAdCallback {
        fun onAdLoaded(ad: NativeAd)
        fun onAdFailed(error: String)
    }

    enum class BannerPosition { TOP, BOTTOM }

    /**
     * Called by every ad entry point before it builds an ad. It does nothing if the SDK is already
     * initialized or there is no application context.
     */
    private fun ensureInit() {
        val context = NorraRixApplication.context ?: return
        if (!ATSDK.isInited()) ATSDK.init(context, appId, appKey)
    }

    /**
     * For example, code "2001" with desc "timeout" gives "2001: timeout".
     */
    private fun AdError.text() = "$code: $desc"

    /** Shows a splash ad over the activity's content; the callback hears when it is gone. */
    fun showSplashAd(activity: Activity, placementId: String?, callback: SplashAdCallback?) {
        ensureInit()
        // The splash container is added full size over the content view. The listener gets the
        // container and rootView so it can take them down again. If rootView is null, the
        // container is never attached.
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
        val container = FrameLayout(activity)
        rootView?.addView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The listener needs the ad it is passed to, so a holder is filled in after the ad is
        // constructed.
        val splashAd = Ref.ObjectRef<ATSplashAd?>()
        splashAd.element = ATSplashAd(activity, placementId ?: "",
            TakuSplashAdListener(activity, callback, splashAd, container, placementId, rootView))
        splashAd.element?.loadAd()
    }

    fun loadInterstitialAd(placementId: String, callback: InterstitialAdCallback) {
        ensureInit()
        // A missing context is reported through onAdFailed rather than thrown, so callers always
        // hear back.
        val context = NorraRixApplication.context ?: return callback.onAdFailed("no context")
        val ad = ATInterstitial(context, placementId)
        ad.setAdListener(object : ATInterstitialListener {
            override fun onInterstitialAdLoaded() = callback.onAdLoaded()
            override fun onInterstitialAdLoadFail(error: AdError) = callback.onAdFailed(error.text())
            override fun onInterstitialAdShow(adInfo: ATAdInfo) = callback.onAdShow()
            override fun onInterstitialAdClicked(adInfo: ATAdInfo) = callback.onAdClicked()
            // The slot is cleared before notifying. If the callback starts a new load from
            // onAdClosed, that new ad is not wiped.
            override fun onInterstitialAdClose(adInfo: ATAdInfo) {
                interstitial = null
                callback.onAdClosed()
            }
        })
        // The ad is stored before load so that isInterstitialAdReady sees it while loading. It is
        // false until loading finishes.
        interstitial = ad
        ad.load()
    }

    fun isInterstitialAdReady(): Boolean = interstitial?.isAdReady == true

    /**
     * placementId only appears in the log. The interstitial shown is whichever was loaded last,
     * from any placement.
     */
    fun showInterstitialAd(activity: Activity, placementId: String) {
        val ad = interstitial
        if (ad == null || !ad.isAdReady) {
            LogUtils.w(TAG, "插屏广告未就绪: $placementId")
            return
        }
        ad.show(activity)
    }

    fun loadRewardedVideoAd(activity: Activity, placementId: String, callback: RewardedVideoAdCallback) {
        ensureInit()
        val ad = ATRewardVideoAd(activity, placementId)
        ad.setAdListener(object : ATRewardVideoListener {
            override fun onRewardedVideoAdLoaded() = callback.onAdLoaded()
            override fun onRewardedVideoAdFailed(error: AdError) = callback.onAdFailed(error.text())
            // Play start is reported twice: once as the ad showing and once as the video starting.
            override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo) {
                callback.onAdShow()
                callback.onAdVideoStart()
            }
            override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo) = callback.onAdVideoEnd()
            override fun onRewardedVideoAdPlayFailed(error: AdError, adInfo: ATAdInfo) = callback.onAdVideoError(error.text())
            override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo) = callback.onAdClicked()
            override fun onReward(adInfo: ATAdInfo) = callback.onRewarded()
            // The ad is removed before notifying, so a callback that reloads the same placement
            // keeps its new ad.
            override fun onRewardedVideoAdClosed(adInfo: ATAdInfo) {
                rewardedVideos.remove(placementId)
                callback.onAdClosed()
            }
        })
        rewardedVideos[placementId] = ad
        ad.load()
    }

    /** Shows the loaded rewarded video; false when none is ready. */
    fun showRewardedVideoAd(activity: Activity, placementId: String): Boolean {
        val ad = rewardedVideos[placementId]
        if (ad == null || !ad.isAdReady) return false
        ad.show(activity)
        return true
    }

    /**
     * position is used only in log text. It does not affect layout.
     */
    fun showBannerAd(activity: Activity, container: ViewGroup, placementId: String, position: BannerPosition) {
        ensureInit()
        val banner = ATBannerView(activity)
        banner.setPlacementId(placementId)
        banner.setBannerAdListener(object : ATBannerListener {
            override fun onBannerLoaded() = LogUtils.d(TAG, "横幅广告加载成功 ($position)")
            // On a failed load the banner is removed, so the container does not keep an empty
            // view.
            override fun onBannerFailed(error: AdError) {
                LogUtils.e(TAG, "横幅广告加载失败: ${error.text()}")
                container.removeView(banner)
            }
            override fun onBannerShow(adInfo: ATAdInfo) = LogUtils.d(TAG, "横幅广告展示")
            override fun onBannerClicked(adInfo: ATAdInfo) = LogUtils.d(TAG, "横幅广告被点击")
        })
        // Clearing first means repeated calls leave exactly one banner in the container.
        container.removeAllViews()
        container.addView(banner, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        banner.loadAd()
    }

    /** A loaded draw ad not yet rendered, or null. */
    fun getDrawAd(placementId: String): NativeAd? = drawAds[placementId]

    fun loadDrawAd(placementId: String, callback: DrawAdCallback) {
        ensureInit()
        val context = NorraRixApplication.context ?: return callback.onAdFailed("no context")
        // lateinit because the listener reads the same ATNative that it is constructed with.
        lateinit var native: ATNative
        native = ATNative(context, placementId, object : ATNativeNetworkListener {
            override fun onNativeAdLoaded() {
                // A load callback with no ad is treated as a failure.
                val ad = native.nativeAd ?: return callback.onAdFailed("no ad")
                // This replaces any unrendered ad already held for the placement.
                drawAds[placementId] = ad
                callback.onAdLoaded(ad)
            }
            override fun onNativeAdLoadFail(error: AdError) = callback.onAdFailed(error.text())
        })
        native.makeAdRequest()
    }

    /** Renders the draw ad into the container; the ad is used up. */
    fun renderDrawAd(container: ViewGroup, ad: NativeAd) {
        // The ad is removed by value, so getDrawAd no longer returns it, whichever placement it
        // was stored under.
        drawAds.values.remove(ad)
        val adView = ATNativeAdView(container.context)
        container.removeAllViews()
        container.addView(adView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        ad.renderAdContainer(adView)
    }
}
