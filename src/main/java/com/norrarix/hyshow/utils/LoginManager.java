/*
 * Performs a login keyed on the device id and delivers the result asynchronously. A lazily created
 * singleton holds the application context and a Retrofit ApiService. login builds a request from
 * the device id and enqueues it; on a successful business response it stores the access token
 * through TokenManager before reporting to the caller. Every outcome (HTTP error, business
 * failure, empty data or transport exception) ends in exactly one LoginCallback invocation.
 */
package com.norrarix.hyshow.utils;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.norrarix.hyshow.base.BaseResponse;
import com.norrarix.hyshow.model.AppAuthLoginRespVO;
import com.norrarix.hyshow.model.AppLoginReqVO;
import com.norrarix.hyshow.network.ApiService;
import com.norrarix.hyshow.network.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录管理器
 * 负责设备登录和用户信息管理
 */
public class LoginManager {
    private static final String TAG = "LoginManager";
    private static LoginManager instance;
    
    private final Context context;
    private final ApiService apiService;
    
    private LoginManager(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity. Calls
        // to getInstance after the first ignore their context argument.
        this.context = context.getApplicationContext();
        this.apiService = RetrofitManager.getInstance().createService(ApiService.class);
    }
    
    /**
     * 获取唯一设备ID
     */
    private String getDeviceId() {
        // The same stored id as PublicRepository's login, so each login sends the same id.
        String deviceId = DeviceUtils.getUniqueDeviceId();
        LogUtils.d("UUID:" + deviceId);
        return deviceId;
    }
    
    public static LoginManager getInstance(Context context) {
        // instance is checked outside and again inside the lock, so the lock is taken only while
        // instance is still null.
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * 登录回调接口
     */
    public interface LoginCallback {
        void onSuccess(AppAuthLoginRespVO loginResponse);
        void onFailure(String errorMessage);
    }
    
    /**
     * 设备登录
     */
    public void login(LoginCallback callback) {
        String deviceId = getDeviceId();
        AppLoginReqVO loginRequest = new AppLoginReqVO(0,deviceId);
        
        apiService.login(loginRequest).enqueue(new Callback<BaseResponse<AppAuthLoginRespVO>>() {
            @Override
            public void onResponse(Call<BaseResponse<AppAuthLoginRespVO>> call, Response<BaseResponse<AppAuthLoginRespVO>> response) {
                // A non-2xx status or empty body is reported as a generic network failure, with
                // the HTTP code only logged. A body whose isSuccess is false passes its msg
                // through, falling back to 登录失败 when msg is null.
                if (response.isSuccessful() && response.body() != null) {
                    BaseResponse<AppAuthLoginRespVO> baseResponse = response.body();
                    if (baseResponse.isSuccess()) {
                        AppAuthLoginRespVO loginResponse = baseResponse.getData();
                        if (loginResponse != null) {
                            // 保存token到TokenManager
                            TokenManager.setUserAccessToken(loginResponse.getAccessToken());
                            
                            saveUserInfo(loginResponse);
                            
                            Log.i(TAG, "登录成功，用户ID: " + loginResponse.getUserId());
                            // onSuccess is invoked only after the access token has been passed to
                            // TokenManager.
                            callback.onSuccess(loginResponse);
                        } else {
                            Log.e(TAG, "登录响应数据为空");
                            callback.onFailure("登录响应数据为空");
                        }
                    } else {
                        String errorMsg = baseResponse.getMsg() != null ? baseResponse.getMsg() : "登录失败";
                        Log.e(TAG, "登录失败: " + errorMsg);
                        callback.onFailure(errorMsg);
                    }
                } else {
                    Log.e(TAG, "登录请求失败: " + response.code());
                    callback.onFailure("网络请求失败");
                }
            }
            
            @Override
            public void onFailure(Call<BaseResponse<AppAuthLoginRespVO>> call, Throwable t) {
                Log.e(TAG, "登录请求异常", t);
                // Transport failures such as no connection or a timeout arrive here, and the
                // exception message is appended to the text given to the caller.
                callback.onFailure("网络连接失败: " + t.getMessage());
            }
        });
    }
    
    private void saveUserInfo(AppAuthLoginRespVO loginResponse) {
        loginResponse.getUserId();
    }
}
