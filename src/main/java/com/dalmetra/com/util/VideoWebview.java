package com.dalmetra.com.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;

/** The video player page: the config's watch URL followed by the video id. */
public class VideoWebview extends VideoWebViewClientHolder {

    public VideoWebview(Context context) {
        super(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadVideo(String template, String videoId) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setBackgroundColor(Color.BLACK);
        loadUrl(template + videoId);
    }
}
