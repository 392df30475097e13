/*
 * Handles the pay-popup list response fetched after login, which decides where the splash screen
 * goes next. On success it stores the whole response in PayPopManager, pushes any dynamic ad
 * placement IDs into AdPlacementIdManager, then hands viewType to the activity for navigation. On
 * error it falls back to the viewType cached in PayPopManager, or to the main screen when nothing
 * is cached.
 */
package com.norrarix.hyshow.ui.activity

import android.util.Log
import com.norrarix.hyshow.ad.AdPlacementIdManager
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO
import com.norrarix.hyshow.utils.PayPopManager

/**
 * 启动流程 - 付费弹窗列表回调
 * 用于登录后获取付费弹窗列表和审核状态
 */
class PayPopResponseListener(private val activity: SplashActivity) :
    BaseRepository.OnResponseListener<SzkjGoodsPayPopRespMapVO> {

    override fun onSuccess(response: SzkjGoodsPayPopRespMapVO) {
        Log.d("SplashActivity", "[fetchPayPopDataAfterLogin] 获取付费弹窗列表成功")
        // The area code is only reported here, with viewType 0 read as us and any other value as
        // default; nothing in this method sets it.
        Log.d("SplashActivity", "[fetchPayPopDataAfterLogin] viewType: ${response.viewType}, areaCode将设置为: ${if (response.viewType == 0) "us" else "default"}")

        // 保存到全局管理器
        PayPopManager.getInstance().savePayPopData(response)
        Log.d("SplashActivity", "[fetchPayPopDataAfterLogin] 付费弹窗数据已保存到全局管理器，viewType=${response.viewType}")

        // 保存动态takuId到管理器（runtime）
        response.takuAd?.let { takuAd ->
            com.norrarix.hyshow.ad.AdPlacementIdManager.INSTANCE.setDynamicAdPlacementIds(takuAd)
            Log.d(
                "SplashActivity",
                "[fetchPayPopDataAfterLogin] 动态广告位ID已保存: " +
                        "kaiping=${takuAd.kaiping}, chaping=${takuAd.chaping}, " +
                        "banner=${takuAd.banner}, draw=${takuAd.draw}, " +
                        "jilivideo=${takuAd.jilivideo}"
            )
        }

        // 跳转到相应页面
        activity.handleViewTypeNavigationAfterLogin(response.viewType)
    }

    override fun onError(code: Int, errorMsg: String) {
        Log.e("SplashActivity", "获取付费弹窗列表失败: code=$code, errorMsg=$errorMsg")
        // Unlike onSuccess, the error path switches to the UI thread and skips navigation entirely
        // if the activity is already finishing or destroyed.
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                // 失败时尝试使用缓存的付费弹窗数据
                val cachedData = PayPopManager.getInstance().getPayPopData()
                // The cache holds whatever savePayPopData last stored, if anything.
                if (cachedData != null) {
                    Log.d("SplashActivity", "获取审核状态失败，使用缓存的viewType=${cachedData.viewType}")
                    activity.handleViewTypeNavigationAfterLogin(cachedData.viewType)
                } else {
                    Log.d("SplashActivity", "获取审核状态失败且无缓存数据，跳转到主界面")
                    activity.gotoMain()
                }
            }
        }
    }
}
