/*
 * Handles the user info refresh started by MainActivity.refreshPointsDisplay. Both success and
 * failure end on the main thread by asking the photo and video fragments to refresh their points,
 * so the display is refreshed even when the request fails.
 */
package com.norrarix.hyshow.base;

import com.norrarix.hyshow.model.SzkjUserRespAPPVO;
import com.norrarix.hyshow.utils.LogUtils;
import com.norrarix.hyshow.utils.UserInfoManager;

// 刷新用户信息的回调
class UserInfoRefreshCallback implements UserInfoManager.UserInfoCallback {
        final MainActivity activity;
public UserInfoRefreshCallback(MainActivity activity){this.activity=activity;}
@Override
            public void onSuccess(SzkjUserRespAPPVO userInfo) {
                LogUtils.d("MainActivity", "用户信息刷新成功，最新积分: " + userInfo.getPoints());
                
                // 在主线程中更新UI
                activity.runOnUiThread(this::runOnSuccessRefresh);
            }

    /**
     * The null checks guard the fragment fields, which are assigned only in
     * MainActivity.initFragments.
     */
    private void runOnSuccessRefresh() {
        // 刷新子Fragment的积分显示
        if (activity.photoFragment != null) {
            activity.photoFragment.refreshPoints();
        }
        if (activity.videoFragment != null) {
            activity.videoFragment.refreshPoints();
        }
    }

    @Override
            public void onError(int code, String message) {
                LogUtils.e("MainActivity", "刷新用户信息失败: " + message);
                
                // 即使刷新失败，也刷新子Fragment的积分显示
                activity.runOnUiThread(this::runOnErrorRefresh);
            }

    /**
     * Does the same work as runOnSuccessRefresh; only the log line in onError differs.
     */
    private void runOnErrorRefresh() {
        // 刷新子Fragment的积分显示
        if (activity.photoFragment != null) {
            activity.photoFragment.refreshPoints();
        }
        if (activity.videoFragment != null) {
            activity.videoFragment.refreshPoints();
        }
    }

}
