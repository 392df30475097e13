/*
 * Connects the Taku SDK's splash-ad callbacks to the app. When an ad loads, it shows the ad into
 * the container. When loading fails, times out or the ad is dismissed, it removes that container
 * from rootView and passes the outcome to the optional callback. The ATSplashAd is read through a
 * shared Ref.ObjectRef at show time, so the caller can fill that holder after building this
 * listener, as long as it does so before onAdLoaded arrives. View work is posted with
 * runOnUiThread, but callbacks fire right away, so they can run before the container is actually
 * removed.
 */
package com.norrarix.hyshow.ad

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.norrarix.hyshow.utils.LogUtils
import kotlin.jvm.internal.Ref

/**
 * 开屏广告监听器
 * 职责：
 * 1. 处理开屏广告加载、展示、关闭等回调
 * 2. 管理广告容器的移除
 * 3. 回调给外层处理业务逻辑
 */
class TakuSplashAdListener(
    private val activity: Activity,
    private val callback: TakuAdManager.SplashAdCallback?,
    private val splashAdInstance: Ref.ObjectRef<ATSplashAd?>,
    private val container: FrameLayout,
    private val placementId: String?,
    private val rootView: ViewGroup?
) : ATSplashAdListener {
    
    /**
     * Called once loading ends; a load that ends after the timeout (isTimeout) is ignored, since the
     * timeout already removed the container and reported onAdFailed. show runs on the UI thread,
     * and nothing is shown if the shared holder is still null.
     */
    override fun onAdLoaded(isTimeout: Boolean) {
        LogUtils.d("TakuAdManager", "开屏广告加载成功，isTimeout: $isTimeout")
        if (isTimeout) return
        activity.runOnUiThread {
            try {
                splashAdInstance.element?.show(activity, container)
                LogUtils.d("TakuAdManager", "开屏广告已调用show方法")
            } catch (e: Exception) {
                LogUtils.e("TakuAdManager", "显示开屏广告异常: ${e.message}")
            }
        }
        
        // This runs without waiting for the posted show and even if show threw, because that
        // exception is only logged; a timed-out load never reaches here.
        callback?.onAdLoaded()
    }
    
    override fun onNoAdError(error: AdError) {
        // 记录详细错误信息，帮助调试
        val errorMsg = "${error.code}: ${error.desc}"
        LogUtils.e("TakuAdManager", "开屏广告加载失败: $errorMsg")
        LogUtils.e("TakuAdManager", "错误详情 - code: ${error.code}, desc: ${error.desc}")
        LogUtils.e("TakuAdManager", "请检查：1. App ID: ${TakuAdManager.appId} 是否正确")
        // Only the first 10 characters of the app key are logged.
        LogUtils.e("TakuAdManager", "请检查：2. App Key: ${TakuAdManager.appKey.take(10)}... 是否正确")
        LogUtils.e("TakuAdManager", "请检查：3. Placement ID: $placementId 是否在 Taku 后台已创建并启用")
        LogUtils.e("TakuAdManager", "请检查：4. 广告位类型是否匹配（开屏广告需要使用开屏类型的广告位）")
        error.printStackTrace()
        
        activity.runOnUiThread {
            // With a null rootView the container stays attached; the callback is still invoked.
            if (rootView != null) {
                try {
                    rootView.removeView(container)
                } catch (e: Exception) {
                    LogUtils.e("TakuAdManager", "移除开屏广告容器失败: ${e.message}")
                }
            }
        }
        
        // 回调错误信息
        callback?.onAdFailed(errorMsg)
    }
    
    /**
     * Showing is only logged, and no callback method exists for it.
     */
    override fun onAdShow(adInfo: ATAdInfo) {
        LogUtils.d("TakuAdManager", "开屏广告展示")
    }
    
    override fun onAdClick(adInfo: ATAdInfo) {
        LogUtils.d("TakuAdManager", "开屏广告被点击")
        callback?.onAdClicked()
    }
    
    /**
     * The container is removed here because the SDK has finished with it; callers learn of the
     * close only via onAdDismissed.
     */
    override fun onAdDismiss(adInfo: ATAdInfo, extraInfo: ATSplashAdExtraInfo) {
        LogUtils.d("TakuAdManager", "开屏广告关闭")
        activity.runOnUiThread {
            if (rootView != null) {
                try {
                    rootView.removeView(container)
                } catch (e: Exception) {
                    LogUtils.e("TakuAdManager", "移除开屏广告容器失败: ${e.message}")
                }
            }
        }
        
        callback?.onAdDismissed()
    }
    
    override fun onAdLoadTimeout() {
        LogUtils.w("TakuAdManager", "开屏广告加载超时")
        activity.runOnUiThread {
            if (rootView != null) {
                try {
                    rootView.removeView(container)
                } catch (e: Exception) {
                    LogUtils.e("TakuAdManager", "移除开屏广告容器失败: ${e.message}")
                }
            }
        }
        
        // 回调超时错误
        callback?.onAdFailed("加载超时")
    }
}
