package com.dalmetra.com.util;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The WebView that plays videos in the app, with the client that keeps the player's pages inside it. */
public class VideoWebViewClientHolder extends WebView {

    public VideoWebViewClientHolder(Context context) {
        super(context);
    }

    /** Keeps every page the player opens inside the WebView. */
    public static class VideoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
