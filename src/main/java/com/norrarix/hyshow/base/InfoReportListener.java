/*
 * Handles the result of an info report sent by MainActivity.reportInfo. Success is only logged.
 * Any error triggers a pay-pop refresh, and an error whose message starts with either of two CODE
 * prefixes also hides the points button and its label.
 */
package com.norrarix.hyshow.base;

import android.view.View;

import com.norrarix.hyshow.utils.LogUtils;

// 信息上报的回调
class InfoReportListener implements BaseRepository.OnResponseListener<Boolean> {
        final MainActivity activity;
public InfoReportListener(MainActivity activity){this.activity=activity;}
@Override
            public void onSuccess(Boolean response) {
                LogUtils.d("MainActivity", "信息上报成功");
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e("MainActivity", "信息上报失败: " + message);
                // The refresh runs on every error, before the prefix check, so a matching error
                // both refreshes the data and hides the button.
                activity.refreshPayPopDataAndCheckCount();

                // 检查是否为次数限制错误
                if (message != null && (message.startsWith("CODE:1008007006:") || message.startsWith("CODE:1008007001:"))) {
                    // 回到主线程更新UI
                    activity.runOnUiThread(() -> {
                        // The views are changed through runOnUiThread, so the change runs on the
                        // main thread whatever thread delivers the error.
                        runErrorHideButtons();
                    });
                }
            }

    private void runErrorHideButtons() {
        // 隐藏激励视频观看按钮
        activity.binding.btnGetPoints.setVisibility(View.GONE);
        activity.binding.tvGetPoints.setVisibility(View.GONE);
    }
}
