package com.dalmetra.com.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

// The app's shared OkHttp client, built once from the given builder (a default one when null).
public class HttpClientHolder {
    private static OkHttpClient client;

    public static void init(OkHttpClient.Builder builder) {
        client = (builder != null ? builder : new OkHttpClient.Builder())
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClient get() {
        if (client == null)
            init(null);
        return client;
    }
}
