package com.norrarix.hyshow.base;

import com.norrarix.hyshow.network.ApiService;
import com.norrarix.hyshow.network.RetrofitManager;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the repositories: the API service and the one way a call's answer reaches a listener.
 */
public class BaseRepository {
    /**
     * Each repository instance creates its own ApiService from the shared RetrofitManager.
     */
    protected ApiService apiService = RetrofitManager.getInstance().createService(ApiService.class);

    public interface OnResponseListener<T> {
        void onSuccess(T data);

        void onError(int code, String message);
    }

    /**
     * Success is an HTTP success whose body has code 0; a body with another code (for example an
     * expired token) reports that code and the server's message; HTTP errors and transport
     * failures are mapped the way PublicRepository.infoReport maps them.
     */
    protected <T> void request(Call<BaseResponse<T>> call, OnResponseListener<T> listener, int flag) {
        // The call is asynchronous, and the listener gets exactly one onSuccess or onError.
        call.enqueue(new Callback<BaseResponse<T>>() {
            @Override
            public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
                BaseResponse<T> body = response.body();
                if (response.isSuccessful() && body != null) {
                    // Code 0 is success even if data is null. The null is passed through as is.
                    if (body.getCode() == 0) {
                        listener.onSuccess(body.getData());
                    } else {
                        String message = body.getMsg();
                        // For example, code 401 with an empty msg reports "错误代码: 401".
                        if (message == null || message.isEmpty()) {
                            message = "错误代码: " + body.getCode();
                        }
                        listener.onError(body.getCode(), message);
                    }
                } else {
                    // This branch covers non-2xx answers and 2xx answers with no body. For
                    // example, 503 gets the internal-error text, 404 the request-error text, and a
                    // 204 with no body gets "请求失败" with code 204.
                    String errorMsg = "请求失败";
                    // 502 must be tested before the general 500 check, or it would get the
                    // internal-error text.
                    if (response.code() == 502) {
                        errorMsg = "服务器网关错误，请稍后重试";
                    } else if (response.code() >= 500) {
                        errorMsg = "服务器内部错误，请稍后重试";
                    } else if (response.code() >= 400) {
                        errorMsg = "请求错误，请检查网络连接";
                    }
                    listener.onError(response.code(), errorMsg);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<T>> call, Throwable throwable) {
                String errorMsg = "网络请求失败";
                if (throwable instanceof SocketTimeoutException) {
                    errorMsg = "网络连接超时，请检查网络";
                } else if (throwable instanceof UnknownHostException) {
                    errorMsg = "无法连接到服务器，请检查网络";
                } else if (throwable instanceof ConnectException) {
                    errorMsg = "连接服务器失败，请稍后重试";
                } else if (throwable.getMessage() != null) {
                    errorMsg = throwable.getMessage();
                }
                // Every transport failure arrives as code 404. An HTTP 404 also carries 404, but
                // with the request-error text.
                listener.onError(404, errorMsg);
            }
        });
    }

    /** For calls whose data is untyped: success is reported as true. */
    protected void requestWithObjectResponse(Call<BaseResponse<Object>> call, OnResponseListener<Boolean> listener, int flag) {
        // The data is discarded, and success is reported as true only when the envelope code is 0.
        request(call, new OnResponseListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                listener.onSuccess(true);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        }, flag);
    }
}
