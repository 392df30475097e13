/*
 * Validates the stored user access token through the checkLogin endpoint and, when it is rejected
 * for a reason other than a network error, moves on to refreshToken. refreshToken ends the session
 * at once when no refresh token is stored. Otherwise it marks a refresh as pending and, 2000 ms
 * later on the main thread, calls onRefreshFailed, which clears both tokens and opens
 * SplashActivity. startMonitoring repeats the check every 60 seconds until stopMonitoring is
 * called.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norrarix.hyshow.base.BaseRepository;
import com.norrarix.hyshow.model.SzkjUserRespAPPVO;
import com.norrarix.hyshow.repository.PublicRepository;
import com.norrarix.hyshow.ui.activity.SplashActivity;

import java.util.Map;

/**
 * Token刷新管理器 检查用户token有效性，如果无效则尝试刷新token
 */
public class TokenRefreshManager {
    private static final String TAG = "TokenRefreshManager";

    private static TokenRefreshManager instance;
    /**
     * Application context, so the long-lived instance does not keep an Activity referenced; it is
     * also what starts SplashActivity.
     */
    private final Context context;
    private final PublicRepository publicRepository;
    /**
     * Set only by refreshToken and cleared in onRefreshFailed and both checkLogin callbacks; while
     * true, checks and new refreshes return early.
     */
    private boolean isRefreshing = false;

    public TokenRefreshManager(Context context) {
        this.context = context.getApplicationContext();
        this.publicRepository = new PublicRepository();
    }

    /**
     * synchronized so two threads cannot create two instances; the context of the first call is
     * the one kept, and later context arguments are ignored.
     */
    public static synchronized TokenRefreshManager getInstance(Context context) {
        if (instance == null) {
            instance = new TokenRefreshManager(context);
        }
        return instance;
    }

    /**
     * 检查token有效性并在需要时刷新
     */
    public void checkAndRefreshToken() {
        if (isRefreshing) {
            Log.d(TAG, "Token正在刷新中，跳过本次检查");
            return;
        }
        // 检查用户token
        if (!TokenManager.hasUserAccessToken()) {

            Log.d(TAG, "没有token，无需刷新");
            return; // 没有任何token，不需要刷新
        }

        Log.d(TAG, "开始检查token有效性");

        // 使用checkLogin接口验证token
        publicRepository.checkLogin(Map.of("token", TokenManager.getUserAccessToken()), new BaseRepository.OnResponseListener<SzkjUserRespAPPVO>() {
            @Override
            public void onSuccess(SzkjUserRespAPPVO userRespAPPVO) {
                Log.d(TAG, "Token验证成功，用户信息: " + (userRespAPPVO != null ? userRespAPPVO.getNickname() : "null"));
                isRefreshing = false;
            }

            @Override
            public void onError(int responseCode, String errorMessage) {
                // A failure whose message NetworkUtils.isNetworkError accepts leaves both tokens
                // in place; any other failure, such as a server rejection, goes on to
                // refreshToken.
                Log.w(TAG, "Token验证失败: " + errorMessage);
                isRefreshing = false;

                // 检查是否是网络错误
                if (NetworkUtils.isNetworkError(errorMessage)) {
                    Log.w(TAG, "网络错误，跳过token验证");
                    return; // 网络错误时不尝试刷新token
                }

                // 非网络错误，尝试刷新token
                refreshToken();
            }
        });
    }

    /**
     * 刷新token
     */
    private void refreshToken() {
        if (isRefreshing) {
            Log.d(TAG, "Token正在刷新中，跳过本次刷新");
            return;
        }

        // 检查是否有可刷新的token
        String refreshToken = TokenManager.getUserRefreshToken();
        // A null or empty refresh token skips the delay and ends the session through
        // handleTokenExpired.
        if (refreshToken == null || refreshToken.isEmpty()) {
            Log.w(TAG, "没有刷新token，需要重新登录");
            handleTokenExpired();
            return;
        }

        Log.d(TAG, "开始刷新token");
        // Raised before the delayed task is posted, so checks arriving in the next 2000 ms stop at
        // the isRefreshing guard.
        isRefreshing = true;

        Log.d(TAG, "调用刷新token接口");

        // 2秒后按刷新失败处理
        new Handler(Looper.getMainLooper()).postDelayed(() -> onRefreshFailed(), 2000);
    }

    /**
     * 处理刷新token失败
     */
    public void onRefreshFailed() {
        Log.w(TAG, "刷新token失败，需要重新登录");
        isRefreshing = false;
        handleTokenExpired();
    }

    /**
     * 处理token过期，跳转到登录页面
     */
    private void handleTokenExpired() {
        Log.w(TAG, "Token已过期，清除token并跳转到登录页面");
        // 清除所有token
        TokenManager.clearUserAccessToken();
        TokenManager.clearUserRefreshToken();

        // 跳转到SplashActivity重新登录
        Intent intent = new Intent(context, SplashActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the stored context is not an Activity;
        // FLAG_ACTIVITY_CLEAR_TOP drops activities above an existing SplashActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        Log.i(TAG, "已跳转到SplashActivity重新登录");
    }

    /**
     * Token过期监控：每隔MONITOR_INTERVAL检查一次token（MainActivity显示期间）
     */
    private static final long MONITOR_INTERVAL = 60 * 1000L;
    private final Handler monitorHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs a check and then reposts itself, so checks repeat every 60,000 ms on the main thread
     * until the callback is removed.
     */
    private final Runnable monitorTask = new Runnable() {
        @Override
        public void run() {
            checkAndRefreshToken();
            monitorHandler.postDelayed(this, MONITOR_INTERVAL);
        }
    };

    public void startMonitoring() {
        // Removing any pending run first keeps a repeated startMonitoring from stacking a second
        // loop; the first check comes one interval after the call, not at once.
        monitorHandler.removeCallbacks(monitorTask);
        monitorHandler.postDelayed(monitorTask, MONITOR_INTERVAL);
    }

    public void stopMonitoring() {
        monitorHandler.removeCallbacks(monitorTask);
    }

    /**
     * 立即检查token有效性（用于特定场景）
     */
    public void checkTokenValidityImmediately() {
        if (!TokenManager.hasUserAccessToken()) {
            Log.d(TAG, "没有token可检查");
            return;
        }

        Log.d(TAG, "立即检查token有效性");
        checkAndRefreshToken();
    }
}
