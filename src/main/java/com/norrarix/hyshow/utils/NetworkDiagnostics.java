/*
 * Runs connectivity checks whose results go only to the log. performNetworkDiagnostics first asks
 * ConnectivityManager for the active network and stops if it is not connected. Otherwise it starts
 * two tests against the same address, each on its own new thread. StringTaskRunnable carries the
 * address and a mode flag into the thread and dispatches to runUrlTest, a GET through
 * HttpURLConnection, or runApiTest, a request through a freshly built OkHttpClient. Nothing is
 * returned to the caller, and the two tests run concurrently.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrarix.hyshow.ad.AdLogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络诊断工具类
 */
public class NetworkDiagnostics {
    private static final String TAG = "NetworkDiagnostics";

    /**
     * 检查网络连接状态
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) 
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            if (connectivityManager != null) {
                // A null active network, or one that exists but is not connected, yields false;
                // type names are logged whenever a network object exists, even a disconnected one.
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                
                LogUtils.d(TAG, "网络连接状态: " + isConnected);
                if (activeNetwork != null) {
                    LogUtils.d(TAG, "网络类型: " + activeNetwork.getTypeName());
                    LogUtils.d(TAG, "网络子类型: " + activeNetwork.getSubtypeName());
                }
                
                return isConnected;
            }
        } catch (Exception e) {
            // Any exception while querying the service is logged and falls through to return
            // false.
            LogUtils.e(TAG, "检查网络连接失败", e);
        }
        
        return false;
    }

    /**
     * 测试API连接
     */
    public static void testApiConnection(String baseUrl) {
        LogUtils.d(TAG, "=== 测试API连接 ===");
        LogUtils.d(TAG, "基础URL: " + baseUrl);
        
        // Returns at once; the request runs on a new thread, so its results reach the log later.
        new Thread(new NetworkDiagnostics.StringTaskRunnable(baseUrl, NetworkDiagnostics.StringTaskRunnable.TEST_API)).start();
    }

    /**
     * 静态内部类：在后台线程执行连接测试
     */
    private static class StringTaskRunnable implements Runnable {
        /**
         * Only TEST_URL selects the HttpURLConnection test; any other mode value, including
         * TEST_API, runs the OkHttp test.
         */
        private static final int TEST_URL = 0;
        private static final int TEST_API = 1;

        private final String baseUrl;
        private final int mode;

        StringTaskRunnable(String baseUrl, int mode) {
            this.baseUrl = baseUrl;
            this.mode = mode;
        }

        @Override
        public void run() {
            if (mode == TEST_URL) {
                runUrlTest(baseUrl);
            } else {
                runApiTest(baseUrl);
            }
        }
    }

    /**
     * 执行URL连接测试
     */
    public static void runUrlTest(String url) {
        try {
            // Blocks the calling thread for up to 10 s to connect and 10 s to read; within this
            // class it is only called from a background thread.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            int responseCode = connection.getResponseCode();
            LogUtils.d(TAG, "HTTP响应码: " + responseCode);

            // Only 200 counts as success here, so for example a 204 is logged as a failure,
            // whereas runApiTest accepts any 2xx code.
            if (responseCode == 200) {
                LogUtils.d(TAG, "URL连接成功");
            } else {
                LogUtils.e(TAG, "URL连接失败，响应码: " + responseCode);
            }

            connection.disconnect();
        } catch (IOException e) {
            LogUtils.e(TAG, "URL连接异常", e);
        }
    }

    /**
     * 执行API连接测试
     */
    public static void runApiTest(String baseUrl) {
        try {
            // A new client with 10 s connect and read timeouts is built on every call, so the
            // tests share no connection pool.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();

            Request request = new Request.Builder()
                    .url(baseUrl)
                    .build();

            // execute() is synchronous; both network errors and an invalid URL from the builder
            // above land in the catch, since it catches Exception.
            Response response = client.newCall(request).execute();

            LogUtils.d(TAG, "API响应码: " + response.code());
            LogUtils.d(TAG, "API响应成功: " + response.isSuccessful());

            // isSuccessful is true for codes 200 through 299.
            if (response.isSuccessful()) {
                LogUtils.d(TAG, "API连接成功");
            } else {
                LogUtils.e(TAG, "API连接失败，响应码: " + response.code());
            }

            response.close();
        } catch (Exception e) {
            LogUtils.e(TAG, "API连接异常", e);
        }
    }

    /**
     * 完整的网络诊断
     */
    public static void performNetworkDiagnostics(Context context, String baseUrl) {
        LogUtils.d(TAG, "=== 开始网络诊断 ===");

        // 1. 检查网络连接
        boolean networkAvailable = isNetworkAvailable(context);
        AdLogger.logValue("网络可用性: ", networkAvailable, TAG);

        if (!networkAvailable) {
            LogUtils.e(TAG, "网络不可用，停止诊断");
            return;
        }

        // 2. 测试URL连接
        testUrlConnection(baseUrl);

        // 3. 测试API连接
        testApiConnection(baseUrl);

        // Logged as soon as both threads are started, before either test has reported its result.
        LogUtils.d(TAG, "=== 网络诊断完成 ===");
    }

    /**
     * 测试URL连接
     */
    public static void testUrlConnection(String urlString) {
        LogUtils.d(TAG, "=== 测试URL连接 ===");
        LogUtils.d(TAG, "测试URL: " + urlString);

        new Thread(new StringTaskRunnable(urlString, StringTaskRunnable.TEST_URL)).start();
    }
}
