package com.dalmetra.com.network;

import okhttp3.OkHttpClient;

// Holds the client the app's plain HTTP requests run on.
public class RequestExecutor {
    private static OkHttpClient client;

    public static void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        return client;
    }
}
