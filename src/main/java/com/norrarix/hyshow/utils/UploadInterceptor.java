package com.norrarix.hyshow.utils;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Routes each request to the file or image upload interceptor chosen once at construction.
 */
public final class UploadInterceptor implements Interceptor {
    // 0 for file uploads, otherwise image uploads
    public final int taskId;

    public UploadInterceptor(int taskId) {
        this.taskId = taskId;
    }

    @Override // okhttp3.Interceptor
    public final Response intercept(Interceptor.Chain chain) {
        switch (this.taskId) {
            case 0:
                return FileUploadManager.interceptUploadRequest(chain);
            default:
                return ImageUploadManager.interceptUploadRequest(chain);
        }
    }
}
