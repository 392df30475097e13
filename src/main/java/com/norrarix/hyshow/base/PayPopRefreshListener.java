/*
 * Receives the pay-pop data requested by MainActivity.refreshPayPopDataAndCheckCount, stores it in
 * PayPopManager and sets the points button from the remaining rewarded-video count. On success, a
 * count of zero hides the button, and any other count defers to checkAndShowGetPointsButton. On
 * failure it also defers to that method, and every view change runs through runOnUiThread.
 */
package com.norrarix.hyshow.base;

import android.view.View;

import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO;
import com.norrarix.hyshow.utils.LogUtils;
import com.norrarix.hyshow.utils.PayPopManager;

// 刷新 payPopList 数据的回调
class PayPopRefreshListener implements BaseRepository.OnResponseListener<SzkjGoodsPayPopRespMapVO> {
        final MainActivity activity;
public PayPopRefreshListener(MainActivity activity){this.activity=activity;}
@Override
            public void onSuccess(SzkjGoodsPayPopRespMapVO response) {
                LogUtils.d("MainActivity", "payPopList 刷新成功");
                
                // 保存数据到 PayPopManager
                PayPopManager.getInstance().savePayPopData(response);
                
                // 检查激励视频剩余次数
                int freeTime = PayPopManager.getInstance().getFreeTime();
                int takuAdTime = PayPopManager.getInstance().getTakuAdTime();
                // The result is clamped at zero. freeTime 5 and takuAdTime 3 give 2, while
                // takuAdTime 7 would give -2, which becomes 0.
                int remainingCount = Math.max(0, freeTime - takuAdTime);
                
                LogUtils.d("MainActivity", "激励视频剩余次数: freeTime=" + freeTime + ", takuAdTime=" + takuAdTime + ", 剩余=" + remainingCount);
                
                // 在主线程中更新UI
                activity.runOnUiThread(() -> {
                    // Zero hides both views directly. Any other count still goes through
                    // checkAndShowGetPointsButton, which can hide the button for viewType 0 or for
                    // a member.
                    if (remainingCount == 0) {
                        // 激励视频次数已用完，隐藏观看按钮
                        LogUtils.d("MainActivity", "激励视频次数已用完，隐藏获取积分按钮");
                        activity.binding.btnGetPoints.setVisibility(View.GONE);
                        activity.binding.tvGetPoints.setVisibility(View.GONE);
                    } else {
                        // 还有剩余次数，按条件显示观看按钮
                        LogUtils.d("MainActivity", "激励视频还有剩余次数，保持按钮显示");
                        activity.checkAndShowGetPointsButton();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e("MainActivity", "payPopList 刷新失败: " + message);
                
                // 刷新失败时，回到主线程检查按钮状态
                activity.runOnUiThread(this::runErrorCheckButton);
            }

    /**
     * On error, the button state comes from checkAndShowGetPointsButton alone, using whatever
     * PayPopManager already holds.
     */
    private void runErrorCheckButton() {
        activity.checkAndShowGetPointsButton();
    }
}
