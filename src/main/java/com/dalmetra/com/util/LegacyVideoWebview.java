package com.dalmetra.com.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

/** The video player page for old systems (no fullscreen): the config's watch URL followed by the video id. */
public class LegacyVideoWebview extends WebView {

    public LegacyVideoWebview(Context context) {
        super(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadVideo(String template, String videoId) {
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.BLACK);
        loadUrl(template + videoId);
    }
}
