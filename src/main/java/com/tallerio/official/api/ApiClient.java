/*
 * Builds the Retrofit instance every screen creates ApiInterface from. The server's base URL is the
 * "api.base.url" setting (a system property), by default the music API server on this machine's
 * loopback. Responses are read with Gson, whose field names are the JSON keys, and callbacks are
 * handed to the main thread so that they may touch views.
 */
package com.tallerio.official.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static final String BASE_URL_SETTING = "api.base.url";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private static Retrofit retrofit;

    public static synchronized Retrofit getApiClient() {
        String baseUrl = System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable runnable) {
                            mainHandler.post(runnable);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
