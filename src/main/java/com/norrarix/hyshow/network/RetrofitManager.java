package com.norrarix.hyshow.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norrarix.hyshow.utils.TokenManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. The server's address is the system property
 * "hyshow.server.url" (default: the server stand-in on this machine); every request carries the
 * user's access token as "Authorization: Bearer <token>" once there is one.
 */
public class RetrofitManager {
    /**
     * Read only while an instance is built. A later change takes effect after init or a fresh
     * getInstance.
     */
    public static final String SERVER_URL_PROPERTY = "hyshow.server.url";
    /**
     * Retrofit rejects a base URL that does not end in "/", so a replacement value needs the
     * trailing slash.
     */
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8686/";

    private static RetrofitManager instance;
    private final Retrofit retrofit;

    private RetrofitManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The token is read on every request, so a new login applies without
                    // rebuilding the client.
                    String token = TokenManager.getUserAccessToken();
                    // With a null or empty token the request goes out unchanged; otherwise
                    // header() replaces any existing Authorization.
                    if (token != null && !token.isEmpty()) {
                        request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL))
                .client(client)
                // Answers reach the listeners on the main thread, as Retrofit does on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /** (Re)builds the instance from the current setting. */
    public static synchronized void init(Context context) {
        // context is unused. Services created from the previous instance keep its Retrofit and
        // base URL.
        instance = new RetrofitManager();
    }

    public static synchronized RetrofitManager getInstance() {
        // Lazy creation. The synchronized method keeps concurrent first callers to a single
        // instance.
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
