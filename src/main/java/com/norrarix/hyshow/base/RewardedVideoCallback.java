/*
 * Follows one rewarded video ad started by MainActivity.handleGetPointsClick. Loading closes the
 * dialog whether it succeeds or fails, and shows the ad on success. A reward consumes one view,
 * reports it, refreshes the pay-pop data and schedules a points refresh. Closing the ad rechecks
 * the button and schedules another points refresh. Delayed work is posted to the main looper after
 * 2000 ms.
 */
package com.norrarix.hyshow.base;

import android.os.Handler;
import android.os.Looper;

import com.norrarix.hyshow.ad.TakuAdManager;
import com.norrarix.hyshow.utils.LoadingDialogUtils;
import com.norrarix.hyshow.utils.LogUtils;
import com.norrarix.hyshow.utils.RewardedVideoCountManager;
import com.norrarix.hyshow.utils.ToastUtil;

// 激励视频广告回调
class RewardedVideoCallback implements TakuAdManager.RewardedVideoAdCallback {
        final MainActivity activity;
        /**
         * The placement id used for loading is reused to show the ad.
         */
        final String placementId;
public RewardedVideoCallback(MainActivity activity, String placementId){this.activity=activity;this.placementId=placementId;}

@Override
            public void onAdLoaded() {
                LogUtils.d("MainActivity", "激励视频广告加载成功，开始展示");
                
                // 广告加载成功，关闭加载进度条
                LoadingDialogUtils.dismiss();
                
                // 展示激励视频广告
                boolean success = TakuAdManager.INSTANCE.showRewardedVideoAd(activity, placementId);
                // A failed show after a successful load only gives a toast; the view count is left
                // unchanged.
                if (!success) {
                    ToastUtil.show(activity, "广告展示失败，请稍后再试");
                }
            }
            
            @Override
            public void onAdFailed(String error) {
                LogUtils.e("MainActivity", "激励视频广告加载失败: " + error);
                
                // 广告加载失败，关闭加载进度条
                LoadingDialogUtils.dismiss();
                // The error text is shown to the user as part of the toast.
                ToastUtil.show(activity, "广告加载失败: " + error);
            }
            
            @Override
            public void onAdShow() {
                LogUtils.d("MainActivity", "激励视频广告展示");
            }
            
            @Override
            public void onAdClicked() {
                LogUtils.d("MainActivity", "激励视频广告被点击");
            }
            
            @Override
            public void onAdClosed() {
                // The button is rechecked at once, while the points refresh waits 2000 ms.
                LogUtils.d("MainActivity", "激励视频广告关闭");

                // 关闭加载进度条
                LoadingDialogUtils.dismiss();

                // 广告关闭后检查激励视频剩余次数并更新按钮显示
                activity.checkAndShowGetPointsButton();

                // 广告关闭后再刷新积分金额（延迟2秒刷新）
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    runAdClosedRefresh();
                }, 2000);
            }

    private void runAdClosedRefresh() {
        activity.refreshPointsDisplay();
    }
    
            @Override
            public void onRewarded() {
                // The steps run in order: consume one view locally, show a toast, report type 3 to
                // the server, refresh the pay-pop data (which can hide the button at zero), and
                // finally refresh the points after 2000 ms.
                LogUtils.d("MainActivity", "用户获得激励奖励");
                
                // 消费激励视频次数
                RewardedVideoCountManager.INSTANCE.consumeCount();
                
                //提示用户已到账
                ToastUtil.show(activity, "已到账：+5积分");
                // Type 3 with "points" reports the reward. Its error callback in InfoReportListener
                // can hide the button.
                activity.reportInfo(3,"points");
                // 刷新 payPopList 数据并检查剩余次数
                activity.refreshPayPopDataAndCheckCount();

                // 延迟2秒后刷新积分金额
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    runRewardedRefresh();
                }, 2000);
            }

    /**
     * The same toast text is shown again when this delayed refresh runs, 2000 ms after the reward.
     */
    private void runRewardedRefresh() {
        com.norrarix.hyshow.utils.ToastUtil.show(activity, "已到账：+5积分");
        LogUtils.d("MainActivity", "已到账：+5积分");
        activity.refreshPointsDisplay();
    }

    @Override
            public void onAdVideoStart() {
                LogUtils.d("MainActivity", "激励视频广告开始播放");
            }
            
            @Override
            public void onAdVideoEnd() {
                LogUtils.d("MainActivity", "激励视频广告播放结束");
            }
            
            @Override
            public void onAdVideoError(String error) {
                LogUtils.e("MainActivity", "激励视频广告播放失败: " + error);
            }
        }
