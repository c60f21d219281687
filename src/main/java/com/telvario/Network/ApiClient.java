/*
 * Keeps one Retrofit instance for the configured base URL and builds ApiService proxies from it.
 * The instance is rebuilt only when the URL setting changes, and callbacks of enqueued calls are
 * posted to the main thread.
 */
package com.telvario.Network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;

    // The server address is a setting (system property telvario.api.url).
    public static String getBaseUrl() {
        return System.getProperty("telvario.api.url", "http://203.0.113.10:8000/");
    }

    public static synchronized ApiService getService() {
        String url = getBaseUrl();
        // Retrofit rejects a base URL that does not end in '/', so a changed property must keep
        // that form.
        if (retrofit == null || !url.equals(retrofit.baseUrl().toString())) {
            Handler main = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(main::post)
                    .build();
        }
        return retrofit.create(ApiService.class);
    }
}
