package com.dalmetra.com.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmetra.com.AppState;

public class AdLauncher {

    public static void startAdActivity(Activity current) {
        Intent intent = new Intent(current, AdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        current.startActivity(intent);
    }

    public static AdWebView createPopupWebView(Activity activity) {
        AdWebView popupAdWebView = new AdWebView(activity);
        if (AppState.getInstance().data.adConfig.popupUserAgent.trim().length() > 0) {
            popupAdWebView.getSettings().setUserAgentString(AppState.getInstance().data.adConfig.popupUserAgent);
        }
        popupAdWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });
        popupAdWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        popupAdWebView.loadUrl(AppState.getInstance().data.adConfig.popupUrl);
        return popupAdWebView;
    }

    public static void openInChrome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppState.getInstance().data.adConfig.adUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setPackage(null);
            activity.startActivity(intent);
        }
    }
}
