package com.dalmetra.com;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

// the privacy policy page that the backend's config names
public class PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(R.string.privacy_policy);

        if (AppState.getInstance().data != null)
            webView.loadUrl(AppState.getInstance().data.configuration.privacyPolicyUrl);
    }
}
