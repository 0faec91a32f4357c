// Stand-in for the author's helper library com.github.retrofitutil, written from the app's callers.
package com.github.retrofitutil;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit clients whose bodies are plain strings (scalars converter), on one OkHttp client, with
 * their callbacks run on the Android main thread. The Application calls {@link #init(String)}
 * once with the server's base URL.
 */
public final class NetWorkManager {

    private static String baseUrl;
    private static OkHttpClient okHttpClient;
    private static final Map<String, Retrofit> clients = new HashMap<>();
    private static final Executor mainExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private NetWorkManager() {
    }

    /**
     * Sets the base URL of {@link #getGeneralStringClient()}; it must end with "/".
     */
    public static synchronized void init(String baseUrl) {
        NetWorkManager.baseUrl = baseUrl;
    }

    /**
     * Client on the base URL given to {@link #init(String)}.
     */
    public static Retrofit getGeneralStringClient() {
        if (baseUrl == null) {
            throw new IllegalStateException("NetWorkManager.init(baseUrl) has not been called");
        }
        return getGeneralStringClient(baseUrl);
    }

    /**
     * Client on the given base URL, built once per URL.
     */
    public static synchronized Retrofit getGeneralStringClient(String url) {
        Retrofit retrofit = clients.get(url);
        if (retrofit == null) {
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient();
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .callbackExecutor(mainExecutor)
                    .build();
            clients.put(url, retrofit);
        }
        return retrofit;
    }
}
