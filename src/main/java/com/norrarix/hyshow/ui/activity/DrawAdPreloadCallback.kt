/*
 * Logs the result of one Draw ad preload request under the SplashActivity tag, with each line
 * carrying the index given at construction so each preload's log lines can be told apart.
 */
package com.norrarix.hyshow.ui.activity

import android.util.Log
import com.anythink.nativead.api.NativeAd
import com.norrarix.hyshow.ad.TakuAdManager
import com.norrarix.hyshow.utils.LogUtils

/**
 * 启动流程 - Draw广告预加载回调
 */
class DrawAdPreloadCallback(private val index: Int) : TakuAdManager.DrawAdCallback {
    override fun onAdLoaded(ad: NativeAd) {
        Log.d("SplashActivity", "Draw广告预加载成功 #$index")
    }

    override fun onAdFailed(error: String) {
        LogUtils.e("SplashActivity", "Draw广告预加载失败 #$index: $error")
    }
}
