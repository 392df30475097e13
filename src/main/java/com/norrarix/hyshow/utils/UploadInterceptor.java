package com.norrarix.hyshow.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Passes each file or image upload request, chosen once at construction, on down the chain.
 */
public final class UploadInterceptor implements Interceptor {
    // 0 for file uploads, otherwise image uploads
    public final int taskId;

    public UploadInterceptor(int taskId) {
        this.taskId = taskId;
    }

    @Override // okhttp3.Interceptor
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        switch (this.taskId) {
            case 0:
                return chain.proceed(chain.request());
            default:
                return chain.proceed(chain.request());
        }
    }
}
